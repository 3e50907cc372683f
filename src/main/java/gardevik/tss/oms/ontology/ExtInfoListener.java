package gardevik.tss.oms.ontology;

import com.ibm.adtech.jastor.ThingListener;

/**
 * This interface defines listener methods for events on an ExtInfo instance.
 */
public interface ExtInfoListener extends ThingListener {


    /**
     * Called on a property mutator being called.
     *
     * @param source the resource the listener was added to
     * @param value    the property value added
     */
    public void hasPositiveOntSrcAdded(ExtInfo source, OntologySource value);

    /**
     * Called on a property mutator being called.
     *
     * @param source the resource the listener was added to
     * @param value    the property value removed
     */
    public void hasPositiveOntSrcRemoved(ExtInfo source, OntologySource value);

    /**
     * Called on a property mutator being called.
     *
     * @param source the resource the listener was added to
     */
    public void hasMainOntSrcChanged(ExtInfo source);

    /**
     * Called on a property mutator being called.
     *
     * @param source the resource the listener was added to
     */
    public void hasUpdateDateTimeChanged(ExtInfo source);

    /**
     * Called on a property mutator being called.
     *
     * @param source the resource the listener was added to
     * @param value    the property value added
     */
    public void hasNegativeOntSrcAdded(ExtInfo source, OntologySource value);

    /**
     * Called on a property mutator being called.
     *
     * @param source the resource the listener was added to
     * @param value    the property value removed
     */
    public void hasNegativeOntSrcRemoved(ExtInfo source, OntologySource value);

    /**
     * Called on a property mutator being called.
     *
     * @param source the resource the listener was added to
     */
    public void hasIncompleteCheckDateTimeChanged(ExtInfo source);

    /**
     * Called on a property mutator being called.
     *
     * @param source the resource the listener was added to
     */
    public void hasCFChanged(ExtInfo source);
}
