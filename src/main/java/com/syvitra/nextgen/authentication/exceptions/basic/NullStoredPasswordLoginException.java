package com.syvitra.nextgen.authentication.exceptions.basic;

/**
 * This is to be used when the stored password is null.
 * 
 */
public class NullStoredPasswordLoginException extends LoginException {

    private static final String FQCN = NullStoredPasswordLoginException.class.getName();
    
    /** constants to store RCS revision numbers */
    public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/authentication-services/src/main/java/com/syvitra/nextgen/authentication/exceptions/basic/NullStoredPasswordLoginException.java#1 $";

    /** message */
    private static String message = "Null Stored Passsword";
    
	/**
	 * The detail text is always the fixed class message, so callers supply only their class and
	 * location id here as well.
	 */
	public NullStoredPasswordLoginException(String callerFQCN, long locationID) {
		super(callerFQCN, locationID, message);
	}
}
