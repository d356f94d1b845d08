/*
 * Stand-in for the metamodel of NoiseWord: its queried fields.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.dao.Attribute;

public class NoiseWord_ {

	public static final Attribute isDeleted = new Attribute("isDeleted");
}
