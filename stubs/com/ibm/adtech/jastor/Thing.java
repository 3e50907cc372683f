/*
 * Stand-in for the Jastor runtime (com.ibm.adtech.jastor), which no package registry serves.
 * Only the members that the OMS code calls; see README.
 */
package com.ibm.adtech.jastor;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

import java.util.List;

/**
 * A Java bean over one resource in one Jena model.
 */
public interface Thing {

	public String uri();

	public Resource resource();

	/**
	 * The statements in the model that make up this bean.
	 */
	public List listStatements();

	/**
	 * Removes listStatements() from the model.
	 */
	public void removeStatements();

	public void registerListener(ThingListener listener);

	public void unregisterListener(ThingListener listener);

	/**
	 * Called by ThingFactory when a statement about this resource is added to the model.
	 */
	public void addedStatement(Statement stmt);

	/**
	 * Called by ThingFactory when a statement about this resource is removed from the model.
	 */
	public void removedStatement(Statement stmt);
}
