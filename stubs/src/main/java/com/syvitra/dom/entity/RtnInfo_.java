/*
 * Stand-in for the metamodel of RtnInfo: its queried fields.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.dao.Attribute;

public class RtnInfo_ {

	public static final Attribute isRetired = new Attribute("isRetired");
	public static final Attribute isAchSupported = new Attribute("isAchSupported");
	public static final Attribute isBlacklisted = new Attribute("isBlacklisted");
}
