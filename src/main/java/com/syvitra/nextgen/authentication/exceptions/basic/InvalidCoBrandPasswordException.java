/*
 * Authentication failure that only forwards an error code and message to AuthenticationException,
 * with no fields of its own.
 */
package com.syvitra.nextgen.authentication.exceptions.basic;

import com.syvitra.nextgen.authentication.AuthenticationException;

public class InvalidCoBrandPasswordException extends AuthenticationException {

	private static final long serialVersionUID = -6770492491636999561L;

	public InvalidCoBrandPasswordException(String errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}

}
