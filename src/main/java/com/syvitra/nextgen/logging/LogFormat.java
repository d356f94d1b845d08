package com.syvitra.nextgen.logging;

import java.text.MessageFormat;

/**
 * This class is responsible for formatting the log statement
 * from the values of the logging call.
 */
public class LogFormat {

	/** The full qualified name of this class */
	private static final String FQCN = LogFormat.class.getName();

	/** The effective RCS id for this file. */
	public static final String RCS_ID = "$Id: //razor/ysl/main/modules/logging/src/main/java/com/syvitra/nextgen/logging/LogFormat.java#1 $";

	/**
	 *
	 * This method builds a message string containing the parametrized values
	 * passed to this method in the expected format.
	 *
	 * @param code
	 * @param locationID
	 * @param level
	 * @param catalogID
	 * @param callerFQCN
	 * @param loggingContext
	 * @param text
	 * @param messageArguements
	 * @param locationInfo
	 * @return the '^' separated message
	 */
	public static String getMessage(String code, long locationID, String level,
			String catalogID, String callerFQCN, String loggingContext,
			String text, Object[] messageArguements, String locationInfo) {
		// Every field is preceded by '^' and written even when empty, giving a fixed count of
		// separators. A null code, level, catalogID or callerFQCN appends the text "null".
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("^").append(code).append("^").append(locationID).append(
				"^").append(level).append("^").append(catalogID)
				.append("^").append(callerFQCN);

		strBuf.append("^");
		if (loggingContext != null)
			strBuf.append(loggingContext);

		strBuf.append("^");

		if (text != null) {

			if (messageArguements != null) {
				// Formatting runs only when arguments are given. Without them, braces and quotes
				// in the text are written literally.
				text = MessageFormat.format(text, messageArguements);
			}
			strBuf.append(text);
		}
		strBuf.append("^");
		if (locationInfo != null) {
			strBuf.append(locationInfo);
		}
		return strBuf.toString();
	}

	/**
	 *
	 * This method builds a message string containing the parametrized values
	 * passed to this method in the expected format for payment log.
	 *
	 * @param eventCode
	 * @param locationID
	 * @param topic_name
	 * @param callerFQCN
	 * @param loggingContextString
	 * @param eventDescription
	 * @param applicationMessage
	 * @param messageArguments
	 * @return the '^' separated payment message
	 */
	public static String getPaymentMessage(String eventCode, long locationID,
			String topic_name, String callerFQCN, String loggingContextString,
			String eventDescription, ApplicationMessage applicationMessage,
			String messageArguments) {

		StringBuffer strBuf = new StringBuffer();

		strBuf.append("^").append(eventCode).append("^").append(locationID)
				.append("^").append(topic_name).append("^").append(callerFQCN);

		// append loggingContextString only if its not null
		if (loggingContextString != null) {
			strBuf.append("^");
			strBuf.append(loggingContextString);
		}

		strBuf.append("^");
		// A null description is written as the text "null".
		strBuf.append(eventDescription);

		strBuf.append("^");
		// A null applicationMessage throws NullPointerException here.
		strBuf.append("Business Event<" + applicationMessage.toString() + '>');
		if (messageArguments != null) {
			strBuf.append("^");
			strBuf.append("Error Message:" + messageArguments);

		}
		return strBuf.toString();
	}
}
