/*
 * Command-line tool that walks every restaurant in the shared restaurants database model. For each
 * property statement of each restaurant, it asks OMSCore to create a reified statement and to
 * attach primary external-source information to it. Each pass over a model holds a Jena critical
 * section in write mode and releases it in a finally block, so the lock is freed even when reading
 * restaurants fails. main runs only the loading pass. The listing and clearing walks follow the
 * same lock-then-iterate pattern over the mRestaurantsDB field.
 */
package gardevik.tss.oms;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RSIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.RDF;
import com.ibm.adtech.jastor.JastorException;

import gardevik.tss.core.storage.ModelLoaderInitException;
import gardevik.tss.domain.ontology.restaurant.Restaurant;
import gardevik.tss.domain.ontology.restaurant.RestaurantFactory;

import java.util.Iterator;

public class OMSManagement 
{
	/**
	 * Model that the listing and clearing walks lock and iterate; the loading pass instead fetches
	 * the database model from the OMSModel singleton.
	 */
	private OntModel mRestaurantsDB;
	/**
	 * One OMSCore serves every pass of this instance and does the actual creation and deletion of
	 * reified statements.
	 */
	OMSCore omsCore = new OMSCore();
	
	/**
     * @param args
     */
    public static void main(String[] args) 
    {        
    	OMSManagement omsManagement = new OMSManagement(); 
        try {
			// Any exception from the load, including the RuntimeException that wraps a
			// JastorException, is printed here and the program then ends.
			omsManagement.loadReificationTable();
			} 
        catch (Exception e) 
		{
			e.printStackTrace();
		}
    }

    private void incompleteData()
    {
    }
    
    /**
     * Prints the rdf:subject of every reified statement in the model while holding a write
     * critical section.
     */
    private void listReificationTable()
	{
    	int i = 0;
		Model mInput = ModelFactory.createDefaultModel();
		mRestaurantsDB.enterCriticalSection(true);
		try
		{
			// show reified statements
			RSIterator it = mRestaurantsDB.listReifiedStatements();
			while (it.hasNext())
			{
				Resource s = it.nextRS();
				// get the model
				Model m = s.getModel();
				// A JastorException here is caught outside the loop, so it ends the listing after
				// the statements already printed.
				Restaurant r = RestaurantFactory.getRestaurant(s.getURI(), m);
				StmtIterator itSubj = s.listProperties(RDF.subject);
				// nextStatement reads only the first rdf:subject value and throws
				// NoSuchElementException if the reified statement has none.
				Statement stmtSubj = itSubj.nextStatement();
				System.out.println("subject$" + stmtSubj.getObject().toString());
			}
		}
		catch(JastorException e) 
		{ 
			System.out.println("Problem with showing restaurant: " + e);
		}				
		finally
		{
			mRestaurantsDB.leaveCriticalSection();
		}
	}
    
    private void loadReificationTable()
	{
		OntModel mRDB = OMSModel.getInstance().getRestaurantsDBModel();
		// The argument true asks for a write lock, because the loop hands this model to OMSCore to
		// create reified statements.
		mRDB.enterCriticalSection(true);
		int i = 0;
		try
		{
			Iterator<Restaurant> it = RestaurantFactory.getAllRestaurant(mRDB).iterator();
			while (it.hasNext())
			{
				Restaurant r = it.next();
				StmtIterator it2 = r.resource().listProperties();
				while (it2.hasNext())
				{
					// for each statement creates a reified statement
					Statement stmt = it2.nextStatement();
					String reifS = omsCore.createReifiedStmt(mRDB, stmt);
					// A null result means no reified statement was made, so no external info is
					// attached for that statement.
					if (reifS != null)
						// for each reified statement add primary external info
						omsCore.addPrimaryExtInfoToReifStmt(reifS, "http://chefmoz.com/index.htm", stmt.getObject());				
				}
				++i;				
			}
		}
		catch(JastorException e) 
		{ 
			// The JastorException is wrapped so it leaves the method unchecked; the finally block
			// still releases the lock, and the success message is not printed.
			throw new RuntimeException("Exception while retrieving restaurants from db: ", e);
		}				
		finally
		{
			mRDB.leaveCriticalSection();
		}
		System.out.println("Reification table have been loaded");
	}
    
    
    /**
     * Mirrors the loading pass: deletes the reified statement for every property statement of
     * every restaurant under a write lock.
     */
    private void clearReificationTable() throws ModelLoaderInitException
	{
    	mRestaurantsDB.enterCriticalSection(true);
		try
		{
			Iterator<Restaurant> it = RestaurantFactory.getAllRestaurant(mRestaurantsDB).iterator();
			while (it.hasNext())
			{
				Restaurant r = it.next();
				StmtIterator it2 = r.resource().listProperties();
				while (it2.hasNext())
				{
					// for each statement deletes its reified statement
					Statement stmt = it2.nextStatement();
					omsCore.deleteReifiedStmt(mRestaurantsDB, stmt);
				}
			}
		}
		catch(JastorException e) 
		{ 
			throw new RuntimeException("Exception while retrieving restaurants from db: ", e);
		}				
		finally
		{
			mRestaurantsDB.leaveCriticalSection();
		}
		System.out.println("Reification table have been cleard");
	}    
}
