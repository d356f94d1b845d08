/*
 * Stand-in for the user session repository: updates through the caller's transaction.
 */
package com.syvitra.util.repositories;

import com.syvitra.framework.runtime.dao.Database;

import org.springframework.jdbc.core.JdbcTemplate;

public class SessionsRepository {

	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/** Deletes the session row; returns the row count. */
	public int deleteUserSession(String internalSessionId) {
		return Database.update(jdbcTemplate, "DELETE FROM sessions WHERE internal_session_id = ?", internalSessionId);
	}
}
