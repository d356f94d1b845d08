package com.syvitra.nextgen.authentication.exceptions.basic;

/**
 * This is to be used when the entered password is null.
 * 
 */
public class NullPasswordLoginException extends LoginException {

    private static final String FQCN = NullPasswordLoginException.class.getName();
    
    /** constants to store RCS revision numbers */
    public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/authentication-services/src/main/java/com/syvitra/nextgen/authentication/exceptions/basic/NullPasswordLoginException.java#1 $";

    /** message */
    private static String message = "Null Passsword";
    
	/**
	 * The detail text is always the fixed class message, so callers supply only their class and
	 * location id.
	 */
	public NullPasswordLoginException(String callerFQCN, long locationID) {
		super(callerFQCN, locationID, message);
	}
}
