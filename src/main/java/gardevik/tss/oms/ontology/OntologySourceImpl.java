/*
 * Presents one RDF resource in a Jena model as an OntologySource object with four single-valued
 * literal properties: two Integers, a String and a Float. Each getter returns a cached field when
 * it is set; otherwise it reads one statement from the model, converts its literal, and caches the
 * result. Each setter removes every statement for its property and, unless given null, adds one
 * typed literal. addedStatement and removedStatement update those caches from model changes and
 * notify registered OntologySourceListener objects. clearCache drops all four caches, so the next
 * getter calls read the model again.
 */
package gardevik.tss.oms.ontology;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.StatementImpl;
import com.hp.hpl.jena.vocabulary.RDF;
import com.ibm.adtech.jastor.JastorException;
import com.ibm.adtech.jastor.JastorInvalidRDFNodeException;
import com.ibm.adtech.jastor.ThingImpl;
import com.ibm.adtech.jastor.ThingListener;
import com.ibm.adtech.jastor.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
*   Implementation of gardevik.tss.oms.ontology.OntologySource.
*/

public class OntologySourceImpl extends ThingImpl implements OntologySource {

    // property hasWrongTripples
    private static Property hasWrongTripplesProperty 
        = ResourceFactory.createProperty("http://www.gardevik.waw.pl/tss/OMS#hasWrongTripples");     
    /**
     * Cache for getHasWrongTripples; null means either not read yet or absent from the model, and
     * in both cases the getter queries the model again.
     */
    private Integer hasWrongTripples;

    // property hasCorrectTripples
    private static Property hasCorrectTripplesProperty 
        = ResourceFactory.createProperty("http://www.gardevik.waw.pl/tss/OMS#hasCorrectTripples");     
    private Integer hasCorrectTripples;

    // property hasURL
    private static Property hasURLProperty 
        = ResourceFactory.createProperty("http://www.gardevik.waw.pl/tss/OMS#hasURL");     
    private String hasURL;

    // property hasCF
    private static Property hasCFProperty 
        = ResourceFactory.createProperty("http://www.gardevik.waw.pl/tss/OMS#hasCF");     
    /**
     * Float cache for hasCF, filled by getHasCF, setHasCF and addedStatement, and emptied by
     * clearCache or by a matching removedStatement.
     */
    private Float hasCF;

    /**
     *   Constructor for an existing gardevik.tss.oms.ontology.OntologySource instance.
     *   Use OntologySourceImpl.getOntologySource() instead.
     */
    OntologySourceImpl(Resource node, Model model)throws JastorException {
        // No statements are written here; only the listener list is created and the instance is
        // passed to OMSFactory.registerThing.
        super(node, model);
      setupModelListener();
    }

    /**
     * Wraps a resource and a model as an gardevik.tss.oms.ontology.OntologySource.
     */
    static OntologySourceImpl getOntologySource(Resource resource, Model model)throws JastorException {
        // Wraps without checking or adding the rdf:type triple, so the resource need not already
        // be typed as an OntologySource.
        OntologySourceImpl instance = new OntologySourceImpl(resource, model);
        return instance;
    }

    /**
     * Creates an instance of gardevik.tss.oms.ontology.OntologySource on a resource and adds its rdf:type to the model.
     */
    static OntologySourceImpl createOntologySource(Resource resource, Model model)throws JastorException{
        OntologySourceImpl instance = new OntologySourceImpl(resource, model);
        // An existing rdf:type OntologySource triple is left as it is; only a missing one is
        // added.
        if (!instance._model.contains(new StatementImpl(instance._resource, RDF.type, OntologySource.TYPE)))
                instance._model.add(instance._resource, RDF.type, OntologySource.TYPE);
        // Both of these hooks have empty bodies in this class, so the type triple is the only
        // statement this factory method writes.
        instance.addSuperTypes();
        instance.addHasValueValues();
        return instance;
    }


    void addSuperTypes() 
    {
    }

    void addHasValueValues() 
    {
    }

    /**
     * Raw list of OntologySourceListener objects; it stays null until setupModelListener runs, and
     * the event methods copy it under its own lock before notifying.
     */
    private ArrayList listeners;

    private void setupModelListener(){
        listeners = new ArrayList();
        OMSFactory.registerThing(this);
    }

    /** 
     * Convenience method which returns a List of statements about this ThingImpl
     */
    public List listStatements() {
        List result = new ArrayList();
        StmtIterator stmts = null;

        // A null object matches any value, so every statement for each property is collected, in
        // this order: wrong, correct, URL, CF, then the type triple.
        stmts = _model.listStatements(_resource, OntologySourceImpl.hasWrongTripplesProperty, (RDFNode) null);
        while(stmts.hasNext()) {
            result.add(stmts.next());
        }
        stmts = _model.listStatements(_resource, OntologySourceImpl.hasCorrectTripplesProperty, (RDFNode) null);
        while(stmts.hasNext()) {
            result.add(stmts.next());
        }
        stmts = _model.listStatements(_resource, OntologySourceImpl.hasURLProperty, (RDFNode) null);
        while(stmts.hasNext()) {
            result.add(stmts.next());
        }
        stmts = _model.listStatements(_resource, OntologySourceImpl.hasCFProperty, (RDFNode) null);
        while(stmts.hasNext()) {
            result.add(stmts.next());
        }
        // Only the rdf:type triple naming OntologySource.TYPE is listed; other types of the
        // resource and other predicates are left out of the result.
        stmts = _model.listStatements(_resource, RDF.type, OntologySource.TYPE);
        while(stmts.hasNext())
        {
                result.add(stmts.next());
        }
        return result;
    }

    /** 
     * Clear cached values for properties and references
     */
    public void clearCache() {
        // Values written to the model directly, without addedStatement being called, are only seen
        // after this, because the getters trust any non-null cache.
        this.hasWrongTripples = null;
        this.hasCorrectTripples = null;
        this.hasURL = null;
        this.hasCF = null;
    }


    /**  
     * hasWrongTripples property accessor
     */
    public Integer getHasWrongTripples() throws JastorException {
        // A non-null cache is returned without looking at the model.
        if(this.hasWrongTripples != null)return this.hasWrongTripples;
        // If the model holds several values for the property, Jena's getProperty returns only one
        // of them, and that one is cached.
        Statement stmt = _model.getProperty( _resource, hasWrongTripplesProperty );
        // An absent property is not cached, so every call on a resource without the property
        // queries the model again.
        if(stmt == null)return null;
        // A resource or blank node as the object throws instead of returning a value.
        if ( !stmt.getObject().canAs( Literal.class ) ) {
            throw new JastorInvalidRDFNodeException(uri() + ": hasWrongTripples getProperty() in gardevik.tss.oms.ontology.OntologySource model not Literal", stmt.getObject());
        }
        Literal l = stmt.getObject().as(Literal.class);
        // Util.fixLiteral is given the target class name, and its result is cast to Integer before
        // caching.
        Object v = Util.fixLiteral(l.getValue(), "java.lang.Integer");
        this.hasWrongTripples = (Integer)v; 
        return this.hasWrongTripples;
    }

    /**  
     * hasWrongTripples property mutator
     */
    public void setHasWrongTripples(Integer hasWrongTripples) throws JastorException {
        // Removing every existing value keeps the property single-valued: with values 3 and 4
        // present, setHasWrongTripples(5) removes both and adds one triple for 5.
        if(_model.contains(_resource, hasWrongTripplesProperty)) {
            _model.removeAll(_resource, hasWrongTripplesProperty, null);
        }
        // The cache is set before the model is changed, so passing null both clears the cache and
        // leaves the property absent.
        this.hasWrongTripples = hasWrongTripples; 
        if(hasWrongTripples != null) {
            // createTypedLiteral picks the XSD datatype from the Java class, so an Integer is
            // stored as an xsd:int literal.
            _model.add (_model.createStatement(
                _resource,
                OntologySourceImpl.hasWrongTripplesProperty,
                _model.createTypedLiteral(hasWrongTripples)));
        }
    }

    /**  
     * hasCorrectTripples property accessor
     */
    public Integer getHasCorrectTripples() throws JastorException {
        // Same read-through cache as getHasWrongTripples, for the correct-triples count.
        if(this.hasCorrectTripples != null)return this.hasCorrectTripples;
        Statement stmt = _model.getProperty( _resource, hasCorrectTripplesProperty );
        if(stmt == null)return null;
        if ( !stmt.getObject().canAs( Literal.class ) ) {
            throw new JastorInvalidRDFNodeException(uri() + ": hasCorrectTripples getProperty() in gardevik.tss.oms.ontology.OntologySource model not Literal", stmt.getObject());
        }
        Literal l = stmt.getObject().as(Literal.class);
        Object v = Util.fixLiteral(l.getValue(), "java.lang.Integer");
        this.hasCorrectTripples = (Integer)v; 
        return this.hasCorrectTripples;
    }

    /**  
     * hasCorrectTripples property mutator
     */
    public void setHasCorrectTripples(Integer hasCorrectTripples) throws JastorException {
        // Like the other setters, null removes the property completely and no triple is added.
        if(_model.contains(_resource, hasCorrectTripplesProperty)) {
            _model.removeAll(_resource, hasCorrectTripplesProperty, null);
        }
        this.hasCorrectTripples = hasCorrectTripples; 
        if(hasCorrectTripples != null) {
            _model.add (_model.createStatement(
                _resource,
                OntologySourceImpl.hasCorrectTripplesProperty,
                _model.createTypedLiteral(hasCorrectTripples)));
        }
    }

    /**  
     * hasURL property accessor
     */
    public String getHasURL() throws JastorException {
        // The URL is cached as a plain String; a resource object with the same URI is rejected
        // below as not a Literal.
        if(this.hasURL != null)return this.hasURL;
        Statement stmt = _model.getProperty( _resource, hasURLProperty );
        if(stmt == null)return null;
        if ( !stmt.getObject().canAs( Literal.class ) ) {
            throw new JastorInvalidRDFNodeException(uri() + ": hasURL getProperty() in gardevik.tss.oms.ontology.OntologySource model not Literal", stmt.getObject());
        }
        Literal l = stmt.getObject().as(Literal.class);
        Object v = Util.fixLiteral(l.getValue(), "java.lang.String");
        this.hasURL = (String)v; 
        return this.hasURL;
    }

    /**  
     * hasURL property mutator
     */
    public void setHasURL(String hasURL) throws JastorException {
        if(_model.contains(_resource, hasURLProperty)) {
            _model.removeAll(_resource, hasURLProperty, null);
        }
        this.hasURL = hasURL; 
        if(hasURL != null) {
            // A String given to createTypedLiteral becomes an xsd:string literal.
            _model.add (_model.createStatement(
                _resource,
                OntologySourceImpl.hasURLProperty,
                _model.createTypedLiteral(hasURL)));
        }
    }

    /**  
     * hasCF property accessor
     */
    public Float getHasCF() throws JastorException {
        if(this.hasCF != null)return this.hasCF;
        Statement stmt = _model.getProperty( _resource, hasCFProperty );
        if(stmt == null)return null;
        if ( !stmt.getObject().canAs( Literal.class ) ) {
            throw new JastorInvalidRDFNodeException(uri() + ": hasCF getProperty() in gardevik.tss.oms.ontology.OntologySource model not Literal", stmt.getObject());
        }
        Literal l = stmt.getObject().as(Literal.class);
        // The converted value is cast to Float, the class named in the fixLiteral call.
        Object v = Util.fixLiteral(l.getValue(), "java.lang.Float");
        this.hasCF = (Float)v; 
        return this.hasCF;
    }

    /**  
     * hasCF property mutator
     */
    public void setHasCF(Float hasCF) throws JastorException {
        if(_model.contains(_resource, hasCFProperty)) {
            _model.removeAll(_resource, hasCFProperty, null);
        }
        this.hasCF = hasCF; 
        if(hasCF != null) {
            // A Float becomes an xsd:float literal.
            _model.add (_model.createStatement(
                _resource,
                OntologySourceImpl.hasCFProperty,
                _model.createTypedLiteral(hasCF)));
        }
    }

    /**
     * adds an OntologySourceListener to this object. The object will be notified when
     * property changes are made. See OntologySourceListener for more details.
     * @param listener Object implementing OntologySourceListener that consumes this object's events.
     */
    public void registerListener(ThingListener listener){
        // Only OntologySourceListener objects are accepted, because each notification calls one of
        // its four property callbacks.
        if(!(listener instanceof OntologySourceListener))throw new IllegalArgumentException("ThingListener must be instance of OntologySourceListener");
        // If the list is null it is created again, which also calls OMSFactory.registerThing
        // again.
        if(listeners == null)setupModelListener();
        // contains uses equals, so registering an equal listener twice keeps a single entry and it
        // is notified once per event.
        if(!listeners.contains(listener))listeners.add((OntologySourceListener)listener);
    }

    /**
     * removes an OntologySourceListener from this object.
     * @param listener Object implementing OntologySourceListener that consumes this object's events.
     */
    public void unregisterListener(ThingListener listener){
        if(!(listener instanceof OntologySourceListener))throw new IllegalArgumentException("ThingListener must be instance of OntologySourceListener");
        // With no list there is nothing to remove, so the call returns quietly.
        if(listeners == null)return;
        if(listeners.contains(listener))listeners.remove(listener);
    }


    /**
     * The predicate is the only part of the statement compared here; the subject is not checked.
     * The added literal replaces the cache, so the last added value wins, and the property's
     * listeners are told.
     */
    public void addedStatement(Statement stmt) {
        if(stmt.getPredicate().equals(hasWrongTripplesProperty)) {
        // A non-literal object ends the call without updating the cache or notifying anyone.
        if (!stmt.getObject().canAs(Literal.class))
        {
          return;
        }
        Literal l = stmt.getObject().as(Literal.class); 
            this.hasWrongTripples = (java.lang.Integer)Util.fixLiteral(l.getValue(),"java.lang.Integer");
            if(listeners != null) {
                ArrayList consumers;
                // Iterating over a copy means listeners that register or unregister during a
                // callback do not change this round of notifications.
                synchronized (listeners) {
                    consumers = (ArrayList) listeners.clone();
                }
                Iterator iter = consumers.iterator();
                while (iter.hasNext()) {
                    OntologySourceListener target = (OntologySourceListener) iter.next();
                    // The callback receives this object rather than the new value, so listeners
                    // read the value back through the getter, which returns the cache just set.
                    target.hasWrongTripplesChanged(this);
                }
            }
        }

        else if(stmt.getPredicate().equals(hasCorrectTripplesProperty)) {
        if (!stmt.getObject().canAs(Literal.class))
        {
          return;
        }
        Literal l = stmt.getObject().as(Literal.class); 
            this.hasCorrectTripples = (java.lang.Integer)Util.fixLiteral(l.getValue(),"java.lang.Integer");
            if(listeners != null) {
                ArrayList consumers;
                synchronized (listeners) {
                    consumers = (ArrayList) listeners.clone();
                }
                Iterator iter = consumers.iterator();
                while (iter.hasNext()) {
                    OntologySourceListener target = (OntologySourceListener) iter.next();
                    target.hasCorrectTripplesChanged(this);
                }
            }
        }

        else if(stmt.getPredicate().equals(hasURLProperty)) {
        if (!stmt.getObject().canAs(Literal.class))
        {
          return;
        }
        Literal l = stmt.getObject().as(Literal.class); 
            this.hasURL = (java.lang.String)Util.fixLiteral(l.getValue(),"java.lang.String");
            if(listeners != null) {
                ArrayList consumers;
                synchronized (listeners) {
                    consumers = (ArrayList) listeners.clone();
                }
                Iterator iter = consumers.iterator();
                while (iter.hasNext()) {
                    OntologySourceListener target = (OntologySourceListener) iter.next();
                    target.hasURLChanged(this);
                }
            }
        }

        else if(stmt.getPredicate().equals(hasCFProperty)) {
        if (!stmt.getObject().canAs(Literal.class))
        {
          return;
        }
        Literal l = stmt.getObject().as(Literal.class); 
            this.hasCF = (java.lang.Float)Util.fixLiteral(l.getValue(),"java.lang.Float");
            if(listeners != null) {
                ArrayList consumers;
                synchronized (listeners) {
                    consumers = (ArrayList) listeners.clone();
                }
                Iterator iter = consumers.iterator();
                while (iter.hasNext()) {
                    OntologySourceListener target = (OntologySourceListener) iter.next();
                    target.hasCFChanged(this);
                }
            }
        }

    }

    /**
     * A removal empties the cache only when the removed value equals the cached one: with 5
     * cached, removing 4 keeps 5, while removing 5 sets null so the next getter call reads the
     * model.
     */
    public void removedStatement(Statement stmt) {
        if(stmt.getPredicate().equals(hasWrongTripplesProperty)) {
        if (!stmt.getObject().canAs(Literal.class))
        {
          return;
        }
        Literal l = stmt.getObject().as(Literal.class); 
            Object v = Util.fixLiteral(l.getValue(), "java.lang.Integer");
            // The comparison is Integer.equals against the converted literal, so types and values
            // must both match.
            if (hasWrongTripples != null && hasWrongTripples.equals(v)) {
                this.hasWrongTripples = null;
            }
            if(listeners != null) {
                ArrayList consumers;
                synchronized (listeners) {
                    consumers = (ArrayList) listeners.clone();
                }
                Iterator iter = consumers.iterator();
                while (iter.hasNext()) {
                    OntologySourceListener target = (OntologySourceListener) iter.next();
                    // Listeners are told even when the cached value was kept.
                    target.hasWrongTripplesChanged(this);
                }
            }
        }

        else if(stmt.getPredicate().equals(hasCorrectTripplesProperty)) {
        if (!stmt.getObject().canAs(Literal.class))
        {
          return;
        }
        Literal l = stmt.getObject().as(Literal.class); 
            Object v = Util.fixLiteral(l.getValue(), "java.lang.Integer");
            if (hasCorrectTripples != null && hasCorrectTripples.equals(v)) {
                this.hasCorrectTripples = null;
            }
            if(listeners != null) {
                ArrayList consumers;
                synchronized (listeners) {
                    consumers = (ArrayList) listeners.clone();
                }
                Iterator iter = consumers.iterator();
                while (iter.hasNext()) {
                    OntologySourceListener target = (OntologySourceListener) iter.next();
                    target.hasCorrectTripplesChanged(this);
                }
            }
        }

        else if(stmt.getPredicate().equals(hasURLProperty)) {
        if (!stmt.getObject().canAs(Literal.class))
        {
          return;
        }
        Literal l = stmt.getObject().as(Literal.class); 
            Object v = Util.fixLiteral(l.getValue(), "java.lang.String");
            // String comparison is exact, so a removed URL differing only in case leaves the cache
            // as it is.
            if (hasURL != null && hasURL.equals(v)) {
                this.hasURL = null;
            }
            if(listeners != null) {
                ArrayList consumers;
                synchronized (listeners) {
                    consumers = (ArrayList) listeners.clone();
                }
                Iterator iter = consumers.iterator();
                while (iter.hasNext()) {
                    OntologySourceListener target = (OntologySourceListener) iter.next();
                    target.hasURLChanged(this);
                }
            }
        }

        else if(stmt.getPredicate().equals(hasCFProperty)) {
        if (!stmt.getObject().canAs(Literal.class))
        {
          return;
        }
        Literal l = stmt.getObject().as(Literal.class); 
            Object v = Util.fixLiteral(l.getValue(), "java.lang.Float");
            // Float.equals compares bit patterns, so removing 0.0 does not clear a cached -0.0.
            if (hasCF != null && hasCF.equals(v)) {
                this.hasCF = null;
            }
            if(listeners != null) {
                ArrayList consumers;
                synchronized (listeners) {
                    consumers = (ArrayList) listeners.clone();
                }
                Iterator iter = consumers.iterator();
                while (iter.hasNext()) {
                    OntologySourceListener target = (OntologySourceListener) iter.next();
                    target.hasCFChanged(this);
                }
            }
        }

    }

}
