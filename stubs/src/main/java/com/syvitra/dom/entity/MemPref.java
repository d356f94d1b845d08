/*
 * Stand-in for the domain entity of table mem_pref: a member preference.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class MemPref extends EntityBase {

	public static final EntityDAO<MemPref> DAO = new EntityDAO<MemPref>(MemPref.class);

	private Long memPrefId;
	private Long memId;
	private String prefKeyName;
	private String prefKeyValue;

	public String getPrefKeyValue() {
		return prefKeyValue;
	}
}
