/*
 * Stand-in for the domain entity of table locale: a locale.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class Locale extends EntityBase {

	public static final EntityDAO<Locale> DAO = new EntityDAO<Locale>(Locale.class);

	private Long localeId;

	public Long getLocaleId() {
		return localeId;
	}
}
