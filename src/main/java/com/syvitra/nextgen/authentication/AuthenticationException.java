package com.syvitra.nextgen.authentication;

/**
 * Checked failure of an AuthenticationService, with an error code and an error message; the
 * message is the exception's message.
 */
public class AuthenticationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries codes such as Y001 to Y003, kept apart from the message text.
	 */
	private final String errorCode;

	public AuthenticationException(String errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
