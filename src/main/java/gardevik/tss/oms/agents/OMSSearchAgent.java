/*
 * Relays a single request between the incomplete-data agent and an external wrapper that works
 * through files. On start it tells its initiator it is ready, then waits for one search request
 * and writes the request data to a file. It polls each second for the matching response file,
 * replies with the response model as RDF text, and then deletes itself. Request and response files
 * are both named after the message ontology, so one id maps to one pair of files.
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
import jade.core.behaviours.OneShotBehaviour;
import jade.core.behaviours.SequentialBehaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;
import jade.util.Logger;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * OMSSearchAgent
 * 
 * Passes requests for incomplete information RDF models to a wrapper through files and returns its response
 * 
 */
public class OMSSearchAgent extends Agent {

	private static Logger logger = Logger.getMyLogger(OMSSearchAgent.class.getName());

	/**
	 * Built from the first start argument; the ready notice is sent here.
	 */
	private AID initAgent; // initiator of search agent
	private Vector dbAgents = new Vector(); // list of database agents
	/**
	 * Filled from the start arguments after the first.
	 */
	private Set<String> listURLs = new HashSet<String>(); // list of URLs for searching
	private Memory mem = new Memory();

	protected void setup() {
		// first argument is the initiator, the rest are URLs for searching
		Object[] args = getArguments();
		int i = 0;
		if (args != null && args.length > 0) {
			initAgent = new AID((String) args[0], AID.ISLOCALNAME);
			for (i = 1; i < args.length; i++) {
				listURLs.add((String) args[i]);
			}
		}

		SequentialBehaviour seqB = new SequentialBehaviour();

		// send message to agent initiator that this agent created and ready
		seqB.addSubBehaviour(new OneShotBehaviour() {
			public void action() {
				ACLMessage msg = new ACLMessage(ACLMessage.INFORM);
				msg.addReceiver(initAgent);
				msg.setContent(myAgent.getLocalName());
				msg.setConversationId("SearchAgentCreated");
				myAgent.send(msg);
			}
		});

		// The children run in order, so the agent deletes itself only after SearchData has sent
		// its reply.
		seqB.addSubBehaviour(new SearchData());
		seqB.addSubBehaviour(new OneShotBehaviour() {
			public void action() {
				// remove agent
				myAgent.doDelete();
			}
		});

		addBehaviour(seqB);
	}

	private class SearchData extends Behaviour {

		private ACLMessage msg = null;
		/**
		 * 0 waits for the request, 1 polls for the response, and 2 ends the behaviour.
		 */
		private int step = 0;

		public void action() {
			switch (step) {
			case 0:
				// Receive a message
				MessageTemplate mt = MessageTemplate.and(MessageTemplate.MatchPerformative(ACLMessage.REQUEST),
						MessageTemplate.MatchConversationId("OMSsearchData"));
				msg = myAgent.receive(mt);
				if (msg != null) {
					// Write request file for the wrapper
					try {
						// E.g. ontology 7 writes OMS/SearchAgent/request_7.owl holding the content
						// object's text; a write failure is only logged, and polling still starts.
						FileWriter fstream = new FileWriter("OMS/SearchAgent/request_" + msg.getOntology() + ".owl");
						BufferedWriter out = new BufferedWriter(fstream);
						out.write(msg.getContentObject().toString());
						out.close();
					} catch (IOException e) {
						logger.info(myAgent.getLocalName() + "Error: " + e.toString());
					} catch (UnreadableException e) {
						logger.info(myAgent.getLocalName() + "Error: " + e.toString());
					}
					step = 1;
				} else {
					block();
				}
				break;
			case 1:
				// Check if the wrapper's response is ready
				OntModel mResponse = checkDataFromWrapper(msg.getOntology());
				if (mResponse != null) {
					// createReply copies the conversation id and sets in-reply-to from the
					// request's reply-with, which is what the initiator's template matches.
					ACLMessage reply = msg.createReply();
					reply.setPerformative(ACLMessage.INFORM);
					try {
						reply.setProtocol(msg.getProtocol());
						reply.setOntology(msg.getOntology());
						// put model rdf in string format
						reply.setContentObject(mem.model2rdf(mResponse));
					} catch (Exception e) {
						e.printStackTrace();
					}
					myAgent.send(reply);
					step = 2;
				} else {
					// Rechecks after one second, or sooner when a message arrives.
					block(1000);
				}
				break;
			}
		}

		public boolean done() {
			if (step == 2) {
				return true;
			} else {
				return false;
			}
		}

	} // end of SearchData

	private OntModel checkDataFromWrapper(String ontology) {
		OntModel mResponse = null;
		String filePath = "OMS/SearchAgent/response_" + ontology + ".owl";
		FileReader fr;
		try {
			// Opening the reader only tests that the response file exists and is readable; either
			// failure means the response is not ready yet.
			fr = new FileReader(filePath);
			fr.close();
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}

		try {
			// A file that exists but cannot be loaded as an ontology also counts as not ready, so
			// polling continues.
			mResponse = OntDocumentManager.getInstance().getOntology("file:" + filePath, OntModelSpec.OWL_MEM_RULE_INF);
		} catch (NotFoundException e) {
			return null;
		}

		return mResponse;
	}
}
