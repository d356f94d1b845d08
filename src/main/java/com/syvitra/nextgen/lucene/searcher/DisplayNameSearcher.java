/*
 * Sets up a standard-analyzer searcher over an in-memory index and looks up a site name from the
 * best-scoring document a query finds.
 */
package com.syvitra.nextgen.lucene.searcher;

import com.syvitra.framework.common.util.StringUtil;
import com.syvitra.nextgen.lucene.exceptions.LuceneException;
import com.syvitra.nextgen.lucene.util.LuceneConstant;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopScoreDocCollector;

/**
 * Site Name Search
 */
public class DisplayNameSearcher extends RootSearcher {

	private static final String FQCN = DisplayNameSearcher.class.getName();

	public DisplayNameSearcher() throws LuceneException {
		super();
		init();
	}

	protected void init() throws LuceneException {
		initWithStandardAnalyzer();
	}

	protected String searchSiteNameByQuery(Query query) throws LuceneException {
		// A null query returns null before any searcher is acquired, so nothing needs releasing.
		if (query == null) return null;
		String siteName = null;
		IndexSearcher searcher = acquireSearcher();
		// Keeps only the single top-scoring hit, so the loop below runs at most once.
		TopScoreDocCollector collector = TopScoreDocCollector.create(1, true);
		try {
			searcher.search(query, collector);
			ScoreDoc[] hits = collector.topDocs().scoreDocs;
			for (ScoreDoc eachHit : hits) {
				int docId = eachHit.doc;
				Document doc = searcher.doc(docId);
				siteName = doc.get(LuceneConstant.SITE_NAME);
				// A missing or empty site name falls out of the loop and is returned as is: null
				// or empty.
				if (!StringUtil.isNullOrEmpty(siteName)) {
					return siteName;
				}
			}
		} catch (IOException e) {
			throw new LuceneException("LuceneException", e.getMessage());
		} finally {
			// Runs on every path, including the early return above, so each acquire is matched by
			// a release.
			releaseSearcher(searcher);
			searcher = null;
		}
		return siteName;
	}

}
