/*
 * Sets up a searcher whose in-memory index uses the keyword analyzer, which keeps a whole field
 * value as one token. It answers only whether a query matches any document.
 */
package com.syvitra.nextgen.lucene.searcher;

import com.syvitra.nextgen.lucene.exceptions.LuceneException;

import java.io.IOException;

import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopScoreDocCollector;

/**
 * Noise Word Search
 */
public class NoiseWordSearcher extends RootSearcher {

	public NoiseWordSearcher() throws LuceneException {
		super();
		init();
	}

	protected void init() throws LuceneException {
		initWithKeyWordAnalyzer();
	}

	protected boolean searchByQuery(Query query) throws LuceneException {
		// A null query answers false without acquiring a searcher.
		if (query == null) return false;
		IndexSearcher searcher = acquireSearcher();
		// One hit is enough to answer yes, so the collector keeps at most one document; the
		// finally block releases the searcher after either return.
		TopScoreDocCollector collector = TopScoreDocCollector.create(1, true);
		try {
			searcher.search(query, collector);
			ScoreDoc[] hits = collector.topDocs().scoreDocs;
			if (hits == null || hits.length <= 0) return false;
			return true;
		} catch (IOException e) {
			throw new LuceneException("LuceneException", e.getMessage());
		} finally {
			releaseSearcher(searcher);
			searcher = null;
		}
	}

}
