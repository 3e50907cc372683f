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
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.domain.FIPANames;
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
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/*
 * Main agent who coordinate all tasks in OMS
 * launches when service starts
 * checks amount triplets every omsUAFrequencyChecking msec
 */

/*
 * Агент-инициатор начала поиска, слушает, обрабатывает и анализирует 
 * полученную информацию из разных источников
 * 
 * Стартует при запуске сервиса
 * Отслеживает количество изменения тройных выражений каждые Х миллисекунд
 */
@SuppressWarnings("serial")
public final class OMSUpdateAgent extends Agent {
	
	private static Logger logger = Logger.getMyLogger(OMSUpdateAgent.class.getName());
	private static final String OMS_CONF_FILE = "file:etc/oms-conf.properties";
	private final int FREQ_CHECK;
	private final int CNT_TRIPP_FOR_UPDATE;

	private ThreadedBehaviourFactory tbf = new ThreadedBehaviourFactory();
	private Vector<AID> dbAgents = new Vector<AID>();
	Behaviour modelsBehaviour;

	public OMSUpdateAgent() {
		Properties props = loadProperties(OMS_CONF_FILE);
		this.FREQ_CHECK = Integer.valueOf(props.getProperty("omsUAFrequencyChecking"));
		this.CNT_TRIPP_FOR_UPDATE = Integer.valueOf(props.getProperty("omsUAMaxCntStatements"));
	}
	
	protected void setup() {

		//подключаем язык, в котором формируем сообщения
		getContentManager().registerLanguage(new SLCodec(0));
		getContentManager().registerOntology(JADEManagementOntology.getInstance());
		
		//находим и получаем AID агентов для запросов в БД (по умолчанию с типом DB-query)
		addBehaviour(new OneShotBehaviour(){
					@Override
					public void action() {
						DFAgentDescription dfd = new DFAgentDescription();
			            ServiceDescription sd = new ServiceDescription();
			            sd.setType("DB-query");
			            dfd.addServices(sd);
			            try {
			                // поиск нужного агента
			                DFAgentDescription[] result = DFService.search(myAgent, dfd);
			    	    	//кладем в список всех найденных агентов с типом DB-query
			    	    	dbAgents.clear();
			    	    	for (int i = 0; i < result.length; ++i){
			    	    		dbAgents.addElement(result[i].getName());
			                }
			            } catch (FIPAException fe) {
			                fe.printStackTrace();
			            }
					}
				});
		
		//запускаем процесс обновления моделей
		modelsBehaviour = new GetModelsForUpdate(CNT_TRIPP_FOR_UPDATE);
		addBehaviour(tbf.wrap(modelsBehaviour));

		//проверка поиска
		addBehaviour(tbf.wrap(new CyclicBehaviour(){
			@Override
			public void action() {
				if (modelsBehaviour.done()) {
					modelsBehaviour = new GetModelsForUpdate(CNT_TRIPP_FOR_UPDATE);
					addBehaviour(tbf.wrap(modelsBehaviour));
					try {
						Thread.sleep(FREQ_CHECK);
					} catch (InterruptedException ie) {
					}
				} else {
					try {
						Thread.sleep(FREQ_CHECK);
					} catch (InterruptedException ie) {
					}
				}
			}
		}));
		
	}
	
	private class GetModelsForUpdate extends Behaviour {
		private CreateAgent ca;
		private Map<String, AID> searchAgents; //список поисковых агентов (имя - AID)
		private MessageTemplate mt; //template to receive replies
		private Map<String, Map<Long, String>> mapCurrentModels; //<protocol, <oid, currentModel>>
		private Set<MessageTemplate> listMT;
		private volatile int step, stepEnd, cntSearchAgents;
		private int cntTripplesForUpdate; //from property omsUAMaxCntStatements

		public GetModelsForUpdate(int cntTripplesForUpdate) {
			this.cntTripplesForUpdate = cntTripplesForUpdate;
			cntSearchAgents = 0;
			step = 0;
			stepEnd = 6;
			searchAgents = new HashMap<String, AID>();
			mapCurrentModels = null;
			listMT = new HashSet<MessageTemplate>();
		}
		
		@Override
		public void action() {
			switch (step) {
			case 0: {//отправка запроса на получение данных для процесса обновления
				// Send the request to all dbAgents
				ACLMessage msg = new ACLMessage(ACLMessage.REQUEST);
				for (int i = 0; i < dbAgents.size(); ++i) {
					msg.addReceiver(dbAgents.elementAt(i));
				}
				//отсылка информации о  том, сколько свежайших трипплет получить
				msg.setContent(Integer.toString(cntTripplesForUpdate));
				msg.setConversationId("OMSgetModelsForUpdate");
				msg.setReplyWith("update" + System.currentTimeMillis()); // Unique value
				myAgent.send(msg);
				// Prepare the template to get replies
				mt = MessageTemplate.and(MessageTemplate.MatchConversationId(msg.getConversationId()), MessageTemplate.MatchInReplyTo(msg.getReplyWith()));
				step = 1;
				break;
			}
			case 1: {
				// Receive all replies
				ACLMessage reply = myAgent.receive(mt);
				if (reply != null) {
					// Reply received
					if (reply.getPerformative() == ACLMessage.REFUSE) {
						// Nothing to update
						logger.info(this.myAgent.getLocalName() + "- no updates");
						step = stepEnd;
					} 
				
					else {
						//если есть что обновлять, получаем текущие модели по протоколам и OID
							try {
								mapCurrentModels = (Map<String, Map<Long, String>>) reply.getContentObject();
							} catch (Exception e) {
								e.printStackTrace();
							}
							step = 2;
						}
					}
				else {
					block();
				}
				break;
			}
			case 2:
				//создаем поисковых агентов для заданых протколов (с учетом все онтологий по протоклу)
				for (Map.Entry<String, Map<Long, String>> protocolEntry: mapCurrentModels.entrySet()) {
					for (Map.Entry<Long, String> modelEntry: protocolEntry.getValue().entrySet()) {
						ca = new CreateAgent();
						ca.setAgentName(protocolEntry.getKey().toString() + "_" + modelEntry.getKey().toString());
						ca.setClassName("gardevik.tss.oms.agents.OMSSearchAgent");
						ca.addArguments(this.myAgent.getLocalName());
						ca.addArguments(protocolEntry.getKey());
						ca.setContainer(new ContainerID("Main-Container", null));
						
						Action contentAction = new Action();
						contentAction.setActor(getAMS());
						contentAction.setAction(ca);
						
						ACLMessage request = new ACLMessage(ACLMessage.REQUEST);
						request.setOntology(JADEManagementOntology.getInstance().getName());
						request.setSender(new AID(getLocalName(), AID.ISLOCALNAME));
						request.setProtocol(FIPANames.InteractionProtocol.FIPA_REQUEST);
						request.setLanguage(FIPANames.ContentLanguage.FIPA_SL0);
						request.addReceiver(getAMS());
						
						try {
							getContentManager().fillContent(request, contentAction);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						myAgent.send(request);
						
						//создаем AID
						AID searchAid = new AID(ca.getAgentName(), AID.ISLOCALNAME);
						//сохраняем AID в пул активных поисковиков
						this.searchAgents.put(ca.getAgentName(), searchAid);
					}
				}
				cntSearchAgents = 0;
				step = 3;
				break;
			case 3:
				//если не все агенты инициализированы
				if (cntSearchAgents != searchAgents.size()){
					ACLMessage msgAgentCreated = myAgent.receive(MessageTemplate.and(MessageTemplate.MatchPerformative(ACLMessage.INFORM), MessageTemplate.MatchConversationId("SearchAgentCreated"))); 
					if (msgAgentCreated != null){
						cntSearchAgents++;
						step = 3;
					} else {
						block();
					}
				} else {
					logger.info(this.myAgent.getLocalName() + "- all search agents created, count agents=" + cntSearchAgents);
					step = 4;
				}
				break;
			case 4:
				//отправляем запросы в агенты
				for (Map.Entry<String, Map<Long, String>> protocolEntry: mapCurrentModels.entrySet()) {
					for (Map.Entry<Long, String> modelEntry: protocolEntry.getValue().entrySet()) {
						ACLMessage msgSearch = new ACLMessage(ACLMessage.REQUEST);
						msgSearch.addReceiver(searchAgents.get(protocolEntry.getKey().toString() + "_" + modelEntry.getKey().toString())); // AID отсюда
						//для удобной реализации в поисковом агенте, указываем протокол и ОID 
						msgSearch.setProtocol(protocolEntry.getKey().toString());
						msgSearch.setOntology(modelEntry.getKey().toString());
						//добавляем информацию о текущем состоянии для сравнения с обновленным в агенте
						try {
							msgSearch.setContentObject(modelEntry.getValue());
						} catch (IOException e) {
							logger.info(this.myAgent.getLocalName() + "Error: " + e.toString());
						}
						msgSearch.setConversationId("OMSsearchData");
						msgSearch.setReplyWith("search" + protocolEntry.getKey().toString() + modelEntry.getKey().toString()); // Unique value
						myAgent.send(msgSearch);
						// Prepare the template to get inform messages
						mt = MessageTemplate.and(MessageTemplate.MatchConversationId(msgSearch.getConversationId()), 
												 MessageTemplate.MatchInReplyTo(msgSearch.getReplyWith()));
						listMT.add(mt);
					}
				}
				cntSearchAgents = 0;
				step = 5;
				break;
			case 5:
				//ожидаем результаты от поисковых агентов
				//если результат не получен, продолжается ожидание
				ACLMessage msgReceiveUpdate = null;
				for (MessageTemplate mesTemp: listMT){
					msgReceiveUpdate = myAgent.receive(mesTemp); 
					if (msgReceiveUpdate != null){
						listMT.remove(mesTemp);
						break;
					}
				}
				if (msgReceiveUpdate != null){
					cntSearchAgents++;
					//отправляем сообщение агентам БД для сравнения старых данных (по закраплению протокола к текущей модели) с полученными
					ACLMessage msgCompareUpdate = new ACLMessage(ACLMessage.REQUEST); 
					for (int i = 0; i < dbAgents.size(); ++i) {
						msgCompareUpdate.addReceiver(dbAgents.elementAt(i));
					}
					msgCompareUpdate.setConversationId("OMScompareUpdate");
					msgCompareUpdate.setProtocol(msgReceiveUpdate.getProtocol());
					msgCompareUpdate.setOntology(msgReceiveUpdate.getOntology());
					
					try {
						Map<String, String> mapUpdate = new HashMap<String, String>();
						mapUpdate.put(mapCurrentModels.get(msgReceiveUpdate.getProtocol()).get(Long.parseLong(msgReceiveUpdate.getOntology())), msgReceiveUpdate.getContentObject().toString());
						msgCompareUpdate.setContentObject((Serializable) mapUpdate);
					} catch (IOException e) {
							logger.info(this.myAgent.getLocalName() + "Error: " + e.toString());
					} catch (UnreadableException e) {
							logger.info(this.myAgent.getLocalName() + "Error: " + e.toString());
					}
					
					msgCompareUpdate.setReplyWith("compare" + msgReceiveUpdate.getContent() + "_" + msgReceiveUpdate.getOntology()); // Unique value
					myAgent.send(msgCompareUpdate);
					// Prepare the template to get inform messages
					mt = MessageTemplate.and(MessageTemplate.MatchConversationId(msgCompareUpdate.getConversationId()), 
											 MessageTemplate.MatchInReplyTo(msgCompareUpdate.getReplyWith()));
					// each listener keeps the template of its own request, since mt moves on to the next one
					final MessageTemplate mtCompare = mt;

					addBehaviour(new CyclicBehaviour(){
						public void action() {
								ACLMessage replyOnt = myAgent.receive(mtCompare);
								if (replyOnt != null) {
									if (replyOnt.getPerformative() == ACLMessage.FAILURE){
										logger.info(this.myAgent.getLocalName() + "- update not done");
									}	else {
										logger.info(this.myAgent.getLocalName() + "- update done");
									}
									if (cntSearchAgents == searchAgents.size()){
										logger.info(this.myAgent.getLocalName() + "- all updates received");
										step = stepEnd;
									}
									myAgent.removeBehaviour(this);
								} else {
									block();
								}
							}
					});
					logger.info(this.myAgent.getLocalName() + "- update received");
					step = 5;
				} else {
					block();
				}
				break;
			}
		}

		@Override
		public boolean done() {
			if (step == stepEnd){
				return true;
			} else 
				return false;
		}
	}

	private static Properties loadProperties(String confURL) {
		URL url;
		Properties conf = null;
		try {
			url = new URL(confURL);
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
