/*
 * Stand-in for the Jastor runtime (com.ibm.adtech.jastor), which no package registry serves.
 * Only the members that the OMS code calls; see README.
 */
package com.ibm.adtech.jastor;

/**
 * Marker for the listeners of a Thing; each bean type defines its own callbacks.
 */
public interface ThingListener {
}
