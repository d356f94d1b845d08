/*
 * Stand-in for the domain entity of table site_attributes: an attribute of a site (aka, keyword).
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class SiteAttributes extends EntityBase {

	public static final EntityDAO<SiteAttributes> DAO = new EntityDAO<SiteAttributes>(SiteAttributes.class);

	private Long siteAttributesId;
	private Long siteId;
	private Long attributeTypeId;
	private String attributeValue;
	private Boolean isDeleted;

	public Long getSiteAttributesId() {
		return siteAttributesId;
	}

	public Long getSiteId() {
		return siteId;
	}

	public Long getAttributeTypeId() {
		return attributeTypeId;
	}

	public String getAttributeValue() {
		return attributeValue;
	}
}
