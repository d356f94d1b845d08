/*
 * Abstract base for the session exceptions, so callers can catch them as one type. It only
 * forwards the caller class name, location id and info text to SecurityRootException.
 */
package com.syvitra.nextgen.session.exceptions;

import com.syvitra.crypto.SecurityRootException;

public abstract class SessionException extends SecurityRootException {
	private static final long serialVersionUID = -4407130325847642493L;
	public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/session.services/src/main/java/com/syvitra/nextgen/session/exceptions/SessionException.java#1 $";
	
	public SessionException(String callerFQCN, long locationID, String info) {
		super(callerFQCN, locationID, info);
	}

}
