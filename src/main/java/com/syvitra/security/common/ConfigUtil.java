/*
 * Reads configuration properties by key and falls back to a caller-given default when a key is
 * missing or, for the numeric overloads, does not parse. Every public method fetches the raw
 * string through getValueForKey, picks the result and logs one message saying whether the default
 * or the found value was used. The sensitive variants log only the key, never the value, so secret
 * settings stay out of the log. Each branch passes its own numeric location id to
 * MessageController.
 */
package com.syvitra.security.common;

import com.syvitra.nextgen.logging.MessageController;

/**
 * All members are static and keep no state between calls, so the overloads can be called in any
 * order.
 */
public class ConfigUtil {
	private static final String FQCN = ConfigUtil.class.getName();
	public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/session.services/src/main/java/com/syvitra/security/common/ConfigUtil.java#1 $";
	private static final String msgDefault = "SECU.INIT.INFO.CONFIG_PROPERTY_USING_DEFAULT";
	private static final String msgFound = "SECU.INIT.INFO.CONFIG_PROPERTY_FOUND";
	private static final String msgSensitiveDefault = "SECU.INIT.INFO.CONFIG_PROPERTY_SENSITIVE_USING_DEFAULT";
	private static final String msgSensitiveFound = "SECU.INIT.INFO.CONFIG_PROPERTY_SENSITIVE_FOUND";
	private static final String msgInvalid = "SECU.INIT.INFO.CONFIG_PROPERTY_INVALID";
	private static final String msgSensitiveInvalid = "SECU.INIT.INFO.CONFIG_PROPERTY_SENSITIVE_INVALID";
	

	public static String getConfigValue(String propertyKey,
			String defaultValue) 
	{
		// No trimming or other cleanup is applied, so whatever string comes back is returned and
		// logged as found.
		String value = getValueForKey(propertyKey);
		if (value == null) {
			value = defaultValue;
			MessageController.generateMessage(null, FQCN,
					1725L, msgDefault, MessageController.MEDIUM,
					new String[] { propertyKey, defaultValue });
		} else {
			MessageController.generateMessage(null, FQCN,
					1726L, msgFound, MessageController.MEDIUM,
					new String[] { propertyKey, value });
		}
		return value;
	}

	/**
	 * Unlike getConfigValue, neither log message here carries the value or the default, only the
	 * key.
	 */
	public static String getSensitiveConfigValue(String propertyKey,
			String defaultValue) 
	{
		String valFromKS =  getValueForKey(propertyKey);
		if (valFromKS == null) {
			MessageController.generateMessage(null, FQCN,
					1727L, msgSensitiveDefault, MessageController.MEDIUM,
					new String[] { propertyKey });
		} else {
			defaultValue = valFromKS;
			MessageController.generateMessage(null, FQCN,
					1728L, msgSensitiveFound, MessageController.MEDIUM,
					new String[] { propertyKey });
		}
		return defaultValue;
	}

	public static int getConfigValue(String propertyKey,
			int defaultValue) 
	{
		// Starting from the default means both the missing and the unparsable case return it
		// without another assignment.
		int result = defaultValue;
		String value = getValueForKey(propertyKey);
		if (value == null) {
			MessageController.generateMessage(null, FQCN,
					1729L, msgDefault, MessageController.MEDIUM,
					new String[] { propertyKey,
							String.valueOf(defaultValue) });
		} else {
			try {
				// Integer.parseInt accepts no surrounding spaces and no out-of-range digits: " 42"
				// or "3000000000" throws NumberFormatException, and result keeps the default.
				result = Integer.parseInt(value);
				MessageController.generateMessage(null, FQCN,
						1730L, msgFound, MessageController.MEDIUM,
						new String[] { propertyKey, value });
			} catch (NumberFormatException e) {
				// The invalid text itself is not logged, only the key and the default that stays
				// in effect.
				MessageController.generateMessage(null, FQCN,
						1735L, msgInvalid, MessageController.MEDIUM,
						new String[] { propertyKey,
								String.valueOf(defaultValue) });
			}
		}
		return result;
	}

	public static int getSensitiveConfigValue(String propertyKey,
			int defaultValue) 
	{
		int result = defaultValue;
		String value = getValueForKey(propertyKey);
		if (value == null) {
			MessageController.generateMessage(null, FQCN,
					1731L, msgSensitiveDefault, MessageController.MEDIUM,
					new String[] { propertyKey });
		} else {
			try {
				result = Integer.parseInt(value);
				MessageController.generateMessage(null, FQCN,
						1732L, msgSensitiveFound, MessageController.MEDIUM,
						new String[] { propertyKey });
			} catch (NumberFormatException e) {
				// Only the key is logged, so a malformed secret is never echoed.
				MessageController.generateMessage(null, FQCN,
						1736L, msgSensitiveInvalid, MessageController.MEDIUM,
						new String[] { propertyKey });
			}
		}
		return result;
	}

	public static long getConfigValue(String propertyKey,
			long defaultValue) 
	{
		long result = defaultValue;
		String value = getValueForKey(propertyKey);
		if (value == null) {
			MessageController.generateMessage(null, FQCN,
					1733L, msgDefault, MessageController.MEDIUM,
					new String[] { propertyKey,
							String.valueOf(defaultValue) });
		} else {
			try {
				// Long.parseLong takes values past the int range, so "3000000000" succeeds here
				// though it falls back to the default in the int overload.
				result = Long.parseLong(value);
				MessageController.generateMessage(null, FQCN,
						1734L, msgFound, MessageController.MEDIUM,
						new String[] { propertyKey, value });
			} catch (NumberFormatException e) {
				MessageController.generateMessage(null, FQCN,
						1737L, msgInvalid, MessageController.MEDIUM,
						new String[] { propertyKey,
								String.valueOf(defaultValue) });
			}
		}
		return result;
	}
	
	// Reads the property from the keystore-backed security init values
	private static String getValueForKey(String propertyKey) {
		// A new value object is built on every lookup, so each read goes back to its source rather
		// than a cached copy here. A blank value is returned as is, so only null counts as missing
		// to the callers.
		SecurityInitVO vo = new SecurityInitVO();
		return vo.getValue(propertyKey);
	}
}
