/*
 * A LoginException subtype that only forwards the caller's class name, a numeric location id and
 * an info text to its parent, adding no state or behaviour of its own.
 */
package com.syvitra.nextgen.authentication.exceptions.basic;

public class InternalFailureLoginException extends LoginException {

    private static final long serialVersionUID = 7017138217249681339L;
    private static final String FQCN = InternalFailureLoginException.class.getName();
    
    /** constants to store RCS revision numbers */
    public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/authentication-services/src/main/java/com/syvitra/nextgen/authentication/exceptions/basic/InternalFailureLoginException.java#1 $";

	public InternalFailureLoginException(String callerFQCN, long locationID, String info) {
		super(callerFQCN, locationID, info);
	}
}
