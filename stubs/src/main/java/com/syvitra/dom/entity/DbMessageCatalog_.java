/*
 * Stand-in for the metamodel of DbMessageCatalog: its queried fields.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.dao.Attribute;

public class DbMessageCatalog_ {

	public static final Attribute mcKey = new Attribute("mcKey");
	public static final Attribute localeId = new Attribute("localeId");
	public static final Attribute isDeleted = new Attribute("isDeleted");
}
