/*
 * Reports a session rejected on its timing values, built the same way as ExpiredSessionException
 * from a code and three times.
 */
package com.syvitra.nextgen.session.exceptions;

public class FutureTimeSessionException extends SessionException {
	private static final String FQCN = FutureTimeSessionException.class.getName();
	public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/session.services/src/main/java/com/syvitra/nextgen/session/exceptions/FutureTimeSessionException.java#1 $";
	private static final String messageCatalogId = "SECU.ENCRYPTION.ERROR.BAD_TIME_SESSION_TOKEN";
	
	public FutureTimeSessionException(String callerFQCN, long locationID,
			long code, long creation_time, long current_time, long timeout ) {
		// Timeout comes before current time in the text, so anything reading this message must
		// split it as code:creation:timeout:current, whatever order callers pass the arguments in.
		super(callerFQCN, locationID, Long.toString(code) + ":" + Long.toString(creation_time) +
				":" + Long.toString(timeout) + ":" + Long.toString(current_time) );
	}
}
