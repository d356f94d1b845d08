/*
 * Stand-in for the metamodel of SiteAttributes: its queried fields.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.dao.Attribute;

public class SiteAttributes_ {

	public static final Attribute isDeleted = new Attribute("isDeleted");
	public static final Attribute siteId = new Attribute("siteId");
}
