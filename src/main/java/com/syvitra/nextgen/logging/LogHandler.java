package com.syvitra.nextgen.logging;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;

/**
 * This class is responsible for initializing log4j and writing the
 * formatted log statements.
 */
public class LogHandler {
	/** The full qualified name of this class */
	private static final String FQCN = LogHandler.class.getName();

	/** The effective RCS id for this file. */
	public static final String RCS_ID = "$Id: //razor/ysl/main/modules/logging/src/main/java/com/syvitra/nextgen/logging/LogHandler.java#3 $";

	public static final String LOG_CONFIG_FILE = 
		"com.syvitra.nextgen.logging.log4j";

	private static String logFileLocation = "";
	private static PrintWriter outputFile = null;

	private static String LOG4J_XML_FILE_NAME = "log4j2.xml";
	private static String LOG4J_DEV_XML_FILE_NAME = "log4j2-dev.xml";
	public static final String LOG4J_SYSLOG_XML_FILE_NAME = "log4j2-syslog.xml";

	/**
	 * Sets up the log4j2 configuration. With syslog enabled the syslog
	 * configuration is used, otherwise the log file name, maximum size and
	 * backup count are passed to the file appenders through system properties.
	 *
	 * @throws Exception
	 */
	public static void init(String logFileArg, String logMaxSize,
			String logMaxBackupIndex) throws Exception {

		// Any exception is printed and then rethrown, so callers still see the failure.
		try {
			String log4jFile = LOG4J_XML_FILE_NAME;
			// USE_DEV_LOG picks the dev file, but the syslog setting below overrides it.
			if (Boolean.getBoolean("USE_DEV_LOG"))
				log4jFile =LOG4J_DEV_XML_FILE_NAME;

			boolean syslogEnabled = Boolean.getBoolean("com.syvitra.nextgen.logging.syslog_logging.enable");
			if(syslogEnabled){
				// for sysLog Appender the log4j2-syslog.xml should be used.

				log4jFile = LOG4J_SYSLOG_XML_FILE_NAME;

				Properties props = new Properties();
				// Throws MissingResourceException when the bundle is absent; that is caught and
				// rethrown below.
				ResourceBundle settingStrings = ResourceBundle.getBundle(LOG_CONFIG_FILE);

				Enumeration  enumerator = settingStrings.getKeys();
				if(enumerator != null){
					while(enumerator.hasMoreElements()){
						String key = (String) enumerator.nextElement();
						props.setProperty(key, settingStrings.getString(key));
					}
				}

				// set the facility name which is same for YodA1 and SubBrandAgent

				String facility=  "LOCAL6";
				// These system properties must be set before the configuration is loaded further
				// down, because the XML files read them when the context updates.
				System.setProperty("YodA1SysLogFacility",facility);
				System.setProperty("SubBrandAgentSysLogFacility", facility);

				// set default syslog server
				String hostname = System.getProperty("com.syvitra.nextgen.logging.syslog_logging.hostname");
				if(hostname == null || hostname.isEmpty()){
					// use localhost
					hostname = "localhost";
				}
				System.setProperty("YodA1SysLogHost", hostname);
				System.setProperty("SubBrandAgentSysLogHost", hostname);

				String defaultConversionPattern = "%d{dd MMM yyyy HH:mm:ss z} ^%t%m%n";
				String conversionPattern1 = props.getProperty("log4j.appender.SubBrandAgent.layout.ConversionPattern");
				// An empty pattern counts as missing and falls back to the default.
				if(conversionPattern1 != null && !conversionPattern1.isEmpty())
				{
					System.setProperty("SubBrandAgentSysLogConversionPattern",  createConversionPattern(conversionPattern1,logFileArg));
				}
				else
					System.setProperty("SubBrandAgentSysLogConversionPattern", defaultConversionPattern);


				String conversionPattern2 = props.getProperty("log4j.appender.YodA1.layout.ConversionPattern");
				if(conversionPattern2 != null && !conversionPattern2.isEmpty())
				{
					System.setProperty("YodA1SysLogConversionPattern",
								 createConversionPattern(conversionPattern2,logFileArg));
				}
				else
					System.setProperty("YodA1SysLogConversionPattern", defaultConversionPattern);
			}
			//for file appender
			else{
				String defaultMaxSize = "9999 MB";
				String defaultMaxBkup = "4";

				// With a null file argument, no file properties are set and logFileLocation stays
				// "".
				if (logFileArg != null) {
					String subBrandAgentLogFile = getAgentLogFileName(logFileArg);
					logFileLocation = getLogFileLocation(logFileArg);
					System.setProperty("YodA1LogFileName", logFileArg.trim());
					// For "/logs/app.CORE_1_m.log" this gives "/logs/app_AGENT.CORE_1_m.log".
					System.setProperty("SubBrandAgentLogFileName", subBrandAgentLogFile.trim());

					System.out.println("Actual Max Size "+logMaxSize);
					System.out.println("Actual Max Backup "+logMaxBackupIndex);
					// Size and backup values are trimmed but not validated; any string is passed
					// to the configuration as given.
					if (logMaxSize != null)
					{
						System.setProperty("YodA1MaxFileSize",logMaxSize.trim());
						System.setProperty("SubBrandAgentMaxFileSize", logMaxSize.trim());
					}
					else
					{
						System.setProperty("YodA1MaxFileSize",defaultMaxSize);
						System.setProperty("SubBrandAgentMaxFileSize", defaultMaxSize);
					}

					if (logMaxBackupIndex != null)
					{
						System.setProperty("YodA1MaxBackupIndex",logMaxBackupIndex.trim());
						System.setProperty("SubBrandMaxBackupIndex", logMaxBackupIndex.trim());
					}
					else
					{
						System.setProperty("YodA1MaxBackupIndex",defaultMaxBkup);
						System.setProperty("SubBrandMaxBackupIndex", defaultMaxBkup);
					}
					System.out.println("YodA1LogFileName   = " + System.getProperty("YodA1LogFileName"))	;
					System.out.println("YodA1MaxFileSize   = " + System.getProperty("YodA1MaxFileSize"))	;
					System.out.println("YodA1MaxBackupIndex   = " + System.getProperty("YodA1MaxBackupIndex"))	;
					System.out.println("SubBrandAgentLogFileName   = " + System.getProperty("SubBrandAgentLogFileName"))	;
					System.out.println("SubBrandAgentMaxFileSize  = " + System.getProperty("SubBrandAgentMaxFileSize"))	;
					System.out.println("SubBrandMaxBackupIndex   = " + System.getProperty("SubBrandMaxBackupIndex"))	;
				}
			}

			LoggerContext logCtx = (LoggerContext) LogManager.getContext(false);
			Map<String, Appender> appendersMap = logCtx.getConfiguration().getAppenders();

			for (Map.Entry<String, Appender> entry : appendersMap.entrySet()) {
				System.out.println("AppenderName Before = "+entry.getKey());
			}

			// Reloading from the chosen XML only after all properties are set lets its
			// placeholders resolve to the values above.
			logCtx = (LoggerContext) LogManager.getContext(false);
			// getResource returns null when the file is not on the classpath, so toURI throws
			// NullPointerException.
			URI uri = LogHandler.class.getResource(log4jFile).toURI();
			logCtx.setConfigLocation(uri);
			logCtx.updateLoggers();
			appendersMap = logCtx.getConfiguration().getAppenders();
			for (Map.Entry<String, Appender> entry : appendersMap.entrySet()) {
				System.out.println("AppenderName After= "+entry.getKey());
			}
		} // end of try
		catch (Exception e) {
			System.out.println("COULD NOT INITIALIZE LOGGER - " + e.getMessage());
			e.printStackTrace();
			throw e;
		}
	}

	private static String getLogFileLocation(String fullFileName) {
		// Falls back to '\\' only when there is no '/'. With neither separator, index is -1 and
		// the location is "".
		int index = fullFileName.lastIndexOf('/');
		if(-1 == index){
			index = fullFileName.lastIndexOf('\\');
		}
		return fullFileName.substring(0, index+1);
	}

	private static String getAgentLogFileName(String logFile) {
		int index = logFile.lastIndexOf('/');
		if(-1 == index){
			index = logFile.lastIndexOf('\\');
		}
		String logFileName = logFile.substring(index+1, logFile.length());
		// The file name needs a '.'; without one indexOf returns -1 and substring throws.
		int endOfFilePrefix = logFileName.indexOf('.');
		String logFilePrefix = logFileName.substring(0, endOfFilePrefix);
		String restOfLogFileName = logFileName.substring(endOfFilePrefix, logFileName.length());
		String agentLogFileName = logFilePrefix+"_AGENT"+restOfLogFileName;
		String agentLogFileLocation = logFile.substring(0, index+1)+agentLogFileName;
		return agentLogFileLocation;
	}
	/**
	 * Logs a message using log4j. If the system property
	 * <code>logNullStackTrace</code> is set, error messages without arguments
	 * are also written to NullStackTrace.txt.
	 *
	 * @param loggingContext -Context that Loggable object wants to log.
	 * @param callerFQCN Fully qualified name of the calling method.
	 * @param locationID
	 * @param level Level as defined in <code>MessageController</code>
	 * @param msg Message to be logged.
	 * @param locationInfoString info on where the message is logged within the
	 *            code
	 * @param messageArguements Arguments for the message, if any.
	 */
	public static void handle(LoggingContext loggingContext,
			String callerFQCN,
			long locationID,
			int level,
			Message msg,
			String locationInfoString,
			Object[] messageArguements) {
		if (msg != null) {
			Logger log = LogManager.getLogger(callerFQCN);
			String loggingContextString = null;
			if (loggingContext != null)
				loggingContextString = loggingContext.getLoggingText();

			String text = msg.getText();
			String logMsg = LogFormat.getMessage( msg.getCode(level),
					locationID,
					MessageController.getLevelString(level),
					msg.getMessageCatalogID(),
					callerFQCN,
					loggingContextString,
					text,
					messageArguements,
					locationInfoString);
			
			// NullStackTrace.txt is opened lazily once, in append mode, and kept open. This shared
			// static writer is opened and written under the class lock.
			if( System.getProperty ("logNullStackTrace")!=null){
				// A null catalog ID throws NullPointerException here.
				if((messageArguements == null) && msg.getMessageCatalogID().indexOf("ERROR") != -1){
					synchronized (LogHandler.class) {
						try {
							if(outputFile == null){
							outputFile = new PrintWriter(new FileWriter(logFileLocation+"NullStackTrace.txt", true));
							System.out.println("logFileLocation = "+logFileLocation+"NullStackTrace.txt");
							}
							outputFile.println(logMsg);
							outputFile.println();
							outputFile.flush();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}
			}
			// Written at FATAL whatever the level, so it is always emitted unless FATAL is
			// disabled. The MessageController level is kept only as text inside the message.
			log.fatal(logMsg);
		} else {
			// A null message is reported through MessageController as a MEDIUM (12) internal error
			// rather than thrown.
			MessageController.generateMessage(null,
					FQCN, 
					560, 
					"MISC.MESSAGING.ERROR.MESSAGING_INTERNAL_ERROR", 
					MessageController.MEDIUM,
					new String[] {"Got null message object."});
		}
	}
	/**
	 * Logs a business event message using log4j
	 *
	 * @param loggingContext -Context that Loggable object wants to log.
	 * @param callerFQCN - Fully qualified class name of the calling method
	 * @param eventCode - Unique identifier for the message
	 * @param locationID - Location of the logging code
	 * @param applicationMessage - Message to be logged
	 * @param topicName name of topic category in the messages file
	 * @param messageArguments - Arguments for the message, if any
	 */

	public static void paymentHandle(LoggingContext loggingContext,
			String callerFQCN, String eventCode,
			long locationID, ApplicationMessage applicationMessage,
			String topicName, String messageArguments) {
		String eventDescription=null;
		String logpaymentMsg=null;

		Logger log=null;
		// A null applicationMessage is dropped without any log entry.
		if (applicationMessage != null) {
			log = LogManager.getLogger(callerFQCN);
			String loggingContextString = null;
			if (loggingContext != null)
				loggingContextString = loggingContext.getLoggingText();

			eventDescription = applicationMessage.getEventDescription();

			logpaymentMsg = LogFormat.getPaymentMessage( eventCode,locationID, topicName,
					callerFQCN,	loggingContextString,eventDescription,applicationMessage, messageArguments);
			log.fatal(logpaymentMsg);
		}
	}

	private static String createConversionPattern(String conversionPattern,String logFile){
		if(logFile != null)
		{
			// the part between the first '.' and ".log" has the form <prefix>_<instance>_<machine>
			String tempStr = logFile.substring(logFile.indexOf(".") + 1,logFile.lastIndexOf(".log"));
			tempStr = "CORELOG_instance-" + tempStr.split("_")[1] + "_" + tempStr.split("_")[2] + "-" + conversionPattern;
			return tempStr;
		}
		return conversionPattern;

	}
}
