/*
 * Wraps one RDF resource in a Jena model as a typed object with six properties: positive and
 * negative ontology-source lists (many resources each), a main ontology source (one resource), two
 * date-time strings and a float. Getters read lazily from `_model`, convert each object, and keep
 * the result in a per-property cache field; setters and adders update both that cache and the
 * model. `addedStatement` and `removedStatement` keep those caches in line with a given model
 * change and then notify every registered `ExtInfoListener` with a callback specific to the
 * property. `createExtInfo` writes the ExtInfo `rdf:type` triple, while `getExtInfo` only wraps.
 * `clearCache` drops all six caches so the next read goes back to the model.
 */
package gardevik.tss.oms.ontology;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.rdf.model.impl.StatementImpl;

public class ExtInfoImpl extends com.ibm.adtech.jastor.ThingImpl implements gardevik.tss.oms.ontology.ExtInfo 
{
	/**
	 * Package-private, so instances come from the two static factories below; the constructor
	 * itself adds no triples and only prepares the listener list and the factory registration.
	 */
	ExtInfoImpl(com.hp.hpl.jena.rdf.model.Resource res, Model model) throws com.ibm.adtech.jastor.JastorException
	{
		super(res,model);
		setupModelListener();
	}
	
	/**
	 * Wraps an existing resource as-is without writing anything, so the resource may lack the
	 * ExtInfo type triple unless it was already in the model.
	 */
	static ExtInfoImpl getExtInfo(com.hp.hpl.jena.rdf.model.Resource res, Model model) throws com.ibm.adtech.jastor.JastorException
	{
		return new ExtInfoImpl(res,model);
	}
	
	/**
	 * Like getExtInfo, but also makes sure the model states that the resource has the ExtInfo
	 * type.
	 */
	static ExtInfoImpl createExtInfo(com.hp.hpl.jena.rdf.model.Resource res, Model model) 
		throws com.ibm.adtech.jastor.JastorException
	{
		ExtInfoImpl impl = new ExtInfoImpl(res,model);
				
		// The type triple is added only when the exact statement is not already present.
		if (!impl._model.contains(new StatementImpl(impl._resource, 
				com.hp.hpl.jena.vocabulary.RDF.type, 
				gardevik.tss.oms.ontology.ExtInfo.TYPE)))
		{	
			impl._model.add(impl._resource, 
                   com.hp.hpl.jena.vocabulary.RDF.type, 
                   gardevik.tss.oms.ontology.ExtInfo.TYPE);
		}
		// Both hooks have empty bodies in this class, so these calls write nothing further to the
		// model.
		impl.addSuperTypes();
		impl.addHasValueValues();
				
		return impl;
	}
	
	void addSuperTypes()
	{
	
	}
	
	void addHasValueValues()
	{
	
	}
    
    // ModelListener support.
    private java.util.ArrayList listeners;
	
	/**
	 * Called from the constructor and, when the list is null, from registerListener; it always
	 * starts a new empty list, then hands this object to OMSFactory.registerThing.
	 */
	private void setupModelListener()
	{
		listeners = new java.util.ArrayList();
        OMSFactory.registerThing(this);
	}
	
    /**
     * Builds a new list of this resource's statements for the six properties, in the fixed order
     * of the blocks below, followed by the ExtInfo type triple. Statements with other predicates,
     * and `rdf:type` triples naming other classes, are not included.
     */
    public java.util.List listStatements()
    {
    	java.util.List list = new java.util.ArrayList();
		com.hp.hpl.jena.rdf.model.StmtIterator it = null;
		
    		// A null object acts as a wildcard in Jena's listStatements, so every value of the
    		// property is matched.
    		it = _model.listStatements(_resource,ExtInfoImpl.hasPositiveOntSrcProperty,(com.hp.hpl.jena.rdf.model.RDFNode)null);
 	    while(it.hasNext())
 	    {
	    	list.add(it.next());
   	}
		
    		it = _model.listStatements(_resource,ExtInfoImpl.hasMainOntSrcProperty,(com.hp.hpl.jena.rdf.model.RDFNode)null);
 	    while(it.hasNext())
 	    {
	    	list.add(it.next());
   	}
		
    		it = _model.listStatements(_resource,ExtInfoImpl.hasUpdateDateTimeProperty,(com.hp.hpl.jena.rdf.model.RDFNode)null);
 	    while(it.hasNext())
 	    {
	    	list.add(it.next());
   	}
		
    		it = _model.listStatements(_resource,ExtInfoImpl.hasNegativeOntSrcProperty,(com.hp.hpl.jena.rdf.model.RDFNode)null);
 	    while(it.hasNext())
 	    {
	    	list.add(it.next());
   	}
		
    		it = _model.listStatements(_resource,ExtInfoImpl.hasIncompleteCheckDateTimeProperty,(com.hp.hpl.jena.rdf.model.RDFNode)null);
 	    while(it.hasNext())
 	    {
	    	list.add(it.next());
   	}
		
    		it = _model.listStatements(_resource,ExtInfoImpl.hasCFProperty,(com.hp.hpl.jena.rdf.model.RDFNode)null);
 	    while(it.hasNext())
 	    {
	    	list.add(it.next());
   	}
		
    		// Object is fixed to ExtInfo.TYPE here, so only that one type triple can appear, not
    		// every `rdf:type` of the resource.
    		it = _model.listStatements(_resource,com.hp.hpl.jena.vocabulary.RDF.type,gardevik.tss.oms.ontology.ExtInfo.TYPE);
 	    while(it.hasNext())
 	    {
	    	list.add(it.next());
   	}
		
  		return list;
    }
    
    /**
     * Nulling the caches makes each getter (or the list init methods) re-read the model on its
     * next call; the listener list is left as is.
     */
    public void clearCache()
    {
    	hasPositiveOntSrc=null;
    	hasMainOntSrc=null;
    	hasUpdateDateTime=null;
    	hasNegativeOntSrc=null;
    	hasIncompleteCheckDateTime=null;
    	hasCF=null;
    }
  	
  	// hasPositiveOntSrc
    	
  	private static Property hasPositiveOntSrcProperty = 
  		ResourceFactory.createProperty("http://www.gardevik.waw.pl/tss/OMS#hasPositiveOntSrc");
    		
  	/**
  	 * Null means not yet loaded from the model; once loaded it holds OntologySource wrappers in
  	 * the order the model listed them.
  	 */
  	private java.util.ArrayList hasPositiveOntSrc;
    		
  	/**
  	 * Rebuilds the cache from every hasPositiveOntSrc triple of this resource. The field is set to
  	 * a new list before the scan, so if a literal object triggers the exception, the cache stays
  	 * non-null and holds only the entries read before it.
  	 */
  	private void initHasPositiveOntSrc() throws com.ibm.adtech.jastor.JastorException
  	{
		this.hasPositiveOntSrc= new java.util.ArrayList();
			
	    com.hp.hpl.jena.rdf.model.StmtIterator it = _model.listStatements
	    	(_resource,ExtInfoImpl.hasPositiveOntSrcProperty,(com.hp.hpl.jena.rdf.model.RDFNode)null);
	       
	    while(it.hasNext())
	    {
	    	com.hp.hpl.jena.rdf.model.Statement stmt = it.next();
	        // A literal value cannot be wrapped as an OntologySource, so it makes the whole load
	        // fail instead of being skipped.
	        if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Resource.class))
	    		throw new com.ibm.adtech.jastor.JastorInvalidRDFNodeException
	    			(uri() + ": One of the " + 
	    			"http://www.gardevik.waw.pl/tss/OMS#hasPositiveOntSrc" + 
	    			" properties in ExtInfo model not a Resource", stmt.getObject());
	    	com.hp.hpl.jena.rdf.model.Resource res = stmt.getObject().
	    		as(com.hp.hpl.jena.rdf.model.Resource.class);
			
	    	gardevik.tss.oms.ontology.OntologySource hasPositiveOntSrc = 
	    		OMSFactory.getOntologySource(res, _model);
			
	    	this.hasPositiveOntSrc.add(hasPositiveOntSrc);
	    }
		
	}
			
    /**
     * Loads the cache on first use and passes it, with the resource, property and a true flag, to
     * Jastor's CachedPropertyIterator; callers get an Iterator, not the list itself.
     */
    public java.util.Iterator getHasPositiveOntSrc()
   		throws com.ibm.adtech.jastor.JastorException
   	{
		if (hasPositiveOntSrc==null)
			initHasPositiveOntSrc();
			
    	return new com.ibm.adtech.jastor.util.CachedPropertyIterator(hasPositiveOntSrc,
            _resource, ExtInfoImpl.hasPositiveOntSrcProperty,true);
    }
	
    /**
     * If an equal wrapper is already cached, it is only moved to the end of the cache and the
     * model is not written; for example cache [a, b] plus a gives [b, a] with no new triple.
     * Otherwise the wrapper is appended and its triple added.
     */
    public void addHasPositiveOntSrc(gardevik.tss.oms.ontology.OntologySource hasPositiveOntSrc)
    	throws com.ibm.adtech.jastor.JastorException
   	{
		if (this.hasPositiveOntSrc==null)
			initHasPositiveOntSrc();
	
		// contains uses the wrapper's equals, so a different wrapper object is treated as new
		// unless OntologySource equality says otherwise.
		if (this.hasPositiveOntSrc.contains(hasPositiveOntSrc)) 
		{
			this.hasPositiveOntSrc.remove (hasPositiveOntSrc);
			this.hasPositiveOntSrc.add(hasPositiveOntSrc);
			return;
		}
    		
		this.hasPositiveOntSrc.add(hasPositiveOntSrc);
    		
    	_model.add(_model.createStatement(_resource,ExtInfoImpl.hasPositiveOntSrcProperty,
    		hasPositiveOntSrc.resource()));
	}
	
    /**
     * Creates a fresh anonymous resource (createResource with no URI gives a blank node in Jena),
     * builds a new OntologySource on it, and links it to this resource. The new node is made
     * before the cache is loaded, and nothing links it yet at that point, so the load cannot pick
     * it up twice.
     */
    public gardevik.tss.oms.ontology.OntologySource addHasPositiveOntSrc()
    	throws com.ibm.adtech.jastor.JastorException
   	{
		com.hp.hpl.jena.rdf.model.Resource r = _model.createResource();
		gardevik.tss.oms.ontology.OntologySource res = OMSFactory.createOntologySource(r,_model);
		
		if (hasPositiveOntSrc==null)
			initHasPositiveOntSrc();
        
		this.hasPositiveOntSrc.add(res);
    	_model.add(_model.createStatement(_resource,ExtInfoImpl.hasPositiveOntSrcProperty,res.resource()));
   		return res;
	}
	
    /**
     * Wraps an existing resource; if an equal wrapper is cached the call returns at once without
     * writing, and unlike the OntologySource overload it leaves the cache order unchanged.
     */
    public gardevik.tss.oms.ontology.OntologySource addHasPositiveOntSrc(com.hp.hpl.jena.rdf.model.Resource res)
    	throws com.ibm.adtech.jastor.JastorException
   	{
		gardevik.tss.oms.ontology.OntologySource hasPositiveOntSrc = 
    		OMSFactory.getOntologySource(res,_model);
    		
		if (this.hasPositiveOntSrc==null)
			initHasPositiveOntSrc();
		
		if (this.hasPositiveOntSrc.contains(hasPositiveOntSrc)) return hasPositiveOntSrc;
		
		this.hasPositiveOntSrc.add(hasPositiveOntSrc);
    		
    	_model.add(_model.createStatement(_resource,ExtInfoImpl.hasPositiveOntSrcProperty,
    		hasPositiveOntSrc.resource()));
		return hasPositiveOntSrc;
	}
	
    /**
     * Removes only when the wrapper is both cached and linked in the model; if either check fails
     * the call returns silently and neither side changes.
     */
    public void removeHasPositiveOntSrc(gardevik.tss.oms.ontology.OntologySource hasPositiveOntSrc)
    	throws com.ibm.adtech.jastor.JastorException
   	{
		if (this.hasPositiveOntSrc==null)
			initHasPositiveOntSrc();
	
		if (!this.hasPositiveOntSrc.contains(hasPositiveOntSrc)) return;
    		
		if (!_model.contains(_resource,ExtInfoImpl.hasPositiveOntSrcProperty,
			hasPositiveOntSrc.resource())) return;
					
		this.hasPositiveOntSrc.remove(hasPositiveOntSrc);	
    	
		// removeAll with a concrete object removes exactly this link; other hasPositiveOntSrc
		// values remain.
		_model.removeAll(_resource,ExtInfoImpl.hasPositiveOntSrcProperty,
				hasPositiveOntSrc.resource());
   	}
  	
  	// hasMainOntSrc
    	
  	private static Property hasMainOntSrcProperty = 
  		ResourceFactory.createProperty("http://www.gardevik.waw.pl/tss/OMS#hasMainOntSrc");
    		
  	/**
  	 * Null means either not yet read or no value in the model; the getter cannot tell these apart,
  	 * so an absent value is looked up again on every call.
  	 */
  	private gardevik.tss.oms.ontology.OntologySource hasMainOntSrc;
    		
 	public gardevik.tss.oms.ontology.OntologySource getHasMainOntSrc() 
 		throws com.ibm.adtech.jastor.JastorException
 	{
        // The cached value is returned without checking the model again; model changes reach this
        // field only through the setters, addedStatement, removedStatement or clearCache.
        if(hasMainOntSrc!= null) return hasMainOntSrc;
        
        // Jena's getProperty returns just one statement, so if the model holds several
        // hasMainOntSrc values only one of them is seen here.
        com.hp.hpl.jena.rdf.model.Statement stmt = _model.getProperty(_resource,ExtInfoImpl.hasMainOntSrcProperty);
        if (stmt == null) return null;
			
		// A literal object throws instead of returning null, so callers can tell malformed data
		// from a missing value.
		if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Resource.class))
        	throw new com.ibm.adtech.jastor.JastorInvalidRDFNodeException
        		(uri() + ": hasMainOntSrc getProperty() in " +
                   "gardevik.tss.oms.ontology.ExtInfo model not Resource", stmt.getObject());
            
		com.hp.hpl.jena.rdf.model.Resource res = stmt.getObject().
			as(com.hp.hpl.jena.rdf.model.Resource.class);
    	hasMainOntSrc = OMSFactory.getOntologySource(res, _model);
        return hasMainOntSrc;
 	}
    	
 	/**
 	 * Removes every existing hasMainOntSrc value before linking the new one, keeping the property
 	 * single-valued; passing null clears it in both the model and the cache.
 	 */
 	public void setHasMainOntSrc(gardevik.tss.oms.ontology.OntologySource hasMainOntSrc) 
 		throws com.ibm.adtech.jastor.JastorException
 	{
     	if (_model.contains(_resource,ExtInfoImpl.hasMainOntSrcProperty))
         	_model.removeAll(_resource,ExtInfoImpl.hasMainOntSrcProperty,(com.hp.hpl.jena.rdf.model.RDFNode)null);
        
     	this.hasMainOntSrc = hasMainOntSrc;
            
		if (hasMainOntSrc!=null)
			_model.add(_model.createStatement(_resource,ExtInfoImpl.hasMainOntSrcProperty,hasMainOntSrc.resource()));
 	}
 	
 	   /**
 	    * Replaces any current value with a new blank node wrapped by createOntologySource and
 	    * returns that wrapper for the caller to fill in.
 	    */
 	   public gardevik.tss.oms.ontology.OntologySource setHasMainOntSrc()
       	throws com.ibm.adtech.jastor.JastorException
   	{
        if (_model.contains(_resource,ExtInfoImpl.hasMainOntSrcProperty))
                _model.removeAll(_resource,ExtInfoImpl.hasMainOntSrcProperty,(com.hp.hpl.jena.rdf.model.RDFNode)null);
                
                com.hp.hpl.jena.rdf.model.Resource r = _model.createResource();
            	gardevik.tss.oms.ontology.OntologySource res = OMSFactory.createOntologySource(r,_model);
            	this.hasMainOntSrc = res;
            	
            	_model.add(_model.createStatement(_resource,ExtInfoImpl.hasMainOntSrcProperty,res.resource()));
            	return res;
   }
            
   /**
    * Replaces any current value with a wrapper around the given existing resource and returns that
    * wrapper.
    */
   public gardevik.tss.oms.ontology.OntologySource setHasMainOntSrc(com.hp.hpl.jena.rdf.model.Resource res)
   		throws com.ibm.adtech.jastor.JastorException
   	{
        if (_model.contains(_resource,ExtInfoImpl.hasMainOntSrcProperty))
                _model.removeAll(_resource,ExtInfoImpl.hasMainOntSrcProperty,(com.hp.hpl.jena.rdf.model.RDFNode)null);
                
           gardevik.tss.oms.ontology.OntologySource r = 
        		OMSFactory.getOntologySource(res,_model);
            	this.hasMainOntSrc = r;
            	
            	_model.add(_model.createStatement(_resource,ExtInfoImpl.hasMainOntSrcProperty,r.resource()));
            	return r;
   }
  	
  	// hasUpdateDateTime
    	
  	private static Property hasUpdateDateTimeProperty = 
  		ResourceFactory.createProperty("http://www.gardevik.waw.pl/tss/OMS#hasUpdateDateTime");
    		
  	/**
  	 * Cached string form of the hasUpdateDateTime literal; null means not read yet or absent.
  	 */
  	private String hasUpdateDateTime;
    		
 	/**
 	 * Reads one hasUpdateDateTime literal and converts its Java value to a String with Jastor's
 	 * fixLiteral before caching it; a resource object throws.
 	 */
 	public String getHasUpdateDateTime() 
 		throws com.ibm.adtech.jastor.JastorException
 	{
        if(hasUpdateDateTime!= null) return hasUpdateDateTime;
        
        com.hp.hpl.jena.rdf.model.Statement stmt = _model.getProperty(_resource,ExtInfoImpl.hasUpdateDateTimeProperty);
        if (stmt == null) return null;
			
		if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Literal.class))
        	throw new com.ibm.adtech.jastor.JastorInvalidRDFNodeException
        		(uri() + ": hasUpdateDateTime getProperty() in " +
                   "gardevik.tss.oms.ontology.ExtInfo model not Literal", stmt.getObject());
            
		com.hp.hpl.jena.rdf.model.Literal val = stmt.getObject().
			as(com.hp.hpl.jena.rdf.model.Literal.class);
    	hasUpdateDateTime = 
    		(String)com.ibm.adtech.jastor.util.Util.fixLiteral(val.getValue(),
    		"java.lang.String");
        return hasUpdateDateTime;
 	}
    	
 	/**
 	 * Clears every previous value, then writes a typed literal whose datatype Jena derives from
 	 * the String class; null leaves the property empty. For example, setting "2x" after "1x"
 	 * leaves exactly one triple, with "2x".
 	 */
 	public void setHasUpdateDateTime(String hasUpdateDateTime) 
 		throws com.ibm.adtech.jastor.JastorException
 	{
     	if (_model.contains(_resource,ExtInfoImpl.hasUpdateDateTimeProperty))
         	_model.removeAll(_resource,ExtInfoImpl.hasUpdateDateTimeProperty,(com.hp.hpl.jena.rdf.model.RDFNode)null);
        
     	this.hasUpdateDateTime = hasUpdateDateTime;
            
		if (hasUpdateDateTime!=null)
			_model.add(_model.createStatement(_resource,ExtInfoImpl.hasUpdateDateTimeProperty,
				_model.createTypedLiteral(hasUpdateDateTime)));
 	}
  	
  	// hasNegativeOntSrc
    	
  	private static Property hasNegativeOntSrcProperty = 
  		ResourceFactory.createProperty("http://www.gardevik.waw.pl/tss/OMS#hasNegativeOntSrc");
    		
  	/**
  	 * Same lazy-cache rules as hasPositiveOntSrc: null until loaded, then wrappers in model order.
  	 */
  	private java.util.ArrayList hasNegativeOntSrc;
    		
  	/**
  	 * Any literal object aborts the load with an exception, leaving the partly filled list in the
  	 * cache.
  	 */
  	private void initHasNegativeOntSrc() throws com.ibm.adtech.jastor.JastorException
  	{
		this.hasNegativeOntSrc= new java.util.ArrayList();
			
	    com.hp.hpl.jena.rdf.model.StmtIterator it = _model.listStatements
	    	(_resource,ExtInfoImpl.hasNegativeOntSrcProperty,(com.hp.hpl.jena.rdf.model.RDFNode)null);
	       
	    while(it.hasNext())
	    {
	    	com.hp.hpl.jena.rdf.model.Statement stmt = it.next();
	        if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Resource.class))
	    		throw new com.ibm.adtech.jastor.JastorInvalidRDFNodeException
	    			(uri() + ": One of the " + 
	    			"http://www.gardevik.waw.pl/tss/OMS#hasNegativeOntSrc" + 
	    			" properties in ExtInfo model not a Resource", stmt.getObject());
	    	com.hp.hpl.jena.rdf.model.Resource res = stmt.getObject().
	    		as(com.hp.hpl.jena.rdf.model.Resource.class);
			
	    	gardevik.tss.oms.ontology.OntologySource hasNegativeOntSrc = 
	    		OMSFactory.getOntologySource(res, _model);
			
	    	this.hasNegativeOntSrc.add(hasNegativeOntSrc);
	    }
		
	}
			
    /**
     * Loads lazily, then returns a CachedPropertyIterator over the cached list for this property.
     */
    public java.util.Iterator getHasNegativeOntSrc()
   		throws com.ibm.adtech.jastor.JastorException
   	{
		if (hasNegativeOntSrc==null)
			initHasNegativeOntSrc();
			
    	return new com.ibm.adtech.jastor.util.CachedPropertyIterator(hasNegativeOntSrc,
            _resource, ExtInfoImpl.hasNegativeOntSrcProperty,true);
    }
	
    /**
     * An already cached source is moved to the end of the list without a model write; a new one is
     * appended and linked.
     */
    public void addHasNegativeOntSrc(gardevik.tss.oms.ontology.OntologySource hasNegativeOntSrc)
    	throws com.ibm.adtech.jastor.JastorException
   	{
		if (this.hasNegativeOntSrc==null)
			initHasNegativeOntSrc();
	
		if (this.hasNegativeOntSrc.contains(hasNegativeOntSrc)) 
		{
			this.hasNegativeOntSrc.remove (hasNegativeOntSrc);
			this.hasNegativeOntSrc.add(hasNegativeOntSrc);
			return;
		}
    		
		this.hasNegativeOntSrc.add(hasNegativeOntSrc);
    		
    	_model.add(_model.createStatement(_resource,ExtInfoImpl.hasNegativeOntSrcProperty,
    		hasNegativeOntSrc.resource()));
	}
	
    /**
     * Makes a new blank-node OntologySource and links it as a negative source.
     */
    public gardevik.tss.oms.ontology.OntologySource addHasNegativeOntSrc()
    	throws com.ibm.adtech.jastor.JastorException
   	{
		com.hp.hpl.jena.rdf.model.Resource r = _model.createResource();
		gardevik.tss.oms.ontology.OntologySource res = OMSFactory.createOntologySource(r,_model);
		
		if (hasNegativeOntSrc==null)
			initHasNegativeOntSrc();
        
		this.hasNegativeOntSrc.add(res);
    	_model.add(_model.createStatement(_resource,ExtInfoImpl.hasNegativeOntSrcProperty,res.resource()));
   		return res;
	}
	
    /**
     * Returns the existing cached wrapper if an equal one is present; otherwise caches it and adds
     * the triple.
     */
    public gardevik.tss.oms.ontology.OntologySource addHasNegativeOntSrc(com.hp.hpl.jena.rdf.model.Resource res)
    	throws com.ibm.adtech.jastor.JastorException
   	{
		gardevik.tss.oms.ontology.OntologySource hasNegativeOntSrc = 
    		OMSFactory.getOntologySource(res,_model);
    		
		if (this.hasNegativeOntSrc==null)
			initHasNegativeOntSrc();
		
		if (this.hasNegativeOntSrc.contains(hasNegativeOntSrc)) return hasNegativeOntSrc;
		
		this.hasNegativeOntSrc.add(hasNegativeOntSrc);
    		
    	_model.add(_model.createStatement(_resource,ExtInfoImpl.hasNegativeOntSrcProperty,
    		hasNegativeOntSrc.resource()));
		return hasNegativeOntSrc;
	}
	
    /**
     * Both the cache entry and the model triple must exist; for example, a source cached but
     * already unlinked in the model is left in the cache.
     */
    public void removeHasNegativeOntSrc(gardevik.tss.oms.ontology.OntologySource hasNegativeOntSrc)
    	throws com.ibm.adtech.jastor.JastorException
   	{
		if (this.hasNegativeOntSrc==null)
			initHasNegativeOntSrc();
	
		if (!this.hasNegativeOntSrc.contains(hasNegativeOntSrc)) return;
    		
		if (!_model.contains(_resource,ExtInfoImpl.hasNegativeOntSrcProperty,
			hasNegativeOntSrc.resource())) return;
					
		this.hasNegativeOntSrc.remove(hasNegativeOntSrc);	
    	
		_model.removeAll(_resource,ExtInfoImpl.hasNegativeOntSrcProperty,
				hasNegativeOntSrc.resource());
   	}
  	
  	// hasIncompleteCheckDateTime
    	
  	private static Property hasIncompleteCheckDateTimeProperty = 
  		ResourceFactory.createProperty("http://www.gardevik.waw.pl/tss/OMS#hasIncompleteCheckDateTime");
    		
  	/**
  	 * Cached string form of the hasIncompleteCheckDateTime literal; null means not read yet or
  	 * absent.
  	 */
  	private String hasIncompleteCheckDateTime;
    		
 	/**
 	 * Same read path as getHasUpdateDateTime: one statement, a literal check, then a String
 	 * conversion that is cached.
 	 */
 	public String getHasIncompleteCheckDateTime() 
 		throws com.ibm.adtech.jastor.JastorException
 	{
        if(hasIncompleteCheckDateTime!= null) return hasIncompleteCheckDateTime;
        
        com.hp.hpl.jena.rdf.model.Statement stmt = _model.getProperty(_resource,ExtInfoImpl.hasIncompleteCheckDateTimeProperty);
        if (stmt == null) return null;
			
		if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Literal.class))
        	throw new com.ibm.adtech.jastor.JastorInvalidRDFNodeException
        		(uri() + ": hasIncompleteCheckDateTime getProperty() in " +
                   "gardevik.tss.oms.ontology.ExtInfo model not Literal", stmt.getObject());
            
		com.hp.hpl.jena.rdf.model.Literal val = stmt.getObject().
			as(com.hp.hpl.jena.rdf.model.Literal.class);
    	hasIncompleteCheckDateTime = 
    		(String)com.ibm.adtech.jastor.util.Util.fixLiteral(val.getValue(),
    		"java.lang.String");
        return hasIncompleteCheckDateTime;
 	}
    	
 	/**
 	 * Replaces all existing values with at most one typed string literal; null clears the
 	 * property.
 	 */
 	public void setHasIncompleteCheckDateTime(String hasIncompleteCheckDateTime) 
 		throws com.ibm.adtech.jastor.JastorException
 	{
     	if (_model.contains(_resource,ExtInfoImpl.hasIncompleteCheckDateTimeProperty))
         	_model.removeAll(_resource,ExtInfoImpl.hasIncompleteCheckDateTimeProperty,(com.hp.hpl.jena.rdf.model.RDFNode)null);
        
     	this.hasIncompleteCheckDateTime = hasIncompleteCheckDateTime;
            
		if (hasIncompleteCheckDateTime!=null)
			_model.add(_model.createStatement(_resource,ExtInfoImpl.hasIncompleteCheckDateTimeProperty,
				_model.createTypedLiteral(hasIncompleteCheckDateTime)));
 	}
  	
  	// hasCF
    	
  	private static Property hasCFProperty = 
  		ResourceFactory.createProperty("http://www.gardevik.waw.pl/tss/OMS#hasCF");
    		
  	/**
  	 * Cached Float form of the hasCF literal; null means not read yet or absent.
  	 */
  	private Float hasCF;
    		
 	/**
 	 * The literal's Java value is converted by fixLiteral to a Float, so a literal stored with
 	 * another numeric datatype still comes back as Float.
 	 */
 	public Float getHasCF() 
 		throws com.ibm.adtech.jastor.JastorException
 	{
        if(hasCF!= null) return hasCF;
        
        com.hp.hpl.jena.rdf.model.Statement stmt = _model.getProperty(_resource,ExtInfoImpl.hasCFProperty);
        if (stmt == null) return null;
			
		if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Literal.class))
        	throw new com.ibm.adtech.jastor.JastorInvalidRDFNodeException
        		(uri() + ": hasCF getProperty() in " +
                   "gardevik.tss.oms.ontology.ExtInfo model not Literal", stmt.getObject());
            
		com.hp.hpl.jena.rdf.model.Literal val = stmt.getObject().
			as(com.hp.hpl.jena.rdf.model.Literal.class);
    	hasCF = 
    		(Float)com.ibm.adtech.jastor.util.Util.fixLiteral(val.getValue(),
    		"java.lang.Float");
        return hasCF;
 	}
    	
 	/**
 	 * Jena infers the literal's datatype from the Float class; for example, `setHasCF(0.75f)`
 	 * replaces any earlier hasCF triples with a single literal 0.75.
 	 */
 	public void setHasCF(Float hasCF) 
 		throws com.ibm.adtech.jastor.JastorException
 	{
     	if (_model.contains(_resource,ExtInfoImpl.hasCFProperty))
         	_model.removeAll(_resource,ExtInfoImpl.hasCFProperty,(com.hp.hpl.jena.rdf.model.RDFNode)null);
        
     	this.hasCF = hasCF;
            
		if (hasCF!=null)
			_model.add(_model.createStatement(_resource,ExtInfoImpl.hasCFProperty,
				_model.createTypedLiteral(hasCF)));
 	}
    
    /**
     * Only ExtInfoListener instances are accepted, since the notifications below call methods
     * defined on that type; the same listener is stored once, judged by equals.
     */
    public void registerListener(com.ibm.adtech.jastor.ThingListener listener)
    {
        if (!(listener instanceof gardevik.tss.oms.ontology.ExtInfoListener))
	        throw new java.lang.IllegalArgumentException
	        		("ThingListener must be instance of ExtInfoListener");
        
        // Recreates the list if it is null, so registration still works on an instance whose list
        // was never set up.
        if (listeners==null) setupModelListener();
        
        if (!listeners.contains(listener))
    	{
    		listeners.add((ExtInfoListener)listener);
    	}
    }
    
    /**
     * The type check runs even on removal, so passing any other ThingListener throws rather than
     * being ignored.
     */
    public void unregisterListener(com.ibm.adtech.jastor.ThingListener listener)
    {
        if (!(listener instanceof gardevik.tss.oms.ontology.ExtInfoListener))
	        throw new java.lang.IllegalArgumentException
	        		("ThingListener must be instance of ExtInfoListener");

    	if (listeners==null) return;
    	    	
        if (listeners.contains(listener))
    	{
    		listeners.remove(listener);
    	}
    }
	
	/**
	 * Updates the cache matching the statement's predicate and then notifies listeners; statements
	 * with other predicates fall through without effect. The subject is never compared with this
	 * resource, so the caller decides which statements arrive here.
	 */
	public void addedStatement(com.hp.hpl.jena.rdf.model.Statement stmt)
    {
        if (stmt.getPredicate().equals(ExtInfoImpl.hasPositiveOntSrcProperty))
        {
        	// Non-resource objects are ignored here, whereas the list loader throws on them.
        	if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Resource.class)) return;
        	
    		com.hp.hpl.jena.rdf.model.Resource res = stmt.getObject().
        		as(com.hp.hpl.jena.rdf.model.Resource.class);
    				
    		gardevik.tss.oms.ontology.OntologySource _hasPositiveOntSrc = null;
    		// A failed lookup is swallowed, so the wrapper stays null and processing continues
    		// with that null.
    		try
    		{
    			_hasPositiveOntSrc = OMSFactory.getOntologySource(res, _model);
    		}
    		catch (com.ibm.adtech.jastor.JastorException e){}
    			
    		// If the cache was never loaded it is filled from the model first; should the new
    		// triple already be there, the contains check below stops it from being cached twice.
    		if 	(hasPositiveOntSrc==null)
    			try
    			{
        			initHasPositiveOntSrc();
        		}
        		catch (com.ibm.adtech.jastor.JastorException e)
        		{
        			e.printStackTrace();
        			return;
        		}
    		
    		if (!hasPositiveOntSrc.contains(_hasPositiveOntSrc))
    		{
    			hasPositiveOntSrc.add(_hasPositiveOntSrc);
    		}

    		// Listeners are copied under a lock on the list, so listeners that register or
    		// unregister during a callback do not disturb this loop.
    		if (listeners!=null)
    		{
				java.util.ArrayList consumersForHasPositiveOntSrc;
				synchronized(listeners)
				{
    				consumersForHasPositiveOntSrc = (java.util.ArrayList)listeners.clone();
				}
				java.util.Iterator iter = consumersForHasPositiveOntSrc.iterator();
				while (iter.hasNext())
				{
					ExtInfoListener listener = (ExtInfoListener)iter.next();
					listener.hasPositiveOntSrcAdded(this, _hasPositiveOntSrc);
				}
			}
        }
        else
        if (stmt.getPredicate().equals(ExtInfoImpl.hasMainOntSrcProperty))
        {
        	if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Resource.class)) return;
        	
    		com.hp.hpl.jena.rdf.model.Resource res = stmt.getObject().
        		as(com.hp.hpl.jena.rdf.model.Resource.class);
    				
    		// The single-valued cache is overwritten with the newly added object, so the most
    		// recent addition wins no matter what was cached before.
    		hasMainOntSrc = null;
    		try
    		{
    			hasMainOntSrc = OMSFactory.getOntologySource(res, _model);
    		}
    		catch (com.ibm.adtech.jastor.JastorException e){}
    		
    		if (listeners!=null)
    		{
				java.util.ArrayList consumers;
				synchronized(listeners)
				{
    				consumers = (java.util.ArrayList)listeners.clone();
				}
				java.util.Iterator iter = consumers.iterator();
				while (iter.hasNext())
				{
					ExtInfoListener listener = (ExtInfoListener)iter.next();
					listener.hasMainOntSrcChanged(this);
				}
			}
        }
        else
        if (stmt.getPredicate().equals(ExtInfoImpl.hasUpdateDateTimeProperty))
        {
        	if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Literal.class)) return;
        	
    		com.hp.hpl.jena.rdf.model.Literal val = stmt.getObject().
        		as(com.hp.hpl.jena.rdf.model.Literal.class);
    		
    		// The cache takes the new literal's String value directly; listeners get only a
    		// changed signal, not the value.
    		hasUpdateDateTime = (String)com.ibm.adtech.jastor.util.Util.
    			fixLiteral(val.getValue(),"java.lang.String");
        		
    		if (listeners!=null)
    		{
				java.util.ArrayList consumers;
				synchronized(listeners)
				{
    				consumers = (java.util.ArrayList)listeners.clone();
				}
				java.util.Iterator iter = consumers.iterator();
				while (iter.hasNext())
				{
					ExtInfoListener listener = (ExtInfoListener)iter.next();
					listener.hasUpdateDateTimeChanged(this);
				}
			}
        }
        else
        if (stmt.getPredicate().equals(ExtInfoImpl.hasNegativeOntSrcProperty))
        {
        	// Negative sources follow the same steps as positive ones: wrap the object, load the
        	// cache if needed, append it if absent, then notify with the wrapper.
        	if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Resource.class)) return;
        	
    		com.hp.hpl.jena.rdf.model.Resource res = stmt.getObject().
        		as(com.hp.hpl.jena.rdf.model.Resource.class);
    				
    		gardevik.tss.oms.ontology.OntologySource _hasNegativeOntSrc = null;
    		try
    		{
    			_hasNegativeOntSrc = OMSFactory.getOntologySource(res, _model);
    		}
    		catch (com.ibm.adtech.jastor.JastorException e){}
    			
    		if 	(hasNegativeOntSrc==null)
    			try
    			{
        			initHasNegativeOntSrc();
        		}
        		catch (com.ibm.adtech.jastor.JastorException e)
        		{
        			e.printStackTrace();
        			return;
        		}
    		
    		if (!hasNegativeOntSrc.contains(_hasNegativeOntSrc))
    		{
    			hasNegativeOntSrc.add(_hasNegativeOntSrc);
    		}

    		if (listeners!=null)
    		{
				java.util.ArrayList consumersForHasNegativeOntSrc;
				synchronized(listeners)
				{
    				consumersForHasNegativeOntSrc = (java.util.ArrayList)listeners.clone();
				}
				java.util.Iterator iter = consumersForHasNegativeOntSrc.iterator();
				while (iter.hasNext())
				{
					ExtInfoListener listener = (ExtInfoListener)iter.next();
					listener.hasNegativeOntSrcAdded(this, _hasNegativeOntSrc);
				}
			}
        }
        else
        if (stmt.getPredicate().equals(ExtInfoImpl.hasIncompleteCheckDateTimeProperty))
        {
        	// The new literal's string value replaces the cached one before listeners are told of
        	// the change.
        	if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Literal.class)) return;
        	
    		com.hp.hpl.jena.rdf.model.Literal val = stmt.getObject().
        		as(com.hp.hpl.jena.rdf.model.Literal.class);
    		
    		hasIncompleteCheckDateTime = (String)com.ibm.adtech.jastor.util.Util.
    			fixLiteral(val.getValue(),"java.lang.String");
        		
    		if (listeners!=null)
    		{
				java.util.ArrayList consumers;
				synchronized(listeners)
				{
    				consumers = (java.util.ArrayList)listeners.clone();
				}
				java.util.Iterator iter = consumers.iterator();
				while (iter.hasNext())
				{
					ExtInfoListener listener = (ExtInfoListener)iter.next();
					listener.hasIncompleteCheckDateTimeChanged(this);
				}
			}
        }
        else
        if (stmt.getPredicate().equals(ExtInfoImpl.hasCFProperty))
        {
        	// The added literal is converted to Float and replaces the cache; a non-literal object
        	// is ignored.
        	if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Literal.class)) return;
        	
    		com.hp.hpl.jena.rdf.model.Literal val = stmt.getObject().
        		as(com.hp.hpl.jena.rdf.model.Literal.class);
    		
    		hasCF = (Float)com.ibm.adtech.jastor.util.Util.
    			fixLiteral(val.getValue(),"java.lang.Float");
        		
    		if (listeners!=null)
    		{
				java.util.ArrayList consumers;
				synchronized(listeners)
				{
    				consumers = (java.util.ArrayList)listeners.clone();
				}
				java.util.Iterator iter = consumers.iterator();
				while (iter.hasNext())
				{
					ExtInfoListener listener = (ExtInfoListener)iter.next();
					listener.hasCFChanged(this);
				}
			}
        }
     }
 
 	/**
 	 * Mirrors addedStatement for removals: each branch drops or clears the matching cached value
 	 * and then notifies listeners, even when nothing was cached.
 	 */
 	public void removedStatement(com.hp.hpl.jena.rdf.model.Statement stmt)
 	{
        if (stmt.getPredicate().equals(ExtInfoImpl.hasPositiveOntSrcProperty))
        {
        	if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Resource.class)) return;
        	
    		com.hp.hpl.jena.rdf.model.Resource res = stmt.getObject().
        		as(com.hp.hpl.jena.rdf.model.Resource.class);

    		// The listener receives the cached wrapper if one matches, otherwise a freshly
    		// looked-up wrapper, which stays null if that lookup fails.
    		gardevik.tss.oms.ontology.OntologySource _hasPositiveOntSrc = null;
    		if (hasPositiveOntSrc != null)
    		{
    			boolean found=false;
    			// Matches by underlying resource rather than wrapper equality, so a wrapper built
    			// elsewhere for the same node is still found; for example cache [a, b] and a
    			// removed triple pointing at b's resource gives [a].
    			for (int i=0; i<hasPositiveOntSrc.size(); i++)
    			{
    				gardevik.tss.oms.ontology.OntologySource __item = 
    					(gardevik.tss.oms.ontology.OntologySource)hasPositiveOntSrc.get(i);
    				if (__item.resource().equals(res))
    				{
    					found=true;
    					_hasPositiveOntSrc = __item;
    					break;
    				}
    			}
    			// Only the first matching entry is removed; if the resource is not cached, the
    			// cache is left as is.
    			if (found)
    				hasPositiveOntSrc.remove(_hasPositiveOntSrc);
    			else
    			{
	    			try
    				{
    					_hasPositiveOntSrc = OMSFactory.getOntologySource(res, _model);
    				}
    				catch (com.ibm.adtech.jastor.JastorException e){}
    			}
    		}
    		else
    		{
    			try
				{
					_hasPositiveOntSrc = OMSFactory.getOntologySource(res, _model);
				}
				catch (com.ibm.adtech.jastor.JastorException e){}
    		}
    			
    		if (listeners!=null)
    		{
				java.util.ArrayList consumersForHasPositiveOntSrc;
				synchronized(listeners)
				{
    				consumersForHasPositiveOntSrc = (java.util.ArrayList)listeners.clone();
				}
				java.util.Iterator iter = consumersForHasPositiveOntSrc.iterator();
				while (iter.hasNext())
				{
					ExtInfoListener listener = (ExtInfoListener)iter.next();
					listener.hasPositiveOntSrcRemoved(this, _hasPositiveOntSrc);
				}
			}
		}
        else
        if (stmt.getPredicate().equals(ExtInfoImpl.hasMainOntSrcProperty))
        {
        	if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Resource.class)) return;
        	
    		com.hp.hpl.jena.rdf.model.Resource res = stmt.getObject().
        		as(com.hp.hpl.jena.rdf.model.Resource.class);
    		// The cache is cleared only if it points at the removed resource; a removal of some
    		// other value leaves the cached main source in place.
    		if 	(hasMainOntSrc != null && hasMainOntSrc.resource().equals(res))
    		{
    			hasMainOntSrc = null;
    		}
    				
    		if (listeners!=null)
    		{
				java.util.ArrayList consumers;
				synchronized(listeners)
				{
    				consumers = (java.util.ArrayList)listeners.clone();
				}
				java.util.Iterator iter = consumers.iterator();
				while (iter.hasNext())
				{
					ExtInfoListener listener = (ExtInfoListener)iter.next();
					listener.hasMainOntSrcChanged(this);
				}
			}
        }
        else
        if (stmt.getPredicate().equals(ExtInfoImpl.hasUpdateDateTimeProperty))
        {
        	if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Literal.class)) return;
        	
    		com.hp.hpl.jena.rdf.model.Literal val = stmt.getObject().
        		as(com.hp.hpl.jena.rdf.model.Literal.class);

			// The removed literal is converted the same way as in the getter, so the equals check
			// compares two Strings.
			Object _hasUpdateDateTime = com.ibm.adtech.jastor.util.Util.
				fixLiteral(val.getValue(),"java.lang.String");
		
    		// For example, with "a" cached, removing "a" clears the cache, while removing "b"
    		// keeps "a".
    		if ((hasUpdateDateTime != null) && (hasUpdateDateTime.equals(_hasUpdateDateTime)))
    			hasUpdateDateTime = null;
    				
    		if (listeners!=null)
    		{
				java.util.ArrayList consumers;
				synchronized(listeners)
				{
    				consumers = (java.util.ArrayList)listeners.clone();
				}
				java.util.Iterator iter = consumers.iterator();
				while (iter.hasNext())
				{
					ExtInfoListener listener = (ExtInfoListener)iter.next();
					listener.hasUpdateDateTimeChanged(this);
				}
			}
        }
        else
        if (stmt.getPredicate().equals(ExtInfoImpl.hasNegativeOntSrcProperty))
        {
        	if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Resource.class)) return;
        	
    		com.hp.hpl.jena.rdf.model.Resource res = stmt.getObject().
        		as(com.hp.hpl.jena.rdf.model.Resource.class);

    		gardevik.tss.oms.ontology.OntologySource _hasNegativeOntSrc = null;
    		// Same lookup as for positive sources: find by resource, remove if found, otherwise
    		// build a wrapper just for the notification.
    		if (hasNegativeOntSrc != null)
    		{
    			boolean found=false;
    			for (int i=0; i<hasNegativeOntSrc.size(); i++)
    			{
    				gardevik.tss.oms.ontology.OntologySource __item = 
    					(gardevik.tss.oms.ontology.OntologySource)hasNegativeOntSrc.get(i);
    				if (__item.resource().equals(res))
    				{
    					found=true;
    					_hasNegativeOntSrc = __item;
    					break;
    				}
    			}
    			if (found)
    				hasNegativeOntSrc.remove(_hasNegativeOntSrc);
    			else
    			{
	    			try
    				{
    					_hasNegativeOntSrc = OMSFactory.getOntologySource(res, _model);
    				}
    				catch (com.ibm.adtech.jastor.JastorException e){}
    			}
    		}
    		else
    		{
    			try
				{
					_hasNegativeOntSrc = OMSFactory.getOntologySource(res, _model);
				}
				catch (com.ibm.adtech.jastor.JastorException e){}
    		}
    			
    		if (listeners!=null)
    		{
				java.util.ArrayList consumersForHasNegativeOntSrc;
				synchronized(listeners)
				{
    				consumersForHasNegativeOntSrc = (java.util.ArrayList)listeners.clone();
				}
				java.util.Iterator iter = consumersForHasNegativeOntSrc.iterator();
				while (iter.hasNext())
				{
					ExtInfoListener listener = (ExtInfoListener)iter.next();
					listener.hasNegativeOntSrcRemoved(this, _hasNegativeOntSrc);
				}
			}
		}
        else
        if (stmt.getPredicate().equals(ExtInfoImpl.hasIncompleteCheckDateTimeProperty))
        {
        	if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Literal.class)) return;
        	
    		com.hp.hpl.jena.rdf.model.Literal val = stmt.getObject().
        		as(com.hp.hpl.jena.rdf.model.Literal.class);

			// Converted to String so it can be compared with the cached value; only an equal value
			// clears the cache.
			Object _hasIncompleteCheckDateTime = com.ibm.adtech.jastor.util.Util.
				fixLiteral(val.getValue(),"java.lang.String");
		
    		if ((hasIncompleteCheckDateTime != null) && (hasIncompleteCheckDateTime.equals(_hasIncompleteCheckDateTime)))
    			hasIncompleteCheckDateTime = null;
    				
    		if (listeners!=null)
    		{
				java.util.ArrayList consumers;
				synchronized(listeners)
				{
    				consumers = (java.util.ArrayList)listeners.clone();
				}
				java.util.Iterator iter = consumers.iterator();
				while (iter.hasNext())
				{
					ExtInfoListener listener = (ExtInfoListener)iter.next();
					listener.hasIncompleteCheckDateTimeChanged(this);
				}
			}
        }
        else
        if (stmt.getPredicate().equals(ExtInfoImpl.hasCFProperty))
        {
        	if (!stmt.getObject().canAs(com.hp.hpl.jena.rdf.model.Literal.class)) return;
        	
    		com.hp.hpl.jena.rdf.model.Literal val = stmt.getObject().
        		as(com.hp.hpl.jena.rdf.model.Literal.class);

			// Converted to Float for the comparison; Float.equals compares bit patterns, so for
			// example 0.0f and -0.0f count as different values and the cache would stay.
			Object _hasCF = com.ibm.adtech.jastor.util.Util.
				fixLiteral(val.getValue(),"java.lang.Float");
		
    		if ((hasCF != null) && (hasCF.equals(_hasCF)))
    			hasCF = null;
    				
    		// Listeners are notified whether or not the cache was cleared.
    		if (listeners!=null)
    		{
				java.util.ArrayList consumers;
				synchronized(listeners)
				{
    				consumers = (java.util.ArrayList)listeners.clone();
				}
				java.util.Iterator iter = consumers.iterator();
				while (iter.hasNext())
				{
					ExtInfoListener listener = (ExtInfoListener)iter.next();
					listener.hasCFChanged(this);
				}
			}
        }
 	}
}
