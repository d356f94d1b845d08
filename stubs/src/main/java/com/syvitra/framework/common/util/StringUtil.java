/*
 * Stand-in for the framework's string helpers.
 */
package com.syvitra.framework.common.util;

public class StringUtil {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
