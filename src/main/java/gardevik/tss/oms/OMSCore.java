/*
 * Keeps a restaurant RDF store in step with outside ontology sources. Every stored triple is
 * reified, and an ExtInfo record at the reification's URI holds a confidence factor, its main
 * source and '&'-separated schedules of when to re-check it. createModelsForUpdate and
 * createIncompleteModels use up the due schedule entries and package the affected statements, per
 * source URL, as RDF request models. compareRequestResponseModels and insertIncompleteData take
 * the answered models, apply changed or new values to the restaurant DB and write the next
 * schedule entries. newDataIndexing merges whole new source models, settling conflicts by
 * confidence factors. Statements are added or replaced only after a reasoner consistency check.
 */
package gardevik.tss.oms;

import com.hp.hpl.jena.ontology.FunctionalProperty;
import com.hp.hpl.jena.ontology.InverseFunctionalProperty;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.Ontology;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.RSIterator;
import com.hp.hpl.jena.rdf.model.ReifiedStatement;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.RDF;
import com.ibm.adtech.jastor.JastorException;

import gardevik.tss.core.semantic.Memory;
import gardevik.tss.domain.ontology.restaurant.Restaurant;
import gardevik.tss.domain.ontology.restaurant.RestaurantFactory;
import gardevik.tss.oms.ontology.ExtInfo;
import gardevik.tss.oms.ontology.OMSFactory;
import gardevik.tss.oms.ontology.OntologySource;
import gardevik.tss.oms.vocabulary.OntologySourceDBVocabulary;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.CRC32;

import org.apache.commons.lang.StringUtils;

/**
 * OMSDBAgent calls these operations from a thread per behaviour, over the same stored models and
 * connections; those that read and change the store are synchronized, so one runs at a time.
 */
public class OMSCore {
	
	/**
	 * Restaurant ontology schema, used here only to list object, datatype and (inverse-)functional
	 * properties.
	 */
	private OntModel mRestaurantOnt;
	/**
	 * Restaurant data store holding the triples and their reifications; ExtInfo records are keyed
	 * by those reification URIs.
	 */
	private OntModel mRestaurantDB;
	/**
	 * ExtInfo store, one record per reification URI, carrying the CF, main source, positive and
	 * negative sources, and the update and incomplete-check schedules.
	 */
	private OntModel mExtInfoDB;
	/**
	 * Ontology source records, each at the vocabulary namespace plus the URL encoded by
	 * changeURLtoLocalName, with correct and wrong triple counts and a CF.
	 */
	private OntModel mOntSrcDB;
	/**
	 * Converts between OntModel and RDF text, for the request models and for newDataIndexing
	 * input.
	 */
	private Memory mem;

		
	/**
	 * A relative file: URL, so it resolves against the process working directory.
	 */
	private static final String OMS_CONF_FILE = "file:etc/oms-conf.properties";
	
	/**
	 * Update type codes, written as the first number after ';' in every update-schedule entry and
	 * compared in updateMethod.
	 */
	private static final int CHECK_UPDATE = 1;
	private static final int KNOWN_UPDATE = 2;
	private static final int REGULAR_UPDATE = 3;
	
	/**
	 * Scheduling thresholds read from the config file; the interval values are treated as days by
	 * addToDateTime and getUpdateCheckConf, while ZERO_ITERATION and FINITE_ITERATION bound the
	 * iteration counter used in CHECK_UPDATE mode.
	 */
	private final int ZERO_ITERATION;
	private final int FINITE_ITERATION;
	private final int MIN_SINCE_LAST_UPDATE;
	private final int MIN_NEXT_UPDATE;
	private final int MAX_NEXT_UPDATE;
	private final int MIN_INCOMPLETE_CHECK;
	private final int MAX_INCOMPLETE_CHECK;
	private final int LEVENSHTEIN_DISTANCE;
	
	/**
	 * Takes the shared models from the OMSModel singleton and reads every threshold, so
	 * construction fails if the config file or any key is absent.
	 */
	public OMSCore(){
		mRestaurantOnt = OMSModel.getInstance().getRestaurantOntModel();
		mRestaurantDB = OMSModel.getInstance().getRestaurantsDBModel();
		mExtInfoDB = OMSModel.getInstance().getExtInfoDBModel();
		mOntSrcDB = OMSModel.getInstance().getOntologySourceDBModel();
		mem=new Memory();
	
		Properties props = loadProperties(OMS_CONF_FILE);
		// Integer.valueOf on a missing key gets null and throws NumberFormatException, so every
		// one of these eight keys must be present and integral.
		ZERO_ITERATION = Integer.valueOf(props.getProperty("omsZeroIteration"));
		FINITE_ITERATION = Integer.valueOf(props.getProperty("omsFiniteIteration"));
		MIN_SINCE_LAST_UPDATE = Integer.valueOf(props.getProperty("omsMinSinceLastUpdate"));
		MIN_NEXT_UPDATE = Integer.valueOf(props.getProperty("omsMinNextUpdate"));
		MAX_NEXT_UPDATE = Integer.valueOf(props.getProperty("omsMaxNextUpdate"));
		MIN_INCOMPLETE_CHECK = Integer.valueOf(props.getProperty("omsMinIncompleteCheck"));
		MAX_INCOMPLETE_CHECK = Integer.valueOf(props.getProperty("omsMaxIncompleteCheck"));
		LEVENSHTEIN_DISTANCE = Integer.valueOf(props.getProperty("omsLevenshteinDistance"));		
    }
	
	/**
	 * Loads a Properties file from any URL that java.net.URL can open; an IOException becomes a
	 * RuntimeException, so a missing file stops construction.
	 */
	private static Properties loadProperties(String configURL) {

		Properties conf = null;

		try {
			URL url = new URL(configURL);
			conf = new Properties();
			InputStream in = url.openStream();
			conf.load(in);
			in.close();
			return conf;
		} catch (IOException e) {
			throw new RuntimeException("Cannot get properties from configuration file.", e);
		}
	}	
	
	public OntModel getModelRestaurantOnt(){
		return mRestaurantOnt;
	}
	
	public String getModelRestaurantOntRDF(){
		return mem.model2rdf(mRestaurantOnt);
	}

	public OntModel rdf2model(String rdf){
		return mem.rdf2model(rdf);
	}
	
	/**
	 * Returns the URI of a reification of stmt in model, reusing the first existing one, or
	 * otherwise creating a new one under the ExtInfo namespace.
	 */
	public String createReifiedStmt(OntModel model, Statement stmt){
		String reifStmt;

		Resource subject = stmt.getSubject();
		String prop = stmt.getPredicate().toString();
		RDFNode onode = stmt.getObject();
		// Objects are compared and hashed by text: a literal by its lexical form and a resource by
		// its local name, so two resources in different namespaces with the same local name give
		// the same text.
		String o = onode instanceof Literal ? ((Literal) onode).getString() : ((Resource) onode).getLocalName();

		RSIterator iter = model.listReifiedStatements(stmt);
		if (iter.hasNext()) {
			ReifiedStatement rstmt = iter.nextRS();
			reifStmt = rstmt.getURI();
		} else {
			// A new URI is a CRC32 of subject, predicate and object text (default-charset bytes)
			// plus the current milliseconds, so the same triple reified again at a later time gets
			// a different URI.
			CRC32 crc32 = new CRC32();
			crc32.update((subject.toString()+prop+o).getBytes());
			long crc32value = crc32.getValue();
			reifStmt = "http://www.gardevik.waw.pl/tss/db/ExtInfo#ReifStmt_"+crc32value+"_"+System.currentTimeMillis();
			model.createReifiedStatement(reifStmt, stmt);					
		}

		return reifStmt;
	}

	/**
	 * Same lookup as the overload above, but the caller supplies the URI used when no reification
	 * exists yet; the outcome is logged to stdout.
	 */
	public String createReifiedStmt(OntModel model, Statement stmt, String reifStmtURI){
		String reifStmt;
		Resource subject = stmt.getSubject();
		String prop = stmt.getPredicate().toString();
		RDFNode onode = stmt.getObject();
		String o = onode instanceof Literal ? ((Literal) onode).getString() : ((Resource) onode).getLocalName();
		RSIterator iter = model.listReifiedStatements(stmt);
		if (iter.hasNext()) {
			ReifiedStatement rstmt = iter.nextRS();
			reifStmt = rstmt.getURI();
			System.out.println("The statement: " + subject.toString() + " -> " + prop.toString() + " -> " + o + " already existed as: " + reifStmt);
		} else {
			reifStmt = reifStmtURI;
			model.createReifiedStatement(reifStmt, stmt);					
			System.out.println("The statement: " + subject.toString() + " -> " + prop.toString() + " -> " + o + " was reified as: " + reifStmt);
		}
		return reifStmt;
	}

	
	/**
	 * Records that the source at hasURL supplied the reified statement, first creating or
	 * crediting its OntologySource, then creating the statement's ExtInfo or adding the source as
	 * a further positive one.
	 */
	public void addPrimaryExtInfoToReifStmt(String reifStmt, String hasURL, RDFNode node){
		try {
			// The source resource is found by encoding its URL into a local name, so the same URL
			// always maps to the same record.
			Resource rOntSrc = mOntSrcDB.createResource(OntologySourceDBVocabulary.NS+changeURLtoLocalName(hasURL));
			
			// A first-seen source starts with one correct triple, none wrong and CF 0, even though
			// (1-0)/(1+0) would give 1.
			if(!mOntSrcDB.getBaseModel().contains(rOntSrc, RDF.type, OntologySource.TYPE)){
				mOntSrcDB.begin();
				OntologySource ontSrc = OMSFactory.createOntologySource(rOntSrc, mOntSrcDB);
				ontSrc.setHasURL(hasURL);
				ontSrc.setHasCF((float)0);
				ontSrc.setHasCorrectTripples(1);
				ontSrc.setHasWrongTripples(0);
				mOntSrcDB.commit();
			} else {
				// An existing source gets one more correct triple and a recomputed CF; for
				// example, with 3 correct and 1 wrong it becomes 4 and 1, so the CF is (4-1)/(4+1)
				// = 0.6.
				mOntSrcDB.begin();
				OntologySource ontSrc = OMSFactory.getOntologySource(rOntSrc, mOntSrcDB);
				ontSrc.setHasCorrectTripples(ontSrc.getHasCorrectTripples()+1);
				ontSrc.setHasCF(computeHasCFOntSrc(ontSrc.getHasCorrectTripples(), ontSrc.getHasWrongTripples()));
				mOntSrcDB.commit();
			}
			
			Resource rExtInfo = mExtInfoDB.createResource(reifStmt);
			// A new ExtInfo gets a batch of seven CHECK_UPDATE entries at the minimum intervals,
			// CF 0 and this source as main source.
			if(!mExtInfoDB.getBaseModel().contains(rExtInfo, RDF.type, ExtInfo.TYPE)){
				mExtInfoDB.begin();
				ExtInfo extInfo = OMSFactory.createExtInfo(rExtInfo, mExtInfoDB);
				extInfo.setHasUpdateDateTime(getUpdateCheckConf(CHECK_UPDATE, MIN_SINCE_LAST_UPDATE, MIN_NEXT_UPDATE, ZERO_ITERATION));
				extInfo.setHasCF((float)0);
				extInfo.setHasMainOntSrc(rOntSrc);
				
				// Only the reification whose object is the Restaurant class, that is, the
				// subject's rdf:type triple, also gets an incomplete-data check schedule;
				// insertIncompleteData later reads it from that same triple.
				if(node.equals(Restaurant.TYPE)){
					extInfo.setHasIncompleteCheckDateTime(getIncompleteCheckConf(MIN_INCOMPLETE_CHECK));
				} 
				
				mExtInfoDB.commit();
			} else {
				// For an ExtInfo that already exists, only a further positive source is added; its
				// schedules and CF stay as they are.
				mExtInfoDB.begin();
				ExtInfo extInfo = OMSFactory.createExtInfo(rExtInfo, mExtInfoDB);
				extInfo.addHasPositiveOntSrc(rOntSrc);
				mExtInfoDB.commit();
			}			
		} catch (JastorException e) {
			// Both stores are rolled back, because either transaction may be the one that failed.
			mExtInfoDB.abort();
			mOntSrcDB.abort();
			throw new RuntimeException("Cannot add extInfo to the reified statement.", e);
		}		
	}
	
	private String changeURLtoLocalName(String hasURL){
		hasURL = hasURL.replace("/", "0");
		hasURL = hasURL.replace(":", "10");
		hasURL = hasURL.replace("#", "110");
		hasURL = hasURL.replace(".", "1110");
		hasURL = hasURL.replace("&", "1111");
		return hasURL;
	}
	
	/**
	 * Returns the reified statement stored at this URI in the restaurant DB, or null when the
	 * resource cannot be viewed as one.
	 */
	private ReifiedStatement retrievalReifStmt(String reifStmt){
		ReifiedStatement rs = null;
		Resource r = mRestaurantDB.getResource(reifStmt);
		if(r.canAs(ReifiedStatement.class)){
			rs = r.as(ReifiedStatement.class);
		}
		return rs;
	}
	
	/**
	 * Removes every reification of stmt in model, but not stmt itself.
	 */
	public void deleteReifiedStmt(OntModel model, Statement stmt){
		model.removeAllReifications(stmt);
	}
	
		
	
	/**
	 * Source confidence is (correct − wrong)/(correct + wrong), which lies between −1 and 1; for 0
	 * and 0 the float division gives NaN.
	 */
	private float computeHasCFOntSrc(int correct, int wrong){
		return ((float)correct - (float)wrong)/((float)correct + (float)wrong);
	}
	
	@SuppressWarnings("unused")
	private float computeHasCFStmt(int positive, int negative){
		return ((float)positive +1 - (float)negative)/((float)positive + (float)1 + (float)negative);
	}
	
	/**
	 * Builds seven schedule entries "date;type,since,next,iter&". Each date is sinceLastUpdate
	 * whole days after the previous one, so with since 2 the dates are now +2, +4, … +14 days. The
	 * fractional part of since is dropped for the dates but kept in the text.
	 */
	private String getUpdateCheckConf(int typeUpdate, double sinceLastUpdate, double nextUpdate, int iterUpdate){
		String updatePrimaryConf = "";
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
	    calendar.setTime(now);
		for(int i=1; i<=7; i++){
			calendar.add(Calendar.DAY_OF_YEAR, (int)sinceLastUpdate);
			updatePrimaryConf+=dateFormat().format(calendar.getTime())+";"+typeUpdate+","+convToIntIfPoss(sinceLastUpdate)+","+convToIntIfPoss(nextUpdate)+","+iterUpdate+"&";
		}
		return updatePrimaryConf;
	}

	/**
	 * One incomplete-check entry due nextUpdate whole days from now, storing twice that interval;
	 * for example, 3 gives a date 3 days ahead and the text ";6&".
	 */
	private String getIncompleteCheckConf(double nextUpdate){
		String conf = "";
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
	    calendar.setTime(now);
		calendar.add(Calendar.DAY_OF_YEAR, (int)nextUpdate);
		conf+=dateFormat().format(calendar.getTime())+";"+convToIntIfPoss(2*nextUpdate)+"&";
		return conf;
	}
	
	/**
	 * Splits a schedule into its due part and its pending part. Entries dated before now are due,
	 * and only the latest of them is kept, so older overdue ones are dropped. Future entries are
	 * re-joined with '&'. For entries A and B in the past (B later) and C in the future, it
	 * returns "B&&C&". With nothing due, the first part is the text "null".
	 */
	private String findDateTimeToCheck(String datesConf){
		Date now = new Date();
		String rtnDatesConf="";
		String rtnDateForUpdate = null;
		Date maxDateForUpadte = null;
		boolean firstRun = true;
		Date d = null;
		String dates[] = datesConf.split("&");
		for (int i=0; i<dates.length; i++){
			String datePar[] = dates[i].split(";");		
				try {
					d = dateFormat().parse(datePar[0]);
				} catch (ParseException e) {
					e.printStackTrace();
				}		
			// After a parse failure d keeps the value parsed for the previous entry.
			if(now.after(d)){
				if(firstRun){
					firstRun=false;
					rtnDateForUpdate = dates[i];
					maxDateForUpadte = d;
				} else if(!firstRun) {
					if(d.after(maxDateForUpadte)){
						rtnDateForUpdate = dates[i];
						maxDateForUpadte = d;
					}
				}
			} else {
				rtnDatesConf += dates[i]+"&";
			}
		}
		
		// The due entry loses its trailing '&' in the split, so callers see "date;params". An
		// empty pending part leaves a trailing "&&", which String.split drops, giving an array of
		// length 1.
		return rtnDateForUpdate+"&&"+rtnDatesConf;
	}
	
	/**
	 * Adds val days, broken down into whole hours, then minutes, then seconds; the remainder below
	 * a second is truncated. For example, 0.1 gives 2 h 24 min, and 0.01 gives 0 h, 14 min, 24 s.
	 */
	private Date addToDateTime(Date date, double val){
		int i = (int)(24*val);
		Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
		calendar.add(Calendar.HOUR_OF_DAY, i);
		val=val*24;
		double diff = val - i;
		if(diff > 0){
			val=60*diff;
			i = (int)val;
			calendar.add(Calendar.MINUTE, i);
			diff = val - i;
			if(diff > 0){
				i = (int)(diff*60);
				calendar.add(Calendar.SECOND, i);
			}
		}
		return calendar.getTime();
	}

	/**
	 * Finds ExtInfo records whose schedule in prop has a due entry. It takes up to
	 * cntTripplesForUpdate of them, writes the pending remainder back as the new schedule (update
	 * schedule when checkType is 0, otherwise incomplete-check schedule), and returns the due
	 * entries grouped by main source.
	 */
	private Map<Resource, Map<Resource, String>> getResourcesFromDB(Property prop, int cntTripplesForUpdate, int checkType){
		Map<Resource, Map<Resource, String>> mapOntSrc = new HashMap<Resource, Map<Resource, String>>();

		/* Jena Query API */
		String queryString = "SELECT ?x ?y ?z "
			+ "WHERE { "
			+ " ?x <"+prop+"> ?y . "
			+ " ?x <"+ExtInfo.hasMainOntSrcProperty+"> ?z . }";

		Query query = QueryFactory.create(queryString);

		QueryExecution qexec = QueryExecutionFactory.create(query, mExtInfoDB);

		
		try {
			// copied before the loop, which changes the schedules of the ExtInfo model it queries
			ResultSet results = ResultSetFactory.copyResults(qexec.execSelect());

			int i=0;
			// Only rows with a due entry count toward the limit, so rows beyond it are left
			// unchanged for a later call; which rows come first depends on the query result order.
			while (results.hasNext() && i<cntTripplesForUpdate) {
				QuerySolution soln = results.nextSolution();
				Literal lDate = soln.getLiteral("y");
				// An empty schedule means nothing is left to check for this record.
				if(lDate.getString().length()>0){
					String resultUpdate[] = findDateTimeToCheck(lDate.getString()).split("&&");
					if(!resultUpdate[0].equals("null")){
						i++;
						Resource r = soln.getResource("x");
						Resource rOntSrc = soln.getResource("z");
						try {
							ExtInfo extInfo = OMSFactory.getExtInfo(r, mExtInfoDB);
							// Storing only the pending part uses up the due entry and any older
							// overdue ones; when none remain the schedule becomes "", which
							// updateMethod later reads as a used-up CHECK_UPDATE batch.
							if(resultUpdate.length>1){
								if(!resultUpdate[1].equals("null")){
									if(checkType == 0){
										extInfo.setHasUpdateDateTime(resultUpdate[1]);
									} else {
										extInfo.setHasIncompleteCheckDateTime(resultUpdate[1]);
									}
								} else {
									if(checkType == 0){
										extInfo.setHasUpdateDateTime("");
									} else {
										extInfo.setHasIncompleteCheckDateTime("");
									}							
								}
							} else {
								if(checkType == 0){
									extInfo.setHasUpdateDateTime("");
								} else {
									extInfo.setHasIncompleteCheckDateTime("");
								}							
							}
						} catch (JastorException e) {
							throw new RuntimeException("Cannot get ExtInfo resource.", e);						
						}
						// Groups records by main source, so each source receives one request
						// model.
						Map<Resource, String> mapRes = mapOntSrc.get(rOntSrc);
						if(mapRes==null){
							mapRes = new HashMap<Resource, String>();
							mapRes.put(r, resultUpdate[0]);
							mapOntSrc.put(rOntSrc, mapRes);
						} else {
							mapRes.put(r, resultUpdate[0]);
						}
					}
				}
			}
			
		} finally {
			qexec.close();
		}		
		
		return mapOntSrc;
	}	
	
	/**
	 * Builds one request model per source URL, from statements whose update check is due. The
	 * inner map holds a creation timestamp and the model's RDF. Each ExtInfo in the model carries
	 * only its due entry, which compareFunctionalProp and compareNotFunctionalProp later parse.
	 */
	public synchronized Map<String, Map<Long, String>> createModelsForUpdate(int cntTripples){
		Map<Resource,Map<Resource,String>> mapOntSrc = getResourcesFromDB(ExtInfo.hasUpdateDateTimeProperty, cntTripples, 0);
		Map<String, Map<Long, String>> mapModels = new HashMap<String, Map<Long, String>>();
		Map mapNSRes = mRestaurantDB.getNsPrefixMap();
		Map mapNSExtInfo = mExtInfoDB.getNsPrefixMap();
		OntologySource ontologySource = null;
		for(Map.Entry<Resource, Map<Resource, String>> entry:mapOntSrc.entrySet()){
			// Restaurant DB prefixes are set last, so they win over ExtInfo prefixes bound to the
			// same prefix name.
			OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_RULE_INF);
			model.setNsPrefixes(mapNSExtInfo);
			model.setNsPrefixes(mapNSRes);	
			for(Map.Entry<Resource, String> entry2:entry.getValue().entrySet()){
				try {					
					// The ExtInfo URI is the reification URI in the restaurant DB, because
					// addPrimaryExtInfoToReifStmt creates ExtInfo at that URI.
					ReifiedStatement rs = retrievalReifStmt(entry2.getKey().getURI());
					// The subject is typed as a Restaurant so that
					// RestaurantFactory.getAllRestaurant finds it again when the model comes back.
					model.add(rs.getStatement().getSubject(), RDF.type, Restaurant.TYPE);
					model.add(rs.getStatement());
					// The reification keeps its stored URI, so answers can be matched back to the
					// same ExtInfo.
					model.createReifiedStatement(rs.getURI(), rs.getStatement());					
					ExtInfo extInfo = OMSFactory.createExtInfo(entry2.getKey(), model);
					extInfo.setHasUpdateDateTime(entry2.getValue());
				} catch (JastorException e) {
					throw new RuntimeException("Cannot create or get data from OMSFactory.", e);						
				}
			}
			Long currentTimeM = System.currentTimeMillis();			
			Map<Long, String> mapOntology = new HashMap<Long, String>();
			mapOntology.put(currentTimeM, mem.model2rdf(model));
			try {
				// Two source resources with the same hasURL would share one map key, and the later
				// model replaces the earlier.
				ontologySource = OMSFactory.getOntologySource(entry.getKey(), mOntSrcDB);
				mapModels.put(ontologySource.getHasURL(), mapOntology);
			} catch (JastorException e) {
				throw new RuntimeException("Cannot put data to mapModels Map.", e);						
			}
		}
		return mapModels;
	}
	
	/**
	 * Works like createModelsForUpdate, but selects records whose incomplete-data check is due and
	 * adds an empty-string value for each ontology property the stored restaurant lacks, marking
	 * the values the source is asked to fill in.
	 */
	public synchronized Map<String, Map<Long, String>> createIncompleteModels(int cntTripples){
		Map<Resource,Map<Resource,String>> mapOntSrc = getResourcesFromDB(ExtInfo.hasIncompleteCheckDateTimeProperty, cntTripples, 1);
		Map<String, Map<Long, String>> mapModels = new HashMap<String, Map<Long, String>>();
		Map mapNSRes = mRestaurantDB.getNsPrefixMap();
		Map mapNSExtInfo = mExtInfoDB.getNsPrefixMap();
		OntologySource ontologySource = null;
		for(Map.Entry<Resource, Map<Resource, String>> entry:mapOntSrc.entrySet()){
			OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_RULE_INF);
			model.setNsPrefixes(mapNSExtInfo);
			model.setNsPrefixes(mapNSRes);	
			for(Map.Entry<Resource, String> entry2:entry.getValue().entrySet()){
				try {					
					ReifiedStatement rs = retrievalReifStmt(entry2.getKey().getURI());
					model.add(rs.getStatement().getSubject(), RDF.type, Restaurant.TYPE);
					model.add(rs.getStatement());
					model.createReifiedStatement(rs.getURI(), rs.getStatement());					
					ExtInfo extInfo = OMSFactory.createExtInfo(entry2.getKey(), model);
					extInfo.setHasIncompleteCheckDateTime(entry2.getValue());
					
					// add an empty value for every ontology property the restaurant lacks
					for(Iterator objPropIt = mRestaurantOnt.listObjectProperties(); objPropIt.hasNext();){
						Property prop = (Property) objPropIt.next();
						// Missing properties are judged against the full restaurant in the DB, not
						// against the single statement copied into this request model.
						Restaurant r = RestaurantFactory.getRestaurant(rs.getStatement().getSubject(), mRestaurantDB);
						StmtIterator it = r.resource().listProperties(prop);
						if(!it.hasNext()){
							model.add(rs.getStatement().getSubject(), prop, "");
						}
					}
					for(Iterator dataPropIt = mRestaurantOnt.listDatatypeProperties(); dataPropIt.hasNext();){
						Property prop = (Property) dataPropIt.next();
						Restaurant r = RestaurantFactory.getRestaurant(rs.getStatement().getSubject(), mRestaurantDB);
						StmtIterator it = r.resource().listProperties(prop);
						if(!it.hasNext()){
							model.add(rs.getStatement().getSubject(), prop, "");
						}
					}
					
				} catch (JastorException e) {
					throw new RuntimeException("Cannot create or get data from OMSFactory.", e);						
				}
			}
			Long currentTimeM = System.currentTimeMillis();			
			Map<Long, String> mapOntology = new HashMap<Long, String>();
			mapOntology.put(currentTimeM, mem.model2rdf(model));
			try {
				ontologySource = OMSFactory.getOntologySource(entry.getKey(), mOntSrcDB);
				mapModels.put(ontologySource.getHasURL(), mapOntology);
			} catch (JastorException e) {
				throw new RuntimeException("Cannot put data to mapModels Map.", e);						
			}
		}
		return mapModels;
	}	
	
	/**
	 * For each functional or inverse-functional statement of each request restaurant, compares its
	 * text with the first value of the same predicate on the response restaurant. The stored
	 * schedule entry is parsed, and when the response statement passes the reasoner, updateMethod
	 * decides what to do. The return value is the number of statements replaced.
	 */
	private int compareFunctionalProp(OntModel mRequest, OntModel mResponse, Set<Property> listFunctionalProp){
		int cntUpdates=0;
		
		try {
			Iterator<Restaurant> it = RestaurantFactory.getAllRestaurant(mRequest).iterator();
			while(it.hasNext()){
				Restaurant rReq = it.next();
				StmtIterator itStmt = rReq.resource().listProperties();
				while(itStmt.hasNext()){
					Statement stmtReq = itStmt.nextStatement();
					if(listFunctionalProp.contains(stmtReq.getPredicate())){
						
						RDFNode onodeReq = stmtReq.getObject();
						String valReq = onodeReq instanceof Literal ? ((Literal) onodeReq).getString() : ((Resource) onodeReq).getLocalName();
												
			            Restaurant rResp = RestaurantFactory.getRestaurant(rReq.resource().getURI(), mResponse);

			            // The request model must hold a reification for every such statement,
			            // because its URI locates the ExtInfo.
			            RSIterator iterRS = mRequest.listReifiedStatements(stmtReq);
	            		ReifiedStatement rs = iterRS.nextRS();
	            		
			            boolean bEquals = true;
			            StmtIterator itStmtResp = null;
			            Statement stmtResp = null;
			            // Any exception here, such as no response value or no response restaurant,
			            // deletes the stored statement and its ExtInfo, then leaves this
			            // restaurant's statement loop, so its remaining properties are not
			            // compared.
			            try{
			            	itStmtResp = rResp.resource().listProperties(stmtReq.getPredicate());
			            	stmtResp = itStmtResp.nextStatement();
			            } catch(Exception e){
			            	deleteStmtEverywhere(stmtReq, rs);
			            	break;
			            }
	            			
	            		RDFNode onodeResp = stmtResp.getObject();
	            		String valResp = onodeResp instanceof Literal ? ((Literal) onodeResp).getString() : ((Resource) onodeResp).getLocalName();
	            			
	            		if(!valReq.equals(valResp)){
	            				bEquals = false;
        				}
        				                    			                    			
            			ExtInfo extInfo = OMSFactory.getExtInfo(rs.getURI(), mRequest);
            			
            			// The schedule entry has the form "yyyy-MM-dd
            			// HH:mm:ss;type,since,next,iter", that is, the due entry without its
            			// trailing '&'.
            			String tUpdateDT[] = extInfo.getHasUpdateDateTime().split(";");
            			Date updateDateTime = null;
						try {
							updateDateTime = dateFormat().parse(tUpdateDT[0]);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						String tPar[] = tUpdateDT[1].split(",");
						Integer iTypeUpdate = Integer.parseInt(tPar[0]);
						Double dSinceLastUpdate = Double.parseDouble(tPar[1]);
						Double dNextUpdate = Double.parseDouble(tPar[2]);
						Integer iIterUpdate = Integer.parseInt(tPar[3]);	
							            			
	            		if(checkConsistencyOntReasoner(rReq.resource().getURI(), stmtResp)){
	                		cntUpdates += updateMethod(updateDateTime, iTypeUpdate, dSinceLastUpdate, dNextUpdate, iIterUpdate, bEquals, stmtReq, stmtResp, rs);	            					
	            		}
					}
				}
			}
		} catch (JastorException e) {
			throw new RuntimeException("Cannot compare functional properties.", e);
		}
		
		return cntUpdates;
	}
	
	/**
	 * Handles multi-valued properties, leaving out rdf:type. A first pass marks each predicate
	 * equal only when every request value of it is found by text among the response values. A
	 * second pass then treats each request statement, and the return value counts the statements
	 * replaced.
	 */
	private int compareNotFunctionalProp(OntModel mRequest, OntModel mResponse, Set<Property> listFunctionalProp){
		int cntUpdates=0;
		
		try {
			Iterator<Restaurant> it = RestaurantFactory.getAllRestaurant(mRequest).iterator();
			while(it.hasNext()){
				Restaurant rReq = it.next();
				// A per-restaurant flag for each predicate: true until some request value of that
				// predicate is missing from the response.
				Map<Property,Boolean> mapProp = new HashMap<Property,Boolean>();
				StmtIterator itStmt = rReq.resource().listProperties();
				while(itStmt.hasNext()){
					Statement stmtReq = itStmt.nextStatement();
					if(!listFunctionalProp.contains(stmtReq.getPredicate()) && !stmtReq.getPredicate().equals(RDF.type)){
						
						RDFNode onodeReq = stmtReq.getObject();
						String valReq = onodeReq instanceof Literal ? ((Literal) onodeReq).getString() : ((Resource) onodeReq).getLocalName();
												
			            Restaurant rResp = RestaurantFactory.getRestaurant(rReq.resource().getURI(), mResponse);
			            
			            if(!mapProp.containsKey(stmtReq.getPredicate())){
			            	mapProp.put(stmtReq.getPredicate(), true);
			            }
			            
			            boolean bExists = false;
			            
			            for(StmtIterator itStmtResp = rResp.resource().listProperties(stmtReq.getPredicate()); itStmtResp.hasNext(); ){	            		
	            			Statement stmtResp = itStmtResp.nextStatement();
	            			
	            			RDFNode onodeResp = stmtResp.getObject();
	            			String valResp = onodeResp instanceof Literal ? ((Literal) onodeResp).getString() : ((Resource) onodeResp).getLocalName();
	            			
	            			if(valReq.equals(valResp)){
	            				bExists = true;
	            				break;
	            			} 
	            		}
			            
			            if(!bExists){
			            	mapProp.remove(stmtReq.getPredicate());
			            	mapProp.put(stmtReq.getPredicate(),false);
			            }
                		
					}
				}
				// Second pass over the same statements; the flags are now complete for every
				// predicate of this restaurant.
				StmtIterator itStmt1 = rReq.resource().listProperties();
				while(itStmt1.hasNext()){
					Statement stmtReq = itStmt1.nextStatement();
					if(!listFunctionalProp.contains(stmtReq.getPredicate()) && !stmtReq.getPredicate().equals(RDF.type)){
						
						RDFNode onodeReq = stmtReq.getObject();
						String valReq = onodeReq instanceof Literal ? ((Literal) onodeReq).getString() : ((Resource) onodeReq).getLocalName();
						
						RSIterator iterRS = mRequest.listReifiedStatements(stmtReq);
			            ReifiedStatement rs = iterRS.nextRS(); 
			            ExtInfo extInfo = OMSFactory.getExtInfo(rs.getURI(), mRequest);
						
	        			String tUpdateDT[] = extInfo.getHasUpdateDateTime().split(";");
	        			Date updateDateTime = null;
						try {
							updateDateTime = dateFormat().parse(tUpdateDT[0]);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						String tPar[] = tUpdateDT[1].split(",");
						Integer iTypeUpdate = Integer.parseInt(tPar[0]);
						Double dSinceLastUpdate = Double.parseDouble(tPar[1]);
						Double dNextUpdate = Double.parseDouble(tPar[2]);
						Integer iIterUpdate = Integer.parseInt(tPar[3]);
						
			            Restaurant rResp = RestaurantFactory.getRestaurant(rReq.resource().getURI(), mResponse);
			            
			            Statement stmtResp = null;
			            boolean bExists = false;

			            StmtIterator itStmtResp = rResp.resource().listProperties(stmtReq.getPredicate());
	            		while(itStmtResp.hasNext()){
	            			Statement stmtRespTemp = itStmtResp.nextStatement();

	            			RDFNode onodeResp = stmtRespTemp.getObject();
	            			String valResp = onodeResp instanceof Literal ? ((Literal) onodeResp).getString() : ((Resource) onodeResp).getLocalName();
	            			
	            			if(valReq.equals(valResp)){
	            				stmtResp = stmtRespTemp;
	            				bExists = true;
	            				break;
	            			} 
	            		}
            			                    			                    			
	            		// A value that the response no longer has is deleted from the DB together
	            		// with its ExtInfo, without going through updateMethod.
	            		if(!bExists){
	            			deleteStmtEverywhere(stmtReq, rs);
	            		} else if(checkConsistencyOntReasoner(rReq.resource().getURI(), stmtResp)){
		                		// The predicate-wide flag is passed, not a per-value result, so a
		                		// value matched in the response still takes the changed branch,
		                		// and is replaced by its same-text response statement, when a
		                		// sibling value of that predicate has vanished.
		                		cntUpdates += updateMethod(updateDateTime, iTypeUpdate, dSinceLastUpdate, dNextUpdate, iIterUpdate, mapProp.get(stmtReq.getPredicate()).booleanValue(), stmtReq, stmtResp, rs);	            					
	            		}
					}
				}
			}
		} catch (JastorException e) {
			throw new RuntimeException("Cannot compare not functional properties.", e);
		}
		
		return cntUpdates;
	}

	/**
	 * Schedules the next check of one statement from its parsed due entry and whether the response
	 * matched, applying the response value through makeUpdate when it differs; returns 1 if the
	 * statement was replaced, else 0. In CHECK_UPDATE mode, repeated changes halve the since
	 * interval and raise the iteration until FINITE_ITERATION, which switches to KNOWN_UPDATE.
	 */
	private int updateMethod(Date updateDateTime, Integer iTypeUpdate, Double dSinceLastUpdate, Double dNextUpdate, Integer iIterUpdate, boolean bEquals, Statement stmtReq, Statement stmtResp, ReifiedStatement rs){
		int cntUpdates = 0;
		String newUpdateConf = "";
		try {
			if(iTypeUpdate == CHECK_UPDATE){
				// An unchanged value at the first iteration acts only after the ExtInfo's
				// seven-entry batch is used up; until then the pending entries already cover the
				// next checks.
				if(iIterUpdate == ZERO_ITERATION && bEquals){
					ExtInfo extInfo2 = OMSFactory.getExtInfo(rs.getURI(), mExtInfoDB);
					// Once the next-interval has grown to MAX_NEXT_UPDATE, checking switches to
					// REGULAR_UPDATE at that interval, dated next days after the due time.
					if(extInfo2.getHasUpdateDateTime().equals("") && dNextUpdate >= MAX_NEXT_UPDATE){
						newUpdateConf = getNewUpdateConf(dateFormat().format(addToDateTime(updateDateTime, dNextUpdate)), REGULAR_UPDATE, MAX_NEXT_UPDATE, MAX_NEXT_UPDATE, ZERO_ITERATION);
						addUpdateConf(rs, newUpdateConf);
					} else if(extInfo2.getHasUpdateDateTime().equals("")){
						// Otherwise a new batch starts with both intervals doubled; since 1 and
						// next 2 give seven entries 2 days apart, storing 2 and 4.
						newUpdateConf = getUpdateCheckConf(CHECK_UPDATE, dSinceLastUpdate*2, dNextUpdate*2, ZERO_ITERATION);
						addUpdateConf(rs, newUpdateConf);
					}
				} else if(iIterUpdate < FINITE_ITERATION && !bEquals){
					newUpdateConf = getNewUpdateConf(dateFormat().format(addToDateTime(updateDateTime, dNextUpdate-(dSinceLastUpdate/2))), CHECK_UPDATE, dSinceLastUpdate/2, dNextUpdate, ++iIterUpdate);
					makeUpdate(stmtReq, stmtResp, rs, newUpdateConf);
			        cntUpdates++;
				} else if(iIterUpdate > ZERO_ITERATION && iIterUpdate < FINITE_ITERATION && bEquals){
					newUpdateConf = getNewUpdateConf(dateFormat().format(addToDateTime(updateDateTime, dSinceLastUpdate/2)), CHECK_UPDATE, dSinceLastUpdate/2, dNextUpdate, ++iIterUpdate);
					addUpdateConf(rs, newUpdateConf);
				} else if(iIterUpdate == FINITE_ITERATION && !bEquals){
					// At the last iteration since is multiplied by 2 to the power of the iteration
					// count; after three halvings 8 became 1, and 1·2³ gives back 8. The iteration
					// counter is reset to ZERO_ITERATION.
					newUpdateConf = getNewUpdateConf(dateFormat().format(addToDateTime(updateDateTime, dNextUpdate)), KNOWN_UPDATE, dSinceLastUpdate*Math.pow(2, iIterUpdate), dNextUpdate, ZERO_ITERATION);
					makeUpdate(stmtReq, stmtResp, rs, newUpdateConf);
			        cntUpdates++;
				} else if(iIterUpdate == FINITE_ITERATION && bEquals){
					// Unchanged at the last iteration: the next check comes after the current
					// since interval, in KNOWN_UPDATE mode.
					newUpdateConf = getNewUpdateConf(dateFormat().format(addToDateTime(updateDateTime, dSinceLastUpdate)), KNOWN_UPDATE, dSinceLastUpdate*Math.pow(2, iIterUpdate), dNextUpdate, ZERO_ITERATION);
					addUpdateConf(rs, newUpdateConf);				
				}
			} else if(iTypeUpdate == KNOWN_UPDATE){
				if(bEquals){
					newUpdateConf = getNewUpdateConf(dateFormat().format(addToDateTime(updateDateTime, dSinceLastUpdate/2)), CHECK_UPDATE, dSinceLastUpdate, dNextUpdate, ZERO_ITERATION);
					addUpdateConf(rs, newUpdateConf);
				} else{
					newUpdateConf = getNewUpdateConf(dateFormat().format(addToDateTime(updateDateTime, dNextUpdate)), KNOWN_UPDATE, dSinceLastUpdate, dNextUpdate, iIterUpdate);
					makeUpdate(stmtReq, stmtResp, rs, newUpdateConf);
			        cntUpdates++;
				}
			} else if(iTypeUpdate == REGULAR_UPDATE){
				if(bEquals){
					newUpdateConf = getNewUpdateConf(dateFormat().format(addToDateTime(updateDateTime, dNextUpdate)), REGULAR_UPDATE, dSinceLastUpdate, dNextUpdate, iIterUpdate);
					addUpdateConf(rs, newUpdateConf);									
				} else {
					newUpdateConf = getUpdateCheckConf(CHECK_UPDATE, MIN_SINCE_LAST_UPDATE, MIN_NEXT_UPDATE, ZERO_ITERATION);
					makeUpdate(stmtReq, stmtResp, rs, newUpdateConf);
			        cntUpdates++;
				}
			}
		} catch (JastorException e) {
			throw new RuntimeException("Cannot compare properties", e);
		}
		return cntUpdates;
	}
	
	/**
	 * Functional properties are compared first, then the rest; the sum of both counts of replaced
	 * statements is returned.
	 */
	public synchronized int compareRequestResponseModels(OntModel mRequest, OntModel mResponse){
		int cntUpdates=0;
		Set<Property> listFunctionalProp = getFunctionalProp();
		cntUpdates = compareFunctionalProp(mRequest, mResponse, listFunctionalProp);
		cntUpdates += compareNotFunctionalProp(mRequest, mResponse, listFunctionalProp);
		
		return cntUpdates;
	}
	
	/**
	 * Stores non-empty, consistent statements from a response to an incomplete-data request and
	 * reschedules that restaurant's next check. The empty-string placeholders that
	 * createIncompleteModels adds for missing properties fail the length test, and statements
	 * the restaurant DB already holds (the echoed rdf:type one) are not new data, so only values
	 * actually supplied are inserted.
	 */
	public synchronized int insertIncompleteData(String ontSrcURL, OntModel mResponse){
		int cntInsert = 0;
		try {
			Iterator<Restaurant> it = RestaurantFactory.getAllRestaurant(mResponse).iterator();
			while(it.hasNext()){
				
				
				Restaurant rRes = it.next();
				boolean incompleteData = false;
				StmtIterator itStmt = rRes.resource().listProperties();
				while(itStmt.hasNext()){
					Statement stmt = itStmt.nextStatement();
					RDFNode onode = stmt.getObject();
					String o = onode instanceof Literal ? ((Literal) onode).getString() : ((Resource) onode).getLocalName();
					// The empty placeholders fail the length test, already-stored triples are
					// skipped, and only statements the reasoner accepts are stored and reified.
					if(o.length() > 0 && !mRestaurantDB.contains(stmt) && checkConsistencyOntReasoner(rRes.resource().getURI(), stmt)){
						mRestaurantDB.add(stmt);
						String reifS = createReifiedStmt(mRestaurantDB, stmt);
						if(reifS != null){
							addPrimaryExtInfoToReifStmt(reifS, ontSrcURL, stmt.getObject());
						}
						cntInsert++;
						incompleteData = true;
					}
				}

				// The rdf:type triple's reification in the response carries the incomplete-check
				// entry "date;interval".
				StmtIterator itStmt1 = rRes.resource().listProperties(RDF.type);
				Statement stmt = itStmt1.nextStatement();
				RSIterator iterRS = mResponse.listReifiedStatements(stmt);
				ReifiedStatement rs = iterRS.nextRS(); 
				ExtInfo extInfo = OMSFactory.getExtInfo(rs.getURI(), mResponse);
				String confDT[] = extInfo.getHasIncompleteCheckDateTime().split(";");
				Date dateTime = null;
				try {
					dateTime = dateFormat().parse(confDT[0]);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Double dNextCheck = Double.parseDouble(confDT[1]);
				// New data halves the interval, with MIN_INCOMPLETE_CHECK as its floor, and dates
				// the next check with the halved value; an interval of 8 with minimum 3 gives a
				// check 4 days later that stores 4.
				if(incompleteData){
					dNextCheck = dNextCheck/2 < MIN_INCOMPLETE_CHECK ? MIN_INCOMPLETE_CHECK : dNextCheck/2;
					addIncompleteConf(rs, getNewIncompleteConf(dateFormat().format(addToDateTime(dateTime, dNextCheck)), dNextCheck));
				} else {
					// No new data dates the next check with the old interval and stores twice it,
					// capped at MAX_INCOMPLETE_CHECK; 8 with maximum 30 gives a check 8 days later
					// that stores 16.
					addIncompleteConf(rs, getNewIncompleteConf(dateFormat().format(addToDateTime(dateTime, dNextCheck)), dNextCheck*2 > MAX_INCOMPLETE_CHECK ? MAX_INCOMPLETE_CHECK : dNextCheck*2));
				}
			}
		} catch (JastorException e) {
			throw new RuntimeException("Cannot insert incomplete data.", e);
		}
		return cntInsert;
	}
	
	/**
	 * Functional and inverse-functional properties of the ontology; the set keeps one copy of a
	 * property that is both.
	 */
	private Set<Property> getFunctionalProp(){
		Set<Property> listFunctionalProp = new HashSet<Property>();
		for(Iterator funcIt = mRestaurantOnt.listFunctionalProperties(); funcIt.hasNext();){
			FunctionalProperty f = (FunctionalProperty) funcIt.next();
			listFunctionalProp.add(f);
		}
		for(Iterator invFuncIt = mRestaurantOnt.listInverseFunctionalProperties(); invFuncIt.hasNext();){
			InverseFunctionalProperty f = (InverseFunctionalProperty) invFuncIt.next();
			listFunctionalProp.add(f);
		}
		return listFunctionalProp;
	}
	
	private String getNewUpdateConf(String dateTime, int typeUpdate, double sinceLastUpdate, double nextUpdate, int iterUpdate){
		//YYYY-MM-DD hh:mm:ss;updateType,sinceLastUpdate,nextUpdate,iterUpdate&
		return dateTime+";"+typeUpdate+","+convToIntIfPoss(sinceLastUpdate)+","+convToIntIfPoss(nextUpdate)+","+iterUpdate+"&";		
	}
	
	private String getNewIncompleteConf(String dateTime, double nextUpdate){
		//YYYY-MM-DD hh:mm:ss;nextUpdate&
		return dateTime+";"+convToIntIfPoss(nextUpdate)+"&";		
	}

	/**
	 * Whole numbers print without a fraction, so 4.0 gives "4" and 2.5 gives "2.5"; the schedule
	 * fields then parse back with Double.parseDouble.
	 */
	private String convToIntIfPoss(double val){
		String fmt = "#####0";
		DecimalFormat df = new DecimalFormat(fmt);
		return ((val - (int)val)==0.0) ? df.format(val) : Double.valueOf(val).toString();
	}
	
	/**
	 * A new SimpleDateFormat on each call, so no instance of this non-thread-safe class is shared.
	 * The fixed Europe/Zurich zone makes the zone-less schedule dates parse back to the same
	 * instants they were written from.
	 */
	private DateFormat dateFormat(){
		DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dfm.setTimeZone(TimeZone.getTimeZone("Europe/Zurich"));
		return dfm;
	}
	
	/**
	 * Removes the statement's reifications and the statement from the restaurant DB, then calls
	 * removeStatements on the ExtInfo at the given reification URI.
	 */
	private void deleteStmtEverywhere(Statement stmt, ReifiedStatement rs){
		deleteReifiedStmt(mRestaurantDB, stmt);
        mRestaurantDB.remove(stmt);
        try{
        	ExtInfo extInfo = OMSFactory.getExtInfo(rs.getURI(), mExtInfoDB);
  			extInfo.removeStatements();
        } catch (JastorException e) {
			throw new RuntimeException("Cannot delete extInfo.", e);
		}
	}	
	
	/**
	 * Replaces stmt_old by stmt_new in the restaurant DB under a new reification. The new ExtInfo
	 * copies only the old update schedule, with newUpdateConf appended, together with the CF and
	 * the main source.
	 */
	private void makeUpdate(Statement stmt_old, Statement stmt_new, ReifiedStatement rs, String newUpdateConf){
		// Old reifications are removed first, so createReifiedStmt cannot reuse one and always
		// mints a URI different from rs.
		deleteReifiedStmt(mRestaurantDB, stmt_old);
        mRestaurantDB.remove(stmt_old);
        mRestaurantDB.add(stmt_new);
        String reifStmt = createReifiedStmt(mRestaurantDB, stmt_new);
        try{
    		ExtInfo extInfo = OMSFactory.getExtInfo(rs.getURI(), mExtInfoDB);
    		Resource rExtInfo = mExtInfoDB.createResource(reifStmt);
    		
    		mExtInfoDB.begin();
    		ExtInfo extInfoNew = OMSFactory.createExtInfo(rExtInfo, mExtInfoDB);
    		extInfoNew.setHasUpdateDateTime(extInfo.getHasUpdateDateTime()+newUpdateConf);
    		extInfoNew.setHasCF(extInfo.getHasCF());
    		extInfoNew.setHasMainOntSrc(extInfo.getHasMainOntSrc());
    		mExtInfoDB.commit();
  			
    		// The old ExtInfo is removed only after its values were copied into the new one.
    		extInfo.removeStatements();
    	} catch (JastorException e) {
    		throw new RuntimeException("Cannot set new extInfo.", e);
    	}
	}
	
	/**
	 * Appends the entry to the stored update schedule, keeping any pending entries.
	 */
	private void addUpdateConf(ReifiedStatement rs, String newUpdateConf){
		try{
    		ExtInfo extInfo = OMSFactory.getExtInfo(rs.getURI(), mExtInfoDB);
    		extInfo.setHasUpdateDateTime(extInfo.getHasUpdateDateTime()+newUpdateConf);
    	} catch (JastorException e) {
    		throw new RuntimeException("Cannot set extInfo.", e);
    	}
	}
	
	/**
	 * Replaces the incomplete-check schedule, which holds only one entry at a time.
	 */
	private void addIncompleteConf(ReifiedStatement rs, String newConf){
		try{
    		ExtInfo extInfo = OMSFactory.getExtInfo(rs.getURI(), mExtInfoDB);
    		extInfo.setHasIncompleteCheckDateTime(newConf);
    	} catch (JastorException e) {
    		throw new RuntimeException("Cannot set extInfo.", e);
    	}
	}
	
	/**
	 * Merges new source models, keyed by source URL with RDF text as value, into the restaurant
	 * DB, and returns how many statements were added. A restaurant not yet stored has all its
	 * consistent statements added. A stored restaurant gains values for predicates it lacks;
	 * values that differ from the stored ones go through the CF rule.
	 */
	public synchronized int newDataIndexing(Map<String, String> mapNewModels){
		int cntNewStmt=0;
		
		Set<Property> listFunctionalProp = getFunctionalProp();
		
		for(Map.Entry<String, String> entry:mapNewModels.entrySet()){
			System.out.println(entry.getKey().toString());
			try {
				Iterator<Restaurant> it = RestaurantFactory.getAllRestaurant(mem.rdf2model(entry.getValue())).iterator();
				while(it.hasNext()){
					Restaurant r = it.next();
					Restaurant restDB = RestaurantFactory.getRestaurant(r.resource().getURI(), mRestaurantDB);
					if(restDB == null){
						StmtIterator itStmt = r.resource().listProperties();
						while(itStmt.hasNext()){
							Statement stmt = itStmt.nextStatement();
							if(checkConsistencyOntReasoner(r.resource().getURI(), stmt)){
								mRestaurantDB.add(stmt);
								String reifS = createReifiedStmt(mRestaurantDB, stmt);
								if(reifS != null){
									addPrimaryExtInfoToReifStmt(reifS, entry.getKey().toString(), stmt.getObject());
								}
								cntNewStmt++;
							}
						}
					} else {
						// A stored restaurant: each incoming statement is checked against the DB
						// values of its predicate.
						StmtIterator itStmt = r.resource().listProperties();
						while(itStmt.hasNext()){
							Statement stmt = itStmt.nextStatement();
			            	Property p = stmt.getPredicate();
							
							StmtIterator itStmtDB = restDB.resource().listProperties(p);
							if(!itStmtDB.hasNext()){
								if(checkConsistencyOntReasoner(r.resource().getURI(), stmt)){
									mRestaurantDB.add(stmt);
									String reifS = createReifiedStmt(mRestaurantDB, stmt);
									if(reifS != null){
										addPrimaryExtInfoToReifStmt(reifS, entry.getKey().toString(), stmt.getObject());
									}
									cntNewStmt++;
								}
							} else {
								RDFNode onode = stmt.getObject();
								String val = onode instanceof Literal ? ((Literal) onode).getString() : ((Resource) onode).getLocalName();
								
								// Only the first stored value of the predicate is compared, even
								// for multi-valued properties.
								Statement stmtDB = itStmtDB.nextStatement();
								RDFNode onodeDB = stmtDB.getObject();
								String valDB = onodeDB instanceof Literal ? ((Literal) onodeDB).getString() : ((Resource) onodeDB).getLocalName();
						
								// Same text always counts as equal. For functional properties,
								// text within LEVENSHTEIN_DISTANCE edits also counts, so "Main St"
								// and "Main St." (distance 1) are equal when the limit is at least
								// 1.
								if((StringUtils.getLevenshteinDistance(val, valDB) <= LEVENSHTEIN_DISTANCE && listFunctionalProp.contains(p)) || val.equals(valDB)){
									System.out.println("Statements\n"+val+"\n"+valDB+"\nare equal");
								} else {
									// Reuses the stored value's reification URI, or creates one,
									// so that its ExtInfo can be found.
									String reifSDB = createReifiedStmt(mRestaurantDB, stmtDB);
									ExtInfo extInfoDB = OMSFactory.getExtInfo(reifSDB, mExtInfoDB);
									
									OntologySource ontSrcDB = OMSFactory.getOntologySource(OntologySourceDBVocabulary.NS+changeURLtoLocalName(entry.getKey().toString()), mOntSrcDB);
									// A positive product of the source CF and the stored
									// statement's CF keeps the DB value, charges the source one
									// wrong triple and records it as negative. A zero or negative
									// product replaces the old value with the new one. A source
									// not recorded yet counts with the CF 0 it would start with.
									float prodSrcExt = (ontSrcDB.getHasCF() == null ? 0 : ontSrcDB.getHasCF()) * extInfoDB.getHasCF();		
									if(prodSrcExt > 0){
										// The wrong-triple count rises but the source CF is not
										// recomputed here; addPrimaryExtInfoToReifStmt recomputes
										// it on the source's next correct triple.
										ontSrcDB.setHasWrongTripples(ontSrcDB.getHasWrongTripples()+1);
										extInfoDB.addHasNegativeOntSrc(ontSrcDB);
									} else {
										// The stored value and its ExtInfo are deleted even when
										// the reasoner then rejects the incoming statement.
										deleteStmtEverywhere(stmtDB, retrievalReifStmt(reifSDB));
										if(checkConsistencyOntReasoner(r.resource().getURI(), stmt)){
											mRestaurantDB.add(stmt);
											String reifS = createReifiedStmt(mRestaurantDB, stmt);
											if(reifS != null){
												addPrimaryExtInfoToReifStmt(reifS, entry.getKey().toString(), stmt.getObject());
											}
											cntNewStmt++;
										}
									}
								}
							}
						}
					}
				}
			} catch (JastorException e) {
				throw new RuntimeException("Exception while retrieving restaurants from model ", e);
			}
		}
		return cntNewStmt;
	}
	
	/**
	 * Checks that adding stmtToCheck to the stored restaurant's triples is consistent with the
	 * imported Restaurant ontology, using an OMSReasoner on a temporary model.
	 */
	public boolean checkConsistencyOntReasoner(String uri, Statement stmtToCheck){
		OMSReasoner reasoner = new OMSReasoner();
		Boolean consistent = false;
		// A read lock on the restaurant DB while its triples are copied, released in the finally
		// block even on failure.
		mRestaurantDB.enterCriticalSection(true);
		try {
			OntModel m = ModelFactory.createOntologyModel();
			// The restaurant is looked up at the fixed PolishRestaurants namespace followed by the
			// uri argument.
			Restaurant r = RestaurantFactory.getRestaurant("http://www.gardevik.waw.pl/tss/db/PolishRestaurants#"+uri, mRestaurantDB);
            for(StmtIterator it2=r.resource().listProperties(); it2.hasNext();){
            	Statement stmt = it2.nextStatement();
            	Resource subject = stmt.getSubject();
            	Property p = stmt.getPredicate();
            	RDFNode onode = stmt.getObject();
            	m.add(subject, p, onode);
            }
            m.setNsPrefixes(mRestaurantDB.getNsPrefixMap());
            
            // An anonymous ontology header importing the Restaurant ontology lets the reasoner see
            // the class and property definitions.
            Ontology ont = m.createOntology(null);         
			ont.addImport(m.createResource("http://www.gardevik.waw.pl/tss/Restaurant"));
			
			reasoner.setModel(m);
            reasoner.addStatement(stmtToCheck);
            consistent = reasoner.checkConsistency();
            System.out.println("Consistent="+consistent.toString());
            
        } catch (JastorException e) {
            throw new RuntimeException("Exception while retrieving restaurants from db: ", e);
        } finally{
        	mRestaurantDB.leaveCriticalSection();
        }       
		return consistent.booleanValue();
	}
	
}
