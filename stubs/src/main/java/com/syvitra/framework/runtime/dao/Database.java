/*
 * Stand-in for the persistence framework's connection source: the JDBC URL comes from the system
 * property com.syvitra.jdbc.url (default: an in-memory H2 database kept for the life of the
 * process), and the first use runs schema.sql.
 */
package com.syvitra.framework.runtime.dao;

import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.sql.DataSource;

import org.springframework.core.io.ClassPathResource;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public class Database {

	public static final String URL_PROPERTY = "com.syvitra.jdbc.url";

	private static final String DEFAULT_URL = "jdbc:h2:mem:syvitra;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";

	private static DataSource dataSource;

	public static synchronized DataSource getDataSource() {
		if (dataSource == null) {
			DataSource ds = new DriverManagerDataSource(System.getProperty(URL_PROPERTY, DEFAULT_URL));
			DatabasePopulatorUtils.execute(new ResourceDatabasePopulator(new ClassPathResource("schema.sql")), ds);
			dataSource = ds;
		}
		return dataSource;
	}

	public static JdbcTemplate getJdbcTemplate() {
		return new JdbcTemplate(getDataSource());
	}

	/** Runs an update through the template; a JDBC failure becomes a DAOException. */
	public static int update(JdbcTemplate jdbcTemplate, String sql, Object... args) {
		try {
			return jdbcTemplate.update(sql, args);
		} catch (DataAccessException e) {
			throw new DAOException(e);
		}
	}

	/** Runs an insert in its own connection and returns the generated id. */
	public static long insert(String sql, Object... args) {
		KeyHolder keys = new GeneratedKeyHolder();
		try {
			getJdbcTemplate().update(con -> {
				PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				for (int i = 0; i < args.length; i++) {
					ps.setObject(i + 1, args[i]);
				}
				return ps;
			}, keys);
		} catch (DataAccessException e) {
			throw new DAOException(e);
		}
		return keys.getKey().longValue();
	}
}
