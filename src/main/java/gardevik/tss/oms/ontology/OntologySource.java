package gardevik.tss.oms.ontology;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.ibm.adtech.jastor.JastorException;
import com.ibm.adtech.jastor.Thing;

/**
 * A source of ontology data with its triple counts, URL and certainty factor.
 *
 */
public interface OntologySource extends Thing {



    /**
     * Jena Resource for this class, can be used to create a typed resource
     */
    public static final Resource TYPE = ResourceFactory.createResource( "http://www.gardevik.waw.pl/tss/OMS#OntologySource" );
    
    /**
     * Jena Property instance for accessing the property
     */
    public static final Property hasWrongTripplesProperty = ResourceFactory.createProperty( "http://www.gardevik.waw.pl/tss/OMS#hasWrongTripples" );
    
    /**
     * Jena Property instance for accessing the property
     */
    public static final Property hasCorrectTripplesProperty = ResourceFactory.createProperty( "http://www.gardevik.waw.pl/tss/OMS#hasCorrectTripples" );
    
    /**
     * Jena Property instance for accessing the property
     */
    public static final Property hasURLProperty = ResourceFactory.createProperty( "http://www.gardevik.waw.pl/tss/OMS#hasURL" );
    
    /**
     * Jena Property instance for accessing the property
     */
    public static final Property hasCFProperty = ResourceFactory.createProperty( "http://www.gardevik.waw.pl/tss/OMS#hasCF" );
    
    


    /**
     * Localised Accessor for the property hasWrongTripples which has range http://www.w3.org/2001/XMLSchema#integer.
     *
     * @return Integer the value of hasWrongTripples for this resource
     * @throws JastorException if there is an underlying problem
     */
    public Integer getHasWrongTripples() throws JastorException;

    /**
     * Localised mutator to set a value for the property
     * hasWrongTripples which has a range of
     * Integer. This will remove any existing values.
     *
     * @param value New hasWrongTripples value
     * @throws JastorException if there is an underlying problem
     */
    public void setHasWrongTripples(Integer value) throws JastorException;

    /**
     * Localised Accessor for the property hasCorrectTripples which has range http://www.w3.org/2001/XMLSchema#integer.
     *
     * @return Integer the value of hasCorrectTripples for this resource
     * @throws JastorException if there is an underlying problem
     */
    public Integer getHasCorrectTripples() throws JastorException;

    /**
     * Localised mutator to set a value for the property
     * hasCorrectTripples which has a range of
     * Integer. This will remove any existing values.
     *
     * @param value New hasCorrectTripples value
     * @throws JastorException if there is an underlying problem
     */
    public void setHasCorrectTripples(Integer value) throws JastorException;

    /**
     * Localised Accessor for the property hasURL which has range http://www.w3.org/2001/XMLSchema#string.
     *
     * @return String the value of hasURL for this resource
     * @throws JastorException if there is an underlying problem
     */
    public String getHasURL() throws JastorException;

    /**
     * Localised mutator to set a value for the property
     * hasURL which has a range of
     * String. This will remove any existing values.
     *
     * @param value New hasURL value
     * @throws JastorException if there is an underlying problem
     */
    public void setHasURL(String value) throws JastorException;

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
