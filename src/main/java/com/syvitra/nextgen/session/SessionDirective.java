package com.syvitra.nextgen.session;

import com.syvitra.crypto.EncryptionDirective;
import com.syvitra.nextgen.logging.MessageController;

/**
 * This class holds the encryption
 * information for a session.
 */
public class SessionDirective extends EncryptionDirective {
	private static final String FQCN = SessionDirective.class.getName();
	/**
	 * The session type
	 */
	private int type;
	/**
	 * The session timoeout
	 */
	private long timeout;

	/**
	 * The SessionType constants
	 */
	public static final int SESSION_TYPE_1 = 0x44bb44bb;
	public static final int SESSION_TYPE_2 = 0x55aa55aa;
	public static final int SESSION_TYPE_3 = 0x22dd22dd;
	/**
	 * The session timeout in milliseconds
	 */
	public static final long SESSION_TIMEOUT_TWO_HOURS = 2 * 60 * 60 * 1000;

	/**
	 * Creates a new SessionDirective with the given parameters
	 * 
	 * @param directive
	 * @param type
	 * @param timeout
	 * 
	 */
	public SessionDirective(EncryptionDirective directive, int type, long timeout) {
		// Copies the settings of the given directive and adds a type and a timeout. Both are
		// written into each token, so a validator has to build its directive with the same type
		// the generator used.
		super(directive);
		this.type = type;
		this.timeout = timeout;

		// The directive must not be null here, because its encoding is read for the log message.
		String MN = "Constructor : SessionDirective(EncryptionDirective.encoding =" + directive.getEncoding() + " type = " + type + "timeout = " + timeout + ")";
		MessageController.log(FQCN, 44L, MN, MessageController.DEBUG);
	}

	/**
	 * Gets the SessionType for this SessionDirective
	 * 
	 * @return sessionType
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * Gets the session timeout in milliseconds for this SessionDirective
	 * 
	 * @return sessionTimeOut
	 */
	public long getTimeout() {
		return this.timeout;
	}
}
