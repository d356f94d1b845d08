/*
 * Stand-in for the persistence framework's generic DAO. An entity class maps to the table of its
 * snake_case name, each field to the column of its snake_case name, and its id is the field named
 * after the class with "Id" appended (App.appId, CobSessions.cobSessionsId).
 */
package com.syvitra.framework.runtime.dao;

import com.syvitra.framework.runtime.base.entity.EntityBase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.dao.DataAccessException;

public class EntityDAO<T extends EntityBase> {

	private final Class<T> type;
	private final String table;
	private final Field idField;
	private final Attribute id;
	private final Map<String, Field> fields = new HashMap<String, Field>();

	public EntityDAO(Class<T> type) {
		this.type = type;
		String name = type.getSimpleName();
		this.table = toColumn(name);
		for (Field field : type.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				fields.put(toColumn(field.getName()), field);
			}
		}
		this.id = new Attribute(name.substring(0, 1).toLowerCase() + name.substring(1) + "Id");
		this.idField = fields.get(id.getColumn());
	}

	/** camelCase to snake_case: cobSessionsId gives cob_sessions_id. */
	static String toColumn(String name) {
		return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
	}

	public List<T> get() {
		return query("SELECT * FROM " + table);
	}

	public T get(Object idValue) {
		return getSingle(id, idValue);
	}

	public List<T> get(Attribute a, Object v) {
		return where(new Attribute[] { a }, v);
	}

	public List<T> get(Attribute a, Object v, Attribute b, Object w) {
		return where(new Attribute[] { a, b }, v, w);
	}

	public List<T> get(Attribute a, Object v, Attribute b, Object w, Attribute c, Object x) {
		return where(new Attribute[] { a, b, c }, v, w, x);
	}

	/** The rows whose attributes all equal the values. */
	private List<T> where(Attribute[] attributes, Object... values) {
		List<String> terms = new ArrayList<String>();
		for (Attribute attribute : attributes) {
			terms.add(attribute.getColumn() + " = ?");
		}
		return query("SELECT * FROM " + table + " WHERE " + String.join(" AND ", terms), values);
	}

	public T getSingle(Attribute a, Object v) {
		List<T> rows = get(a, v);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public List<T> select(Criteria criteria) {
		return query("SELECT * FROM " + table + " WHERE " + criteria.where(), criteria.args().toArray());
	}

	/** Writes the fields changed since the entity was read; with none changed it writes nothing. */
	public void update(T entity) {
		List<String> sets = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		Map<String, Object> loaded = entity.getLoadedValues();
		for (Map.Entry<String, Field> column : fields.entrySet()) {
			Object value = read(column.getValue(), entity);
			if (!Objects.equals(value, loaded.get(column.getKey()))) {
				sets.add(column.getKey() + " = ?");
				args.add(value);
			}
		}
		if (sets.isEmpty()) {
			return;
		}
		args.add(read(idField, entity));
		Database.update(Database.getJdbcTemplate(), "UPDATE " + table + " SET " + String.join(", ", sets)
				+ " WHERE " + id.getColumn() + " = ?", args.toArray());
		remember(entity);
	}

	private List<T> query(String sql, Object... args) {
		try {
			return Database.getJdbcTemplate().query(sql, (rs, n) -> map(rs), args);
		} catch (DataAccessException e) {
			throw new DAOException(e);
		}
	}

	private T map(ResultSet rs) throws SQLException {
		try {
			T entity = type.getDeclaredConstructor().newInstance();
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				Field field = fields.get(meta.getColumnLabel(i).toLowerCase());
				if (field != null) {
					field.set(entity, convert(rs.getObject(i), field.getType()));
				}
			}
			remember(entity);
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new DAOException(e);
		}
	}

	private void remember(T entity) {
		for (Map.Entry<String, Field> column : fields.entrySet()) {
			entity.getLoadedValues().put(column.getKey(), read(column.getValue(), entity));
		}
	}

	private static Object convert(Object value, Class<?> type) {
		if (value instanceof Number && type == Long.class) {
			return ((Number) value).longValue();
		}
		if (value instanceof Number && type == Boolean.class) {
			return ((Number) value).intValue() != 0;
		}
		return value;
	}

	private static Object read(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new DAOException(e);
		}
	}
}
