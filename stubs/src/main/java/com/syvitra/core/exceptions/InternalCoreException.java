/*
 * Stand-in for the core library's unchecked internal failure.
 */
package com.syvitra.core.exceptions;

public class InternalCoreException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InternalCoreException(String message) {
		super(message);
	}
}
