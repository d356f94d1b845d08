package com.syvitra.nextgen.lucene.exceptions;

/**
 * This is the customized Exception class which handles lucene specific Errors
 */
public class InvalidSearchStringException extends LuceneException {

	private static final long serialVersionUID = 1L;

	public InvalidSearchStringException() {
		super();
	}

	/**
	 * The error code and message are passed up to LuceneException unchanged.
	 */
	public InvalidSearchStringException(String errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}

}
