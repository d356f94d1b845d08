/*
 * Stand-in for the domain entity of table pop_site_country: the popularity count of a site for a cobrand in a country.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class PopSiteCountry extends EntityBase {

	public static final EntityDAO<PopSiteCountry> DAO = new EntityDAO<PopSiteCountry>(PopSiteCountry.class);

	private Long popSiteCountryId;
	private Long cobrandId;
	private Long siteId;
	private String country;
	private Long popularCount;

	public Long getCobrandId() {
		return cobrandId;
	}

	public Long getSiteId() {
		return siteId;
	}

	public String getCountry() {
		return country;
	}

	public Long getPopularCount() {
		return popularCount;
	}
}
