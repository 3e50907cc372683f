/*
 * Process-wide holder of five Jena ontology models, each loaded on its first request and cached in
 * a field for later calls. Three are loaded as database-backed models through
 * ModelLoader.loadDBModel and two through ModelLoader.loadModel, each by a fixed namespace URI. A
 * load failure is printed and the getter returns null. The field stays null, so the next call
 * tries the load again.
 */
package gardevik.tss.oms;

import com.hp.hpl.jena.ontology.OntModel;

import gardevik.tss.core.storage.ModelLoader;

public class OMSModel 
{
	private OntModel mRestaurantsDB = null;
	private OntModel mRestaurantOnt = null;
	private OntModel mExtInfoDB = null;
	private OntModel mOntologySourceDB = null;
	private OntModel mOMSOnt = null;
	
	private OMSModel()
	{
		// default construtor
	}
	
    /**
     * Created eagerly when the class loads, so getInstance only returns it and never builds it.
     */
    private static OMSModel instance = new OMSModel();

    public static synchronized OMSModel getInstance()
    {
        return instance;
    }
    
    /**
     * Returns the cached model, loading it on the first call; once a load succeeds, every later
     * call returns that same object.
     */
    public OntModel getRestaurantsDBModel()
    {
    	if (mRestaurantsDB == null)
    	{
			try 
			{
				mRestaurantsDB = ModelLoader.loadDBModel("http://www.gardevik.waw.pl/tss/db/PolishRestaurants#");
			}	 
			catch(Exception e) 
			{ 
				System.out.println("Load model RestaurantsDB Exception: " + e);
			}				
    	}
    	return mRestaurantsDB;
    }
    
    public OntModel getExtInfoDBModel()
    {
    	if (mExtInfoDB == null)
		{
			try 
			{
				mExtInfoDB = ModelLoader.loadDBModel("http://www.gardevik.waw.pl/tss/db/ExtInfo#");
			}	 
			catch(Exception e) 
			{ 
				System.out.println("Load model ExtInfoDB Exception: " + e);
			}				
		}
		return mExtInfoDB;
    }
    
    public OntModel getOntologySourceDBModel()
    {
    	if (mOntologySourceDB == null)
		{
			try 
			{
				mOntologySourceDB = ModelLoader.loadDBModel("http://www.gardevik.waw.pl/tss/db/OntologySource#");
			}	 
			catch(Exception e) 
			{ 
				System.out.println("Load model OntologySourceDB Exception: " + e);
			}				
		}
		return mOntologySourceDB;
    }
    
    /**
     * Unlike the three database models above, the two ontology models come from
     * ModelLoader.loadModel.
     */
    public OntModel getRestaurantOntModel()
    {
    	if (mRestaurantOnt == null)
		{
			try 
			{
				mRestaurantOnt = ModelLoader.loadModel("http://www.gardevik.waw.pl/tss/Restaurant#");				
			}	 
			catch(Exception e) 
			{ 
				System.out.println("Load model RestaurantOnt Exception: " + e);
			}				
		}
		return mRestaurantOnt;
    }
    
    public OntModel getOMSOntModel()
    {
    	if (mOMSOnt == null)
		{
			try 
			{
				mOMSOnt = ModelLoader.loadModel("http://www.gardevik.waw.pl/tss/OMS#");				
			}	 
			catch(Exception e) 
			{ 
				System.out.println("Load model OMSOnt Exception: " + e);
			}				
		}
		return mOMSOnt;
    }
}
