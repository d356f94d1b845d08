package com.syvitra.nextgen.authentication.exceptions.basic;

/**
 * Checked exception whose message is also kept in its own field.
 */
public class BasicCredentialInstantiationException extends Exception {
	
	private static final long serialVersionUID = -5001047966829992428L;
	
	private final String message;
	public BasicCredentialInstantiationException(String message) {
		super(message);
		this.message = message;
	}

}
