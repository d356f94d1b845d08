/*
 * Stand-in for the domain entity of table cob_sessions.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class CobSessions extends EntityBase {

	public static final EntityDAO<CobSessions> DAO = new EntityDAO<CobSessions>(CobSessions.class);

	private Long cobSessionsId;
	private String internalSessionId;
	private Long cobrandId;
	private String appId;
	private Long cobAppUserId;
	private Boolean isDeleted;

	public Long getCobSessionsId() {
		return cobSessionsId;
	}

	public Long getCobrandId() {
		return cobrandId;
	}

	public Boolean isIsDeleted() {
		return isDeleted;
	}
}
