/*
 * Stand-in for the configuration service: serves the settings of the classpath resource
 * configservice.properties instead of the configuration database.
 */
package com.syvitra.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ConfigServiceImpl {

	private final Properties settings = new Properties();

	public ConfigServiceImpl() throws IOException {
		try (InputStream in = ConfigServiceImpl.class.getResourceAsStream("/configservice.properties")) {
			settings.load(in);
		}
	}

	/** The pairs whose keys start with group.category., the prefix removed. */
	public List<NVPair> getConfigKeys(String group, String groupId, String category) {
		String prefix = group + "." + category + ".";
		List<NVPair> pairs = new ArrayList<NVPair>();
		for (String key : settings.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				pairs.add(new NVPair(key.substring(prefix.length()), settings.getProperty(key)));
			}
		}
		return pairs;
	}

	public String getCoreGroupId() {
		return settings.getProperty("core_group_id");
	}

	public String getInstanceId() {
		return settings.getProperty("instance_id");
	}

	public String getMachineId() {
		return settings.getProperty("machine_id");
	}
}
