package gardevik.tss.core.semantic;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.StringReader;
import java.io.StringWriter;

/**
 * Turns models into RDF/XML text and back, as the agents pass them in messages and files.
 */
public class Memory 
{
	/**
	 * The model's asserted statements as RDF/XML, reifications included; what a reasoner
	 * infers is left out.
	 */
	public String model2rdf(Model model)
	{
		if (model instanceof OntModel)
			model = ((OntModel) model).getBaseModel();
		StringWriter out = new StringWriter();
		model.write(out, "RDF/XML");
		return out.toString();
	}
	
	/**
	 * RDF/XML into an in-memory OntModel without reasoner, in which the reification statements
	 * read are reifications again.
	 */
	public OntModel rdf2model(String rdf)
	{
		OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM, ModelFactory.createDefaultModel());
		model.read(new StringReader(rdf), null, "RDF/XML");
		return model;
	}
}
