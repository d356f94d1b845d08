/*
 * Authentication failure with an error code and message; UserAuthentication raises it with code
 * Y001 for every internal problem.
 */
package com.syvitra.nextgen.authentication.exceptions.basic;

import com.syvitra.nextgen.authentication.AuthenticationException;

public class InternalAuthenticationException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public InternalAuthenticationException(String errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}

}
