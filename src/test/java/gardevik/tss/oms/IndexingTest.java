/*
 * Runs the indexing side of the OMS against the stored test models, which StoreFixture empties
 * before each test. It covers the reification and ExtInfo that OMSManagement gives each stored
 * restaurant statement, data files passed to newDataIndexing, conflicts between a stored value and
 * a fresh one, and the reasoner's range check. Each test builds its input with the fixture's rdf
 * or storeRestaurant helpers and makes one OMSCore or OMSManagement call. It then reads the
 * outcome back through the restaurants, ExtInfo and OntologySource models.
 */
package gardevik.tss.oms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.ReifiedStatement;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;

import gardevik.tss.domain.ontology.restaurant.Restaurant;
import gardevik.tss.oms.ontology.ExtInfo;
import gardevik.tss.oms.ontology.OMSFactory;
import gardevik.tss.oms.ontology.OntologySource;

import java.util.Collections;

import org.junit.Test;

/**
 * Jobs 1, 2 and 5: the reification table, new data indexing and the restaurant ontology, and
 * the rules they rest on.
 */
public class IndexingTest extends StoreFixture {

	@Test
	public void managementReifiesEveryStatementWithItsExtInfo() throws Exception {
		// The restaurant goes straight into the stored model before OMSManagement runs, so it has
		// no reification yet.
		Resource r = mRestaurants.createResource(DB + "Pod_Aniolami", Restaurant.TYPE);
		// Two cuisine values, the name and the rdf:type from createResource make four statements,
		// the count later checked as the source's correct triples.
		r.addProperty(p("name"), "Pod Aniolami").addProperty(p("cuisine"), "Polish").addProperty(p("cuisine"), "Regional");

		OMSManagement.main(new String[0]);

		// The cast selects the RDFNode overload of listStatements, so every statement with r as
		// subject is visited, rdf:type included.
		for (Statement stmt : mRestaurants.listStatements(r, null, (com.hp.hpl.jena.rdf.model.RDFNode) null).toList()) {
			ExtInfo ext = extInfo(stmt);
			// The update schedule holds entries joined by &, and a freshly reified statement gets
			// the full series of seven.
			assertEquals(7, ext.getHasUpdateDateTime().split("&").length);
			assertEquals(Float.valueOf(0), ext.getHasCF());
			assertEquals(CHEFMOZ, ext.getHasMainOntSrc().uri());
			// Only the rdf:type statement gets an incomplete-data check date; the other three must
			// have none.
			assertEquals(stmt.getPredicate().equals(RDF.type), ext.getHasIncompleteCheckDateTime() != null);
		}
		OntologySource src = OMSFactory.getOntologySource(CHEFMOZ, mOntSrc);
		assertEquals("http://chefmoz.com/index.htm", src.getHasURL());
		assertEquals(Integer.valueOf(4), src.getHasCorrectTripples());
	}

	@Test
	public void newDataIsStoredAndAFreshSourceReplacesAValue() throws Exception {
		// The file holds four statements (rdf:type, name, seats and city), and cnt counts the
		// three that get stored.
		int cnt = core.newDataIndexing(Collections.singletonMap("guide1.rdf",
				rdf("Wierzynek", "name", "Wierzynek", "seats", "many", "city", "Krakow")));
		Resource r = mRestaurants.getResource(DB + "Wierzynek");
		// the seats value is not an xsd:int, which the ontology asks for
		assertEquals(3, cnt);
		assertNull(stmt(r, "seats"));
		Statement old = stmt(r, "name");
		// The reification URI is taken now, because after the replacement the old statement can no
		// longer lead to it.
		String oldReif = reif(old);
		assertEquals(SRC + "guide11110rdf", extInfo(old).getHasMainOntSrc().uri());
		assertEquals("guide1.rdf", OMSFactory.getOntologySource(SRC + "guide11110rdf", mOntSrc).getHasURL());

		// guide2 has no CF yet and the stored statement CF 0: the new value replaces the old one
		core.newDataIndexing(Collections.singletonMap("guide2.rdf", rdf("Wierzynek", "name", "Restauracja Wierzynek")));
		assertEquals("Restauracja Wierzynek", stmt(r, "name").getString());
		// The replaced statement, its reification and the ExtInfo on that reification must all be
		// gone.
		assertFalse(mRestaurants.contains(old));
		assertFalse(mRestaurants.getResource(oldReif).canAs(ReifiedStatement.class));
		assertFalse(mExtInfo.contains(mExtInfo.getResource(oldReif), RDF.type, ExtInfo.TYPE));
		assertEquals(SRC + "guide21110rdf", extInfo(stmt(r, "name")).getHasMainOntSrc().uri());
	}

	@Test
	public void restaurantOntologyIsServedAsRdf() {
		OntModel ont = core.rdf2model(core.getModelRestaurantOntRDF());
		assertNotNull(ont.getOntClass(R + "Restaurant"));
		assertTrue(ont.contains(p("seats"), RDF.type, OWL.FunctionalProperty));
	}

	@Test
	public void aTrustedValueIsKeptAndItsOpponentCharged() throws Exception {
		// two statements from guide3 give it CF 1
		core.newDataIndexing(Collections.singletonMap("guide3.rdf", rdf("Bazyliszek", "name", "Bazyliszek", "city", "Warszawa")));
		Resource r = mRestaurants.getResource(DB + "Bazyliszek");
		// The stored city statement's CF is set by hand before the same source sends a conflicting
		// city.
		extInfo(stmt(r, "city")).setHasCF(0.5f);

		core.newDataIndexing(Collections.singletonMap("guide3.rdf", rdf("Bazyliszek", "city", "Gdansk")));
		assertEquals("Warszawa", stmt(r, "city").getString());
		OntologySource src = OMSFactory.getOntologySource(SRC + "guide31110rdf", mOntSrc);
		// The rejected Gdansk counts as one wrong triple for guide3, and guide3 is linked as a
		// negative source of the kept statement.
		assertEquals(Integer.valueOf(1), src.getHasWrongTripples());
		assertEquals(src.uri(), ((OntologySource) extInfo(stmt(r, "city")).getHasNegativeOntSrc().next()).uri());
	}

	@Test
	public void nearValuesAreEqualOnlyForFunctionalProperties() throws Exception {
		Resource r = storeRestaurant("U_Fukiera", "name", "U Fukiera", "cuisine", "Polish");
		// Each new value differs from the stored one by a single letter.
		core.newDataIndexing(Collections.singletonMap("guide4.rdf", rdf("U_Fukiera", "name", "U Fukiery", "cuisine", "Polisz")));
		// name is functional, so U Fukiery counts as the same value and the stored one stays;
		// cuisine is not, so Polisz is stored.
		assertEquals("U Fukiera", stmt(r, "name").getString());
		assertEquals("Polisz", stmt(r, "cuisine").getString());
	}

	@Test
	public void reasonerRefusesAValueOutsideTheRange() {
		Resource r = ResourceFactory.createResource(DB + "Wierzynek");
		// The resource need not be in any model, only the ontology's range for seats decides: a
		// plain literal fails and an xsd:int passes.
		assertFalse(core.checkConsistencyOntReasoner(r.getURI(), ResourceFactory.createStatement(r, p("seats"), ResourceFactory.createPlainLiteral("many"))));
		assertTrue(core.checkConsistencyOntReasoner(r.getURI(), ResourceFactory.createStatement(r, p("seats"), ResourceFactory.createTypedLiteral("80", XSDDatatype.XSDint))));
	}
}
