/*
 * Stand-in for the message catalog cache: serves the cobrand catalog rows, built once from table
 * db_message_catalog.
 */
package com.syvitra.cache.dbmcache;

import com.syvitra.dom.entity.DbMessageCatalog;
import com.syvitra.dom.entity.DbMessageCatalog_;
import com.syvitra.framework.runtime.dao.Criteria;
import com.syvitra.framework.runtime.shared.dao.Enums;

import java.util.ArrayList;
import java.util.HashMap;

public class DBMessageCatalogCacheHelper {

	private static final String COB_DB_MESSAGE_CATALOG_LOCALE_IDS = "COB_DB_MESSAGE_CATALOG_LOCALE_IDS";

	private static HashMap<String, ArrayList<DbMessageCatalog>> cobrandRows;

	/** For COB_DB_MESSAGE_CATALOG_LOCALE_IDS, each cobrand catalog key with its rows; else null. */
	public static synchronized Object getObjectFromStaticCache(String name) {
		if (!COB_DB_MESSAGE_CATALOG_LOCALE_IDS.equals(name)) {
			return null;
		}
		if (cobrandRows == null) {
			Criteria criteria = new Criteria();
			criteria.add(DbMessageCatalog_.mcKey, Enums.Op.like, "com.syvitra.cobrands.%");
			HashMap<String, ArrayList<DbMessageCatalog>> rows = new HashMap<String, ArrayList<DbMessageCatalog>>();
			for (DbMessageCatalog row : DbMessageCatalog.DAO.select(criteria)) {
				rows.computeIfAbsent(row.getMcKey(), k -> new ArrayList<DbMessageCatalog>()).add(row);
			}
			cobrandRows = rows;
		}
		return cobrandRows;
	}
}
