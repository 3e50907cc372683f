package gardevik.tss.domain.ontology.restaurant;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.ibm.adtech.jastor.ThingImpl;

/**
 * Wraps one resource of a model as a Restaurant; its statements are read through resource().
 */
public class RestaurantImpl extends ThingImpl implements Restaurant {

    RestaurantImpl(Resource resource, Model model) {
        super(resource, model);
    }
}
