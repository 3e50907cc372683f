/*
 * JADE agent that registers a DB-query service with the directory facilitator and then serves six
 * message kinds. Each kind has its own cyclic behaviour, which picks messages by performative and
 * conversation id. Every behaviour is wrapped by a ThreadedBehaviourFactory so it runs in its own
 * thread, and all of them share one OMSCore that does the database work. Handlers that return data
 * reply with INFORM or REFUSE, handlers that apply updates reply with CONFIRM or FAILURE, and the
 * new-data handler sends no reply.
 */
package gardevik.tss.oms.agents;

import gardevik.tss.oms.OMSCore;

import jade.core.Agent;
import jade.core.behaviours.CyclicBehaviour;
import jade.core.behaviours.ThreadedBehaviourFactory;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;
import jade.util.Logger;

import java.io.Serializable;
import java.util.Map;

public class OMSDBAgent extends Agent
{	
	private static Logger logger = Logger.getMyLogger(OMSDBAgent.class.getName());
	private ThreadedBehaviourFactory tbf = new ThreadedBehaviourFactory();
	/**
	 * Shared by all six behaviour threads, so its methods may be called from several threads at
	 * once.
	 */
	private OMSCore omsCore = new OMSCore();
	
	protected void setup()
	{
		// Register the DB query service in the yellow pages
		DFAgentDescription dfd = new DFAgentDescription();
		dfd.setName(getAID());
		ServiceDescription queryDB = new ServiceDescription();
		queryDB.setType("DB-query");
		queryDB.setName(getLocalName() + "-DB-query");
		dfd.addServices(queryDB);
		
		try 
		{  
			// A failed registration is only printed; the behaviours are still added and can answer
			// messages addressed to this agent directly.
			DFService.register(this, dfd);
		}
		catch (FIPAException fe) 
		{ 
        	fe.printStackTrace(); 
        }
		
		// receive(mt) removes only messages matching that behaviour's template, so a message that
		// matches none of the six stays in the queue.
		addBehaviour(tbf.wrap(new GetModelsForUpdate()));
		addBehaviour(tbf.wrap(new GetModelRestaurantOnt()));
		addBehaviour(tbf.wrap(new CompareUpdate()));
		addBehaviour(tbf.wrap(new NewDataIndexing()));
		addBehaviour(tbf.wrap(new GetIncompleteData()));
		addBehaviour(tbf.wrap(new InsertIncompleteData()));
	}
	
	private class GetModelsForUpdate extends CyclicBehaviour
	{
		private Map<String, Map<Long, String> > mapSendModels;
		private MessageTemplate mt = MessageTemplate.and(
				MessageTemplate.MatchPerformative(ACLMessage.REQUEST),
				MessageTemplate.MatchConversationId("OMSgetModelsForUpdate"));
		
		public void action()
		{
			ACLMessage msg = myAgent.receive(mt);
			if (msg != null)
			{
				// The content must be a decimal integer; otherwise parseInt throws
				// NumberFormatException, the exception leaves action and no reply is sent.
				mapSendModels = omsCore.createModelsForUpdate(Integer.parseInt(msg.getContent()));			
				
				ACLMessage reply = msg.createReply();
				// An empty result gets a REFUSE reply with no content.
				if (mapSendModels.isEmpty())
					reply.setPerformative(ACLMessage.REFUSE);
				else
				{
					reply.setPerformative(ACLMessage.INFORM);
					try 
					{
						// The cast needs the map returned by OMSCore to be serializable; if
						// serialization fails, the error is printed and the INFORM reply is still
						// sent.
						reply.setContentObject((Serializable) mapSendModels);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				myAgent.send(reply);
			}
			else
				block();
		}
	}
	
	private class GetModelRestaurantOnt extends CyclicBehaviour
	{
		private MessageTemplate mt = MessageTemplate.and(
				MessageTemplate.MatchPerformative(ACLMessage.REQUEST),
				MessageTemplate.MatchConversationId("OMSgetModelRestaurantOnt"));
		public void action()
		{
			ACLMessage msg = myAgent.receive(mt);
			if (msg != null)
			{
				logger.info(myAgent.getLocalName() + "- message received");
				ACLMessage reply = msg.createReply();
				
				// An empty string means there is nothing to return and is answered with REFUSE.
				String restOnt = omsCore.getModelRestaurantOntRDF();
				
				if (restOnt.length() > 0)
				{
					reply.setPerformative(ACLMessage.INFORM);
					try 
					{
						// The RDF text goes out as a serialized Java String object, not as plain
						// content, so the receiver must read it with getContentObject.
						reply.setContentObject(restOnt);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}				
				}
				else
					reply.setPerformative(ACLMessage.REFUSE);
				
				myAgent.send(reply);
				logger.info(myAgent.getLocalName() + "- message responded");
			}
			else
				block();
		}
	}
	
	private class CompareUpdate extends CyclicBehaviour
	{
		private MessageTemplate mt = MessageTemplate.and(
				MessageTemplate.MatchPerformative(ACLMessage.REQUEST),
				MessageTemplate.MatchConversationId("OMScompareUpdate"));

		public void action()
		{
			ACLMessage msg = myAgent.receive(mt);
			
			if (msg != null)
			{
				logger.info(myAgent.getLocalName() + "- message received");
				
				// comparisonDone records that at least one entry compared and comparisonFailed
				// that any entry threw; CONFIRM needs both. For example, three entries with one
				// failing give FAILURE, and an empty map also gives FAILURE because nothing was
				// compared.
				boolean comparisonDone = false;
				boolean comparisonFailed = false;
				int cntUpdates = 0;
				Map<String, String> mapUpdate = null;
				try
				{
					// The cast checks only that the object is a Map; key and value types are
					// checked when the loop passes them on inside the per-entry try, so a wrong
					// type there counts as a failed entry.
					mapUpdate = (Map<String, String>) msg.getContentObject();
				}
				catch (UnreadableException e)
				{
					logger.info(myAgent.getLocalName() + "Error: " + e.toString());
				} 
				
				// unreadable content, or any entry whose comparison fails, is answered with a failure
				if (mapUpdate != null)
				{
					for (Map.Entry<String, String> entry : mapUpdate.entrySet())
					{
						try 
						{
							// Each entry's key and value are RDF texts that are parsed into models
							// and then compared by OMSCore.
							cntUpdates = omsCore.compareRequestResponseModels(omsCore.rdf2model(entry.getKey()), omsCore.rdf2model(entry.getValue()));
							comparisonDone = true;
						}
						catch (Exception e) 
						{
							comparisonFailed = true;
							e.printStackTrace();
						}
					}
				}
								
				ACLMessage reply = msg.createReply();
				if (comparisonDone && !comparisonFailed)
					reply.setPerformative(ACLMessage.CONFIRM);
				else
					reply.setPerformative(ACLMessage.FAILURE);
				
				myAgent.send(reply);
				logger.info(myAgent.getLocalName() + "- message responded");
				
			}
			else
				block();
		}
	}

	private class NewDataIndexing extends CyclicBehaviour
	{
		private MessageTemplate mt = MessageTemplate.and(
				MessageTemplate.MatchPerformative(ACLMessage.INFORM),
				MessageTemplate.MatchConversationId("OMSNewDataIndexing"));
		/**
		 * A field of the behaviour, so it keeps the last count between messages; it is only used
		 * for logging.
		 */
		int cntNewData = 0;
		
		public void action()
		{
			ACLMessage msg = myAgent.receive(mt);
			
			if (msg != null)
			{
				logger.info(myAgent.getLocalName() + "- new data received");
				
				try
				{
					// Raw Map cast, so OMSCore gets whatever map was sent; any exception,
					// including unreadable content, is only printed, and because this is an INFORM
					// the sender gets no answer.
					cntNewData = omsCore.newDataIndexing((Map) msg.getContentObject());
					logger.info(myAgent.getLocalName() + "- new added statements = " + cntNewData);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			else
				block();
		}
	}

	private class GetIncompleteData extends CyclicBehaviour
	{
		private Map<String, Map<Long, String> > mapSendModels;
		private MessageTemplate mt = MessageTemplate.and(
				MessageTemplate.MatchPerformative(ACLMessage.REQUEST),
				MessageTemplate.MatchConversationId("OMSgetIncompleteData"));
		
		public void action()
		{
			ACLMessage msg = myAgent.receive(mt);
			if (msg != null)
			{
				// Same request and reply shape as GetModelsForUpdate, but the integer is passed to
				// OMSCore to build incomplete models instead.
				mapSendModels = omsCore.createIncompleteModels(Integer.parseInt(msg.getContent()));			
				
				ACLMessage reply = msg.createReply();
				if (mapSendModels.isEmpty())
					reply.setPerformative(ACLMessage.REFUSE);
				else
				{
					reply.setPerformative(ACLMessage.INFORM);
					try 
					{
						reply.setContentObject((Serializable) mapSendModels);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				myAgent.send(reply);
			}
			else
				block();
		}
	}

	private class InsertIncompleteData extends CyclicBehaviour
	{
		private MessageTemplate mt = MessageTemplate.and(
				MessageTemplate.MatchPerformative(ACLMessage.REQUEST),
				MessageTemplate.MatchConversationId("OMSinsertIncompleteData"));

		public void action()
		{
			ACLMessage msg = myAgent.receive(mt);
			if (msg != null)
			{
				logger.info(myAgent.getLocalName() + "- message received");
				
				// Same reply rule as CompareUpdate: CONFIRM only when at least one entry was
				// inserted and no entry threw.
				boolean done = false;
				boolean failed = false;
				int cnt = 0;
				Map<String, String> mapIncomplete = null;
				try
				{
					mapIncomplete = (Map<String, String>) msg.getContentObject();
				}
				catch (UnreadableException e)
				{
					logger.info(myAgent.getLocalName() + "Error: " + e.toString());
				} 
				
				// unreadable content, or any entry whose insert fails, is answered with a failure
				if (mapIncomplete != null)
				{
					for (Map.Entry<String, String> entry : mapIncomplete.entrySet())
					{
						try 
						{
							// The key goes to OMSCore as a plain string, and only the value is
							// parsed from RDF into a model.
							cnt = omsCore.insertIncompleteData(entry.getKey(), omsCore.rdf2model(entry.getValue()));
							logger.info(myAgent.getLocalName() + "- new added statements = " + cnt);
							done = true;
						}
						catch (Exception e) 
						{
							failed = true;
							e.printStackTrace();
						}
					}
				}
								
				ACLMessage reply = msg.createReply();
				if (done && !failed)
					reply.setPerformative(ACLMessage.CONFIRM);
				else
					reply.setPerformative(ACLMessage.FAILURE);
				
				myAgent.send(reply);
				logger.info(myAgent.getLocalName() + "- message responded");
			}
			else
				block();
		}
	}
}
