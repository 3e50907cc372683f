/*
 * Stand-in for the Jastor runtime (com.ibm.adtech.jastor), which no package registry serves.
 * Only the members that the OMS code calls; see README.
 */
package com.ibm.adtech.jastor;

import com.hp.hpl.jena.rdf.model.RDFNode;

/**
 * A property value of the wrong kind (a resource where a literal is expected, or the reverse).
 */
public class JastorInvalidRDFNodeException extends JastorException {

	public JastorInvalidRDFNodeException(String message, RDFNode node) {
		super(message + " (" + node + ")");
	}
}
