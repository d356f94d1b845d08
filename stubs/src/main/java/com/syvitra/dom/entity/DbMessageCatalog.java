/*
 * Stand-in for the domain entity of table db_message_catalog: a message catalog entry.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class DbMessageCatalog extends EntityBase {

	public static final EntityDAO<DbMessageCatalog> DAO = new EntityDAO<DbMessageCatalog>(DbMessageCatalog.class);

	private Long dbMessageCatalogId;
	private String mcKey;
	private Long localeId;
	private String value;
	private Long isDeleted;

	public String getMcKey() {
		return mcKey;
	}

	public Long getLocaleId() {
		return localeId;
	}

	public String getValue() {
		return value;
	}
}
