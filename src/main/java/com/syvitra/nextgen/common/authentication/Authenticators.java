package com.syvitra.nextgen.common.authentication;

/**
 * The names under which AuthenticationServices registers its services.
 */
public enum Authenticators {
	/**
	 * Renaming a constant changes its name(), and so the name it is registered under.
	 */
	BASIC_USER_AUTHENTICATOR,
	BASIC_COBRAND_AUTHENTICATOR
}
