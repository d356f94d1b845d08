/*
 * Stand-in for the security library's root exception: the caller, the location and the info text,
 * which is the message.
 */
package com.syvitra.crypto;

public class SecurityRootException extends Exception {

	private static final long serialVersionUID = 1L;

	public SecurityRootException(String callerFQCN, long locationID, String info) {
		super(info);
	}
}
