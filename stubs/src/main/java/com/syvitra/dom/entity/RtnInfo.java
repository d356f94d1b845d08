/*
 * Stand-in for the domain entity of table rtn_info: a bank routing number.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class RtnInfo extends EntityBase {

	public static final EntityDAO<RtnInfo> DAO = new EntityDAO<RtnInfo>(RtnInfo.class);

	private Long rtnInfoId;
	private String routingNumber;
	private Boolean isRetired;
	private Boolean isAchSupported;
	private Boolean isBlacklisted;

	public Long getRtnInfoId() {
		return rtnInfoId;
	}

	public String getRoutingNumber() {
		return routingNumber;
	}
}
