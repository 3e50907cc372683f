/*
 * Stand-in for the Jastor runtime (com.ibm.adtech.jastor), which no package registry serves.
 * Only the members that the OMS code calls; see README.
 */
package com.ibm.adtech.jastor.util;

public class Util {

	/**
	 * A literal's value (Literal.getValue()) as the named Java type: java.lang.Integer,
	 * java.lang.Float or java.lang.String. Other number types and lexical forms are converted.
	 */
	public static Object fixLiteral(Object value, String className) {
		if (value == null || value.getClass().getName().equals(className))
			return value;
		if (className.equals("java.lang.String"))
			return value.toString();
		if (className.equals("java.lang.Integer"))
			return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(value.toString().trim());
		if (className.equals("java.lang.Float"))
			return value instanceof Number ? Float.valueOf(((Number) value).floatValue()) : Float.valueOf(value.toString().trim());
		return value;
	}
}
