/*
 * Periodically asks the database agents for incomplete statements and creates one search agent per
 * returned item. It forwards each item to its search agent and sends every answer back to the
 * databases for insertion. setup discovers the databases once, then runs a GetIncompleteData round
 * in its own thread, while a watcher thread starts a fresh round whenever the previous one reports
 * done. A round steps through: request, reading the reply map, creating agents, counting their
 * ready notices, dispatching requests and relaying answers. Small listener behaviours on the agent
 * thread report each insert result, and one of them ends the round.
 */
package gardevik.tss.oms.agents;

import jade.content.lang.sl.SLCodec;
import jade.content.onto.basic.Action;
import jade.core.AID;
import jade.core.Agent;
import jade.core.ContainerID;
import jade.core.behaviours.Behaviour;
import jade.core.behaviours.CyclicBehaviour;
import jade.core.behaviours.OneShotBehaviour;
import jade.core.behaviours.ThreadedBehaviourFactory;
import jade.domain.DFService;
import jade.domain.FIPANames;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.domain.JADEAgentManagement.CreateAgent;
import jade.domain.JADEAgentManagement.JADEManagementOntology;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;
import jade.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * OMSIncompleteDataAgent
 *
 * Gets information about incomplete data from DataBases
 * 
 */
public final class OMSIncompleteDataAgent extends Agent {

	private static Logger logger = Logger.getMyLogger(OMSIncompleteDataAgent.class.getName());
	/**
	 * Resolved relative to the working directory through a file URL; both settings read in the
	 * constructor must be present, since Integer.valueOf fails on a missing value and construction
	 * then throws.
	 */
	private static final String OMS_CONF_FILE = "file:etc/oms-conf.properties";

	/**
	 * Pause in milliseconds that the watcher thread sleeps between checks.
	 */
	private final int FREQ_CHECK;
	/**
	 * Sent as the text content of each round's request to the database agents.
	 */
	private final int CNT_TRIPP_INCOMPLETE;

	/**
	 * Each wrapped behaviour gets its own thread, so the watcher's Thread.sleep and the round's
	 * waiting steps do not hold up the agent's own scheduler.
	 */
	private ThreadedBehaviourFactory tbf = new ThreadedBehaviourFactory();

	/**
	 * Filled once by the discovery behaviour in setup and read by every round; rounds never
	 * refresh it.
	 */
	private Vector<AID> dbAgents = new Vector(); // list of database agents
	/**
	 * Current round; the watcher replaces it only after done() returns true, so a new round starts
	 * only when the previous one has finished.
	 */
	Behaviour incompleteDataBehaviour;

	public OMSIncompleteDataAgent() {

		Properties props = loadProperties(OMS_CONF_FILE);

		FREQ_CHECK = Integer.valueOf(props.getProperty("omsIDAFrequencyChecking"));
		CNT_TRIPP_INCOMPLETE = Integer.valueOf(props.getProperty("omsIDAMaxCntStatements"));
	}

	/**
	 * Setup OMSIncompleteDataAgent
	 */
	protected void setup() {

		// The SL0 codec and the JADE management ontology are needed to encode the CreateAgent
		// requests sent to the AMS in step 2.
		getContentManager().registerLanguage(new SLCodec(0));
		getContentManager().registerOntology(JADEManagementOntology.getInstance());

		// get a list of database agents
		addBehaviour(new OneShotBehaviour() {
			public void action() {
				// discover registered database agents
				DFAgentDescription dfd = new DFAgentDescription();
				ServiceDescription sd = new ServiceDescription();
				sd.setType("DB-query");
				dfd.addServices(sd);

				try {
					// Matches agents registered with a service of type DB-query; on failure the
					// list is not cleared and stays as it was, which is empty at startup.
					DFAgentDescription[] result = DFService.search(myAgent, dfd);
					dbAgents.clear();
					for (int i = 0; i < result.length; ++i) {
						dbAgents.addElement(result[i].getName()); // agent AID
					}
				} catch (FIPAException fe) {
					fe.printStackTrace();
				}
			} // end of OneShotBehaviour's action()
		}); // end of OneShotBehaviour

		incompleteDataBehaviour = new GetIncompleteData(CNT_TRIPP_INCOMPLETE);
		addBehaviour(tbf.wrap(incompleteDataBehaviour));

		// special cyclic behavior for starting new GetIncompleteData behavior
		addBehaviour(tbf.wrap(new CyclicBehaviour() {
			public void action() {
				// Whether or not a new round was started, the watcher sleeps FREQ_CHECK ms, so a
				// finished round is noticed within about one period; an interruption only shortens
				// the pause.
				if (incompleteDataBehaviour.done()) {
					incompleteDataBehaviour = new GetIncompleteData(CNT_TRIPP_INCOMPLETE);
					addBehaviour(tbf.wrap(incompleteDataBehaviour));

					try {
						Thread.sleep(FREQ_CHECK);
					} catch (InterruptedException e) {
					}
				} else {
					try {
						Thread.sleep(FREQ_CHECK);
					} catch (InterruptedException e) {
					}
				}
			}
		}));

	} // end of setup()

	/**
	 * 
	 * Behaviour for starting new search agents and starting query about incomplete information from the database, then checking this information and updating the database
	 */
	private class GetIncompleteData extends Behaviour {

		private CreateAgent ca;
		private Map<String, AID> searchAgents;
		private MessageTemplate mt; // The template to receive replies
		/**
		 * Reply from the databases: the outer key becomes the search agent name prefix and message
		 * protocol, the inner key the name suffix and message ontology, and the value is the data
		 * handed to that search agent.
		 */
		private Map<String, Map<Long, String>> mapCurrentModels;
		/**
		 * One reply template per dispatched search request; each is removed when its answer
		 * arrives.
		 */
		private Set<MessageTemplate> listMT;
		/**
		 * volatile because step and cntSearchAgents are also read and written by insert listeners
		 * on the agent thread while this behaviour runs on its own thread; stepEnd 6 matches no
		 * switch case, so reaching it only ends the round.
		 */
		private volatile int step, stepEnd, cntSearchAgents, cntTripplesIncomplete;

		/**
		 * Constructor for search agents behaviour.
		 * 
		 * @param cntTripplesIncomplete maximum count of incomplete statements to request
		 */
		public GetIncompleteData(int cntTripplesIncomplete) {
			this.cntTripplesIncomplete = cntTripplesIncomplete;
			this.cntSearchAgents = 0;
			this.step = 0;
			this.stepEnd = 6;
			// map with key = search agent name, value = AID of search agent
			this.searchAgents = new HashMap<String, AID>();
			this.mapCurrentModels = null;
			this.listMT = new HashSet<MessageTemplate>();
		}

		public void action() {

			switch (step) {
			case 0:
				// send the request to all Database agents
				ACLMessage msg = new ACLMessage(ACLMessage.REQUEST);
				for (int i = 0; i < dbAgents.size(); ++i) {
					msg.addReceiver(dbAgents.elementAt(i));
				}
				msg.setContent(Integer.toString(this.cntTripplesIncomplete));
				msg.setConversationId("OMSgetIncompleteData");
				// The timestamp makes reply-with distinct per round, so replies to an earlier
				// round do not match this template.
				msg.setReplyWith("incomplete" + System.currentTimeMillis());
				myAgent.send(msg);
				// prepare the template to get the reply
				mt = MessageTemplate.and(MessageTemplate.MatchConversationId(msg.getConversationId()), MessageTemplate
						.MatchInReplyTo(msg.getReplyWith()));
				step = 1;
				break;
			case 1:
				ACLMessage reply = myAgent.receive(mt);
				if (reply != null) {
					// Only the first matching reply is read; a REFUSE ends the round at once, and
					// any other performative is treated as carrying the model map.
					if (reply.getPerformative() == ACLMessage.REFUSE) {
						// no incomplete information
						logger.info(myAgent.getLocalName() + "- no incomplete data");
						step = stepEnd;
					} else {
						try {
							// If reading the content fails, the trace is printed, the map stays
							// null, and the step still advances.
							mapCurrentModels = (Map<String, Map<Long, String>>) reply.getContentObject();
						} catch (Exception e) {
							e.printStackTrace();
						}

						step = 2;
					}
				} else {
					block();
				}
				break;
			// creates search agents
			case 2:
				for (Entry<String, Map<Long, String>> entry : mapCurrentModels.entrySet()) {
					for (Entry<Long, String> entry2 : entry.getValue().entrySet()) {
						ca = new CreateAgent();
						// The name joins the two keys, e.g. outer key dbA and inner key 7 give
						// dbA_7; step 4 rebuilds the same string to find the receiver.
						ca.setAgentName(entry.getKey().toString() + "_" + entry2.getKey().toString());
						ca.setClassName("gardevik.tss.oms.agents.OMSSearchAgent");
						// The new agent gets this agent's local name as its initiator and the
						// outer key as its one further argument.
						ca.addArguments(myAgent.getLocalName());
						ca.addArguments(entry.getKey());
						// Every search agent is requested in the main container through a FIPA
						// request to the AMS; the AMS answer is not awaited here.
						ca.setContainer(new ContainerID("Main-Container", null));

						Action agentAction = new Action();
						agentAction.setActor(getAMS());
						agentAction.setAction(ca);

						ACLMessage m = new ACLMessage(ACLMessage.REQUEST);
						m.setOntology(JADEManagementOntology.getInstance().getName());
						m.setSender(new AID(getLocalName(), AID.ISLOCALNAME));
						m.setProtocol(FIPANames.InteractionProtocol.FIPA_REQUEST);
						m.setLanguage(FIPANames.ContentLanguage.FIPA_SL0);
						m.addReceiver(getAMS());

						try {
							getContentManager().fillContent(m, agentAction);
						} catch (Exception e) {
							e.printStackTrace();
						}

						myAgent.send(m);

						// The AID is built from the requested name before the agent exists; a
						// repeated name overwrites one entry, so the map size is the number of
						// distinct agents expected.
						AID searchA = new AID(ca.getAgentName(), AID.ISLOCALNAME);
						searchAgents.put(ca.getAgentName(), searchA);
					}
				}
				cntSearchAgents = 0;
				step = 3;
				break;
			case 3:
				// if all search agents created, continue to next step
				if (cntSearchAgents == searchAgents.size()) {
					logger.info(myAgent.getLocalName() + "- all search agents created, count agents="
							+ cntSearchAgents);
					step = 4;
				} else {
					ACLMessage msgAgentCreated = myAgent.receive(MessageTemplate.and(MessageTemplate
							.MatchPerformative(ACLMessage.INFORM), MessageTemplate
							.MatchConversationId("SearchAgentCreated")));
					if (msgAgentCreated != null) {
						cntSearchAgents++;
						step = 3;
					} else {
						block();
					}
				}
				break;
			case 4:
				for (Entry<String, Map<Long, String>> entry : mapCurrentModels.entrySet()) {
					for (Entry<Long, String> entry2 : entry.getValue().entrySet()) {
						ACLMessage msgSearch = new ACLMessage(ACLMessage.REQUEST);
						msgSearch.addReceiver(searchAgents.get(entry.getKey().toString() + "_"
								+ entry2.getKey().toString()));
						// Protocol and ontology carry the two keys so the search agent can echo
						// them back and step 5 can copy them into the insert request.
						msgSearch.setProtocol(entry.getKey().toString());
						msgSearch.setOntology(entry2.getKey().toString());
						try {
							msgSearch.setContentObject(entry2.getValue());
						} catch (IOException e) {
							logger.info(myAgent.getLocalName() + "Error: " + e.toString());
						}
						msgSearch.setConversationId("OMSsearchData");
						// E.g. keys dbA and 7 give reply-with searchdbA7; a distinct template per
						// request lets step 5 take answers in any order.
						msgSearch.setReplyWith("search" + entry.getKey().toString() + entry2.getKey().toString());
						myAgent.send(msgSearch);

						// prepare mt for receiving the incomplete data RDF model
						mt = MessageTemplate.and(MessageTemplate.MatchConversationId(msgSearch.getConversationId()),
								MessageTemplate.MatchInReplyTo(msgSearch.getReplyWith()));
						listMT.add(mt);
					}
				}

				// Reset so the counter now counts answers received instead of agents created.
				cntSearchAgents = 0;
				step = 5;
				break;
			case 5:
				ACLMessage msgReceiveIncomplete = null;
				// Takes the first queued answer that matches any outstanding template; removing it
				// and leaving the loop straight away keeps the set iteration valid.
				for (MessageTemplate mesTemp : listMT) {
					msgReceiveIncomplete = myAgent.receive(mesTemp);
					if (msgReceiveIncomplete != null) {
						listMT.remove(mesTemp);
						break;
					}
				}

				if (msgReceiveIncomplete != null) {
					// got information, send it to database
					cntSearchAgents++;
					ACLMessage msgIncompleteData = new ACLMessage(ACLMessage.REQUEST);
					for (int i = 0; i < dbAgents.size(); ++i) {
						msgIncompleteData.addReceiver(dbAgents.elementAt(i));
					}
					msgIncompleteData.setConversationId("OMSinsertIncompleteData");
					msgIncompleteData.setProtocol(msgReceiveIncomplete.getProtocol());
					msgIncompleteData.setOntology(msgReceiveIncomplete.getOntology());
					try {
						Map<String, String> mapIncomplete = new HashMap<String, String>();
						// The answer's content object is forwarded as text, keyed by its protocol,
						// which is the outer key.
						mapIncomplete.put(msgReceiveIncomplete.getProtocol(), msgReceiveIncomplete.getContentObject().toString());
						msgIncompleteData.setContentObject((Serializable) mapIncomplete);
					} catch (IOException e) {
						logger.info(myAgent.getLocalName() + "Error: " + e.toString());
					} catch (UnreadableException e1) {
						logger.info(myAgent.getLocalName() + "Error: " + e1.toString());
					}
					msgIncompleteData.setReplyWith("compare" + msgReceiveIncomplete.getContent() + "_"
							+ msgReceiveIncomplete.getOntology());
					myAgent.send(msgIncompleteData);

					// prepare mt for receiving confirm
					mt = MessageTemplate.and(MessageTemplate.MatchConversationId(msgIncompleteData.getConversationId()),
							MessageTemplate.MatchInReplyTo(msgIncompleteData.getReplyWith()));
					// each listener keeps the template of its own request, since mt moves on to the next one
					final MessageTemplate mtInsert = mt;

					// Runs on the agent thread and removes itself after its one reply; whichever
					// listener receives its reply once every answer has been counted ends the
					// round, e.g. with three agents, after the third answer.
					addBehaviour(new CyclicBehaviour() {
						public void action() {
							ACLMessage replyOnt = myAgent.receive(mtInsert);
							if (replyOnt != null) {
								// result of the insert
								if (replyOnt.getPerformative() == ACLMessage.FAILURE) {
									logger.info(myAgent.getLocalName() + "- incomplete data not inserted");
								} else {
									logger.info(myAgent.getLocalName() + "- incomplete data inserted");
								}

								if (cntSearchAgents == searchAgents.size()) {
									logger.info(myAgent.getLocalName() + "- all incomplete data received");
									step = stepEnd;
								}
								myAgent.removeBehaviour(this);
							} else {
								block();
							}
						}
					});

					logger.info(myAgent.getLocalName() + "- incomplete data received");
					// The round stays in step 5 to collect further answers; only a listener moves
					// it to stepEnd.
					step = 5;
				} else {
					block();
				}
				break;
			} // end of switch
		}

		public boolean done() {
			if (step == stepEnd) {
				return true;
			} else {
				return false;
			}
		}

	} // end of GetIncompleteData

	/**
	 * Any read failure becomes a RuntimeException, so the agent cannot be constructed without the
	 * configuration file.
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
