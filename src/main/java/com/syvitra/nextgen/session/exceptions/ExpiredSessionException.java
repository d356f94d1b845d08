/*
 * Reports a session that is past its lifetime. The constructor packs four numbers into one
 * colon-separated info string and hands it up to SessionException.
 */
package com.syvitra.nextgen.session.exceptions;

public class ExpiredSessionException extends SessionException {
	private static final String FQCN = ExpiredSessionException.class.getName();
	public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/session.services/src/main/java/com/syvitra/nextgen/session/exceptions/ExpiredSessionException.java#1 $";
	private static final String messageCatalogId = "SECU.ENCRYPTION.ERROR.EXPIRED_SESSION_TOKEN";
	public ExpiredSessionException(String callerFQCN, long locationID,
			long code, long creation_time, long current_time, long timeout ) {
		// The fields are ordered code, creation, timeout, current, which is not the parameter
		// order: code 7, creation 100, current 500 and timeout 300 give "7:100:300:500".
		super(callerFQCN, locationID, Long.toString(code) + ":" + Long.toString(creation_time) +
				":" + Long.toString(timeout) + ":" + Long.toString(current_time) );
		
	}

}
