/*
 * Stand-in for the persistence framework's metamodel attribute: an entity field and its column.
 */
package com.syvitra.framework.runtime.dao;

public class Attribute {

	private final String column;

	public Attribute(String fieldName) {
		this.column = EntityDAO.toColumn(fieldName);
	}

	public String getColumn() {
		return column;
	}
}
