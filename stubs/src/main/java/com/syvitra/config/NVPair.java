/*
 * Stand-in for the configuration service's name/value pair.
 */
package com.syvitra.config;

public class NVPair {

	private final String key;
	private final String value;

	public NVPair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
