/*
 * Session exception that carries a caller-supplied message unchanged, adding no fields or
 * formatting beyond the shared SessionException constructor.
 */
package com.syvitra.nextgen.session.exceptions;

public class InternalFailureSessionException extends SessionException {
	private static final String FQCN = InternalFailureSessionException.class.getName();
	public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/session.services/src/main/java/com/syvitra/nextgen/session/exceptions/InternalFailureSessionException.java#1 $";
	
	public InternalFailureSessionException(String callerFQCN, long locationID, String msg) {
		super(callerFQCN, locationID, msg);
	}
}
