/*
 * Authentication failure for a locked cobrand account. The constructor passes the code and message
 * up and also writes a fixed DEBUG log entry whenever one is built.
 */
package com.syvitra.nextgen.authentication.exceptions.basic;

import com.syvitra.nextgen.authentication.AuthenticationException;
import com.syvitra.nextgen.logging.MessageController;

public class CoBrandUserLockedException extends AuthenticationException {

	private static final long serialVersionUID = 2804662305578273850L;

	public CoBrandUserLockedException(String errorCode, String errorMessage) {
		super(errorCode, errorMessage);
		
		MessageController.log("CoBrandUserLockedException", 12L, "CoBrandAccount is Locked", MessageController.DEBUG);
	}

}
