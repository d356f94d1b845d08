/*
 * Authentication failure that only forwards an error code and message to AuthenticationException,
 * with no fields of its own.
 */
package com.syvitra.nextgen.authentication.exceptions.basic;

import com.syvitra.nextgen.authentication.AuthenticationException;

public class InvalidCoBrandUserNameException extends AuthenticationException {

	private static final long serialVersionUID = -7726556952410747123L;

	public InvalidCoBrandUserNameException(String errorCode,
			String errorMessage) {
		super(errorCode, errorMessage);
	}

}
