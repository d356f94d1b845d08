/*
 * Builds a searcher that sets up an empty in-memory index with the standard analyzer as soon as it
 * is constructed.
 */
package com.syvitra.nextgen.lucene.searcher;

import com.syvitra.nextgen.lucene.exceptions.LuceneException;

/**
 * Cobrand Site Search - Display Name
 */
public class CobrandDisplayNameSearcher extends RootSearcher {

	public CobrandDisplayNameSearcher() throws LuceneException {
		super();
		init();
	}

	protected void init() throws LuceneException {
		initWithStandardAnalyzer();
	}

}
