package com.syvitra.nextgen.lucene.exceptions;

/**
 * Checked failure of the site search, with an error code and an error message.
 */
public class LuceneException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errorCode;

	private String errorMessage;

	public LuceneException() {
		super();
	}

	/**
	 * The message is also passed to Exception, so getMessage and getErrorMessage return the same
	 * text.
	 */
	public LuceneException(String errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
