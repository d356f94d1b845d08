/*
 * Holds three mutable integer levels that control logging, JMS and location output for a message
 * source. The constructor sets all three, and the setters replace them one at a time with no range
 * check. Values start at zero only until the constructor assigns them.
 */
package com.syvitra.nextgen.logging;

/**
 *
 * The class holds the following info -> Logging level
 *                            - JMS level
 *                            - Location level
 */
class MessageControl {
    private static final String FQCN = MessageControl.class.getName();

    public static final String RCS_ID = "$Id: //razor/ysl/main/modules/logging/src/main/java/com/syvitra/nextgen/logging/MessageControl.java#1 $";
    private int logLevel = 0;
    private int jmsLevel = 0;
    private int locationLevel = 0;
    
    public MessageControl(int logLevel, int jmsLevel, int locationLevel) {
        this.logLevel =  logLevel;
        this.jmsLevel = jmsLevel;
        this.locationLevel = locationLevel;
    }
    
    public int getLogLevel() {
        return logLevel;
    }
    
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
    
    public int getJMSLevel() {
        return jmsLevel;
    }
    
    public void setJMSLevel(int jmsLevel) {
        this.jmsLevel = jmsLevel;
    }
    
    public int getLocationLevel() {
        return locationLevel;
    }
    
    public void setLocationLevel(int locationLevel) {
        this.locationLevel = locationLevel;
    }

    @Override
    public String toString() {
        // The location level is printed as a number, even though its label reads "Location
        // Enabled".
        return "Log level="+logLevel+", JMS level="+jmsLevel+", Location Enabled=" +locationLevel;
    }
}
