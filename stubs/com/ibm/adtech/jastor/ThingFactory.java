/*
 * Stand-in for the Jastor runtime (com.ibm.adtech.jastor), which no package registry serves.
 * Only the members that the OMS code calls; see README.
 */
package com.ibm.adtech.jastor;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.rdf.listeners.StatementListener;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Statement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the generated factories: the bean cache and the link from a model's changes to the
 * beans over it.
 */
public class ThingFactory {

	/**
	 * Beans by the key that each factory builds; shared by the agents' threads.
	 */
	protected static Map objects = new ConcurrentHashMap();

	/**
	 * One dispatcher per model (by identity), so that beans over the same URI in other models
	 * are not told of this model's changes.
	 */
	private static Map<Model, Dispatcher> dispatchers = new IdentityHashMap<Model, Dispatcher>();

	/**
	 * From now on, a statement added to or removed from the bean's model whose subject is the
	 * bean's resource reaches the bean's addedStatement / removedStatement.
	 */
	public static void registerThing(Thing thing) {
		Model model = thing.resource().getModel();
		Dispatcher dispatcher;
		synchronized (dispatchers) {
			dispatcher = dispatchers.get(model);
			if (dispatcher == null) {
				dispatcher = new Dispatcher();
				dispatchers.put(model, dispatcher);
				model.register(dispatcher);
			}
		}
		dispatcher.add(thing);
	}

	private static class Dispatcher extends StatementListener {

		private Map<Node, List<Thing>> things = new HashMap<Node, List<Thing>>();

		synchronized void add(Thing thing) {
			Node node = thing.resource().asNode();
			List<Thing> list = things.get(node);
			if (list == null) {
				list = new ArrayList<Thing>();
				things.put(node, list);
			}
			list.add(thing);
		}

		private synchronized List<Thing> thingsOf(Statement stmt) {
			List<Thing> list = things.get(stmt.getSubject().asNode());
			return list == null ? new ArrayList<Thing>() : new ArrayList<Thing>(list);
		}

		public void addedStatement(Statement stmt) {
			for (Thing thing : thingsOf(stmt)) {
				thing.addedStatement(stmt);
			}
		}

		public void removedStatement(Statement stmt) {
			for (Thing thing : thingsOf(stmt)) {
				thing.removedStatement(stmt);
			}
		}
	}
}
