/*
 * A LoginException subtype that only forwards the caller's class name, a numeric location id and
 * an info text to its parent, adding no state or behaviour of its own.
 */
package com.syvitra.nextgen.authentication.exceptions.basic;

public class BadEncryptionLoginException extends LoginException {

    private static final long serialVersionUID = -7489721322232166168L;
    private static final String FQCN = BadEncryptionLoginException.class.getName();
    
    /** constants to store RCS revision numbers */
    public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/authentication-services/src/main/java/com/syvitra/nextgen/authentication/exceptions/basic/BadEncryptionLoginException.java#1 $";

	public BadEncryptionLoginException(String callerFQCN, long locationID, String info) {
		super(callerFQCN, locationID, info);
	}

}
