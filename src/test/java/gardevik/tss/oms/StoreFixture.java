package gardevik.tss.oms;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ReifiedStatement;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;

import gardevik.tss.core.semantic.Memory;
import gardevik.tss.domain.ontology.restaurant.Restaurant;
import gardevik.tss.oms.ontology.ExtInfo;
import gardevik.tss.oms.ontology.OMSFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;

/**
 * The stored models of the tests' database (see pom.xml), emptied before each test, and the
 * restaurant data the tests put there. The settings are those of etc/oms-conf.properties.
 */
public abstract class StoreFixture {

	protected static final String R = "http://www.gardevik.waw.pl/tss/Restaurant#";
	protected static final String DB = "http://www.gardevik.waw.pl/tss/db/PolishRestaurants#";
	protected static final String SRC = "http://www.gardevik.waw.pl/tss/db/OntologySource#";
	protected static final String CHEFMOZ_URL = "http://chefmoz.com/index.htm";
	/** the chefmoz source record */
	protected static final String CHEFMOZ = SRC + "http1000chefmoz1110com0index1110htm";

	protected OntModel mRestaurants = OMSModel.getInstance().getRestaurantsDBModel();
	protected OntModel mExtInfo = OMSModel.getInstance().getExtInfoDBModel();
	protected OntModel mOntSrc = OMSModel.getInstance().getOntologySourceDBModel();
	protected OMSCore core = new OMSCore();

	@Before
	public void emptyStore() {
		for (OntModel m : new OntModel[] { mRestaurants, mExtInfo, mOntSrc }) {
			for (Object rs : m.listReifiedStatements().toList())
				m.removeReification((ReifiedStatement) rs);
			// one by one, so that the cached beans hear of it
			m.remove(m.listStatements().toList());
		}
	}

	protected static Property p(String name) {
		return ResourceFactory.createProperty(R + name);
	}

	/**
	 * RDF/XML of one restaurant as a data file holds it; a value given as a Literal keeps its
	 * datatype.
	 */
	protected static String rdf(String name, Object... propValues) {
		Model m = ModelFactory.createDefaultModel();
		Resource r = m.createResource(DB + name, Restaurant.TYPE);
		for (int i = 0; i < propValues.length; i += 2)
			m.add(r, p((String) propValues[i]), propValues[i + 1] instanceof Literal ? (Literal) propValues[i + 1] : m.createLiteral((String) propValues[i + 1]));
		return new Memory().model2rdf(m);
	}

	/**
	 * A restaurant put into the restaurants model directly and reified as OMSManagement does,
	 * each statement from the chefmoz source.
	 */
	protected Resource storeRestaurant(String name, String... propValues) {
		Resource r = mRestaurants.createResource(DB + name);
		mRestaurants.add(r, RDF.type, Restaurant.TYPE);
		for (int i = 0; i < propValues.length; i += 2)
			mRestaurants.add(r, p(propValues[i]), propValues[i + 1]);
		for (Statement stmt : mRestaurants.listStatements(r, null, (RDFNode) null).toList())
			core.addPrimaryExtInfoToReifStmt(core.createReifiedStmt(mRestaurants, stmt), CHEFMOZ_URL, stmt.getObject());
		return r;
	}

	protected Statement stmt(Resource r, String prop) {
		return mRestaurants.getProperty(r, p(prop));
	}

	/**
	 * The URI of the statement's reification in the restaurants model.
	 */
	protected String reif(Statement stmt) {
		return ((ReifiedStatement) mRestaurants.listReifiedStatements(stmt).next()).getURI();
	}

	/**
	 * The ExtInfo of the statement's reification in the restaurants model.
	 */
	protected ExtInfo extInfo(Statement stmt) throws Exception {
		return OMSFactory.getExtInfo(reif(stmt), mExtInfo);
	}

	/**
	 * A schedule date as OMSCore writes it, days from now.
	 */
	protected static String date(double days) {
		return format().format(new Date(System.currentTimeMillis() + (long) (days * 86400000L)));
	}

	/**
	 * The schedule date so many days after another.
	 */
	protected static String plus(String date, double days) throws ParseException {
		return format().format(new Date(format().parse(date).getTime() + (long) (days * 86400000L)));
	}

	private static SimpleDateFormat format() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("Europe/Zurich"));
		return f;
	}
}
