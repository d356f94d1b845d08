package com.syvitra.security.common;

/**
 * The security settings, read from the JVM system properties each time a value is asked for.
 */
public class SecurityInitVO {

	/** The system property of that name, or null when it is unset. */
	public String getValue(String key) {
		// Not cached, so a System.setProperty is seen by the very next lookup.
		return System.getProperty(key);
	}
}
