package com.syvitra.nextgen.logging;

import com.ingrian.log4j.PropertyConfigurator;

import java.util.Properties;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is responsible for performing all operations relating log files.
 * It has wrapper methods around the log4j implementation.
 */
public class Log4jHelper {

	/** Fully qualified name of the logging class */
	private static final String FQCN = Log4jHelper.class.getName();

	/** The effective RCS id for this file. */
	public static final String RCS_ID = "$Id: //razor/ysl/main/modules/logging/src/main/java/com/syvitra/nextgen/logging/Log4jHelper.java#2 $";

	/**
	 * Initializes Log4j.
	 *
	 * @param log4jProperties
	 */
	public static void init(Properties log4jProperties) {
		try {

			// A null argument is replaced by empty properties so configure still runs. The failure
			// goes to stdout only and is not thrown.
			if (log4jProperties == null) {
				log4jProperties = new Properties(); // create empty properties
				System.out
						.println("Could not initialize Log4jHelper : log4j properties passed is null");
			}
			PropertyConfigurator.configure(log4jProperties);
		} catch (Exception e) {
			System.out.println("Exception during Log4jHelper intialization : "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Maps the constants used in MessageController into the constants used by
	 * Log4j.
	 *
	 * @param messageControllerLevel
	 *            Level used by MessageController.
	 * @return Log4j Level for this level.
	 */
	public static Level getLog4jLevel(int messageControllerLevel) {
		// Several levels collapse into one Log4j level: MEDIUM, HIGH and SERIOUS all become ERROR.
		// LOW, REPORTING and STATUS all become INFO. Any unlisted value, 15 included, falls back
		// to DEBUG.
		switch (messageControllerLevel) {
		case MessageController.DEBUG:
			return Level.DEBUG;

		case MessageController.LOW:
			return Level.INFO;

		case MessageController.MEDIUM:
			return Level.ERROR;

		case MessageController.HIGH:
			return Level.ERROR;

		case MessageController.REPORTING:
			return Level.INFO;

		case MessageController.STATUS:
			return Level.INFO;

		case MessageController.SERIOUS:
			return Level.ERROR;

		case MessageController.FATAL:
			return Level.FATAL;
		default:
			return Level.DEBUG;
		}
	}

	/**
	 * Logs a debug message with Log4j. There is no Message object needed in
	 * this method.
	 *
	 * @param callerFQCN
	 *            Fully qualified name of the calling method.
	 * @param locationID
	 *            Numeric ID associated with the context this message is
	 *            generated in.
	 * @param logMessage
	 *            Log message to be written in the log file.
	 * @param level
	 *            Level as defined in <code>MessageController</code>
	 */
	public static void log(String callerFQCN, long locationID,
			String logMessage, int level) {
		Logger logger = LogManager.getLogger(callerFQCN);
		Level log4jLevel = getLog4jLevel(level);

		// The format step runs only when the logger accepts the level, so disabled levels cost no
		// string building.
		if (logger.isEnabled(log4jLevel)) {
			// No message arguments are passed, so the text is written as given and no
			// MessageFormat step is applied.
			logMessage = LogFormat.getMessage("", locationID,
					MessageController.getLevelString(level), "", callerFQCN, "",
					logMessage, null, "");
			logger.log(log4jLevel, logMessage);
		}
	}

	/**
	 * Logs a message with Log4j. There is no Message object needed in this
	 * method.
	 *
	 * @param callerFQCN
	 *            Fully qualified name of the calling method.
	 * @param log4jLevel
	 *            Level to be used for logging this message.
	 * @param logMessage
	 *            Message to be written in the log file.
	 */
	public static void log(String callerFQCN, Level log4jLevel, String logMessage) {

		// Unlike the int overload, this writes the raw text with no '^' formatting.
		Logger logger = LogManager.getLogger(callerFQCN);
		logger.log(log4jLevel, logMessage);
	}
}
