/*
 * Stand-in for the cobrand user repository. Its updates are called statically, so the template
 * set by the caller's transaction is static too.
 */
package com.syvitra.util.repositories;

import com.syvitra.framework.runtime.dao.Database;

import org.springframework.jdbc.core.JdbcTemplate;

public class CobAppUserRepository {

	private static JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		CobAppUserRepository.jdbcTemplate = jdbcTemplate;
	}

	/** Sets the failed attempts and the lock time; returns the row count. */
	public static int lockAccount(long cobAppUserId, short loginAttempts) {
		return Database.update(jdbcTemplate, "UPDATE cob_app_user SET login_attempts = ?, last_locked = ?"
				+ " WHERE cob_app_user_id = ?", loginAttempts, System.currentTimeMillis(), cobAppUserId);
	}

	/** Clears the attempts and the lock; returns the row count. */
	public static int resetAccountOnSuccessfulLogin(long cobAppUserId) {
		return Database.update(jdbcTemplate, "UPDATE cob_app_user SET login_attempts = 0, last_locked = NULL"
				+ " WHERE cob_app_user_id = ?", cobAppUserId);
	}
}
