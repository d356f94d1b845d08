/*
 * Stand-in for the service metamodel: a parameter is the system property of that name.
 */
package com.syvitra.framework.service.metamodel;

public class ServiceMetamodelHelper {

	public static String getParamValue(String name) {
		return System.getProperty(name);
	}
}
