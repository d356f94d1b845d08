/*
 * Stand-in for the metamodel of SiRtnMap: its queried fields.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.dao.Attribute;

public class SiRtnMap_ {

	public static final Attribute isDisabled = new Attribute("isDisabled");
}
