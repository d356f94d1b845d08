/*
 * Stand-in for the domain entity of table si_rtn_map: the map from a routing number to the sum info of a site.
 */
package com.syvitra.dom.entity;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.EntityDAO;

public class SiRtnMap extends EntityBase {

	public static final EntityDAO<SiRtnMap> DAO = new EntityDAO<SiRtnMap>(SiRtnMap.class);

	private Long siRtnMapId;
	private Long rtnInfoId;
	private Long sumInfoId;
	private Boolean isDisabled;

	public Long getRtnInfoId() {
		return rtnInfoId;
	}

	public Long getSumInfoId() {
		return sumInfoId;
	}
}
