/*
 * Stand-in for the metamodel of MemPref: its queried fields.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.dao.Attribute;

public class MemPref_ {

	public static final Attribute prefKeyName = new Attribute("prefKeyName");
	public static final Attribute memId = new Attribute("memId");
}
