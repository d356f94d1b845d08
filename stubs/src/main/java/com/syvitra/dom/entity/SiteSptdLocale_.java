/*
 * Stand-in for the metamodel of SiteSptdLocale: its queried fields.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.dao.Attribute;

public class SiteSptdLocale_ {

	public static final Attribute siteId = new Attribute("siteId");
}
