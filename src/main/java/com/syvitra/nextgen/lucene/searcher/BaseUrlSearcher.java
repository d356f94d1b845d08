/*
 * Builds a searcher that, on construction, sets up an empty in-memory index with the standard
 * analyzer, through the init call in the constructor.
 */
package com.syvitra.nextgen.lucene.searcher;

import com.syvitra.nextgen.lucene.exceptions.LuceneException;

/**
 * Sites - Exact Match Search - Base Url
 */
public class BaseUrlSearcher extends RootSearcher {

	private static final String FQCN = BaseUrlSearcher.class.getName();

	public BaseUrlSearcher() throws LuceneException {
		super();
		init();
	}

	protected void init() throws LuceneException {
		initWithStandardAnalyzer();
	}

}
