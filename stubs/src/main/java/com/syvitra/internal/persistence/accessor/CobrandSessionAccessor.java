/*
 * Stand-in for the persistence layer's cobrand session accessor, over table cob_sessions.
 */
package com.syvitra.internal.persistence.accessor;

import com.syvitra.dom.entity.CobSessions;
import com.syvitra.framework.runtime.dao.Attribute;
import com.syvitra.framework.runtime.dao.DAOException;
import com.syvitra.framework.runtime.dao.Database;

public class CobrandSessionAccessor {

	private static final Attribute internalSessionId = new Attribute("internalSessionId");

	/** Inserts the session row and returns its id, -1 on failure. */
	public static long createSession(String internalId, long cobrandId, String appId, long cobAppUserId) {
		try {
			return Database.insert("INSERT INTO cob_sessions (internal_session_id, cobrand_id, app_id, cob_app_user_id)"
					+ " VALUES (?, ?, ?, ?)", internalId, cobrandId, appId, cobAppUserId);
		} catch (DAOException e) {
			return -1;
		}
	}

	/** The session row, deleted or not, or null. */
	public static CobSessions getSession(String internalId) {
		return CobSessions.DAO.getSingle(internalSessionId, internalId);
	}
}
