/*
 * Stand-in for the cobrand session repository: updates through the caller's transaction.
 */
package com.syvitra.util.repositories;

import com.syvitra.framework.runtime.dao.Database;

import org.springframework.jdbc.core.JdbcTemplate;

public class CobSessionsRepository {

	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/** Marks the session deleted; returns the row count. */
	public int deleteCoBrandSession(String internalSessionId) {
		return Database.update(jdbcTemplate, "UPDATE cob_sessions SET is_deleted = TRUE WHERE internal_session_id = ?",
				internalSessionId);
	}
}
