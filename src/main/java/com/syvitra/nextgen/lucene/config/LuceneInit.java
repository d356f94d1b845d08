package com.syvitra.nextgen.lucene.config;

import com.syvitra.framework.runtime.masterCache.DAOMasterCache;
import com.syvitra.nextgen.logging.MessageController;
import com.syvitra.nextgen.lucene.SiteSearchService;
import com.syvitra.nextgen.lucene.exceptions.LuceneException;

import org.springframework.context.annotation.Configuration;

/**
 * Initializes the Lucene site search during application startup.
 *
 */
@Configuration
public class LuceneInit {

	private static final String FQCN = LuceneInit.class.getName();

	/**
	 * A failed init is logged and swallowed here, so startup continues without the site search.
	 */
	public LuceneInit() {

		try {
			SiteSearchService.init();
		} catch (LuceneException e) {
			// strMsg = 269:Error in Adding or Updating Lucene Documents
			MessageController.log(FQCN, 269,
					"Error in Adding or Updating Lucene Documents"
							+ ": " + e.getErrorMessage(), MessageController.HIGH);
			e.printStackTrace();
		} //End of Catch
		finally {
			// Runs whether or not init threw, so the master data loading flag is always cleared
			// once startup search setup ends.
			DAOMasterCache.LOADING_MASTER_DATA = false;
		}

	}

}
