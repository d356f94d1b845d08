/*
 * Stand-in for the cobrand parameter service, over table cob_param.
 */
package com.syvitra.internal.util.cobranding;

import com.syvitra.framework.runtime.dao.Database;

import java.util.List;

public class CobrandParameterHelper {

	/** The cobrand's value of the parameter, else the default. */
	public static String _getParameterValue(String applicationId, long coBrandId, String key, String defaultValue,
			boolean useCache) {
		List<String> values = Database.getJdbcTemplate().queryForList(
				"SELECT param_value FROM cob_param WHERE cobrand_id = ? AND param_key = ?", String.class, coBrandId, key);
		return values.isEmpty() ? defaultValue : values.get(0);
	}
}
