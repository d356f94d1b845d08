/*
 * Stand-in for the internal exception handler: logs the catalog message with the exception's
 * message and trace through MessageController, then throws the exception.
 */
package com.syvitra.internal.util;

import com.syvitra.nextgen.logging.LoggingContext;
import com.syvitra.nextgen.logging.MessageController;

public class ExceptionHandler {

	public static void throwException(LoggingContext loggingContext, RuntimeException exception, String callerFQCN,
			long locationID, String msgCatalogID, String[] messageArguments) {
		MessageController.generateMessageFromExternalException(loggingContext, exception, callerFQCN, locationID,
				msgCatalogID, MessageController.SERIOUS, messageArguments);
		throw exception;
	}
}
