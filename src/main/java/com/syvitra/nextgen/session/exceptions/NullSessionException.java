/*
 * Session exception with a fixed text: callers give only their class name and location id, and the
 * shared "Null Session" string becomes the info.
 */
package com.syvitra.nextgen.session.exceptions;

public class NullSessionException extends SessionException {
	private static final String FQCN = NullSessionException.class.getName();
	public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/session.services/src/main/java/com/syvitra/nextgen/session/exceptions/NullSessionException.java#1 $";
	private static final String messageCatalogId = "SECU.ENCRYPTION.ERROR.INVALID_SESSION_TOKEN";
	private static String msg = "Null Session";
	public NullSessionException(String callerFQCN, long locationID) {
		super(callerFQCN, locationID, msg);
	}

}
