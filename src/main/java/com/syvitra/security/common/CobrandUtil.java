package com.syvitra.security.common;

/**
 * Cobrand helpers of the security services.
 */
public class CobrandUtil {

	/** The keyring name of a role for a cobrand: the same for the same pair. */
	public static String constructKeyring(String role, long coBrandId) {
		// Example: role "admin" and cobrand 40001 give "admin_40001".
		return role + "_" + coBrandId;
	}
}
