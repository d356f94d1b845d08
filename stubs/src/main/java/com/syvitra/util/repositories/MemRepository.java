/*
 * Stand-in for the member repository: updates through the caller's transaction.
 */
package com.syvitra.util.repositories;

import com.syvitra.framework.runtime.dao.Database;

import org.springframework.jdbc.core.JdbcTemplate;

public class MemRepository {

	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/** Sets the failed attempts and the lock time; returns the row count. */
	public int lockAccount(long memId, short loginAttempts) {
		return Database.update(jdbcTemplate, "UPDATE mem SET login_attempts = ?, last_locked = ? WHERE mem_id = ?",
				loginAttempts, System.currentTimeMillis(), memId);
	}

	/** Clears the attempts and the lock, sets the login count and the access time; returns the row count. */
	public int resetAccountOnSuccessfulLogin(long memId, long loginCnt) {
		return Database.update(jdbcTemplate, "UPDATE mem SET login_attempts = 0, reset_attempts = 0, last_locked = NULL,"
				+ " login_cnt = ?, last_accessed = ? WHERE mem_id = ?", loginCnt, System.currentTimeMillis(), memId);
	}

	/** Sets the access time; returns the row count. */
	public int updateAccessTimeDetails(long memId, long coBrandId, String applicationId) {
		return Database.update(jdbcTemplate, "UPDATE mem SET last_accessed = ? WHERE mem_id = ?",
				System.currentTimeMillis(), memId);
	}
}
