package gardevik.tss.domain.ontology.restaurant;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.RDF;
import com.ibm.adtech.jastor.JastorException;
import com.ibm.adtech.jastor.ThingFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Retrieval and listing of the restaurants in a model.
 */
public class RestaurantFactory extends ThingFactory {

    /**
     * Wraps the resource of that URI, whether or not the model holds statements about it.
     */
    public static Restaurant getRestaurant(String uri, Model model) throws JastorException {
        return getRestaurant(model.createResource(uri), model);
    }

    public static Restaurant getRestaurant(Resource resource, Model model) throws JastorException {
        return new RestaurantImpl(resource, model);
    }

    /**
     * The resources that the model types as Restaurant.
     */
    public static List<Restaurant> getAllRestaurant(Model model) throws JastorException {
        StmtIterator it = model.listStatements( null, RDF.type, Restaurant.TYPE );
        List<Restaurant> list = new ArrayList<Restaurant>();

        while ( it.hasNext() ) {
            list.add( getRestaurant( it.nextStatement().getSubject(), model ) );
        }

        return list;
    }
}
