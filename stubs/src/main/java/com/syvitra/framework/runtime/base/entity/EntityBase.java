/*
 * Stand-in for the persistence framework's entity base: remembers the field values an entity was
 * read with, so that an update writes only what changed since.
 */
package com.syvitra.framework.runtime.base.entity;

import java.util.HashMap;
import java.util.Map;

public abstract class EntityBase {

	private transient Map<String, Object> loadedValues = new HashMap<String, Object>();

	public Map<String, Object> getLoadedValues() {
		return loadedValues;
	}
}
