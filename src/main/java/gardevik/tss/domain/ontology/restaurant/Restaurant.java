package gardevik.tss.domain.ontology.restaurant;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.ibm.adtech.jastor.Thing;

/**
 * A restaurant of the Restaurant ontology.
 */
public interface Restaurant extends Thing {

    /**
     * Jena Resource for this class, can be used to create a typed resource
     */
    public static final Resource TYPE = ResourceFactory.createResource( "http://www.gardevik.waw.pl/tss/Restaurant#Restaurant" );

}
