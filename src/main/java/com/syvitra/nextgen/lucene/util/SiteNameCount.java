/*
 * Pairs a site name with a count and orders instances by count descending, then by name ascending.
 */
package com.syvitra.nextgen.lucene.util;

/**
 * A simple POJO class having instances of site name and its frequency.
 */
public class SiteNameCount implements Comparable<SiteNameCount> {

	private long count;

	private String siteName;

	public SiteNameCount(long count, String siteName) {
		this.count = count;
		this.siteName = siteName;
	}

	public long getCount() {
		return count;
	}

	public String getSiteName() {
		return siteName;
	}

	public int compareTo(SiteNameCount siteNameCount) {
		if (this.getCount() != siteNameCount.getCount()) {
			// The operands are swapped so the higher count sorts first, e.g. counts 5 and 3 give 5
			// before 3.
			return new Long(siteNameCount.getCount()).compareTo(this.getCount());
		} else if (this.getCount() == siteNameCount.getCount()) {
			// A null name is compared as the empty string, so it sorts before any non-empty name
			// of equal count.
			String siteName1 = this.getSiteName() == null ? "" : this.getSiteName();
			String siteName2 = siteNameCount.getSiteName() == null ? "" : siteNameCount.getSiteName();
			return siteName1.compareTo(siteName2);
		} else {
			return 0;
		}

	}
}
