/*
 * Defines a fixed namespace string and a Jena resource built from it once, when the class loads,
 * for shared use as a constant.
 */
package gardevik.tss.oms.vocabulary;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;

public class ExtInfoDBVocabulary {
	
	/**
	 * Must stay above NAMESPACE: static fields initialise in textual order, so moving it below
	 * would leave it null there.
	 */
	private static Model m_model = ModelFactory.createDefaultModel();
	
	public static final String NS = "http://www.gardevik.waw.pl/tss/db/ExtInfo#";
	
	public static  String getURI() {return NS;}
	
	public static final Resource NAMESPACE = m_model.createResource(NS);

}
