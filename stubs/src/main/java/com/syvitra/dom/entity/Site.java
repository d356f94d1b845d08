/*
 * Stand-in for the domain entity of table site: a site.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class Site extends EntityBase {

	public static final EntityDAO<Site> DAO = new EntityDAO<Site>(Site.class);

	private Long siteId;
	private Boolean isReady;
	private Long primaryLocaleId;

	public Long getSiteId() {
		return siteId;
	}

	public Boolean getIsReady() {
		return isReady;
	}

	public Long getPrimaryLocaleId() {
		return primaryLocaleId;
	}
}
