/*
 * Stand-in for the Jastor runtime (com.ibm.adtech.jastor), which no package registry serves.
 * Only the members that the OMS code calls; see README.
 */
package com.ibm.adtech.jastor.util;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates a bean's cached values of one property. It runs over a copy, so the bean may change
 * its cache meanwhile.
 */
public class CachedPropertyIterator implements Iterator {

	private Iterator it;

	public CachedPropertyIterator(List values, Resource subject, Property property, boolean objectProperty) {
		it = new ArrayList(values).iterator();
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public Object next() {
		return it.next();
	}
}
