/*
 * Seeds tables of sites, catalog names, URLs, attributes, noise and exclusion words, popularity
 * and one routing number. It then builds the Lucene indexes by starting and closing the LuceneInit
 * Spring context, and checks SiteSearchService results against those rows. All tests share the
 * static JdbcTemplate and the indexes the startup built, so rows a test adds stay for the tests
 * that run after it. The List.copyOf comparisons pin down rank order. The plain search returns
 * null for a key made only of noise or exclusion words, while the Ycc searches return an empty set
 * when nothing matches.
 */
package com.syvitra.nextgen.lucene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvitra.framework.runtime.dao.Database;
import com.syvitra.framework.runtime.masterCache.DAOMasterCache;
import com.syvitra.nextgen.logging.LogFile;
import com.syvitra.nextgen.lucene.config.LuceneInit;
import com.syvitra.nextgen.lucene.exceptions.InvalidSearchStringException;
import com.syvitra.nextgen.lucene.searcher.SearcherService;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class SiteSearchServiceTest {

	private static final long COBRAND = 50001;
	private static final JdbcTemplate db = Database.getJdbcTemplate();

	/**
	 * Stores the name under the catalog key com.syvitra.db.<nameKey>.site.<id> in locale 1. Sites
	 * 101 and 102 use different name keys and both are expected to match as display names. A null
	 * baseUrl leaves the site with no base URL key.
	 */
	private static void site(long siteId, String nameKey, String name, String baseUrl) {
		db.update("INSERT INTO site VALUES (?, TRUE, 1)", siteId);
		db.update("INSERT INTO site_sptd_locale (site_id, locale_id) VALUES (?, 1)", siteId);
		catalog("com.syvitra.db." + nameKey + ".site." + siteId, name);
		if (baseUrl != null) {
			catalog("com.syvitra.db.base_url.site." + siteId, baseUrl);
		}
	}

	private static void catalog(String key, String value) {
		db.update("INSERT INTO db_message_catalog (mc_key, locale_id, value, is_deleted) VALUES (?, 1, ?, 0)", key, value);
	}

	private static void attribute(long siteId, long type, String value) {
		db.update("INSERT INTO site_attributes (site_id, attribute_type_id, attribute_value) VALUES (?, ?, ?)", siteId, type, value);
	}

	@BeforeAll
	static void data() {
		LogFile.start();
		db.update("INSERT INTO locale VALUES (1)");
		site(101, "new_display_name", "Chase Bank", "http://www.chase.com");
		site(102, "display_name", "Chase Sapphire Card", null);
		site(103, "new_display_name", "Bank of Nowhere", "http://www.nowhere.org");
		site(104, "new_display_name", "Line Credit Union", null);
		site(105, "new_display_name", "Rewards Hub", null);
		site(106, "new_display_name", "Portal Six", null);
		site(108, "new_display_name", "Granite Trust", "http://www.graniteold.com");
		attribute(104, 1, "ChaseLine");
		attribute(105, 2, "chase rewards");
		db.update("INSERT INTO site_attributes (site_id, attribute_type_id, attribute_value, is_deleted) VALUES (105, 1, 'Zirconia', TRUE)");
		// sum_info links site 106 to login form 7106, and that form's login URL is the only place
		// chase occurs for the site, so 106 ranks in the URL tier.
		db.update("INSERT INTO sum_info VALUES (9106, 106, 7106, TRUE)");
		catalog("com.syvitra.db.login_url.login_form.7106", "https://www.mychaseportal.net/login");
		db.update("INSERT INTO sum_info VALUES (9108, 108, 7108, TRUE)");
		catalog("com.syvitra.db.login_url.login_form.7108", "https://old.granitegate.net/in");
		catalog("com.syvitra.cobrands." + COBRAND + ".db.new_display_name.site.103", "Nowhere Savings Partner");
		// With these noise words, "bank of nowhere" reduces to nowhere, and keys such as Bank or
		// "of the" return null.
		for (String noise : new String[] { "bank", "of", "the" }) {
			db.update("INSERT INTO noise_word (noise_word) VALUES (?)", noise);
		}
		catalog("com.syvitra.db.exclusion_words.tag.1", "%inc%,llc");
		// US counts for the cobrand: 102 has 50 and 101 has 10, so once popularity is loaded, 102
		// outranks 101 for a US member.
		db.update("INSERT INTO pop_site_country (cobrand_id, site_id, country, popular_count) VALUES (?, 102, 'US', 50)", COBRAND);
		db.update("INSERT INTO pop_site_country (cobrand_id, site_id, country, popular_count) VALUES (?, 101, 'US', 10)", COBRAND);
		db.update("INSERT INTO mem_pref (mem_id, pref_key_name, pref_key_value) VALUES (601, 'com.syvitra.userprofile.COUNTRY', 'US')");
		db.update("INSERT INTO rtn_info (routing_number) VALUES ('021000021')");
		db.update("INSERT INTO si_rtn_map (rtn_info_id, sum_info_id) SELECT rtn_info_id, 9106 FROM rtn_info");
		// Starting the context builds the indexes; closing it right away leaves the built index
		// state in place for the tests.
		new AnnotationConfigApplicationContext(LuceneInit.class).close();
	}

	@Test
	void springStartupBuildsTheIndexesAndGoesOnWhenALoadFails() throws Exception {
		assertFalse(DAOMasterCache.LOADING_MASTER_DATA);
		assertEquals(Set.of(103L), SiteSearchService.searchYccDisplayNameWithoutNoise("nowhere"));

		// Site 199 supports locale 99, for which no locale row exists, so loading it is expected
		// to fail. The test expects the build to log the error and finish instead of throwing.
		db.update("INSERT INTO site VALUES (199, TRUE, 1)");
		db.update("INSERT INTO site_sptd_locale (site_id, locale_id) VALUES (199, 99)");
		catalog("com.syvitra.db.new_display_name.site.199", "Broken Locale");
		// Setting the flag before the rebuild checks that startup clears it even when a load
		// fails.
		DAOMasterCache.LOADING_MASTER_DATA = true;
		try {
			new AnnotationConfigApplicationContext(LuceneInit.class).close();
			assertFalse(DAOMasterCache.LOADING_MASTER_DATA);
			assertTrue(LogFile.contains("Error in Adding or Updating Lucene Documents: "));
		} finally {
			db.update("DELETE FROM site_sptd_locale WHERE site_id = 199");
			db.update("DELETE FROM site WHERE site_id = 199");
		}
	}

	@Test
	void searchRanksDisplayNamesThenAkasAndKeywordsThenUrlsAndPopularityWithinATier() throws Exception {
		// Display-name matches 101 and 102 come first, then the attribute matches 104 and 105,
		// then 106 found by its login URL. Before getPopSiteCountry is called here, 101 is ahead
		// of 102.
		assertEquals(List.of(101L, 102L, 104L, 105L, 106L), List.copyOf(SiteSearchService.search(COBRAND, 601, "Chase")));
		// Loading popularity reorders the display-name tier for member 601 to 102 then 101, by
		// count 50 against 10. Member 602 has no country preference row, so its order stays 101
		// then 102.
		SiteSearchService.getPopSiteCountry();
		assertEquals(List.of(102L, 101L, 104L, 105L, 106L), List.copyOf(SiteSearchService.search(COBRAND, 601, "chase")));
		assertEquals(List.of(101L, 102L, 104L, 105L, 106L), List.copyOf(SiteSearchService.search(COBRAND, 602, "chase")));
		// Bank and of are noise words, so only nowhere is searched; 103 matches and 101 Chase Bank
		// does not.
		assertEquals(Set.of(103L), SiteSearchService.search(COBRAND, 601, "bank of nowhere"));
	}

	@Test
	void shortKeysAndTheHttpPrefixAreInvalidAndNoiseWordsFindNothing() throws Exception {
		assertThrows(InvalidSearchStringException.class, () -> SiteSearchService.search(COBRAND, 601, " ch "));
		assertThrows(InvalidSearchStringException.class, () -> SiteSearchService.search(COBRAND, 601, "http"));
		assertThrows(InvalidSearchStringException.class, () -> SiteSearchService.search(COBRAND, 601, "https://"));
		assertThrows(InvalidSearchStringException.class, () -> SiteSearchService.search(COBRAND, 601, null));
		assertNull(SiteSearchService.search(COBRAND, 601, "Bank"));
		assertNull(SiteSearchService.search(COBRAND, 601, "llc"));
		assertNull(SiteSearchService.search(COBRAND, 601, "of the"));
	}

	@Test
	void theYccSearchesFindTheirSites() throws Exception {
		// The display-name search also covers attribute values (ChaseLine, chase rewards) but not
		// login URLs, so 106 is absent.
		assertEquals(List.of(101L, 102L, 104L, 105L), List.copyOf(SiteSearchService.searchYccDisplayNameWithoutNoise("chase")));
		assertEquals(Set.of(106L), SiteSearchService.searchByYccLoginURL("mychase portal"));
		assertEquals(Set.of(101L), SiteSearchService.searchByYccBaseURL("chase.com"));
		assertEquals(Set.of(103L), SiteSearchService.searchYccCobrandDisplayNameWithoutNoise("Savings", String.valueOf(COBRAND)));
		assertEquals(Set.of(), SiteSearchService.searchYccDisplayNameWithoutNoise("zirconia"));
		assertEquals(Set.of(), SiteSearchService.searchYccCobrandDisplayNameWithoutNoise("Savings", "50002"));
		// The base URL search throws for bank, whereas the plain search returns null for it.
		assertThrows(InvalidSearchStringException.class, () -> SiteSearchService.searchByYccBaseURL("bank"));
	}

	@Test
	void reindexingMakesChangedNamesUrlsAkasAndNoiseWordsFindable() throws Exception {
		// Site 107 is added after the startup build, so it stays unfindable until it is reindexed.
		db.update("INSERT INTO site VALUES (107, TRUE, 1)");
		db.update("INSERT INTO site_sptd_locale (site_id, locale_id) VALUES (107, 1)");
		catalog("com.syvitra.db.new_display_name.site.107", "Quartzite Lending");
		catalog("com.syvitra.db.base_url.site.107", "http://www.quartzlend.com");
		attribute(107, 1, "Qlend");
		assertEquals(Set.of(), SiteSearchService.searchYccDisplayNameWithoutNoise("quartzite"));
		SiteSearchService.reindexSite(Set.of("107"));
		SiteSearchService.reindexSiteAttributes(Set.of("107"));
		assertEquals(Set.of(107L), SiteSearchService.searchYccDisplayNameWithoutNoise("quartzite"));
		assertEquals(Set.of(107L), SiteSearchService.searchByYccBaseURL("quartzlend"));
		assertEquals(Set.of(107L), SiteSearchService.searchYccDisplayNameWithoutNoise("qlend"));

		db.update("UPDATE db_message_catalog SET value = 'Basalt Lending' WHERE mc_key = 'com.syvitra.db.new_display_name.site.107'");
		db.update("UPDATE site_attributes SET attribute_value = 'Blend' WHERE site_id = 107");
		db.update("INSERT INTO sum_info VALUES (9107, 107, 7107, TRUE)");
		catalog("com.syvitra.db.login_url.login_form.7107", "https://door.harvestmoon.net/go");
		// The ordered set puts the unknown id 999 ahead of 107, checking that an id with no site
		// does not stop the reindex of the ids after it.
		SiteSearchService.reindexSite(new LinkedHashSet<String>(List.of("999", "107")));
		assertEquals(Set.of(107L), SiteSearchService.searchByYccLoginURL("harvestmoon"));
		SiteSearchService.reindexSiteAttributes(Set.of("107"));
		assertEquals(Set.of(107L), SiteSearchService.searchYccDisplayNameWithoutNoise("basalt"));
		assertEquals(Set.of(), SiteSearchService.searchYccDisplayNameWithoutNoise("quartzite"));
		assertEquals(Set.of(107L), SiteSearchService.searchYccDisplayNameWithoutNoise("blend"));

		// the full load keyed site 108 per locale; its reindex leaves no stale name or URL behind
		assertEquals(Set.of(108L), SiteSearchService.searchYccDisplayNameWithoutNoise("granite"));
		assertEquals(Set.of(108L), SiteSearchService.searchByYccBaseURL("graniteold"));
		assertEquals(Set.of(108L), SiteSearchService.searchByYccLoginURL("granitegate"));
		db.update("UPDATE db_message_catalog SET value = 'Shale Trust' WHERE mc_key = 'com.syvitra.db.new_display_name.site.108'");
		db.update("UPDATE db_message_catalog SET value = 'http://www.shalenew.com' WHERE mc_key = 'com.syvitra.db.base_url.site.108'");
		db.update("UPDATE db_message_catalog SET value = 'https://new.shalegate.net/in' WHERE mc_key = 'com.syvitra.db.login_url.login_form.7108'");
		// A single reindexSite call replaces all three values for 108: the new name and URLs
		// match, and granite, graniteold and granitegate no longer do.
		SiteSearchService.reindexSite(Set.of("108"));
		assertEquals(Set.of(108L), SiteSearchService.searchYccDisplayNameWithoutNoise("shale"));
		assertEquals(Set.of(108L), SiteSearchService.searchByYccBaseURL("shalenew"));
		assertEquals(Set.of(108L), SiteSearchService.searchByYccLoginURL("shalegate"));
		assertEquals(Set.of(), SiteSearchService.searchYccDisplayNameWithoutNoise("granite"));
		assertEquals(Set.of(), SiteSearchService.searchByYccBaseURL("graniteold"));
		assertEquals(Set.of(), SiteSearchService.searchByYccLoginURL("granitegate"));

		assertEquals(Set.of(104L), SiteSearchService.search(COBRAND, 601, "credit"));
		db.update("INSERT INTO noise_word (noise_word) VALUES ('credit')");
		// Reloading the noise words is enough for credit to return null; no reindex runs in
		// between.
		SearcherService.reloadNoiseWords();
		assertNull(SiteSearchService.search(COBRAND, 601, "credit"));
	}

	@Test
	void routingNumbersLoadOverTheRoutingTables() throws Exception {
		// Passes if loading runs without an exception over rtn_info and si_rtn_map, which hold one
		// number mapped to sum_info 9106.
		SearcherService.loadRoutingNumbers();
	}
}
