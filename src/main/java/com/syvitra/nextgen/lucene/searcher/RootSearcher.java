/*
 * Holds the Lucene plumbing the searchers share: an analyzer, an in-memory directory, an index
 * writer over it and a SearcherManager that hands out searchers. A subclass picks its analyzer
 * through one of the initWith methods, which then create an empty index, close the writer and open
 * the manager. Writes go through the writer field, which is left closed after setup, so
 * resetIndexWriter must come before adding, updating or deleting. closeWriter and then
 * refreshSearch must follow, because the manager reads the directory and sees only committed
 * changes. The query helpers build queries, and searchByQuery turns their hits into site ids.
 */
package com.syvitra.nextgen.lucene.searcher;

import com.syvitra.framework.common.util.StringUtil;
import com.syvitra.nextgen.logging.MessageController;
import com.syvitra.nextgen.lucene.exceptions.LuceneException;
import com.syvitra.nextgen.lucene.util.LuceneConstant;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.util.CharTokenizer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

/**
 * Base searcher over an in-memory Lucene index
 */
public class RootSearcher {

	private static final String FQCN = RootSearcher.class.getName();

	/**
	 * The standard analyzer, writer config, every query parser and the local tokenizer are all
	 * built with this version.
	 */
	protected static final Version LUCENE_VERSION = Version.LUCENE_47;

	/**
	 * Set by the chosen initWith method before initSearcher runs; the writer config and every
	 * query parser read it, so indexing and querying split text the same way.
	 */
	protected Analyzer analyzer;
	protected Directory directory;
	protected IndexWriter indexWriter;
	protected SearcherManager searcherManager;

	/**
	 * Field name that updateDocument matches on when it replaces a document.
	 */
	protected static final String UNIQUE_ID = "UNIQUE_ID";

	/**
	 * Does no setup; a subclass must call one of the initWith methods before any other member is
	 * used.
	 */
	protected RootSearcher() {

	}

	protected void initWithStandardAnalyzer() throws LuceneException {
		analyzer = new StandardAnalyzer(LUCENE_VERSION);
		initSearcher();
	}

	protected void initWithKeyWordAnalyzer() throws LuceneException {
		analyzer = new KeywordAnalyzer();
		initSearcher();
	}

	/**
	 * Uses LocalAnalyzer below, which keeps letters, digits and a fixed set of punctuation inside
	 * tokens and lowercases them.
	 */
	protected void initWithLocalAnalyzer() throws LuceneException {
		analyzer = new LocalAnalyzer();
		initSearcher();
	}

	/**
	 * Creates a fresh in-memory directory each time, so calling it again discards any earlier
	 * index.
	 */
	protected void initSearcher() throws LuceneException {
		directory = new RAMDirectory();
		// Opening and then closing a writer commits an empty index; the SearcherManager opens a
		// reader on the directory, and that open fails on a directory with no commit.
		resetIndexWriter();
		closeWriter();
		try {
			searcherManager = new SearcherManager(directory, null);
		} catch (IOException e) {
			// strMsg = 85:Error in creating SearchManager
			MessageController.log(FQCN, 85, "Error in creating SearchManager", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		}
	}

	protected void resetIndexWriter() throws LuceneException {
		IndexWriterConfig indxWriterConfig = null;
		try {
			// Built for the analyzer currently in the field, so the analyzer must be set first;
			// the writer keeps that analyzer even if the field later changes.
			indxWriterConfig = new IndexWriterConfig(LUCENE_VERSION, analyzer);
		} catch (Exception e) {
			// strMsg = 101:Error in creating IndexWriterConfig
			MessageController.log(FQCN, 101, "Error in creating IndexWriterConfig", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		}
		// CREATE_OR_APPEND keeps what is already committed, so a reset writer adds to the existing
		// index; deleteAllDocuments is the way to start over.
		indxWriterConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
		try {
			indexWriter = new IndexWriter(directory, indxWriterConfig);
		} catch (IOException e) {
			// strMsg = 109:Error in creating IndexWriter
			MessageController.log(FQCN, 109, "Error in creating IndexWriter", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		}
	}

	protected void closeWriter() throws LuceneException {
		// Nothing to close before the first resetIndexWriter. The field is not cleared afterwards,
		// so it still points to the closed writer until the next reset.
		if (indexWriter == null) return;

		try {
			indexWriter.close();
		} catch (IOException e) {
			// strMsg = 179:Error in Closing Writer
			MessageController.log(FQCN, 179, "Error in Closing Writer", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		} finally {
			// Runs even when close fails, so no write lock is left behind to stop the next
			// resetIndexWriter from opening a writer.
			unlockWriter();
		}
	}

	protected void unlockWriter() throws LuceneException {
		if (directory == null) return;
		try {
			if (IndexWriter.isLocked(directory)) {
				IndexWriter.unlock(directory);
			}
		} catch (IOException e) {
			// strMsg = 199:Error in Unlocking IndexWriter
			MessageController.log(FQCN, 199, "Error in Unlocking IndexWriter", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		}
	}

	protected void refreshSearch() throws LuceneException {
		if (searcherManager == null) {
			throw new LuceneException("LuceneException", "searcherManager not initialized");
		}
		try {
			// Swaps in a new searcher only if the directory has a newer commit; searchers already
			// acquired keep their old view until released.
			searcherManager.maybeRefresh();
		} catch (IOException e) {
			// strMsg = 126:Error in Search Refresh
			MessageController.log(FQCN, 126, "Error in Search Refresh", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		}
	}

	/**
	 * Each searcher acquired here must be handed back through releaseSearcher, in a finally block
	 * as the search methods do, or its reader stays referenced.
	 */
	protected IndexSearcher acquireSearcher() throws LuceneException {
		try {
			return searcherManager.acquire();
		} catch (IOException e) {
			// strMsg = 439:Error in Acquiring Searcher
			MessageController.log(FQCN, 439, "Error in Acquiring Searcher", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		}
	}

	protected void releaseSearcher(IndexSearcher searcher) throws LuceneException {
		try {
			searcherManager.release(searcher);
		} catch (IOException e) {
			// strMsg = 453:Error in Acquiring Searcher
			MessageController.log(FQCN, 453, "Error in Acquiring Searcher", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		}
	}

	protected void addDocument(Document doc) throws LuceneException {
		// A null document is skipped silently; the change becomes searchable only after the writer
		// commits and refreshSearch runs.
		if (doc == null) return;
		try {
			indexWriter.addDocument(doc);
		} catch (IOException e) {
			// strMsg = 144:Error in Adding Document to writer
			MessageController.log(FQCN, 144, "Error in Adding Document to writer", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		}
	}

	protected void updateDocument(String uniqueId, Document doc) throws LuceneException {
		if (StringUtil.isNullOrEmpty(uniqueId) || doc == null) return;
		// The document must carry the same id in its UNIQUE_ID field, or nothing is written. For
		// example, id "42_1" with a document keyed "42" is skipped. On a match, the writer deletes
		// every document with that term and adds this one, so the call also acts as an insert.
		if (!uniqueId.equals(doc.get(UNIQUE_ID))) {
			return;
		}
		try {
			indexWriter.updateDocument(new Term(UNIQUE_ID, uniqueId), doc);
		} catch (IOException e) {
			// strMsg = 162:Error in Updating Document to writer
			MessageController.log(FQCN, 162, "Error in Updating Document to writer", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		}
	}

	/**
	 * Deletes every document of the site, whatever its UNIQUE_ID: the full load keys documents
	 * siteId_localeId, a per-site reload keys them by the bare siteId.
	 */
	protected void deleteSiteDocuments(String siteId) throws LuceneException {
		try {
			indexWriter.deleteDocuments(new Term(LuceneConstant.SITE_ID, siteId));
		} catch (IOException e) {
			// strMsg = 162:Error in Updating Document to writer
			MessageController.log(FQCN, 162, "Error in Updating Document to writer", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		}
	}

	/**
	 * Deletes every document, so the open writer rebuilds the index from nothing.
	 */
	protected void deleteAllDocuments() throws LuceneException {
		try {
			indexWriter.deleteAll();
		} catch (IOException e) {
			// strMsg = 162:Error in Updating Document to writer
			MessageController.log(FQCN, 162, "Error in Updating Document to writer", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		}
	}

	/**
	 * Analyzer with a single tokenizer and no filters, so tokens are only lowercased and no stop
	 * words are dropped.
	 */
	public static class LocalAnalyzer extends Analyzer {
		@Override
		protected TokenStreamComponents createComponents(String fieldName, Reader reader) {
			Tokenizer source = new LocalLetterTokenizer(reader);
			return new TokenStreamComponents(source);
		}
	}

	public static class LocalLetterTokenizer extends CharTokenizer {
		public LocalLetterTokenizer(Reader in) {
			super(LUCENE_VERSION, in);
		}

		@Override
		protected int normalize(int c) {
			return Character.toLowerCase(c);
		}

		@Override
		protected boolean isTokenChar(int c) {
			// A token is a run of letters, digits and the punctuation listed; any other character,
			// such as a space, comma or '#', ends it. "Bank-of.com, Inc" gives "bank-of.com" and
			// "inc".
			if (Character.isLetterOrDigit(c)) return true;
			switch (c) {
				case '!':
				case '"':
				case '$':
				case '&':
				case '\'':
				case '(':
				case ')':
				case '*':
				case '+':
				case '-':
				case '.':
				case '/':
				case ':':
				case '?':
				case '[':
				case '\\':
				case ']':
				case '^':
				case '{':
				case '|':
				case '}':
				case '~':
					return true;
				default:
					return false;
			}
		}
	}

	protected Query getExactMatchQuery(String fieldName, String strSearch)throws LuceneException {
		// Null or empty input gives a null query, which the search methods turn into null or
		// false.
		if (StringUtil.isNullOrEmpty(strSearch))
			return null;
		Query q = null;
		try {
			// Despite the name, the text is analyzed and parsed in classic query syntax. With the
			// standard analyzer, "First Bank" becomes two optional terms, first and bank, and
			// matches either one; characters such as '+', ':' or an unbalanced quote act as syntax
			// and can raise ParseException.
			q = new QueryParser(LUCENE_VERSION, fieldName, analyzer).parse(strSearch);
		}catch (ParseException e) {
			// strMsg = 378:Error in Creating ExactMatchQuery
			MessageController.log(FQCN, 378, "Error in Creating ExactMatchQuery", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		}
		return q;
	}

	/**
	 * Returns a parser with the same version and analyzer as the helpers, so a caller can change
	 * its options before parsing.
	 */
	protected QueryParser getQueryParser(String fieldName) {
		return new QueryParser(LUCENE_VERSION, fieldName, analyzer);
	}

	protected Query getStartsWithQuery(String fieldName, String strSearch) throws LuceneException {
		if (StringUtil.isNullOrEmpty(strSearch))
			return null;
		Query q = null;
		try {
			// Appends '*' to the whole string, so "ban" becomes the prefix query ban*. The parser
			// lowercases the wildcard term but does not analyze it, and in "first ban" only the
			// last word gets the wildcard.
			q = new QueryParser(LUCENE_VERSION, fieldName, analyzer).parse(strSearch + "*");
		}catch (ParseException e) {
			// strMsg = 378:Error in Creating ExactMatchQuery
			MessageController.log(FQCN, 378, "Error in Creating ExactMatchQuery", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		}
		return q;
	}

	protected Query getContainsQuery(String fieldName, String strSearch) throws LuceneException {
		if (StringUtil.isNullOrEmpty(strSearch))
			return null;
		Query q = null;
		try {
			QueryParser queryParser = new QueryParser(LUCENE_VERSION, fieldName, analyzer);
			// The classic parser rejects a leading '*' unless this is enabled; "ank" becomes
			// *ank*, which has to walk every term in the field.
			queryParser.setAllowLeadingWildcard(true);
			q = queryParser.parse("*" + strSearch + "*");
		}catch (ParseException e) {
			// strMsg = 378:Error in Creating ExactMatchQuery
			MessageController.log(FQCN, 378, "Error in Creating ExactMatchQuery", MessageController.STATUS);
			throw new LuceneException("LuceneException", e.getMessage());
		}
		return q;
	}

	protected Set<Long> searchByQuery(Query query, int docCount) throws LuceneException {
		// Returns null, not an empty set, for a null query or a docCount of zero or less.
		if (query == null || docCount <= 0) return null;
		// Keeps score order and drops repeats, so two locale documents of site 42 give one entry,
		// and fewer than docCount ids can come back.
		Set<Long> siteIds = new LinkedHashSet<Long>();
		IndexSearcher searcher = acquireSearcher();
		TopScoreDocCollector collector = TopScoreDocCollector.create(docCount, true);
		try {
			searcher.search(query, collector);
			ScoreDoc[] hits = collector.topDocs().scoreDocs;
			for (ScoreDoc eachHit : hits) {
				int docId = eachHit.doc;
				Document doc = searcher.doc(docId);
				String siteIdStr = doc.get(LuceneConstant.SITE_ID);
				Long siteId = null;
				try {
					// A missing or non-numeric SITE_ID is logged and skipped, and the search goes
					// on with the next hit.
					siteId = Long.parseLong(siteIdStr);
				} catch (NumberFormatException e) {
					// strMsg = 77:Error in ParseLong siteId
					MessageController.log(FQCN, 77, "Error in ParseLong siteId", MessageController.STATUS);
				}
				if (siteId != null) {
					siteIds.add(siteId);
				}
			}
		} catch (IOException e) {
			throw new LuceneException("LuceneException", e.getMessage());
		} finally {
			// Runs on every path, so the searcher acquired above is always handed back.
			releaseSearcher(searcher);
			searcher = null;
		}
		return siteIds;
	}

}
