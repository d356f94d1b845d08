package com.syvitra.nextgen.vo.session;

/**
 * A session handed to the caller: the external (encrypted) session token and the id of the
 * session row stored for it.
 */
public class Session {

	private final String externalSessionId;
	/**
	 * The constructor does not set this, so it stays 0 until setSession_id is called.
	 */
	private long session_id;

	public Session(String externalSessionId) {
		this.externalSessionId = externalSessionId;
	}

	public String getExternalSessionId() {
		return externalSessionId;
	}

	public long getSession_id() {
		return session_id;
	}

	public void setSession_id(long session_id) {
		this.session_id = session_id;
	}
}
