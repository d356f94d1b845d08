/*
 * Session exception that forwards the caller's class name, location id and message unchanged to
 * SessionException, so the caller decides the whole info text.
 */
package com.syvitra.nextgen.session.exceptions;

public class InvalidSessionException extends SessionException {
	private static final String FQCN = InvalidSessionException.class.getName();
	public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/session.services/src/main/java/com/syvitra/nextgen/session/exceptions/InvalidSessionException.java#1 $";
	private static final String messageCatalogId = "SECU.ENCRYPTION.ERROR.INVALID_SESSION_TOKEN";
	
	public InvalidSessionException(String callerFQCN, long locationID, String msg) {
		super(callerFQCN, locationID, msg);
	}
}
