/*
 * Thrown by UserAuthentication with code Y003 when the stored failed-login count has reached the
 * tolerance. Building one also writes a fixed DEBUG log entry.
 */
package com.syvitra.nextgen.authentication.exceptions.basic;

import com.syvitra.nextgen.authentication.AuthenticationException;
import com.syvitra.nextgen.logging.MessageController;

public class UserAccountLockedException extends AuthenticationException {

	private static final long serialVersionUID = -6111932141604540400L;

	public UserAccountLockedException(String errorCode, String errorMessage) {
		super(errorCode, errorMessage);
		
		MessageController.log("UserAccountLockedException.class", 12L, "UserAccount is Locked", MessageController.DEBUG);
	}

}
