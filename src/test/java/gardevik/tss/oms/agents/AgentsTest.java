/*
 * Starts one JADE main container for the whole class and runs the OMS agents in it against the
 * stored test models. A plain Agent named tester plays the outside side: it finds the DB agent
 * through the directory facilitator, sends it requests, waits for replies, and answers the search
 * agents by copying their request files back as response files. The tests run in name order
 * because a_ must see the platform before any DB agent exists. After that, startDBAgent registers
 * the DB agent once and the later tests reuse it, while each test still gets an emptied store from
 * StoreFixture.
 */
package gardevik.tss.oms.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

import gardevik.tss.core.semantic.Memory;
import gardevik.tss.oms.StoreFixture;

import jade.core.AID;
import jade.core.Agent;
import jade.core.Profile;
import jade.core.ProfileImpl;
import jade.core.Runtime;
import jade.core.behaviours.Behaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.wrapper.AgentController;
import jade.wrapper.ContainerController;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The agents on a JADE platform of their own, with the tests' database; the test plays the
 * outside wrapper. The DB agent starts in the first test, which needs it absent at first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AgentsTest extends StoreFixture {

	/**
	 * Folder where the search agents leave request_ files and where response_ files are put for
	 * them.
	 */
	private static final File SEARCH = new File("OMS/SearchAgent");
	private static ContainerController container;
	private static Agent tester = new Agent();
	/**
	 * Null until startDBAgent finds the DB agent in the directory; it is static, so the agent
	 * found in one test serves the following ones.
	 */
	private static AID dbAgent;

	@BeforeClass
	public static void startPlatform() throws Exception {
		// Killing the container at the end must not also end the JVM running the tests.
		Runtime.instance().setCloseVM(false);
		Profile profile = new ProfileImpl("127.0.0.1", 1299, null);
		profile.setParameter(Profile.LOCAL_HOST, "127.0.0.1");
		// No message transport is started, because all agents talk inside this one platform.
		profile.setParameter(Profile.NO_MTP, "true");
		container = Runtime.instance().createMainContainer(profile);
		container.acceptNewAgent("tester", tester).start();
	}

	@AfterClass
	public static void stopPlatform() throws Exception {
		container.kill();
	}

	private static void startDBAgent() throws Exception {
		if (dbAgent != null)
			return;
		container.createNewAgent("OMSDBAgent", OMSDBAgent.class.getName(), null).start();
		DFAgentDescription dfd = new DFAgentDescription();
		ServiceDescription sd = new ServiceDescription();
		sd.setType("DB-query");
		dfd.addServices(sd);
		// Polls the directory up to 100 times, 100 ms apart, which gives the agent about ten
		// seconds to register the DB-query service.
		for (int i = 0; i < 100 && dbAgent == null; i++) {
			DFAgentDescription[] found = DFService.search(tester, dfd);
			if (found.length > 0)
				dbAgent = found[0].getName();
			else
				Thread.sleep(100);
		}
	}

	@Test
	public void a_newDataWaitsForADatabaseAgentAndIsThenIndexed() throws Exception {
		File file = new File("OMS/NewData/newdata.rdf");
		try {
			Files.write(file.toPath(), rdf("Wierzynek", "name", "Wierzynek", "city", "Krakow").getBytes("UTF-8"));
			container.createNewAgent("OMSNewDataAgent", OMSNewDataAgent.class.getName(), null).start();
			// the agent reads the folder as it starts, with no DB agent in the platform
			Thread.sleep(3000);
			// With no DB agent present, the file must still be waiting in the folder.
			assertTrue(file.exists());

			startDBAgent();
			// Up to 300 polls of 100 ms, about thirty seconds, for the indexed city statement to
			// appear.
			for (int i = 0; i < 300 && !mRestaurants.contains(mRestaurants.getResource(DB + "Wierzynek"), p("city"), "Krakow"); i++)
				Thread.sleep(100);
			assertTrue(mRestaurants.contains(mRestaurants.getResource(DB + "Wierzynek"), p("city"), "Krakow"));
			assertFalse(file.exists());
		} finally {
			// Runs even when an assertion fails, so the data file is not left in the folder.
			file.delete();
		}
	}

	/**
	 * The DB agent's answer to a request whose entries are tried in the map's order.
	 */
	private static int ask(String conversation, Map<String, String> entries) throws Exception {
		ACLMessage msg = new ACLMessage(ACLMessage.REQUEST);
		msg.addReceiver(dbAgent);
		msg.setConversationId(conversation);
		// A fresh reply-with value for each message lets the template below match this reply and
		// no other.
		msg.setReplyWith(conversation + System.nanoTime());
		msg.setContentObject((Serializable) entries);
		tester.send(msg);
		// Waits at most a minute for the answer.
		ACLMessage reply = tester.blockingReceive(MessageTemplate.MatchInReplyTo(msg.getReplyWith()), 60000);
		return reply.getPerformative();
	}

	@Test
	public void b_aFailedEntryMakesTheAnswerAFailure() throws Exception {
		String empty = new Memory().model2rdf(ModelFactory.createDefaultModel());
		Map<String, String> compare = new LinkedHashMap<String, String>();
		compare.put(empty, empty);
		startDBAgent();
		assertEquals(ACLMessage.CONFIRM, ask("OMScompareUpdate", compare));
		compare.clear();
		// A broken entry comes first and a valid one after, and the single broken entry is enough
		// to make the answer FAILURE.
		compare.put("no RDF", "no RDF");
		compare.put(empty, empty);
		assertEquals(ACLMessage.FAILURE, ask("OMScompareUpdate", compare));

		Map<String, String> insert = new LinkedHashMap<String, String>();
		// The same rule holds for insert requests: the unreadable first entry fails the answer
		// even though the chefmoz entry is well-formed.
		insert.put("first.rdf", "no RDF");
		insert.put(CHEFMOZ_URL, empty);
		assertEquals(ACLMessage.FAILURE, ask("OMSinsertIncompleteData", insert));
	}

	/**
	 * Starts the agent and answers each request of its first round with the request itself until
	 * the round is done; then no reply of the given conversation may be left in its queue. The
	 * exchanged files are removed and the agent stopped.
	 */
	private static void roundTakesEveryReply(String name, Agent agent, Supplier<Behaviour> round, String conversation) throws Exception {
		// Files already in the folder are skipped when answering and kept when cleaning up.
		Set<String> before = new HashSet<String>(Arrays.asList(SEARCH.list()));
		Set<String> answered = new HashSet<String>();
		AgentController controller = container.acceptNewAgent(name, agent);
		controller.start();
		try {
			// Up to 600 polls of 100 ms. The behaviour is read through the supplier each time,
			// since it is still null until the agent sets its field after starting.
			for (int i = 0; i < 600 && (round.get() == null || !round.get().done()); i++) {
				for (String file : SEARCH.list()) {
					if (file.startsWith("request_") && !before.contains(file) && answered.add(file)) {
						// The copy is written outside the folder and then moved in, so the agent
						// never sees a half-written response file.
						File tmp = new File("OMS/" + file);
						Files.copy(new File(SEARCH, file).toPath(), tmp.toPath());
						tmp.renameTo(new File(SEARCH, "response_" + file.substring("request_".length())));
					}
				}
				Thread.sleep(100);
			}
			assertTrue(round.get().done());
			// Two requests means one per source: chefmoz and wierzynek.rdf from twoSources.
			assertEquals(2, answered.size());
			// After a second's wait, any reply still queued under the conversation would mean the
			// round left one unread.
			Thread.sleep(1000);
			assertNull(agent.receive(MessageTemplate.MatchConversationId(conversation)));
		} finally {
			controller.kill();
			for (String file : SEARCH.list())
				if (!before.contains(file))
					new File(SEARCH, file).delete();
		}
	}

	/**
	 * A restaurant stored from the chefmoz source and one indexed from a data file, each with its
	 * own search agent in a round.
	 */
	private Resource[] twoSources() throws Exception {
		startDBAgent();
		Resource r1 = storeRestaurant("Pod_Aniolami", "name", "Pod Aniolami");
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("wierzynek.rdf", rdf("Wierzynek", "name", "Wierzynek"));
		// Indexing from a file makes wierzynek.rdf the second source of the round.
		core.newDataIndexing(data);
		return new Resource[] { r1, mRestaurants.getResource(DB + "Wierzynek") };
	}

	@Test
	public void c_everyCompareReplyOfAnUpdateRoundIsTaken() throws Exception {
		// Both name statements are made due a tenth of a day ago, so one round asks both sources.
		for (Resource r : twoSources())
			extInfo(stmt(r, "name")).setHasUpdateDateTime(date(-0.1) + ";1,1,2,0&");
		OMSUpdateAgent agent = new OMSUpdateAgent();
		roundTakesEveryReply("OMSUpdateAgent", agent, () -> agent.modelsBehaviour, "OMScompareUpdate");
	}

	@Test
	public void d_everyInsertReplyOfAnIncompleteRoundIsTaken() throws Exception {
		// The incomplete-data checks of both rdf:type statements are made due at an eight-day
		// interval.
		for (Resource r : twoSources())
			extInfo(mRestaurants.getProperty(r, RDF.type)).setHasIncompleteCheckDateTime(date(-0.1) + ";8&");
		OMSIncompleteDataAgent agent = new OMSIncompleteDataAgent();
		roundTakesEveryReply("OMSIncompleteDataAgent", agent, () -> agent.incompleteDataBehaviour, "OMSinsertIncompleteData");
	}
}
