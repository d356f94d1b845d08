/*
 * Stand-in for the internal database exception handler: logs the catalog message with its
 * arguments through MessageController.
 */
package com.syvitra.internal.util;

import com.syvitra.nextgen.logging.LoggingContext;
import com.syvitra.nextgen.logging.MessageController;

public class DBExceptionHandler {

	public static void raiseException(int type, String table, long locationID, String callerFQCN, int level,
			String msgCatalogID, Exception exception, boolean rethrow, LoggingContext loggingContext,
			String[] messageArguments) {
		MessageController.generateMessage(loggingContext, callerFQCN, locationID, msgCatalogID, level, messageArguments);
	}
}
