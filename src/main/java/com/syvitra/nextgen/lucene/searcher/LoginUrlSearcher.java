/*
 * Builds a searcher that, on construction, sets up an empty in-memory index with the standard
 * analyzer, through the init call in the constructor.
 */
package com.syvitra.nextgen.lucene.searcher;

import com.syvitra.nextgen.lucene.exceptions.LuceneException;

/**
 * Sites - Exact Match Search - Login Url
 */
public class LoginUrlSearcher extends RootSearcher {

	private static final String FQCN = LoginUrlSearcher.class.getName();

	public LoginUrlSearcher() throws LuceneException {
		super();
		init();
	}

	protected void init() throws LuceneException {
		initWithStandardAnalyzer();
	}

}
