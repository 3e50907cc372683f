/*
 * Checks, in one plain in-memory model, that the ExtInfo and OntologySource beans made by
 * OMSFactory write and read their properties as statements. It also checks that listeners
 * registered on one bean hear changes made through any other bean over the same resource in the
 * same model, but not changes in another model. At the end it removes the ExtInfo's statements and
 * finds them gone, both for the bean and for getAllExtInfo.
 */
package gardevik.tss.oms.ontology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Job 6: the ontology beans in a model, and their listeners.
 */
public class OMSFactoryTest {

	private static final String NS = "http://www.gardevik.waw.pl/tss/db/";

	@Test
	public void beansAreCreatedReadChangedListedAndRemoved() throws Exception {
		Model model = ModelFactory.createDefaultModel();
		// The source is created first, because the ExtInfo below names it as its main source.
		OntologySource src = OMSFactory.createOntologySource(NS + "OntologySource#src", model);
		src.setHasURL("http://chefmoz.com/index.htm");
		src.setHasCorrectTripples(3);
		ExtInfo ext = OMSFactory.createExtInfo(NS + "ExtInfo#e1", model);
		ext.setHasCF(0.5f);
		ext.setHasMainOntSrc(src);

		final List<String> told = new ArrayList<String>();
		// The listener is put on a bean fetched anew by URI, not on src itself.
		OMSFactory.getOntologySource(NS + "OntologySource#src", model).registerListener(new OntologySourceListener() {
			public void hasWrongTripplesChanged(OntologySource s) {}
			public void hasCorrectTripplesChanged(OntologySource s) { told.add("correct"); }
			public void hasURLChanged(OntologySource s) {}
			public void hasCFChanged(OntologySource s) {}
		});
		ExtInfo read = OMSFactory.getExtInfo(NS + "ExtInfo#e1", model);
		read.registerListener(new ExtInfoListener() {
			public void hasPositiveOntSrcAdded(ExtInfo e, OntologySource v) { told.add("positive " + v.resource().getURI()); }
			public void hasPositiveOntSrcRemoved(ExtInfo e, OntologySource v) {}
			public void hasMainOntSrcChanged(ExtInfo e) {}
			public void hasUpdateDateTimeChanged(ExtInfo e) { told.add("update"); }
			public void hasNegativeOntSrcAdded(ExtInfo e, OntologySource v) {}
			public void hasNegativeOntSrcRemoved(ExtInfo e, OntologySource v) {}
			public void hasIncompleteCheckDateTimeChanged(ExtInfo e) {}
			public void hasCFChanged(ExtInfo e) {}
		});

		// a change made through another bean over the same resource reaches the listeners
		ExtInfo other = OMSFactory.createExtInfo(NS + "ExtInfo#e1", model);
		// other is a second bean over e1, made by create; these changes go through it and through
		// a fresh source bean below.
		other.setHasUpdateDateTime("2026-01-01 00:00:00;1,1,2,0&");
		other.addHasPositiveOntSrc(src);
		// A third OntologySource bean changes the count that the listener on the second one
		// watches.
		OMSFactory.createOntologySource(NS + "OntologySource#src", model).setHasCorrectTripples(4);
		assertTrue(told.contains("update"));
		assertTrue(told.contains("positive " + NS + "OntologySource#src"));
		assertTrue(told.contains("correct"));
		assertEquals("2026-01-01 00:00:00;1,1,2,0&", read.getHasUpdateDateTime());
		assertEquals(Integer.valueOf(4), OMSFactory.getOntologySource(NS + "OntologySource#src", model).getHasCorrectTripples());
		assertEquals(Float.valueOf(0.5f), read.getHasCF());
		assertEquals("http://chefmoz.com/index.htm", read.getHasMainOntSrc().getHasURL());
		// Several beans over one resource still count as one entry in the model's listing.
		assertEquals(1, OMSFactory.getAllExtInfo(model).size());
		assertEquals(1, OMSFactory.getAllOntologySource(model).size());

		// a bean over the same URI in another model is not told of this model's changes
		Model model2 = ModelFactory.createDefaultModel();
		// Same URI, different model: the write below must leave the read bean's value as it was.
		OMSFactory.createExtInfo(NS + "ExtInfo#e1", model2).setHasUpdateDateTime("other");
		assertEquals("2026-01-01 00:00:00;1,1,2,0&", read.getHasUpdateDateTime());

		// Removes every statement with e1 as subject, so the read bean then finds null and the
		// listing finds nothing.
		other.removeStatements();
		Resource r = model.getResource(NS + "ExtInfo#e1");
		assertFalse(model.listStatements(r, null, (com.hp.hpl.jena.rdf.model.RDFNode) null).hasNext());
		assertNull(read.getHasUpdateDateTime());
		assertEquals(0, OMSFactory.getAllExtInfo(model).size());
	}
}
