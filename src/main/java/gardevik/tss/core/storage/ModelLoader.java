package gardevik.tss.core.storage;

import com.hp.hpl.jena.db.DBConnection;
import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Opens the models of the OMS: the stored ones in the database named by etc/db-conf.properties
 * (relative to the working directory; the system property oms.dbConf names another settings
 * file, as the tests do), and the shipped ontologies through etc/ont-policy.rdf.
 */
public class ModelLoader 
{
	private static final String DB_CONF_FILE = "file:etc/db-conf.properties";
	
	/**
	 * The stored model of that name as an OntModel without reasoner; created on first use and
	 * kept across runs. Each model has a connection of its own, so that a transaction begun on
	 * one model does not take in the others.
	 */
	public static OntModel loadDBModel(String uri) throws ModelLoaderInitException
	{
		try 
		{
			URL url = new URL(System.getProperty("oms.dbConf", DB_CONF_FILE));
			Properties conf = new Properties();
			InputStream in = url.openStream();
			conf.load(in);
			in.close();
			
			DBConnection conn = new DBConnection(conf.getProperty("dbURL"), conf.getProperty("dbUser"), 
					conf.getProperty("dbPassword"), conf.getProperty("dbType"));
			Model base = ModelFactory.createModelRDBMaker(conn).openModel(uri, false);
			return ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM, base);
		} 
		catch (IOException e) 
		{
			throw new ModelLoaderInitException("Cannot get properties from configuration file.", e);
		}
		catch (RuntimeException e) 
		{
			throw new ModelLoaderInitException("Cannot open the stored model " + uri, e);
		}
	}
	
	/**
	 * The ontology of that URI, read where etc/ont-policy.rdf maps it, without reasoner.
	 */
	public static OntModel loadModel(String uri)
	{
		return OntDocumentManager.getInstance().getOntology(uri, OntModelSpec.OWL_MEM);
	}
}
