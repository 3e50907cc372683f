/*
 * Polls the OMS/NewData folder, parses each file there as an ontology, and sends all parsed models
 * as RDF text in one INFORM to every database agent, then deletes the files it sent. The check
 * repeats on the agent thread every FREQ_CHECK milliseconds, and the database agents are
 * rediscovered each time new data is found.
 */
package gardevik.tss.oms.agents;

import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.shared.NotFoundException;

import gardevik.tss.core.semantic.Memory;

import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.Behaviour;
import jade.core.behaviours.CyclicBehaviour;
import jade.core.behaviours.SequentialBehaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * OMSNewDataAgent
 * 
 * Cyclically checks for new data from indexing
 * 
 */
public class OMSNewDataAgent extends Agent {

	private static Logger logger = Logger.getMyLogger(OMSNewDataAgent.class.getName());

	private Vector<AID> dbAgents = new Vector(); // list of database agents
	private Memory mem = new Memory();
	private final static String OMS_CONF_FILE = "file:etc/oms-conf.properties";
	/**
	 * Read from the configuration at construction and used as the block timeout between checks.
	 */
	private final int FREQ_CHECK;

	public OMSNewDataAgent() {
		Properties props = loadProperties(OMS_CONF_FILE);

		FREQ_CHECK = Integer.valueOf(props.getProperty("omsNDAFrequencyChecking"));
	}

	public void setup() {

		SequentialBehaviour seqB = new SequentialBehaviour();

		// A cyclic behaviour never finishes, so the sequential parent keeps running this one
		// child.
		Behaviour bCheckNewData = new CyclicBehaviour() {
			public void action() {
				logger.info(myAgent.getLocalName() + " check for new data");

				Map<String, String> mapModels = checkNewDataFromWrapper(myAgent.getAID());

				// The DF search runs only when there is something to send.
				if (!mapModels.isEmpty()) {
					// discover registered database agents
					DFAgentDescription dfd = new DFAgentDescription();
					ServiceDescription sd = new ServiceDescription();
					sd.setType("DB-query");
					dfd.addServices(sd);

					try {
						DFAgentDescription[] result = DFService.search(myAgent, dfd);
						dbAgents.clear();
						for (int i = 0; i < result.length; ++i) {
							dbAgents.addElement(result[i].getName()); // agent AID
						}
					} catch (FIPAException fe) {
						fe.printStackTrace();
					}

					logger.info(myAgent.getLocalName() + " yes new data");

					ACLMessage msg = new ACLMessage(ACLMessage.INFORM);

					// move all new data models to all databases
					for (int i = 0; i < dbAgents.size(); ++i) {
						msg.addReceiver(dbAgents.elementAt(i));
					}
					msg.setConversationId("OMSNewDataIndexing");
					try {
						// Keys are file names and values the serialised models; if serialising
						// fails, only the trace is printed.
						msg.setContentObject((Serializable) mapModels);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// with no database agent the files stay for the next check
					if (!dbAgents.isEmpty()) {
						myAgent.send(msg);
						// delete file
						for (String fileName : mapModels.keySet()) {
							// Only files that parsed are in the map, so a file that failed to
							// parse stays in the folder and is tried again on every check.
							new File("OMS/NewData/" + fileName).delete();
						}
					}
				} else {
					logger.info(myAgent.getLocalName() + " no new data");
				}

				// Wakes after FREQ_CHECK ms, or earlier when any message arrives, so incoming
				// messages trigger extra checks.
				block(FREQ_CHECK);
			}
		};

		seqB.addSubBehaviour(bCheckNewData);

		// cycle check for new data from indexing
		addBehaviour(seqB);
	}

	private Map<String, String> checkNewDataFromWrapper(AID aid) {
		// Give the Ontologies and Instances with format RDF
		// In key place file name of the model, in value model rdf in string format
		Map<String, String> mapModels = new HashMap<String, String>();

		String folderPath = "OMS/NewData/";
		File folder = new File(folderPath);
		// listFiles gives null when the folder is missing or cannot be listed, which yields an
		// empty map.
		File[] listOfFiles = folder.listFiles();
		if (listOfFiles == null) {
			return mapModels;
		}

		for (int i = 0; i < listOfFiles.length; i++) {
			if (listOfFiles[i].isFile()) {
				try {
					// Each file is read with a rule-inference OWL spec; a NotFoundException is
					// logged under the given agent's name and that file is skipped.
					OntModel mNewData = OntDocumentManager.getInstance().getOntology("file:" + listOfFiles[i].getAbsolutePath(),
							OntModelSpec.OWL_MEM_RULE_INF);
					mapModels.put(listOfFiles[i].getName(), mem.model2rdf(mNewData));
				} catch (NotFoundException e) {
					logger.info(aid.getLocalName() + "Error: " + e.toString());
				}
			}
		}

		return mapModels;
	}

	/**
	 * Any read failure becomes a RuntimeException thrown from the constructor.
	 */
	private static Properties loadProperties(String confURL) {
		Properties conf = null;
		try {
			URL url = new URL(confURL);
			conf = new Properties();
			InputStream in = url.openStream();
			conf.load(in);
			in.close();
			return conf;
		} catch (IOException e) {
			throw new RuntimeException("Cannot get properties from configuration file.", e);
		}
	}

}
