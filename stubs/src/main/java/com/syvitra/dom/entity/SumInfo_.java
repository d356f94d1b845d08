/*
 * Stand-in for the metamodel of SumInfo: its queried fields.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.dao.Attribute;

public class SumInfo_ {

	public static final Attribute sumInfoId = new Attribute("sumInfoId");
	public static final Attribute siteId = new Attribute("siteId");
}
