package com.syvitra.nextgen.authentication.exceptions.basic;

import com.syvitra.crypto.SecurityRootException;

/**
 * This is the base class for individual error scenario exceptions.
 */
public abstract class LoginException extends SecurityRootException {

    /** constants to store RCS revision numbers */
    public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/authentication-services/src/main/java/com/syvitra/nextgen/authentication/exceptions/basic/LoginException.java#1 $";

	/**
	 * Constructor shared by all subtypes, passing caller class, location id and detail text up to
	 * SecurityRootException unchanged.
	 */
	public LoginException(String callerFQCN, long locationID, String info) {
		super(callerFQCN, locationID, info);
	}

}
