/*
 * The three constructor arguments go unchanged to SessionException, so callers choose the whole
 * message text, as with the other message-carrying session exceptions.
 */
package com.syvitra.nextgen.session.exceptions;

public class KeyServSessionException extends SessionException {
	private static final String FQCN = KeyServSessionException.class.getName();
	public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/session.services/src/main/java/com/syvitra/nextgen/session/exceptions/KeyServSessionException.java#1 $";
	
	public KeyServSessionException(String callerFQCN, long locationID, String msg) {
		super(callerFQCN, locationID, msg);
	}

}
