package gardevik.tss.oms.ontology;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.ibm.adtech.jastor.JastorException;
import com.ibm.adtech.jastor.Thing;

import java.util.Iterator;

/**
 * This class will contain extrinsic ontology information
 *
 */
public interface ExtInfo extends Thing {



    /**
     * Jena Resource for this class, can be used to create a typed resource
     */
    public static final Resource TYPE = ResourceFactory.createResource( "http://www.gardevik.waw.pl/tss/OMS#ExtInfo" );
    
    /**
     * Jena Property instance for accessing the property
     */
    public static final Property hasPositiveOntSrcProperty = ResourceFactory.createProperty( "http://www.gardevik.waw.pl/tss/OMS#hasPositiveOntSrc" );
    
    /**
     * Jena Property instance for accessing the property
     */
    public static final Property hasMainOntSrcProperty = ResourceFactory.createProperty( "http://www.gardevik.waw.pl/tss/OMS#hasMainOntSrc" );
    
    /**
     * Jena Property instance for accessing the property
     */
    public static final Property hasUpdateDateTimeProperty = ResourceFactory.createProperty( "http://www.gardevik.waw.pl/tss/OMS#hasUpdateDateTime" );
    
    /**
     * Jena Property instance for accessing the property
     */
    public static final Property hasNegativeOntSrcProperty = ResourceFactory.createProperty( "http://www.gardevik.waw.pl/tss/OMS#hasNegativeOntSrc" );
    
    /**
     * Jena Property instance for accessing the property
     */
    public static final Property hasIncompleteCheckDateTimeProperty = ResourceFactory.createProperty( "http://www.gardevik.waw.pl/tss/OMS#hasIncompleteCheckDateTime" );
    
    /**
     * Jena Property instance for accessing the property
     */
    public static final Property hasCFProperty = ResourceFactory.createProperty( "http://www.gardevik.waw.pl/tss/OMS#hasCF" );
    
    


    /**
     * Localised Accessor for the property hasPositiveOntSrc.
     *
     * @return Iterator over all values of hasPositiveOntSrc for this resource
     * @throws JastorException if there is an underlying problem
     */
    public Iterator getHasPositiveOntSrc() throws JastorException;

    /**
     * Localised mutator to add a value for the property
     * hasPositiveOntSrc which has a range of
     * OntologySource. <b>NB</b> does not replace existing values.
     *
     * @param value New hasPositiveOntSrc value
     * @throws JastorException if there is an underlying problem
     */
    public void addHasPositiveOntSrc(OntologySource value) throws JastorException;

    /**
     * Localised mutator to add a newly created value for the property
     * hasPositiveOntSrc which has a range of 
     * OntologySource. <b>NB</b> does not clear any existing values.
     *
     * @return OntologySource The newly added value.
     * @throws JastorException if there is an underlying problem
     */
    public OntologySource addHasPositiveOntSrc() throws JastorException;

    /**
     * Localised mutator to add the given resource as a value for the property
     * hasPositiveOntSrc. <b>NB</b> does not clear any existing values.
     *
     * @param value The Resource to link to
     * @return OntologySource The newly added value.
     * @throws JastorException if there is an underlying problem
     */
    public OntologySource addHasPositiveOntSrc(Resource value) throws JastorException;

    /**
     * Localised mutator to remove a value for the property
     * hasPositiveOntSrc which has a range of 
     * OntologySource
     *
     * @param value The OntologySource instance to remove
     * @throws JastorException if there is an underlying problem
     */
    public void removeHasPositiveOntSrc(OntologySource value) throws JastorException;

    /**
     * Localised Accessor for the property hasMainOntSrc.
     *
     * @return OntologySource the value of hasMainOntSrc for this resource
     * @throws JastorException if there is an underlying problem
     */
    public OntologySource getHasMainOntSrc() throws JastorException;

    /**
     * Localised mutator to set a value for the property
     * hasMainOntSrc which has a range of
     * OntologySource. This will remove any existing values.
     *
     * @param value New hasMainOntSrc value
     * @throws JastorException if there is an underlying problem
     */
    public void setHasMainOntSrc(OntologySource value) throws JastorException;

    /**
     * Localised mutator to set a newly created value for the property
     * hasMainOntSrc which has a range of 
     * OntologySource. This will remove any existing values.
     *
     * @return OntologySource The newly added value.
     * @throws JastorException if there is an underlying problem
     */
    public OntologySource setHasMainOntSrc() throws JastorException;

    /**
     * Localised mutator to set the given resource as the value for the property
     * hasMainOntSrc. This will remove any existing values.
     *
     * @param value The Resource to link to
     * @return OntologySource The newly added value.
     * @throws JastorException if there is an underlying problem
     */
    public OntologySource setHasMainOntSrc(Resource value) throws JastorException;

    /**
     * Localised Accessor for the property hasUpdateDateTime which has range http://www.w3.org/2001/XMLSchema#string.
     *
     * @return String the value of hasUpdateDateTime for this resource
     * @throws JastorException if there is an underlying problem
     */
    public String getHasUpdateDateTime() throws JastorException;

    /**
     * Localised mutator to set a value for the property
     * hasUpdateDateTime which has a range of
     * String. This will remove any existing values.
     *
     * @param value New hasUpdateDateTime value
     * @throws JastorException if there is an underlying problem
     */
    public void setHasUpdateDateTime(String value) throws JastorException;

    /**
     * Localised Accessor for the property hasNegativeOntSrc.
     *
     * @return Iterator over all values of hasNegativeOntSrc for this resource
     * @throws JastorException if there is an underlying problem
     */
    public Iterator getHasNegativeOntSrc() throws JastorException;

    /**
     * Localised mutator to add a value for the property
     * hasNegativeOntSrc which has a range of
     * OntologySource. <b>NB</b> does not replace existing values.
     *
     * @param value New hasNegativeOntSrc value
     * @throws JastorException if there is an underlying problem
     */
    public void addHasNegativeOntSrc(OntologySource value) throws JastorException;

    /**
     * Localised mutator to add a newly created value for the property
     * hasNegativeOntSrc which has a range of 
     * OntologySource. <b>NB</b> does not clear any existing values.
     *
     * @return OntologySource The newly added value.
     * @throws JastorException if there is an underlying problem
     */
    public OntologySource addHasNegativeOntSrc() throws JastorException;

    /**
     * Localised mutator to add the given resource as a value for the property
     * hasNegativeOntSrc. <b>NB</b> does not clear any existing values.
     *
     * @param value The Resource to link to
     * @return OntologySource The newly added value.
     * @throws JastorException if there is an underlying problem
     */
    public OntologySource addHasNegativeOntSrc(Resource value) throws JastorException;

    /**
     * Localised mutator to remove a value for the property
     * hasNegativeOntSrc which has a range of 
     * OntologySource
     *
     * @param value The OntologySource instance to remove
     * @throws JastorException if there is an underlying problem
     */
    public void removeHasNegativeOntSrc(OntologySource value) throws JastorException;

    /**
     * Localised Accessor for the property hasIncompleteCheckDateTime which has range http://www.w3.org/2001/XMLSchema#string.
     *
     * @return String the value of hasIncompleteCheckDateTime for this resource
     * @throws JastorException if there is an underlying problem
     */
    public String getHasIncompleteCheckDateTime() throws JastorException;

    /**
     * Localised mutator to set a value for the property
     * hasIncompleteCheckDateTime which has a range of
     * String. This will remove any existing values.
     *
     * @param value New hasIncompleteCheckDateTime value
     * @throws JastorException if there is an underlying problem
     */
    public void setHasIncompleteCheckDateTime(String value) throws JastorException;

    /**
     * Localised Accessor for the property hasCF which has range http://www.w3.org/2001/XMLSchema#float.
     *
     * @return Float the value of hasCF for this resource
     * @throws JastorException if there is an underlying problem
     */
    public Float getHasCF() throws JastorException;

    /**
     * Localised mutator to set a value for the property
     * hasCF which has a range of
     * Float. This will remove any existing values.
     *
     * @param value New hasCF value
     * @throws JastorException if there is an underlying problem
     */
    public void setHasCF(Float value) throws JastorException;

}
