/*
 * Checks an OWL ontology model for consistency with the Pellet reasoner. A caller supplies a model
 * through the constructor or setModel, may merge further models or single statements into it, and
 * then calls checkConsistency. That call wraps the model in a Pellet-backed ontology model,
 * validates it and keeps the ValidityReport for getValidityReport and printValidityReport. Both
 * constructors set global Pellet options.
 */
package gardevik.tss.oms;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.reasoner.ValidityReport;

import java.util.Iterator;

import org.mindswap.pellet.PelletOptions;
import org.mindswap.pellet.jena.PelletReasonerFactory;

public class OMSReasoner 
{   
    private OntModel modelToCheck;
    private ValidityReport validityReport;    
    
    
    public OMSReasoner()
    {
  	   // PelletOptions fields are static, so these settings apply to every Pellet use in the
  	   // process, not just to this instance.
  	   PelletOptions.USE_COMPLETION_QUEUE = true;    
       PelletOptions.USE_INCREMENTAL_CONSISTENCY = true;
       PelletOptions.USE_SMART_RESTORE = false;
       modelToCheck = null;
    }

    
    public OMSReasoner(OntModel modelToCheck)
    {
 	   PelletOptions.USE_COMPLETION_QUEUE = true;   
 	   PelletOptions.USE_INCREMENTAL_CONSISTENCY = true;
       PelletOptions.USE_SMART_RESTORE = false;
  	   this.modelToCheck = modelToCheck;
    }
    
    public void setModel(OntModel modelToCheck)
    {
  	   this.modelToCheck = modelToCheck;
    }
    
    /**
     * Copies the given model's statements into the held model itself, so the model passed to the
     * constructor or setModel is changed; a model must be set first.
     */
    public void addModel(OntModel modelToCheck)
    {
  	   this.modelToCheck.add(modelToCheck);
    }
    
    public void addStatement(Statement stmt)
    {
  	   modelToCheck.add(stmt);
    }
    
    public boolean checkConsistency()
    {
  	   return runReasoner();
    }

    public ValidityReport getValidityReport()
    {
  	   return this.validityReport;
    }
    
    /**
     * Must follow checkConsistency, because until then the report field is null.
     */
    public void printValidityReport()
    {
  	   ValidityReport.Report report;
  	   for (Iterator i = validityReport.getReports(); i.hasNext(); )
  	   {
  		   report = (ValidityReport.Report) i.next();
  		   System.out.println(" - " + report);
  	   }
    }
    
    private boolean runReasoner()
    {
 	   // Create an OWL DL ontology model with reasoning services from Pellet
        OntModel model = ModelFactory.createOntologyModel(PelletReasonerFactory.THE_SPEC, modelToCheck);
        model.setStrictMode( false );
        // prepare makes the reasoner do its processing before validation is requested.
        model.prepare();
  	  
        // Now the consistency check is invoked
        ValidityReport validity = model.validate();
        this.validityReport = validity;
        // isValid is true when the report holds no errors; warnings alone still count as valid.
        if (validity.isValid())
            return true;
		else
		    return false;		
    }
}
