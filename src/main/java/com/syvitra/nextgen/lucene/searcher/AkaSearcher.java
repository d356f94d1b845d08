/*
 * Builds a searcher that, on construction, sets up an empty in-memory index with the standard
 * analyzer by calling init.
 */
package com.syvitra.nextgen.lucene.searcher;

import com.syvitra.nextgen.lucene.exceptions.LuceneException;

/**
 * Aka Search - Start With Strings
 */
public class AkaSearcher extends RootSearcher {

	private static final String FQCN = AkaSearcher.class.getName();

	public AkaSearcher() throws LuceneException {
		super();
		init();
	}

	protected void init() throws LuceneException {
		initWithStandardAnalyzer();
	}

}
