package gardevik.tss.oms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ReifiedStatement;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;

import gardevik.tss.oms.ontology.ExtInfo;
import gardevik.tss.oms.ontology.OMSFactory;

import java.util.Map;

import org.junit.Test;

/**
 * Jobs 3 and 4: the scheduled update and incomplete data, as the DB agent runs them, with the
 * wrapper's response made from the request; and the schedule rules they rest on.
 */
public class UpdateTest extends StoreFixture {

	/**
	 * The one request document of a round, from the chefmoz source.
	 */
	private static String request(Map<String, Map<Long, String>> models) {
		assertEquals(1, models.size());
		return models.get(CHEFMOZ_URL).values().iterator().next();
	}

	/**
	 * The request with the restaurant's value of prop replaced by value; null drops it.
	 */
	private OntModel respond(String request, String restaurant, String prop, String value) {
		OntModel response = core.rdf2model(request);
		Resource r = response.getResource(DB + restaurant);
		response.removeAll(r, p(prop), (RDFNode) null);
		if (value != null)
			response.add(r, p(prop), value);
		return response;
	}

	/**
	 * One update round for the name of the stored restaurant, its schedule set to the given one;
	 * gives the name's schedule afterwards.
	 */
	private String updateRound(Resource r, String schedule, String respondedName) throws Exception {
		extInfo(stmt(r, "name")).setHasUpdateDateTime(schedule);
		String request = request(core.createModelsForUpdate(100));
		core.compareRequestResponseModels(core.rdf2model(request), respond(request, r.getLocalName(), "name", respondedName));
		return extInfo(stmt(r, "name")).getHasUpdateDateTime();
	}

	@Test
	public void updateReplacesAChangedValue() throws Exception {
		Resource r = storeRestaurant("Wierzynek", "name", "Wierzynek", "city", "Krakow");
		Statement old = stmt(r, "name");
		String oldReif = reif(old);
		extInfo(old).setHasUpdateDateTime(date(-0.1) + ";1,1,2,0&" + date(5) + ";1,1,2,0&");

		String request = request(core.createModelsForUpdate(100));
		int cnt = core.compareRequestResponseModels(core.rdf2model(request), respond(request, "Wierzynek", "name", "Restauracja Wierzynek"));

		assertEquals(1, cnt);
		assertEquals("Restauracja Wierzynek", stmt(r, "name").getString());
		assertFalse(mRestaurants.getResource(oldReif).canAs(ReifiedStatement.class));
		assertFalse(mExtInfo.contains(mExtInfo.getResource(oldReif), RDF.type, ExtInfo.TYPE));
		ExtInfo moved = extInfo(stmt(r, "name"));
		String[] entries = moved.getHasUpdateDateTime().split("&");
		assertEquals(2, entries.length);
		assertTrue(entries[0].endsWith(";1,1,2,0"));
		assertTrue(entries[1].endsWith(";1,0.5,2,1"));
		assertEquals(CHEFMOZ, moved.getHasMainOntSrc().uri());
		// the city was not due, so it was neither asked for nor touched
		assertEquals(7, extInfo(stmt(r, "city")).getHasUpdateDateTime().split("&").length);
	}

	@Test
	public void scheduleFollowsTheStateMachine() throws Exception {
		Resource r = storeRestaurant("Wierzynek", "name", "Wierzynek");
		String due = date(-0.1);
		// probing, first iteration, equal, more checks left: they are left to run
		String left = date(3) + ";1,1,2,0&";
		assertEquals(left, updateRound(r, due + ";1,1,2,0&" + left, "Wierzynek"));
		// probing, first iteration, equal, none left: the series restarts with doubled intervals
		String restart = updateRound(r, due + ";1,1,2,0&", "Wierzynek");
		assertEquals(7, restart.split("&").length);
		assertTrue(restart.startsWith(date(2).substring(0, 10)) && restart.endsWith(";1,2,4,0&"));
		// ... unless the next update has reached the maximum: a regular update
		assertTrue(updateRound(r, due + ";1,32,64,0&", "Wierzynek").endsWith(";3,64,64,0&"));
		// probing, later iteration, equal: half the interval, next iteration
		assertEquals(plus(due, 2) + ";1,2,8,2&", updateRound(r, due + ";1,4,8,1&", "Wierzynek"));
		// probing, last iteration, changed: a known update, the halvings undone
		assertTrue(updateRound(r, due + ";1,0.5,8,3&", "Wierzynek Nowy").endsWith(";2,4,8,0&"));
		assertEquals("Wierzynek Nowy", stmt(r, "name").getString());
		// known, equal: back to probing
		assertTrue(updateRound(r, due + ";2,4,8,0&", "Wierzynek Nowy").endsWith(";1,4,8,0&"));
		// regular, equal: the same period again
		assertEquals(plus(due, 64) + ";3,64,64,0&", updateRound(r, due + ";3,64,64,0&", "Wierzynek Nowy"));
		// regular, changed: the seven-entry series at the minimum intervals
		String changed = updateRound(r, due + ";3,64,64,0&", "Wierzynek Stary");
		assertEquals(7, changed.split("&").length);
		assertTrue(changed.endsWith(";1,1,2,0&"));
	}

	@Test
	public void theLatestDueEntryIsAskedForAndTheFutureOnesKept() throws Exception {
		Resource r = storeRestaurant("Wierzynek", "name", "Wierzynek");
		String latest = date(-1) + ";1,4,8,1";
		String future = date(4) + ";1,1,2,0&";
		extInfo(stmt(r, "name")).setHasUpdateDateTime(date(-3) + ";1,1,2,0&" + latest + "&" + future);

		OntModel request = core.rdf2model(request(core.createModelsForUpdate(100)));
		String reifURI = reif(stmt(r, "name"));
		assertEquals(latest, OMSFactory.getExtInfo(reifURI, request).getHasUpdateDateTime());
		assertEquals(future, extInfo(stmt(r, "name")).getHasUpdateDateTime());
		// nothing is due any more
		assertTrue(core.createModelsForUpdate(100).isEmpty());
	}

	@Test
	public void aFunctionalValueMissingInTheResponseIsDeletedEverywhere() throws Exception {
		Resource r = storeRestaurant("Wierzynek", "name", "Wierzynek");
		Statement name = stmt(r, "name");
		String reifURI = reif(name);
		extInfo(name).setHasUpdateDateTime(date(-0.1) + ";1,1,2,0&");

		String request = request(core.createModelsForUpdate(100));
		core.compareRequestResponseModels(core.rdf2model(request), respond(request, "Wierzynek", "name", null));
		assertNull(stmt(r, "name"));
		assertFalse(mRestaurants.getResource(reifURI).canAs(ReifiedStatement.class));
		assertFalse(mExtInfo.contains(mExtInfo.getResource(reifURI), RDF.type, ExtInfo.TYPE));
	}

	/**
	 * One incomplete-data round for the restaurant, the check interval given; gives the new
	 * schedule of its rdf:type statement.
	 */
	private String incompleteRound(Resource r, String due, int interval, String address) throws Exception {
		ExtInfo typeExt = extInfo(mRestaurants.getProperty(r, RDF.type));
		typeExt.setHasIncompleteCheckDateTime(due + ";" + interval + "&");
		String request = request(core.createIncompleteModels(100));
		assertTrue(core.rdf2model(request).contains(core.rdf2model(request).getResource(r.getURI()), p("address"), ""));
		core.insertIncompleteData(CHEFMOZ_URL, respond(request, r.getLocalName(), "address", address));
		return typeExt.getHasIncompleteCheckDateTime();
	}

	@Test
	public void incompleteDataIsFilledAndTheCheckComesSooner() throws Exception {
		Resource r = storeRestaurant("Wierzynek", "name", "Wierzynek");
		String due = date(-0.1);
		assertEquals(plus(due, 4) + ";4&", incompleteRound(r, due, 8, "Rynek Glowny 15"));

		Statement address = stmt(r, "address");
		assertEquals("Rynek Glowny 15", address.getString());
		ExtInfo ext = extInfo(address);
		assertEquals(CHEFMOZ, ext.getHasMainOntSrc().uri());
		assertEquals(7, ext.getHasUpdateDateTime().split("&").length);
	}

	@Test
	public void incompleteCheckIntervalStaysWithinItsBounds() throws Exception {
		Resource r = storeRestaurant("Wierzynek", "name", "Wierzynek");
		String due = date(-0.1);
		Integer correct = OMSFactory.getOntologySource(CHEFMOZ, mOntSrc).getHasCorrectTripples();
		// no new data: twice the interval, at most the maximum of 32; the echoed rdf:type
		// statement is not new data
		assertEquals(plus(due, 8) + ";16&", incompleteRound(r, due, 8, ""));
		assertEquals(plus(due, 32) + ";32&", incompleteRound(r, due, 32, ""));
		assertEquals(correct, OMSFactory.getOntologySource(CHEFMOZ, mOntSrc).getHasCorrectTripples());
		// new data: half the interval, at least the minimum of 1
		assertEquals(plus(due, 1) + ";1&", incompleteRound(r, due, 1, "Rynek Glowny 15"));
	}
}
