/*
 * Stand-in for the domain entity of table cob_app_user (a cobrand's application user).
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class CobAppUser extends EntityBase {

	public static final EntityDAO<CobAppUser> DAO = new EntityDAO<CobAppUser>(CobAppUser.class);

	private Long cobAppUserId;
	private Long cobAppId;
	private Long cobrandId;
	private String password;
	private Long loginAttempts;
	private Long lastLocked;

	public Long getCobAppUserId() {
		return cobAppUserId;
	}

	public Long getCobAppId() {
		return cobAppId;
	}

	public String getPassword() {
		return password;
	}

	public Long getLoginAttempts() {
		return loginAttempts;
	}

	public Long getLastLocked() {
		return lastLocked;
	}
}
