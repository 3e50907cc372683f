/*
 * Stand-in for the Jastor runtime (com.ibm.adtech.jastor), which no package registry serves.
 * Only the members that the OMS code calls; see README.
 */
package com.ibm.adtech.jastor;

public class JastorException extends Exception {

	public JastorException(String message) {
		super(message);
	}
}
