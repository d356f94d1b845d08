package com.syvitra.nextgen.authentication.exceptions.basic;

/**
 * This is to be used when the user is null.
 * 
 */
public class NullUserLoginException extends LoginException {

    private static final String FQCN = NullUserLoginException.class.getName();
    
    /** constants to store RCS revision numbers */
    public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/authentication-services/src/main/java/com/syvitra/nextgen/authentication/exceptions/basic/NullUserLoginException.java#1 $";
    
    /** message */
    private static String message = "Null User";

	/**
	 * The detail text is always the fixed class message; only the caller class and location id
	 * vary between throws.
	 */
	public NullUserLoginException(String callerFQCN, long locationID) {
		super(callerFQCN, locationID, message);
	}
}
