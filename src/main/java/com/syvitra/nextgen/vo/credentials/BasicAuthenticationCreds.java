/*
 * Immutable holder of a user name and a clear-text password for
 * AuthenticationService.authenticate; neither value is checked here, so either one may be null.
 */
package com.syvitra.nextgen.vo.credentials;

import com.syvitra.nextgen.vo.Credentials;

/**
 * A user name and its clear-text password.
 */
public class BasicAuthenticationCreds implements Credentials {

	private final String userName;
	private final String password;

	public BasicAuthenticationCreds(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
