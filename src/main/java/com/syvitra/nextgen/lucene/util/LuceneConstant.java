/*
 * Declares a flat set of String constants, each valued exactly as its own name, covering a site's
 * id, name variants, base and login URLs, aliases, keywords, popular count, cobrand, country and
 * locale. Several constants have an _ENCODED twin whose string differs only by that suffix, so the
 * two stay distinct keys.
 */
package com.syvitra.nextgen.lucene.util;

/**
 * This interface holds constants related to lucene index creation and search functionalities.
 */
public interface LuceneConstant {

	public static final String SITE_ID = "SITE_ID";

	public static final String NOISE_WORD = "NOISE_WORD";

	public static final String SITE_NAME_NO_SPECIAL_CHAR = "SITE_NAME_NO_SPECIAL_CHAR";

	public static final String SITE_NAME_NO_SPACE = "SITE_NAME_NO_SPACE";

	public static final String SITE_NAME = "SITE_NAME";

	public static final String SITE_NAME_ENCODED = "SITE_NAME_ENCODED";

	public static final String SITE_BASE_URL = "SITE_BASE_URL";

	public static final String SITE_BASE_URL_ENCODED = "SITE_BASE_URL_ENCODED";

	public static final String SITE_LOGIN_URL = "SITE_LOGIN_URL";

	public static final String SITE_LOGIN_URL_ENCODED = "SITE_LOGIN_URL_ENCODED";

	public static final String SITE_AKA = "SITE_AKA";

	public static final String SITE_AKA_ENCODED = "SITE_AKA_ENCODED";

	public static final String SITE_KEYWORD = "SITE_KEYWORD";

	public static final String SITE_KEYWORD_ENCODED = "SITE_KEYWORD_ENCODED";

	/**
	 * POPULAR_COUNT_KEY and POPULAR_COUNT are separate strings, so code using one will not see
	 * values stored under the other.
	 */
	public static final String POPULAR_COUNT_KEY = "POPULAR_COUNT_KEY";

	public static final String COBRAND_ID = "COBRAND_ID";

	public static final String COUNTRY = "COUNTRY";

	public static final String POPULAR_COUNT = "POPULAR_COUNT";

	public static final String LOCALE_ID = "LOCALE_ID";

	public static final String COB_DISPLAY_NAME_KEY = "COB_DISPLAY_NAME_KEY";
}
