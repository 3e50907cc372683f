/*
 * Callbacks, one for each OntologySource property, which OntologySourceImpl calls with itself
 * after a matching statement is added or removed.
 */
package gardevik.tss.oms.ontology;

import com.ibm.adtech.jastor.ThingListener;

/**
   Listener interface for gardevik.tss.oms.ontology.OntologySource model change events.
*/
public interface OntologySourceListener extends ThingListener {

    void hasWrongTripplesChanged(OntologySource source);
    void hasCorrectTripplesChanged(OntologySource source);
    void hasURLChanged(OntologySource source);
    void hasCFChanged(OntologySource source);

}
