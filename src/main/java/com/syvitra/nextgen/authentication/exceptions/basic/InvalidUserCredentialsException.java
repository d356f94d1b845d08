/*
 * Authentication failure that only forwards an error code and message to AuthenticationException,
 * with no fields of its own.
 */
package com.syvitra.nextgen.authentication.exceptions.basic;

import com.syvitra.nextgen.authentication.AuthenticationException;

public class InvalidUserCredentialsException extends AuthenticationException {

	private static final long serialVersionUID = -3712706629569574456L;

	public InvalidUserCredentialsException(String errorCode,
			String errorMessage) {
		super(errorCode, errorMessage);
	}

}
