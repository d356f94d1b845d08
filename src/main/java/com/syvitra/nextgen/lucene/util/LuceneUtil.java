package com.syvitra.nextgen.lucene.util;

import com.syvitra.dom.entity.AttributeType;
import com.syvitra.framework.common.util.StringUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class is to hold util methods related to lucene operations.
 */
public class LuceneUtil {

	/**
	 * Order matters: replaceDomainExtensions stops at the first extension in this list that occurs
	 * anywhere in the key, not at the earliest position.
	 */
	private static final String[] domainExtensions = { ".com", ".org", ".net", ".fr", ".au", ".ca", ".es", ".in", ".je", ".tv", ".us", ".uk" };

	/**
	 * Matched anywhere in the domain, so a host such as "abc.co.nz" counts as a URL even though
	 * ".nz" is not in domainExtensions.
	 */
	private static String[] containsDomainExtensions = {".co."};

	/**
	 * Backslash, quotes and most ASCII punctuation are dropped, but spaces are kept; replaceSpaces
	 * handles those separately.
	 */
	private static final String nonAlphaNumericRegex = "[\\\\!\"#$%&()'`*+,./:;<=>?@\\[\\]^_{|}~-]+";

	private static final String domainPrefixRegex = "^ww.*\\..*";

	public static final int hitsPerPage = 500;

	public static final long AKA_ID = AttributeType.AttributeType$.AKA.getId();

	public static final long KEYWORD_ID = AttributeType.AttributeType$.KEYWORD.getId();

	/**
	 * This method will return the index compatible key after stripping non alpha numeric parts in the String passed
	 * optionally parsing any domain extensions given
	 * 
	 * @param key
	 *            Search Key of the index
	 * @param replaceDomainExtensions
	 *            true if domain extensions are to be filtered out.
	 * @param replaceSpaces
	 *            true if spaces are to be removed.
	 * @return
	 */
	public static String getLuceneCompatibleSearchKey(String key, boolean replaceDomainExtensions, boolean replaceSpaces) {
		// Null and empty keys both give "", never null.
		if (StringUtil.isNullOrEmpty(key)) {
			return emptyString;
		}
		String luceneCompatibleSearchKey = key.trim().toLowerCase();

		// Extensions are stripped before punctuation is removed, because that step needs the dots.
		if (replaceDomainExtensions) {
			luceneCompatibleSearchKey = LuceneUtil.replaceDomainExtensions(luceneCompatibleSearchKey);
		}

		luceneCompatibleSearchKey = luceneCompatibleSearchKey.replaceAll(nonAlphaNumericRegex, emptyString);

		if (replaceSpaces) {
			luceneCompatibleSearchKey = luceneCompatibleSearchKey.replaceAll(" ", emptyString);
		}

		return luceneCompatibleSearchKey;
	}

	/**
	 * This method will reduce the given key to the name part just before the first known domain extension.
	 * 
	 * @param key
	 * @return
	 */
	public static String replaceDomainExtensions(String key) {

		if (StringUtil.isNullOrEmpty(key)) {
			return key;
		}

		int indexOfExt = -1;
		for (String domEx : domainExtensions) {
			// Plain substring search, so ".co" inside ".com" or ".in" inside ".info" also matches.
			indexOfExt = key.indexOf(domEx);
			if (indexOfExt >= 0) {
				break;
			}
		}

		// An extension at index 0 is left in place, so ".com" stays unchanged.
		if (indexOfExt > 0) {
			// Keep only the part between the preceding '.' (if any) and the
			// extension, e.g. 'www.bingo.com' gives 'bingo'.
			int indexOfDot = key.lastIndexOf('.', indexOfExt - 1);
			key = key.substring(indexOfDot + 1, indexOfExt);
		}

		return key;
	}

	/**
	 * This method will return the constant array of domain extensions supported.
	 * 
	 * @return
	 */
	public String[] getDomainExtensions() {
		return domainExtensions;
	}

	/**
	 * Check the given key passed, and tells whether it will contain just single key word or multiple key words.
	 * 
	 * @param keyWords
	 * @return
	 */
	public static boolean isSingleKeyWord(String[] keyWords) {

		return keyWords != null && keyWords.length == 1;
	}

	public static boolean isUrl(String key) {
		boolean isUrl = false;
		// A null key throws a NullPointerException here.
		if (key.contains(":/")) {
			isUrl = true;
		}

		if (!isUrl) {
			isUrl = key.matches(domainPrefixRegex);
		}

		if (!isUrl) {

			String domain = getDomainFromUrl(key, true);

			for (String dom : domainExtensions) {
				if (domain.endsWith(dom)) {
					isUrl = true;
					break;
				}
			}

			if (!isUrl) {
				for (String dom : containsDomainExtensions) {
					if (domain.contains(dom)) {
						isUrl = true;
						return isUrl;
					}
				}
			}
		}

		return isUrl;
	}

	public static String getDomainFromUrl(String url, boolean considerOnlyDomain) {
		String domain = url;
		int index;
		// Uses "> 0", so a string that begins with "://" falls through to the ":/" branch or to
		// parseDomain.
		if (url.indexOf("://") > 0) {
			domain = url.substring(url.indexOf("://") + 3);
			if (considerOnlyDomain) {
				domain = LuceneUtil.parseDomain(domain);
			} else {
				index = domain.indexOf("/");
				if (index == 0) {
					String str = domain.substring(1);
					index = str.indexOf("/");
					while (index == 0) {
						str = str.substring(1);
						index = str.indexOf("/");
					}
					domain = str;
				}
			}
		} else if (url.indexOf(":/") > 0) {
			domain = url.substring(url.indexOf(":/") + 2);
			if (considerOnlyDomain) {
				domain = LuceneUtil.parseDomain(domain);
			} else {
				index = domain.indexOf("/");
				if (index == 0) {
					String str = domain.substring(1);
					index = str.indexOf("/");
					while (index == 0) {
						str = str.substring(1);
						index = str.indexOf("/");
					}
					domain = str;
				}
			}
		} else {
			domain = LuceneUtil.parseDomain(url);
		}
		return domain;
	}

	private static String parseDomain(String url) {
		String domain = url;
		int index = url.indexOf("/");
		// Anything from the first slash onward is cut, e.g. "x.com/login" gives "x.com"; leading
		// slashes are skipped first.
		if (index > 0) {
			domain = url.substring(0, index);
		} else if (index == 0) {
			String str = url.substring(1);
			index = str.indexOf("/");
			while (index == 0) {
				str = str.substring(1);
				index = str.indexOf("/");
			}

			if (index > 0) {
				domain = str.substring(0, index);
			} else {
				domain = str;
			}
		}
		return domain;
	}

	public static String readURLPostFiltering(String url, boolean considerOnlyDomain) {

		if (url == null) {
			return null;
		} else {
			url = getDomainFromUrl(url, considerOnlyDomain);
			// If the domain starts with ww then just drop everything up to the
			// first '.' and keep the rest.
			if (url.matches(domainPrefixRegex)) {
				url = url.substring(url.indexOf(".") + 1);
			}

			if (url != null) {
				url = getLuceneCompatibleSearchKey(url, false, true);
			}

		}

		return url;
	}

	public static String getSubDomain(String domain) {
		// A domain with no dot, or one starting with a dot, gives null, not "".
		int index = domain.indexOf(".");
		String subDomain = null;
		if (index > 0) {
			subDomain = domain.substring(index + 1);
			subDomain = getLuceneCompatibleSearchKey(subDomain, false, true);
		}
		return subDomain;
	}

	/**
	 * Use this method to check whether URL based search is enabled.
	 * 
	 * @return
	 */
	public static boolean isURLSearchEnabled() {
		return true;
	}

	/**
	 * This method is to sort the given map in increasing order of its values.
	 * 
	 * @param map
	 * @return
	 */
	public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
		// Collections.sort is stable, so entries with equal values keep the order the map iterated
		// them in.
		List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>(map.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
			public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
				return (o1.getValue()).compareTo(o2.getValue());
			}
		});

		// A LinkedHashMap keeps the sorted order when the result is iterated.
		Map<K, V> result = new LinkedHashMap<K, V>();
		for (Map.Entry<K, V> entry : list) {
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	/**
	 * Characters that get encoded in keys
	 */
	private static final char[] encodableChars = new char[] { ' ', '.', '+', '-', ':', '*', '&', '_', '/', '\'', '|', '!', ',' };

	private static String encode(String key) {
		if (key == null) {
			return null;
		}

		key = key.trim();

		if (key.isEmpty()) {
			return key;
		}

		StringBuffer encoded = new StringBuffer();

		for (int i = 0; i < key.length(); i++) {
			char c = key.charAt(i);

			if (encodable(c)) {
				encode(c, encoded);
			} else {
				encoded.append(c);
			}
		}

		return encoded.toString();
	}

	private static boolean encodable(char c) {

		for (int i = 0; i < encodableChars.length; i++) {
			if (encodableChars[i] == c) {
				return true;
			}
		}

		return false;
	}

	private static void encode(char c, StringBuffer b) {
		b.append("_x");

		String hex = Integer.toHexString(c);
		// Pads to four hex digits, e.g. ' ' (0x20) becomes "_x0020_" and '.' becomes "_x002e_".
		b.append("0000", 0, 4 - hex.length());
		b.append(hex);

		b.append("_");
	}

	/**
	 * These characters are deleted, while braces and brackets are turned into spaces by
	 * replaceBracesWithSpace.
	 */
	private static final String ignorableSpecialCharsRegex = "[\"%`;<=>?^{}~\\\\]+";

	private static final String emptyString = "";

	public static String removeUnwantedSpacialCharacters(String value) {
		if (value == null) {
			return null;
		}

		return value.replaceAll(ignorableSpecialCharsRegex, emptyString);
	}

	public static String replaceBracesWithSpace(String value) {
		if (value == null) {
			return null;
		}

		return value.replaceAll("[()\\[\\]]+", " ");
	}

	public static String adjustSpaces(String value) {
		if (value == null) {
			return null;
		}
		
		return value.replaceAll(" +", " ").trim();
	}

	public static String getEncodedKey(String key, boolean replaceDomainExtensions) {
		if (StringUtil.isNullOrEmpty(key)) {
			return emptyString;
		}

		// Cleanup comes before the emptiness check, because a key of only ignorable characters
		// ends up as "" and is returned without encoding.
		key = removeUnwantedSpacialCharacters(key);

		key = replaceBracesWithSpace(key);

		key = adjustSpaces(key);

		if (emptyString.equals(key)) {
			return emptyString;
		}

		key = key.toLowerCase();

		// Runs after lowercasing, since the extension list is lowercase.
		if (replaceDomainExtensions) {
			key = replaceDomainExtensions(key);
		}

		key = encode(key);
		
		return key;
	}

}
