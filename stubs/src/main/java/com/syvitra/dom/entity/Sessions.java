/*
 * Stand-in for the domain entity of table sessions.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class Sessions extends EntityBase {

	public static final EntityDAO<Sessions> DAO = new EntityDAO<Sessions>(Sessions.class);

	private Long sessionsId;
	private String internalSessionId;
	private Long cobSessionsId;
	private Long memId;
	private Long cobrandId;
	private String appId;
	private Long created;

	public Long getMemId() {
		return memId;
	}
}
