/*
 * Stand-in for the domain entity of table mem (a member).
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class Mem extends EntityBase {

	public static final EntityDAO<Mem> DAO = new EntityDAO<Mem>(Mem.class);

	private Long memId;
	private String passwd;
	private Long loginAttempts;
	private Long resetAttempts;
	private Long lastLocked;
	private Long loginCnt;
	private Long lastAccessed;

	public Long getMemId() {
		return memId;
	}

	public String getPasswd() {
		return passwd;
	}

	public Long getLoginAttempts() {
		return loginAttempts;
	}

	public Long getResetAttempts() {
		return resetAttempts;
	}

	public Long getLastLocked() {
		return lastLocked;
	}

	public Long getLoginCnt() {
		return loginCnt;
	}
}
