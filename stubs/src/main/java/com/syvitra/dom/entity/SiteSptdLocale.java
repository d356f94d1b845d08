/*
 * Stand-in for the domain entity of table site_sptd_locale: a locale a site supports.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class SiteSptdLocale extends EntityBase {

	public static final EntityDAO<SiteSptdLocale> DAO = new EntityDAO<SiteSptdLocale>(SiteSptdLocale.class);

	private Long siteSptdLocaleId;
	private Long siteId;
	private Long localeId;

	public Long getSiteSptdLocaleId() {
		return siteSptdLocaleId;
	}

	public Long getLocaleId() {
		return localeId;
	}

	/** The Locale of this row. */
	public Locale getLocale() {
		return Locale.DAO.get(localeId);
	}
}
