/*
 * Declares ontology terms as static constants: a namespace, three object properties, seven
 * datatype properties and two classes. Each term is created in one private OWL in-memory model
 * when the class loads. Each term URI is NS followed by a local name, so all share that prefix.
 */
package gardevik.tss.oms.vocabulary;

import com.hp.hpl.jena.ontology.DatatypeProperty;
import com.hp.hpl.jena.ontology.ObjectProperty;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;

public class OMSVocabulary {
	
	/**
	 * Must come before every constant below, because static initialisers run top to bottom and all
	 * of them call this model.
	 */
	private static OntModel m_model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM, null);

	public static final String NS = "http://www.gardevik.waw.pl/tss/OMS#";

	public static  String getURI() {return NS;}

	public static final Resource NAMESPACE = m_model.createResource(NS);
	
	/**
	 * Each URI is NS plus the local name, for example NS followed by "hasMainOntSrc".
	 */
	public static final ObjectProperty hasMainOntSrc = m_model.createObjectProperty( NS + "hasMainOntSrc" );
	public static final ObjectProperty hasNegativeOntSrc = m_model.createObjectProperty( NS + "hasNegativeOntSrc" );
	public static final ObjectProperty hasPositiveOntSrc = m_model.createObjectProperty( NS + "hasPositiveOntSrc" );
	
	/**
	 * No range is declared for any datatype property here, so the model sets no value type.
	 */
	public static final DatatypeProperty hasCF = m_model.createDatatypeProperty( NS + "hasCF" );
	public static final DatatypeProperty hasUpdateRandom = m_model.createDatatypeProperty( NS + "hasUpdateRandom" );
	public static final DatatypeProperty hasUpdatePrimary = m_model.createDatatypeProperty( NS + "hasUpdatePrimary" );
	public static final DatatypeProperty hasURL = m_model.createDatatypeProperty( NS + "hasURL" );
	
	public static final DatatypeProperty hasUpdateForced = m_model.createDatatypeProperty( NS + "hasUpdateForced" );
	public static final DatatypeProperty hasUpdateKnown = m_model.createDatatypeProperty( NS + "hasUpdateKnown" );
	public static final DatatypeProperty hasIncompleteCheckDateTime = m_model.createDatatypeProperty( NS + "hasIncompleteCheckDateTime" );
	
	/**
	 * Both classes are created bare, with no superclass and no property domains linked to them.
	 */
	public static final OntClass ExtInfo = m_model.createClass( NS + "ExtInfo" );
	
	public static final OntClass OntologySource = m_model.createClass( NS + "OntologySource" );

}
