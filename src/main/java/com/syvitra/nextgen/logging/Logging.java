package com.syvitra.nextgen.logging;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanNotificationInfo;
import javax.management.NotificationBroadcasterSupport;

/**
 * This is a JMX MBean which is able to get and set the current logging level.
 * By extending NotificationBroadcasterSupport, the changes of the log level are notified.
 */
public class Logging extends NotificationBroadcasterSupport {
	/**
	 * Stored as given; this bean checks no value and maps nothing to Log4j levels.
	 */
	private String logLevel;


	/**
	 * Return the current level of logging
	 *
	 * @return the current level of logging
	 */
	public String getLogLevel() throws Exception {

		return logLevel;
	}

	
	/**
	 * Set a new level of logging
	 *
	 * @param lLogLevel the new level of logging
	 */

	public void setLogLevel(String lLogLevel) throws Exception {
		logLevel = lLogLevel;
		// Every call counts as a change, even when the level is the same. Sequence number and
		// timestamp are always 0.
		nbChanges++;
		// The old and new values sent are the change and reset counts, not the log level itself.
		AttributeChangeNotification acn = new AttributeChangeNotification( this,
				0,
				0,
				"Log Level Changes reset",
				"Log Level Changes",
				"Integer",
				new Integer(nbChanges),
				new Integer(nbResets) );
		sendNotification( acn );
	}

	/**
	 * Return the number of log level changes
	 *
	 * @return the number of log level changes
	 */
	public int getNbChanges() {
		return nbChanges;
	}

	/**
	 * Return the number of resets
	 *
	 * @return the number of resets
	 */
	public int getNbResets() {
		return nbResets;
	}
 
	private int nbChanges;
	/**
	 * Nothing shown here increments it, so getNbResets stays 0.
	 */
	private int nbResets;
 
	/*
	 * Print Help Data for MBean
	 */

	private static final String HELP_LOGGING = 
		"Description: This MBean can be used to manage the Log level of the application without restarting Server,"
		+ " like get the current Log level, set the Log level, set the Log level for certain time period etc.,"
		.concat("\n")
		.concat("\nOperation name: displayLogLevel")
		.concat("\n   Description: Returns the current Log Level E-g, Log Level is FATAL(5)")
		.concat("\n       Example: jmxclient Logging displayLogLevel -hp hostname:9999")
		.concat("\n")

		.concat("\nOperation name: changeLogLevel")
		.concat("\n   Description: Changes the Log Level and returns the current Log Level after changing. E-g, Log Level is set to DEBUG(10).")
		.concat("\n       Example: jmxclient Logging changeLogLevel 10 -hp hostname:9999")
		.concat("\n          Note: Numeric 10 has to be given as input for changing Log Level to DEBUG")
		.concat("\nSupported Log level: 22-FATAL 20-SERIOUS 18-STATUS 16-REPORTING 15-BUSINESS_LOGIC 13-HIGH 12-MEDIUM 11-LOW 10-DEBUG -1-NONE")
		.concat("\n") 

		.concat("\nOperation name: changeLogLevel")
		.concat("\n   Description: Changes the Log Level and returns the current Log Level after changing. E-g, Log Level is set to DEBUG(10). And then resets the Log Level back to FATAL after certain minutes.")
		
		.concat("\n       Example: jmxclient Logging changeLogLevel 10 -hp hostname:9999 \ufffdrd 3")
		.concat("\n          Note: Numeric 10 has to be given as input for changing Log Level to DEBUG. Unit of reset delay is minutes.")
		.concat("\nSupported Log level: 22-FATAL 20-SERIOUS 18-STATUS 16-REPORTING 15-BUSINESS_LOGIC 13-HIGH 12-MEDIUM 11-LOW 10-DEBUG -1-NONE")
		.concat("\n")
		
		.concat("\nOperation name: reset")
		.concat("\n   Description: Resets the Log Level back to FATAL and returns the current Log Level after resetting. E-g, FATAL(22).")
		.concat("\n       Example: jmxclient Logging reset -hp hostname:9999")
		.concat("\n")
		.concat("\nNote: Default value localhost:7778 will be considered in case there is no input for host.");

	private static final String DESCRIPTION_LOGGING = 
		"This MBean can be used to manage the Log level of the application without restarting Server,"
		+ " like get the current Log level, set the Log level, set the Log level for certain time period etc.,";
	private final String LOGGING_MBEAN_NAME_STR = "Logging";

	/**
	 * Declares the one notification type that setLogLevel sends, so JMX clients can subscribe to
	 * it.
	 */
	@Override
	public MBeanNotificationInfo[] getNotificationInfo() {

		return new MBeanNotificationInfo[] {  
				new MBeanNotificationInfo
				(new String[] {AttributeChangeNotification.ATTRIBUTE_CHANGE },
						AttributeChangeNotification.class.getName(),
						"This notification is emitted when Attribute value is changed.")
		};
	}

	public String getHelp() {
		return HELP_LOGGING;
	}

	public String getName() {
		return LOGGING_MBEAN_NAME_STR;
	}

	public String getDescription() {
		return DESCRIPTION_LOGGING;
	}
 

}
