/*
 * Stand-in for the framework's number conversions.
 */
package com.syvitra.framework.common.util;

public class To {

	/** The value as a Long; null stays null. */
	public static Long Long_(Number value) {
		return value == null ? null : Long.valueOf(value.longValue());
	}

	/** The value as a long; null is 0. */
	public static long long_(Number value) {
		return value == null ? 0L : value.longValue();
	}
}
