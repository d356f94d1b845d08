/*
 * Pins down the LuceneUtil string helpers with literal inputs and outputs: search-key cleanup, key
 * encoding, reduction of URLs to domains, and popularity ordering of site counts.
 */
package com.syvitra.nextgen.lucene.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LuceneUtilTest {

	@Test
	void searchKeysAreCleansedOfPunctuationDomainsAndSpaces() {
		assertEquals("", LuceneUtil.getLuceneCompatibleSearchKey(null, true, true));
		// The key is trimmed and lower-cased, and www, the .com extension and the path are
		// dropped.
		assertEquals("bingo", LuceneUtil.getLuceneCompatibleSearchKey(" www.Bingo.com/x ", true, false));
		assertEquals("att mobile", LuceneUtil.getLuceneCompatibleSearchKey("AT&T Mobile", false, false));
		// With the last flag true, spaces are removed instead of kept as at 200, where the & is
		// dropped.
		assertEquals("atandt", LuceneUtil.getLuceneCompatibleSearchKey("AT and T", false, true));
		// A bare extension with nothing before it comes back unchanged.
		assertEquals(".com", LuceneUtil.replaceDomainExtensions(".com"));
		assertEquals("shop", LuceneUtil.replaceDomainExtensions("my.shop.com.au"));
	}

	@Test
	void keysAreEncodedAfterCleanup() {
		// Runs of spaces collapse to one before each space becomes _x0020_ and each dot _x002e_,
		// the characters' hex codes. Passing true at 209 drops the .com instead.
		assertEquals("chase_x0020_bank_x002e_com", LuceneUtil.getEncodedKey("  Chase   Bank.com ", false));
		assertEquals("chase", LuceneUtil.getEncodedKey("Chase.com", true));
		// Each parenthesis becomes a space; the trailing one is trimmed away.
		assertEquals("a_x0020_b", LuceneUtil.getEncodedKey("a(b)", false));
		assertEquals("", LuceneUtil.getEncodedKey("%{}", false));
	}

	@Test
	void urlsAreReducedToTheirDomain() {
		assertEquals("secure.chase.com", LuceneUtil.getDomainFromUrl("https://secure.chase.com/login", true));
		assertEquals("login", LuceneUtil.getDomainFromUrl("https:///login", false));
		assertEquals("chasecom", LuceneUtil.readURLPostFiltering("http://www.chase.com/home", true));
		assertEquals("chasecom", LuceneUtil.getSubDomain("secure.chase.com"));
		assertNull(LuceneUtil.getSubDomain("localhost"));
		assertTrue(LuceneUtil.isUrl("abc.co.nz"));
		assertTrue(LuceneUtil.isUrl("wwwx.bank"));
		assertFalse(LuceneUtil.isUrl("chase bank"));
	}

	@Test
	void popularityOrdersByCountDescendingThenName() {
		Map<Long, SiteNameCount> counts = new HashMap<Long, SiteNameCount>();
		counts.put(1L, new SiteNameCount(5, "zeta"));
		counts.put(2L, new SiteNameCount(9, "beta"));
		counts.put(3L, new SiteNameCount(5, "alpha"));
		counts.put(4L, new SiteNameCount(5, null));
		// Sorted by count descending, then by name ascending, with the null name ahead of alpha
		// among the ties at 5.
		assertEquals(List.of(2L, 4L, 3L, 1L), List.copyOf(LuceneUtil.sortByValue(counts).keySet()));
	}
}
