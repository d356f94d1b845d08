/*
 * Stand-in for the domain entity of table app.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class App extends EntityBase {

	public static final EntityDAO<App> DAO = new EntityDAO<App>(App.class);

	private String appId;
	private Long sessionTimeout;
	private Long maxSessions;

	public Long getSessionTimeout() {
		return sessionTimeout;
	}

	public Long getMaxSessions() {
		return maxSessions;
	}
}
