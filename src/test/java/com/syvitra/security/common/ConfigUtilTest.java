/*
 * Checks that ConfigUtil reads a value from system properties and converts it to the type of the
 * default. It falls back to the default when the property is unset or does not parse. It logs the
 * key and value, or only the key for sensitive values. Each test takes its key from
 * LogFile.marker() and clears the property at the end.
 */
package com.syvitra.security.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvitra.nextgen.logging.LogFile;

import org.junit.jupiter.api.Test;

class ConfigUtilTest {

	@Test
	void valuesComeFromSystemPropertiesElseTheDefault() throws Exception {
		LogFile.start();
		String key = "test.config." + LogFile.marker();
		assertEquals("dflt", ConfigUtil.getConfigValue(key, "dflt"));
		assertEquals(7, ConfigUtil.getConfigValue(key, 7));
		assertEquals(8L, ConfigUtil.getConfigValue(key, 8L));
		assertTrue(LogFile.contains("Config property " + key + " not set, using default 8"));

		System.setProperty(key, "12");
		assertEquals("12", ConfigUtil.getConfigValue(key, "dflt"));
		assertEquals(12, ConfigUtil.getConfigValue(key, 7));
		assertEquals(12L, ConfigUtil.getConfigValue(key, 8L));
		assertTrue(LogFile.contains("Config property " + key + " = 12"));

		// 99999999999 is beyond the int range, so the int lookup falls back to 7 while the long
		// lookup parses it.
		System.setProperty(key, "99999999999");
		assertEquals(7, ConfigUtil.getConfigValue(key, 7));
		assertEquals(99999999999L, ConfigUtil.getConfigValue(key, 8L));
		System.setProperty(key, "twelve");
		assertEquals(8L, ConfigUtil.getConfigValue(key, 8L));
		assertTrue(LogFile.contains("Config property " + key + " is not valid, using default 8"));
		System.clearProperty(key);
	}

	@Test
	void sensitiveValuesAreReadButOnlyTheirKeyIsLogged() throws Exception {
		LogFile.start();
		String key = "test.secret." + LogFile.marker();
		String secret = LogFile.marker();
		assertEquals("dflt", ConfigUtil.getSensitiveConfigValue(key, "dflt"));
		assertEquals(3, ConfigUtil.getSensitiveConfigValue(key, 3));
		System.setProperty(key, secret);
		assertEquals(secret, ConfigUtil.getSensitiveConfigValue(key, "dflt"));
		// A value that does not parse as the default's type yields the default, here 3 for the
		// secret string.
		assertEquals(3, ConfigUtil.getSensitiveConfigValue(key, 3));
		System.setProperty(key, "5");
		assertEquals(5, ConfigUtil.getSensitiveConfigValue(key, 3));
		assertTrue(LogFile.contains("Sensitive config property " + key + " found"));
		assertTrue(LogFile.contains("Sensitive config property " + key + " is not valid, using default"));
		// The secret's value itself is never written to the log.
		assertFalse(LogFile.contains(secret));
		System.clearProperty(key);
	}
}
