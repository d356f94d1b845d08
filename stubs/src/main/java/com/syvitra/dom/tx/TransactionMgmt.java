/*
 * Stand-in for the domain's transaction manager: one JDBC connection without autocommit from
 * begin to end.
 */
package com.syvitra.dom.tx;

import com.syvitra.framework.runtime.dao.DAOException;
import com.syvitra.framework.runtime.dao.Database;

import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

public class TransactionMgmt {

	private Connection connection;

	public void beginTransaction(int type, long coBrandId) {
		try {
			connection = Database.getDataSource().getConnection();
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	public JdbcTemplate getJdbcTemplate() {
		return new JdbcTemplate(new SingleConnectionDataSource(connection, true));
	}

	/** Commits or rolls back and closes; a second end does nothing. */
	public void endTransaction(boolean commit) {
		if (connection == null) {
			return;
		}
		try (Connection c = connection) {
			connection = null;
			if (commit) {
				c.commit();
			} else {
				c.rollback();
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}
}
