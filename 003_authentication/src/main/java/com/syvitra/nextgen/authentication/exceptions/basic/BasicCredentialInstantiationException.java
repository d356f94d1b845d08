package com.syvitra.nextgen.authentication.exceptions.basic;

/**
 * Checked exception whose message is kept in its own field; Throwable.getMessage is not
 * overridden, so that returns null.
 */
public class BasicCredentialInstantiationException extends Exception {
	
	private static final long serialVersionUID = -5001047966829992428L;
	
	private final String message;
	public BasicCredentialInstantiationException(String message) {
		this.message = message;
	}

}
