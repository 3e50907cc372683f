package gardevik.tss.oms.ontology;

import com.ibm.adtech.jastor.ThingListener;

/**
 * This interface defines listener methods for events on an ExtInfo instance.
 */
public interface ExtInfoListener extends ThingListener {


    /**
     * Called on a property mutator being called.
     *
     * @param andOmsExtInfoWrapper the resource the listener was added to
     * @param value    the property value added
     */
    public void hasPositiveOntSrcAdded(ExtInfo andOmsExtInfoWrapper, OntologySource value);

    /**
     * Called on a property mutator being called.
     *
     * @param andOmsExtInfoWrapper the resource the listener was added to
     * @param value    the property value removed
     */
    public void hasPositiveOntSrcRemoved(ExtInfo andOmsExtInfoWrapper, OntologySource value);

    /**
     * Called on a property mutator being called.
     *
     * @param andOmsExtInfoWrapper the resource the listener was added to
     */
    public void hasMainOntSrcChanged(ExtInfo andOmsExtInfoWrapper);

    /**
     * Called on a property mutator being called.
     *
     * @param andOmsExtInfoWrapper the resource the listener was added to
     */
    public void hasUpdateDateTimeChanged(ExtInfo andOmsExtInfoWrapper);

    /**
     * Called on a property mutator being called.
     *
     * @param andOmsExtInfoWrapper the resource the listener was added to
     * @param value    the property value added
     */
    public void hasNegativeOntSrcAdded(ExtInfo andOmsExtInfoWrapper, OntologySource value);

    /**
     * Called on a property mutator being called.
     *
     * @param andOmsExtInfoWrapper the resource the listener was added to
     * @param value    the property value removed
     */
    public void hasNegativeOntSrcRemoved(ExtInfo andOmsExtInfoWrapper, OntologySource value);

    /**
     * Called on a property mutator being called.
     *
     * @param andOmsExtInfoWrapper the resource the listener was added to
     */
    public void hasIncompleteCheckDateTimeChanged(ExtInfo andOmsExtInfoWrapper);

    /**
     * Called on a property mutator being called.
     *
     * @param andOmsExtInfoWrapper the resource the listener was added to
     */
    public void hasCFChanged(ExtInfo andOmsExtInfoWrapper);
}
