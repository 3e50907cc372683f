package gardevik.tss.oms.ontology;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.RDF;
import com.ibm.adtech.jastor.JastorException;
import com.ibm.adtech.jastor.Thing;
import com.ibm.adtech.jastor.ThingFactory;
import com.ibm.adtech.jastor.ThingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * This factory implementation has Jena ModelFactory-like
 * methods for each of the defined resources in the ontology.
 * It allows the creation, retrieval and listing of resources.
 */
public class OMSFactory extends ThingFactory {

    /**
     * Create a new instance of ExtInfo
     *
     * @param resource the resource for the new instance
     * @param model the model to create in
     * @return ExtInfo a new individual instance
     */
    public static ExtInfo createExtInfo(Resource resource, Model model) throws JastorException {
        return ExtInfoImpl.createExtInfo(resource, model);
    }

    /**
     * Create a new named instance of ExtInfo
     *
     * @param uri the URI of the new resource
     * @param model the model to create in
     * @return ExtInfo a new individual instance
     */
    public static ExtInfo createExtInfo(String uri, Model model) throws JastorException {
        return createExtInfo(model.createResource(uri), model);
    }

    /**
     * Get an instance of ExtInfo
     *
     * @param uri the URI of the existing resource
     * @param model the model to get from
     * @return ExtInfo individual instance if found, null otherwise
     */
    public static ExtInfo getExtInfo(String uri, Model model) throws JastorException {
        // In Jena, createResource on a URI only builds a handle and adds no statement, so this
        // lookup leaves the model unchanged.
        return getExtInfo(model.createResource(uri), model);
    }

    /**
     * Get an instance of ExtInfo
     *
     * @param resource the existing resource
     * @param model the model to get from
     * @return ExtInfo individual instance if found, null otherwise
     */
    public static ExtInfo getExtInfo(Resource resource, Model model) throws JastorException {
        // The cache key joins the model's hash, scaled by 17, with the interface's hash and then
        // the resource string. For example, model hash 2 and interface hash 5 give the prefix 39.
        // The same resource therefore gets separate cached wrappers for ExtInfo and for
        // OntologySource, and separate ones for each model.
        String code = new StringBuilder().append(model.hashCode() * 17 + ExtInfo.class.hashCode()).append(resource.toString()).toString();
        ExtInfoImpl obj = (ExtInfoImpl)objects.get(code);

        if (obj == null) {
            obj = ExtInfoImpl.getExtInfo(resource, model);

            // A miss is not cached, so a later lookup tries again once the resource exists.
            if (obj == null)
                return null;

            // Later calls with the same model and resource return this same wrapper instance from
            // the shared map.
            objects.put(code, obj);
        }

        return obj;
    }

    /**
     * List all the ExtInfo individuals in a model
     *
     * @param model the model to list from
     * @return java.util.List of ExtInfo individuals
     */
    public static List getAllExtInfo(Model model) throws JastorException {
        // Each matching type statement gives one entry, and cached wrappers are reused across
        // calls.
        StmtIterator it = model.listStatements( null, RDF.type, ExtInfo.TYPE );
        List list = new ArrayList();

        while ( it.hasNext() ) {
            Statement stmt = it.nextStatement();
            list.add( getExtInfo( stmt.getSubject(), model ) );
        }

        return list;
    }
    /**
     * Create a new instance of OntologySource
     *
     * @param resource the resource for the new instance
     * @param model the model to create in
     * @return OntologySource a new individual instance
     */
    public static OntologySource createOntologySource(Resource resource, Model model) throws JastorException {
        return OntologySourceImpl.createOntologySource(resource, model);
    }

    /**
     * Create a new named instance of OntologySource
     *
     * @param uri the URI of the new resource
     * @param model the model to create in
     * @return OntologySource a new individual instance
     */
    public static OntologySource createOntologySource(String uri, Model model) throws JastorException {
        return createOntologySource(model.createResource(uri), model);
    }

    /**
     * Get an instance of OntologySource
     *
     * @param uri the URI of the existing resource
     * @param model the model to get from
     * @return OntologySource individual instance if found, null otherwise
     */
    public static OntologySource getOntologySource(String uri, Model model) throws JastorException {
        // In Jena, createResource on a URI only builds a handle and adds no statement, so this
        // lookup leaves the model unchanged.
        return getOntologySource(model.createResource(uri), model);
    }

    /**
     * Get an instance of OntologySource
     *
     * @param resource the existing resource
     * @param model the model to get from
     * @return OntologySource individual instance if found, null otherwise
     */
    public static OntologySource getOntologySource(Resource resource, Model model) throws JastorException {
        String code = new StringBuilder().append(model.hashCode() * 17 + OntologySource.class.hashCode()).append(resource.toString()).toString();
        OntologySourceImpl obj = (OntologySourceImpl)objects.get(code);

        if (obj == null) {
            obj = OntologySourceImpl.getOntologySource(resource, model);

            if (obj == null)
                return null;

            objects.put(code, obj);
        }

        return obj;
    }

    /**
     * List all the OntologySource individuals in a model
     *
     * @param model the model to list from
     * @return java.util.List of OntologySource individuals
     */
    public static List getAllOntologySource(Model model) throws JastorException {
        // Each matching type statement gives one entry, and cached wrappers are reused across
        // calls.
        StmtIterator it = model.listStatements( null, RDF.type, OntologySource.TYPE );
        List list = new ArrayList();

        while ( it.hasNext() ) {
            Statement stmt = it.nextStatement();
            list.add( getOntologySource( stmt.getSubject(), model ) );
        }

        return list;
    }
    /**
     * Get a particular resource if it has a compatible intrinsic type
     *
     * @param res the resource to get
     * @return Thing the Javabean representation that exists with the class type in the model
     */
    public static com.ibm.adtech.jastor.Thing getThing(Resource res, Model model) throws JastorException {

        // OntologySource is tested first, so a resource typed as both classes comes back as an
        // OntologySource. An untyped resource still gets a plain ThingImpl, so this method never
        // returns null.
        if(res.hasProperty(RDF.type, model.getResource("http://www.gardevik.waw.pl/tss/OMS#OntologySource")))
            return getOntologySource(res, model);
		else if(res.hasProperty(RDF.type, model.getResource("http://www.gardevik.waw.pl/tss/OMS#ExtInfo")))
            return getExtInfo(res, model);
		else
			return new ThingImpl(res,model);

    }

    /**
     * Get a particular resource if it has a compatible intrinsic type
     *
     * @param uri the resource uri
     * @return Thing the Javabean representation that exists with the class type in the model
     */
    public static com.ibm.adtech.jastor.Thing getThing(String uri, Model model) throws JastorException {

        return getThing(model.getResource(uri), model);

    }

    /**
     * Get list of implemented interfaces for the given resource type
     * @param resType the resource type
     * @return list of implemented interfaces
     */
    public static List listCompatibleInterfaces(Resource resType) {

	List types = new ArrayList();

        // The two checks are independent. Since the type URIs differ, at most one matches, and an
        // unknown type yields an empty list.
        if (resType.equals(OntologySource.TYPE))
            types.add(OntologySource.class);

        if (resType.equals(ExtInfo.TYPE))
            types.add(ExtInfo.class);
		return types;

    }


}
