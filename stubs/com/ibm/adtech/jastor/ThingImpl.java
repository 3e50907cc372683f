/*
 * Stand-in for the Jastor runtime (com.ibm.adtech.jastor), which no package registry serves.
 * Only the members that the OMS code calls; see README.
 */
package com.ibm.adtech.jastor;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain bean: the resource, bound to the model it wraps, and that model. Generated beans
 * override the statement list, the listeners and the change callbacks; here they are empty.
 */
public class ThingImpl implements Thing {

	protected Resource _resource;
	protected Model _model;

	public ThingImpl(Resource resource, Model model) {
		_model = model;
		_resource = resource.inModel(model);
	}

	public String uri() {
		return _resource.getURI();
	}

	public Resource resource() {
		return _resource;
	}

	public List listStatements() {
		return new ArrayList();
	}

	public void removeStatements() {
		List<Statement> stmts = listStatements();
		_model.remove(stmts);
	}

	public void registerListener(ThingListener listener) {
	}

	public void unregisterListener(ThingListener listener) {
	}

	public void addedStatement(Statement stmt) {
	}

	public void removedStatement(Statement stmt) {
	}
}
