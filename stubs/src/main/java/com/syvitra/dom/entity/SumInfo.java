/*
 * Stand-in for the domain entity of table sum_info: the sum info (service) of a site.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class SumInfo extends EntityBase {

	public static final EntityDAO<SumInfo> DAO = new EntityDAO<SumInfo>(SumInfo.class);

	private Long sumInfoId;
	private Long siteId;
	private Long loginFormId;
	private Boolean isIavFastSupprtd;

	public Long getLoginFormId() {
		return loginFormId;
	}

	public Boolean isIsIavFastSupprtd() {
		return isIavFastSupprtd;
	}
}
