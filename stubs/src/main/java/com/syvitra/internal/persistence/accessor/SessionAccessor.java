/*
 * Stand-in for the persistence layer's user session accessor, over table sessions.
 */
package com.syvitra.internal.persistence.accessor;

import com.syvitra.dom.entity.Sessions;
import com.syvitra.framework.runtime.dao.Attribute;
import com.syvitra.framework.runtime.dao.DAOException;
import com.syvitra.framework.runtime.dao.Database;

public class SessionAccessor {

	private static final Attribute internalSessionId = new Attribute("internalSessionId");

	/**
	 * Inserts the session row, then deletes the member's oldest sessions of the application beyond
	 * maxSessions. Returns the new id, 0 on failure.
	 */
	public static long createSession(String internalId, long cobSessionsId, long memId, Long maxSessions,
			long cobrandId, String appId) {
		try {
			long id = Database.insert("INSERT INTO sessions (internal_session_id, cob_sessions_id, mem_id, cobrand_id,"
					+ " app_id, created) VALUES (?, ?, ?, ?, ?, ?)", internalId, cobSessionsId, memId, cobrandId, appId,
					System.currentTimeMillis());
			Database.update(Database.getJdbcTemplate(), "DELETE FROM sessions WHERE mem_id = ? AND app_id = ?"
					+ " AND sessions_id NOT IN (SELECT sessions_id FROM sessions WHERE mem_id = ? AND app_id = ?"
					+ " ORDER BY created DESC, sessions_id DESC LIMIT ?)", memId, appId, memId, appId, maxSessions);
			return id;
		} catch (DAOException e) {
			return 0;
		}
	}

	/** The session row, or null. */
	public static Sessions getSession(String internalId) {
		return Sessions.DAO.getSingle(internalSessionId, internalId);
	}
}
