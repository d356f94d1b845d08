/*
 * Routes catalogued log messages to a file handler, registered message handlers and an optional
 * JMS handler loaded by reflection, with each route gated by levels set per message type. init
 * reads a configuration map into a table of MessageControl entries keyed by message type, then
 * initializes LogHandler and sets SERVER_INIT. Until SERVER_INIT is set, log and logWithJP write
 * through Log4jHelper instead. Every generateMessage variant ends in manageMessage, which looks up
 * the Message, asks enabled for a bit mask and dispatches by its bits. The instance methods change
 * or report one log level across all stored controls, and cleanup clears the shared static state
 * so init can run again.
 */
package com.syvitra.nextgen.logging;

import com.ingrian.log4j.spi.LocationInfo;
import com.syvitra.nextgen.util.LogCollectorUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All routing state is static and shared by every instance; an instance only adds the
 * level-management operations overridden from Logging, which read and rewrite that same static
 * table.
 */
public class MessageController extends Logging {
    private static final String FQCN = MessageController.class.getName();

    public static final String RCS_ID = "$Id: //razor/ysl/main/modules/logging/src/main/java/com/syvitra/nextgen/logging/MessageController.java#3 $";

    /**
     * Set by init once the control table and LogHandler are ready, and cleared by cleanup; while
     * false, log and logWithJP bypass per-type checks and write through Log4jHelper.
     */
    public static boolean SERVER_INIT = false;

    /**
     * Maps the Integer message type from MessageBundle to its MessageControl; a type missing from
     * the table makes enabled return 0, so its messages go nowhere.
     */
    private static Hashtable messageControl = new Hashtable();

    /**
     * Bit flags OR-ed together by enabled; manageMessage tests each one separately to choose file
     * output, location capture and handler or JMS dispatch.
     */
    private static final int LOG_ENABLED = 0x0001;

    private static final int JMS_ENABLED = 0x0002;

    private static final int LOCATION_ENABLED = 0x0004;

    private static final String NONE_STR = "NONE";

    private static final String FATAL_STR = "FATAL";

    private static final String HIGH_STR = "HIGH";

    private static final String MEDIUM_STR = "MEDIUM";

    private static final String LOW_STR = "LOW";

    private static final String DEBUG_STR = "DEBUG";

    private static final String REPORTING_STR = "REPORTING";

    private static final String STATUS_STR = "STATUS";

    private static final String BUSINESS_LOGIC_STR = "BUSINESS_LOGIC";

    private static final String SERIOUS_STR = "SERIOUS";

    /**
     * Marks a disabled level; enabled requires a level of at least 0 before comparing, so NONE
     * never lets a severity through.
     */
    private static final int NONE = -1;

    /**
     * Severity for fatal messages.
     */
    public static final int FATAL = 22;

    /**
     * Severity for serious messages.
     */

    public static final int SERIOUS = 20;

    /**
     * Severity for informational status messages.
     */

    public static final int STATUS = 18;

    /**
     * Severity for reporting messages.
     */

    public static final int REPORTING = 16;

    /**
     * Severity for business specific logic messages.
     */

    public static final int BUSINESS_LOGIC = 15;

    /**
     * Severity for high level messages.
     */

    public static final int HIGH = 13;

    /**
     * Severity for medium level messages.
     */

    public static final int MEDIUM = 12;

    /**
     * Severity for low level messages.
     */

    public static final int LOW = 11;

    /**
     * Severity for debug messages.
     */

    public static final int DEBUG = 10;

    /**
     * Separates the log, JMS and location level names in a control string such as HIGH^NONE^DEBUG,
     * which getMessageControl splits.
     */
    public static final String FIELD_DELIMITER = "^";

    public static final String GROUP_DELIMITER = "|";

    /**
     * Returns the exception's toString, a marker, then the printed stack trace; the printed trace
     * itself starts with the same toString line, and a null exception gives null.
     */
    private static String getStringWithStackTrace(Exception ex) {

        if (null == ex) {
            return null;
        }
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        return ex.toString() + ", [STACK_TRACE]: " + sw.toString();
    }

    /**
     * The JMS topic based logging handler is loaded through reflection, so it
     * is only used when it is available.
     */
    private static List topicNamesList = null;

    /**
     * Set by initOpsMQJMS for any non-null topic list, even when loading the handler class then
     * fails; it alone decides whether enabled scans topicNamesList.
     */
    private static boolean opsMQJMSEnabled = false;

    private static final String OPS_MQ_JMS_HANDLER_CLASS = "com.syvitra.internal.util.jms.topic.OpsMQJMSHandler";

    private static final String OPS_MQ_JMS_HANDLER = "handle";

    /**
     * Both stay null until initOpsMQJMS loads the handler class and finds its handle method.
     */
    private static Object opsMQJmsHandlerClass = null;

    private static Method opsMQJmsHandler = null;

    /**
     * True only after the instance and method were both obtained; manageMessage checks it before
     * invoking, so a failed load drops JMS forwarding while the registered handlers keep running.
     */
    public static boolean isJMSAvailable = false;

    // Copy-on-write, so the handler loops in manageMessage need no lock while handlers are
    // added or removed.
    private static List messageHandlerList = new CopyOnWriteArrayList();

    /**
     * Null handlers are ignored; a handler added twice is called twice per message, and one remove
     * takes out only its first occurrence.
     */
    public synchronized static void addMessageHandler(
            MessageHandler messageHandler) {

        if (messageHandler != null) {
            messageHandlerList.add(messageHandler);
        }
    }

    public synchronized static void removeMessageHandler(
            MessageHandler messageHandler) {
        if (messageHandler != null) {
            messageHandlerList.remove(messageHandler);
        }
    }

    /**
     * Keeps the caller's list object itself as topicNamesList, so a later cleanup clears the
     * caller's list as well; load failures are reported as a HIGH catalog message rather than
     * thrown.
     */
    public static void initOpsMQJMS(List topicsList) {

        if (topicsList == null) {
            // Well, there is no support!
            return;
        }

        opsMQJMSEnabled = true;
        topicNamesList = topicsList;

        try {
            // Class.forName and newInstance need the class on the classpath with an accessible
            // no-argument constructor; any failure lands in the catch below and leaves
            // isJMSAvailable false.
            Class clazz = Class
                    .forName(OPS_MQ_JMS_HANDLER_CLASS);
            opsMQJmsHandlerClass = clazz.newInstance();
            // The lookup needs exactly these parameter types, including primitive long and int;
            // manageMessage passes boxed Long and Integer values, which reflection unboxes to
            // match.
            opsMQJmsHandler = clazz.getMethod(OPS_MQ_JMS_HANDLER, new Class[] {
                    LoggingContext.class, String.class, long.class,
                    int.class, Message.class, String.class, String[].class });

            if ((opsMQJmsHandlerClass != null) && (opsMQJmsHandler != null)) {
                isJMSAvailable = true;
            }

        } catch (Exception e) {
            // Notify the exception
            generateMessage(null, FQCN, 3089, "MISC.JMS.ERROR.JMS_EXCEPTION",
                    HIGH, new String[] { e.getMessage() });
        }
    }

    /**
     * Sets the MessageControl information for each message type and
     * initializes the log file handler.
     */
    public static void init(HashMap hashMap) throws Exception {

        // For each message type key X, the configuration value is looked up under the prefix, a
        // dot and X, all lowercased, so the map's keys must be lowercase.
        Enumeration enumerator = MessageBundle.getTypeKeys();

        String prefix = "com.syvitra.yde.util.messages";

        if (enumerator != null) {
            while (enumerator.hasMoreElements()) {
                String key = (String) enumerator.nextElement();

                String keyName = prefix + "." + key;
                // hashMap must be non-null; a key absent from it leaves controlLogic null, which
                // getMessageControl turns into null.
                String controlLogic = (String) hashMap.get(keyName
                        .toLowerCase());

                Integer typeKey = MessageBundle.getTypeValue(key);
                MessageControl mc = getMessageControl(controlLogic);

                // A type with no configured string gets DEBUG for file logging and NONE for JMS
                // and location, and the fallback is announced on standard output.
                if (mc == null) {
                    mc = new MessageControl(DEBUG, NONE, NONE);
                    System.out.println("Could not find the control logic for "
                            + "type <" + keyName + "> Will use "
                            + "<Debug^None^None>");
                }
                // put replaces any earlier entry for the type, so running init again overwrites
                // controls for the types in the bundle without removing others.
                messageControl.put(typeKey, mc);
            }
        }

        // Set the file information
        String fileName = (String) hashMap.get(prefix + "." + "log_file");
        // The file name, size and backup values are passed on as raw strings, null when absent;
        // LogHandler.init decides how to parse them.
        String maxSize = (String) hashMap.get(prefix + "." + "max_file_size");
        String maxBackup = (String) hashMap.get(prefix + "."
                + "max_backup_index");
        LogHandler.init(fileName, maxSize, maxBackup);

        // Set only after LogHandler.init returns, so the startup line below already goes through
        // manageMessage; if an earlier step throws, the flag stays false and logging keeps using
        // Log4jHelper.
        SERVER_INIT = true;

        // Print the default log level during Server Startup
        MessageController.log(FQCN, 9999, "Default Log Level: "
                + defaultLogLevelString, FATAL);

    }

    /* Create the MessageControl object with the given string. */
    private static MessageControl getMessageControl(String controlLogic) {
        // Splits the trimmed, uppercased text on carets into up to three level names; absent
        // fields stay NONE and extra fields are ignored. Example: " high^none " becomes HIGH^NONE,
        // giving log 13, JMS -1, location -1. StringTokenizer skips empty fields, so HIGH^^DEBUG
        // sets JMS, not location, to DEBUG, and spaces around a caret make a name unrecognized.
        if (controlLogic != null) {
            // Initializing with NONE.
            int logLevel = NONE;
            int jmsLevel = NONE;
            int locationLevel = NONE;
            controlLogic = controlLogic.trim();
            StringTokenizer st = new StringTokenizer(controlLogic
                    .toUpperCase(), FIELD_DELIMITER);
            if (st.hasMoreTokens()) {
                logLevel = getSeverityInt(st.nextToken());
            }
            if (st.hasMoreTokens()) {
                jmsLevel = getSeverityInt(st.nextToken());
            }
            if (st.hasMoreTokens()) {
                locationLevel = getSeverityInt(st.nextToken());
            }
            return (new MessageControl(logLevel, jmsLevel, locationLevel));
        }
        // Null tells init to substitute its default control.
        return null;
    }

    /**
     * Compares exact uppercase names only; any other text, such as a padded name, falls back to
     * DEBUG (10) with a notice on standard output, while DEBUG itself returns 10 silently. A null
     * argument throws NullPointerException at the first equals.
     */
    public static int getSeverityInt(String severity) {
        int retVal = 0;

        if (severity.equals(NONE_STR)) {
            retVal = NONE;
        } else if (severity.equals(FATAL_STR)) {
            retVal = FATAL;
        } else if (severity.equals(HIGH_STR)) {
            retVal = HIGH;
        } else if (severity.equals(MEDIUM_STR)) {
            retVal = MEDIUM;
        } else if (severity.equals(LOW_STR)) {
            retVal = LOW;
        } else if (severity.equals(REPORTING_STR)) {
            retVal = REPORTING;
        } else if (severity.equals(STATUS_STR)) {
            retVal = STATUS;
        } else if (severity.equals(SERIOUS_STR)) {
            retVal = SERIOUS;
        } else if (severity.equals(BUSINESS_LOGIC_STR)) {
            retVal = BUSINESS_LOGIC;
        } else {
            if (!severity.equals(DEBUG_STR)) {
                System.out.println("Could not understand level <" + severity
                        + "> will use <" + "Debug" + ">.");
            }
            retVal = DEBUG;
        }

        return retVal;
    }

    /* Method for returning string from int */
    public static String getLevelString(int level) {

        String returnVal = null;

        // Inverse of getSeverityInt for the nine named levels; any other number, NONE included,
        // gives NONE_STR, so 14 maps to NONE. The default branch being written first does not
        // change which case matches.
        switch (level) {
        default:
            returnVal = NONE_STR;
            break;

        case FATAL:
            returnVal = FATAL_STR;
            break;

        case HIGH:
            returnVal = HIGH_STR;
            break;

        case MEDIUM:
            returnVal = MEDIUM_STR;
            break;

        case LOW:
            returnVal = LOW_STR;
            break;

        case DEBUG:
            returnVal = DEBUG_STR;
            break;

        case REPORTING:
            returnVal = REPORTING_STR;
            break;

        case STATUS:
            returnVal = STATUS_STR;
            break;

        case SERIOUS:
            returnVal = SERIOUS_STR;
            break;

        case BUSINESS_LOGIC:
            returnVal = BUSINESS_LOGIC_STR;
            break;
        }
        return returnVal;
    }

    /**
     * Normalizes the catalog id as manageMessage does and reports true when any bit of the mask is
     * set, so a message routed only by the JMS bit also counts as enabled; an unknown id gives
     * false and a null id throws.
     */
    public static boolean isEnabled(final LoggingContext loggingContext,
            String msgCatalogID, int level) {

        boolean enabled = false;
        Message msg = MessageBundle.getMessage(msgCatalogID.trim()
                .toUpperCase());
        if (msg != null) {
            int enabledVal = enabled(loggingContext, (msg.getType()), level,
                    msg.getMessageCatalogID());
            if (enabledVal > 0) {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Checks through the same generic catalog entry that log uses, so the answer follows that
     * entry's message type control rather than any global level.
     */
    public static boolean isDebugEnabled() {
        return isEnabled(null,
                "MISC.UNKNOWN.INFO.DEBUG_MESSAGE", DEBUG);
    }

    /**
     * Builds a bit mask from the control for the message's type. Example: control HIGH^NONE^MEDIUM
     * and severity SERIOUS (20): 13 is at most 20, so LOG is set; 12 is at most 20, so LOCATION is
     * added, giving 0x0005. The type's JMS field is not read here; the JMS bit comes only from the
     * topic names.
     */
    private static int enabled(final LoggingContext loggingContext, int type,
            int severity, String msgCatalogID) {

        int retVal = 0;
        MessageControl mc = (MessageControl) messageControl.get(new Integer(type));

        if (mc != null) {

            int logLevel = mc.getLogLevel();
            int locationLevel = mc.getLocationLevel();

            // Higher numbers are more severe, so a message passes when its severity is at least
            // the configured level; DEBUG (10) against a HIGH (13) control is suppressed.
            if ((logLevel >= 0) && (logLevel <= severity)) {
                retVal |= LOG_ENABLED;
            }

            if (opsMQJMSEnabled) {
                String levelString = getLevelString(severity);
                // Iterate each of the topic names based on the level String.
                for (int i = 0; i < topicNamesList.size(); i++) {
                    String topic = (String) topicNamesList.get(i);
                    // Matching is by substring, so any topic name containing the severity's name,
                    // such as one containing HIGH, sets the bit; a severity with no name becomes
                    // NONE and matches topics containing that text.
                    if (topic.indexOf(levelString) != -1) {
                        retVal |= JMS_ENABLED;
                    }
                }
            }

            // Requiring retVal above 0 keeps location capture from switching on alone; the stack
            // is only examined for a message that is dispatched anyway.
            if ((retVal > 0) && (locationLevel <= severity)
                    && (locationLevel >= 0)) {
                retVal |= LOCATION_ENABLED;

            }
        }
        return retVal;
    }

    public static void generateMessage(final LoggingContext loggingContext,
            String callerFQCN, long locationID, String msgCatalogID, int level) {

        // Funnels through the next overload with no message arguments.
        generateMessage(loggingContext, callerFQCN, locationID, msgCatalogID,
                level, null);
    }

    public static void generateMessage(final LoggingContext loggingContext,
            String callerFQCN, long locationID, String msgCatalogID,
            int level, String[] messageArguements) {

        // Supplies this class as the location boundary that LocationInfo uses to pick the calling
        // frame.
        generateMessage(loggingContext, FQCN, callerFQCN, locationID,
                msgCatalogID, level, messageArguements);
    }

    // Appends the exception message and its stack trace to the message
    // arguments before generating the message.
    public static void generateMessageFromExternalException(
            final LoggingContext loggingContext, Exception externalException,
            String callerFQCN, long locationID, String msgCatalogID,
            int level, String[] messageArguments) {

        String[] args = null;

        // The exception's message and trace always become the last two arguments; with two caller
        // arguments the result has four, message at index 2 and trace at index 3. A null exception
        // throws at getMessage.
        if (messageArguments == null) {
            messageArguments = new String[2];
            messageArguments[0] = externalException.getMessage();
            messageArguments[1] = getStringWithStackTrace(externalException);
            args = messageArguments;
        } else {
            int len = messageArguments.length;
            args = new String[len + 2];
            // The caller's array is copied into a larger one, so the passed array itself is not
            // changed.
            System.arraycopy(messageArguments, 0, args, 0, len);
            args[len] = externalException.getMessage();
            args[len + 1] = getStringWithStackTrace(externalException);
        }

        generateMessage(loggingContext, FQCN, callerFQCN, locationID,
                msgCatalogID, level, args);
    }

    public static void generateMessage(final LoggingContext loggingContext,
            String locationFQCN, String callerFQCN, long locationID,
            String msgCatalogID, int level, String[] messageArguements) {

        // locationFQCN reaches LocationInfo in manageMessage, letting a caller name the class
        // whose frames bound the caller lookup.
        manageMessage(loggingContext, locationFQCN, callerFQCN, locationID,
                msgCatalogID, level, messageArguements);
    }

    /**
     * Each shortcut below logs free text at a fixed severity with location id 9999 through log.
     */
    public static void high(String callerFQCN, String message) {
        log(callerFQCN, 9999, message, HIGH);
    }

    public static void medium(String callerFQCN, String message) {
        log(callerFQCN, 9999, message, MEDIUM);
    }

    public static void report(String callerFQCN, String message) {
        log(callerFQCN, 9999, message, REPORTING);
    }

    public static void debug(String callerFQCN, String message) {
        log(callerFQCN, 9999, message, DEBUG);
    }

    // Debug message with an explicit location id
    public static void debug(String callerFQCN, long locationId, String message) {
        log(callerFQCN, locationId, message, DEBUG);
    }

    /**
     * Logs the message, prefixed with the LogCollector details if they are
     * set.
     */
    public static void log(String callerFQCN, long locationID,
            String logMessage, int level) {

        // Get the LogCollector status and the prefix to print in the log file
        // if its set
        String logControllerPrefix = LogCollectorUtil.getLogCollectorDetails();

        // An empty prefix is treated like null; a non-empty one is prepended with no separator.
        if ((logControllerPrefix != null) && (!logControllerPrefix.equals(""))) {
            logMessage = logControllerPrefix + logMessage;
        }

        // Before init completes the text goes straight to Log4jHelper with no per-type check;
        // afterwards it becomes the single argument of the generic debug catalog entry, so its
        // enabling follows that entry's message type control.
        if (!SERVER_INIT)
            Log4jHelper.log(callerFQCN, locationID, logMessage, level);
        else
            manageMessage(null, FQCN, callerFQCN, locationID,
                    "MISC.UNKNOWN.INFO.DEBUG_MESSAGE",
                    level, new String[] { logMessage });

    }

    // Logs the message prefixed with the LogCollector details and the
    // details of the given join point.
    public static void logWithJP(String callerFQCN, long locationID,
            String logMessage, int level, String joinPointName) {

        // Unlike log, null prefix and join point details become empty strings, and the parts are
        // joined as prefix, then join point details, then message; the join point lookup runs only
        // for a non-empty name.
        String logControllerPrefix = LogCollectorUtil.getLogCollectorDetails();
        logControllerPrefix = (logControllerPrefix == null) ? "" : logControllerPrefix;

        String jpDetails = "";
        if (joinPointName != null && !joinPointName.equals("")) {
            jpDetails = LogCollectorUtil.getJoinPointDetails(joinPointName);
            jpDetails = (jpDetails == null) ? "" : jpDetails;
        }

        logMessage = logControllerPrefix + jpDetails + logMessage;

        if (!SERVER_INIT)
            Log4jHelper.log(callerFQCN, locationID, logMessage, level);
        else
            manageMessage(null, FQCN, callerFQCN, locationID,
                    "MISC.UNKNOWN.INFO.DEBUG_MESSAGE",
                    level, new String[] { logMessage });
    }

    /**
     * Core dispatch, driven by the mask from enabled. Location info is computed at most once and
     * shared with the file handler, the registered handlers and the JMS handler. LogHandler.handle
     * runs whenever the mask is non-zero, without testing the LOG bit on its own.
     */
    private static void manageMessage(final LoggingContext loggingContext,
            String locationFQCN, String callerFQCN, long locationID,
            String msgCatalogID, int level, String[] messageArguements) {

        // Ids are trimmed and uppercased before lookup, so " misc.x " and "MISC.X" find the same
        // catalog entry.
        Message msg = MessageBundle.getMessage(msgCatalogID.trim()
                .toUpperCase());
        if (msg != null) {
            String locationInfoString = null;

            int enabledVal = enabled(loggingContext, msg.getType(), level, msg
                    .getMessageCatalogID());
            if (enabledVal > 0) {
                if ((enabledVal & LOCATION_ENABLED) == LOCATION_ENABLED) {
                    // A new Throwable captures the current stack, and LocationInfo uses
                    // locationFQCN to choose the calling frame; this stack work happens only when
                    // the LOCATION bit is set.
                    LocationInfo li = new LocationInfo(new Throwable(),
                            locationFQCN);
                    locationInfoString = li.fullInfo;
                }
                LogHandler.handle(loggingContext, callerFQCN, locationID,
                        level, msg, locationInfoString, messageArguements);

                // Registered handlers run only under the JMS bit, so with no matching topic they
                // receive nothing. The copy-on-write iterator walks a snapshot, so handlers added
                // or removed during dispatch affect only later messages.
                if ((enabledVal & JMS_ENABLED) == JMS_ENABLED) {

                    // Additional Message Handlers
                    Iterator i = messageHandlerList.iterator();
                    while (i.hasNext()) {
                        MessageHandler messageHandler = (MessageHandler) i
                                .next();

                        messageHandler.handle(loggingContext, callerFQCN,
                                locationID, level, msg, locationInfoString,
                                messageArguements);
                    }

                    // Forwarding needs both a loaded handler and a catalog entry marked for JMS.
                    if (isJMSAvailable && msg.isJmsEnabled()) {
                        try {
                            // Forward the message to the JMS handler.
                            opsMQJmsHandler.invoke(null, new Object[] {
                                    loggingContext, callerFQCN,
                                    new Long(locationID), new Integer(level),
                                    msg, locationInfoString,
                                    messageArguements });

                        } catch (IllegalAccessException e) {
                            // Reflection failures are reported as a HIGH catalog message and not
                            // rethrown, so a failing JMS send never reaches the caller.
                            generateMessage(null, FQCN, 3090,
                                    "MISC.JMS.ERROR.JMS_EXCEPTION", HIGH,
                                    new String[] { e.getMessage() });
                        } catch (IllegalArgumentException e) {
                            generateMessage(null, FQCN, 3090,
                                    "MISC.JMS.ERROR.JMS_EXCEPTION", HIGH,
                                    new String[] { e.getMessage() });
                        } catch (InvocationTargetException e) {
                            // The wrapped exception thrown by the handler itself is unwrapped so
                            // its message, not the wrapper's, is reported.
                            Throwable t = e.getTargetException();
                            generateMessage(null, FQCN, 3090,
                                    "MISC.JMS.ERROR.JMS_EXCEPTION", HIGH,
                                    new String[] { t.getMessage() });
                        }
                    }

                }
            }
        } else {
            // An unknown id is reported at DEBUG under the not-found entry with the bad id as
            // argument, but only if that entry exists, so a bundle lacking it stays quiet instead
            // of looping.
            String key = "MISC.MESSAGING.INFO.MESSAGE_KEY_NOT_FOUND";

            if (MessageBundle.getMessage(key) != null) {
                generateMessage(loggingContext, FQCN, 443, key, DEBUG,
                        new String[] { msgCatalogID });
            }
        }
    }

    /**
     * For callers already holding a Message: skips the catalog lookup, sends no arguments to any
     * handler and always uses this class as the location boundary.
     */
    public static void manageMessage(final LoggingContext loggingContext,
            String callerFQCN, long locationID, Message msg, int level) {

        if (msg != null) {
            String locationInfoString = null;

            int enabledVal = enabled(loggingContext, msg.getType(), level, msg
                    .getMessageCatalogID());
            if (enabledVal > 0) {
                if ((enabledVal & LOCATION_ENABLED) == LOCATION_ENABLED) {
                    LocationInfo li = new LocationInfo(new Throwable(), FQCN);
                    locationInfoString = li.fullInfo;
                }
                LogHandler.handle(loggingContext, callerFQCN, locationID,
                        level, msg, locationInfoString, null);

                if ((enabledVal & JMS_ENABLED) == JMS_ENABLED) {

                    // Additional Message Handlers
                    Iterator i = messageHandlerList.iterator();
                    while (i.hasNext()) {
                        MessageHandler messageHandler = (MessageHandler) i
                                .next();
                        messageHandler.handle(loggingContext, callerFQCN,
                                locationID, level, msg, locationInfoString,
                                null);
                    }

                    if (isJMSAvailable && msg.isJmsEnabled()) {
                        try {
                            // Forward the message to the JMS handler.
                            opsMQJmsHandler.invoke(null, new Object[] {
                                    loggingContext, callerFQCN,
                                    new Long(locationID), new Integer(level),
                                    msg, locationInfoString, null });

                        } catch (IllegalAccessException e) {
                            generateMessage(null, FQCN, 3090,
                                    "MISC.JMS.ERROR.JMS_EXCEPTION", HIGH,
                                    new String[] { e.getMessage() });
                        } catch (IllegalArgumentException e) {
                            generateMessage(null, FQCN, 3090,
                                    "MISC.JMS.ERROR.JMS_EXCEPTION", HIGH,
                                    new String[] { e.getMessage() });
                        } catch (InvocationTargetException e) {
                            Throwable t = e.getTargetException();
                            generateMessage(null, FQCN, 3090,
                                    "MISC.JMS.ERROR.JMS_EXCEPTION", HIGH,
                                    new String[] { t.getMessage() });
                        }
                    }
                }
            }
        } else {
            // A null message is reported at BUSINESS_LOGIC here, not DEBUG as in the private
            // variant.
            String key = "MISC.MESSAGING.INFO.MESSAGE_KEY_NOT_FOUND";
            if (MessageBundle.getMessage(key) != null) {
                generateMessage(loggingContext, FQCN, 443, key, BUSINESS_LOGIC,
                        new String[] { "msgCatalogID" });
            }
        }
    }

    /**
     * Unlike getStringWithStackTrace, accepts any Throwable and returns only the printed trace,
     * without the extra summary and marker; null gives null.
     */
    public static String getStackTrace(Throwable t) {
        if (t != null) {
            StringWriter swriter = new StringWriter();
            PrintWriter pwriter = new PrintWriter(swriter);
            t.printStackTrace(pwriter);
            pwriter.flush();
            return swriter.toString();
        }
        return null;
    }

    /**
     * Returns to the pre-init state: logging falls back to Log4jHelper, every type loses its
     * control, and handlers and topics are dropped. opsMQJMSEnabled and the loaded JMS handler
     * stay as they were, so enabled afterwards scans an empty topic list.
     */
    public static void cleanup() {
        SERVER_INIT = false;
        if (messageControl != null) {
            messageControl.clear();
        }

        if (messageHandlerList != null) {
            messageHandlerList.clear();
        }

        if (topicNamesList != null) {
            topicNamesList.clear();
        }
    }

    /**
     * Returned as is by getHelp; the numbers it lists match the severity constants declared above.
     */
    private static final String HELP_LOGGING = "Description: This MBean can be used to manage the Log level of the application without restarting Server, like get the current Log level, set the Log level, set the Log level for certain time period etc.,".concat("\n")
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
            .concat("\n       Example: jmxclient Logging changeLogLevel 10 -hp hostname:9999 -rd 3")
            .concat("\n          Note: Numeric 10 has to be given as input for changing Log Level to DEBUG. Unit of reset delay is minutes.")
            .concat("\nSupported Log level: 22-FATAL 20-SERIOUS 18-STATUS 16-REPORTING 15-BUSINESS_LOGIC 13-HIGH 12-MEDIUM 11-LOW 10-DEBUG -1-NONE")
            .concat("\n")
            .concat("\nOperation name: reset")
            .concat("\n   Description: Resets the Log Level back to FATAL and returns the current Log Level after resetting. E-g, FATAL(22).")
            .concat("\n       Example: jmxclient Logging reset -hp hostname:9999");

    private static final String DESCRIPTION_LOGGING = "This MBean can be used to manage the Log level of the application without restarting Server, like get the current Log level, set the Log level, set the Log level for certain time period etc.,";

    private final String LOG_LEVEL_SET_STR = "Log Level is set to ";

    private static final String LOGGING_MBEAN_NAME_STR = "Logging";

    /**
     * Placeholders in these templates are filled with replaceAll; they contain no regex
     * metacharacters and the replacements are level names or digits, so both match and substitute
     * literally.
     */
    private static final String RESULT_LOG_LEVEL_DISPLAY = "Current Log Level is _LOG_LEVEL_STR_(_LOG_LEVEL_INT_)";

    private static final String RESULT_LOG_LEVEL = ": Log Level is set to _LOG_LEVEL_STR_(_LOG_LEVEL_INT_)";

    private static final String LOG_LEVEL_STR = "_LOG_LEVEL_STR_";

    private static final String LOG_LEVEL_INT = "_LOG_LEVEL_INT_";

    /**
     * Printed by init at startup; the level-changing methods below do not update it.
     */
    private static String defaultLogLevelString = FATAL_STR;

    /**
     * Reports the log level of whichever type the Hashtable enumerates first, relying on
     * setMessageControl having given every type the same value; an empty table reports NONE. The
     * line is logged once per severity so at least one copy passes any threshold: with HIGH (13),
     * the six copies from FATAL down to HIGH are written.
     */
    @Override
    public String getLogLevel() throws Exception {

        int logLevel = NONE;

        Enumeration enumerator = messageControl.keys();

        if (enumerator.hasMoreElements()) {
            MessageControl mc = (MessageControl) messageControl.get(enumerator
                    .nextElement());
            logLevel = mc.getLogLevel();
        }

        // Print the Log Level in the file
        MessageController.log(FQCN, 9999, LOG_LEVEL_SET_STR
                + getLevelString(logLevel), FATAL);
        MessageController.log(FQCN, 9999, LOG_LEVEL_SET_STR
                + getLevelString(logLevel), SERIOUS);
        MessageController.log(FQCN, 9999, LOG_LEVEL_SET_STR
                + getLevelString(logLevel), STATUS);
        MessageController.log(FQCN, 9999, LOG_LEVEL_SET_STR
                + getLevelString(logLevel), REPORTING);
        MessageController.log(FQCN, 9999, LOG_LEVEL_SET_STR
                + getLevelString(logLevel), BUSINESS_LOGIC);
        MessageController.log(FQCN, 9999, LOG_LEVEL_SET_STR
                + getLevelString(logLevel), HIGH);
        MessageController.log(FQCN, 9999, LOG_LEVEL_SET_STR
                + getLevelString(logLevel), MEDIUM);
        MessageController.log(FQCN, 9999, LOG_LEVEL_SET_STR
                + getLevelString(logLevel), LOW);
        MessageController.log(FQCN, 9999, LOG_LEVEL_SET_STR
                + getLevelString(logLevel), DEBUG);

        return getLevelString(logLevel);
    }

    @Override
    public void setLogLevel(final String lLogLevel) throws Exception {
        // setMessageControl trims the text itself, so untrimmed input works here too.
        setMessageControl(lLogLevel);
    }

    @Override
    public String getHelp() {
        return HELP_LOGGING;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION_LOGGING;
    }

    @Override
    public String getName() {
        return LOGGING_MBEAN_NAME_STR;
    }

    public String changeLogLevel(final String logLevel,
            final String delayInMinutes) throws Exception {

        String result = null;
        // For input 13 the result is "Logging: Log Level is set to HIGH(13)". A number with no
        // name, such as 14, is still applied and shown as NONE(14); non-numeric text throws from
        // setMessageControl.
        if (setMessageControl(logLevel.trim()))
            result = getName().concat(RESULT_LOG_LEVEL).replaceAll(
                    LOG_LEVEL_STR,
                    MessageController.getLevelString(Integer.valueOf(
                            logLevel.trim()).intValue())).replaceAll(
                    LOG_LEVEL_INT, logLevel.trim());

        return result;
    }

    public String changeLogLevel(final String logLevel) throws Exception {
        String result = null;

        // Logged before the change, so this trace line is filtered by the old level.
        MessageController.debug(FQCN,
                "changeLogLevel(final String lLogLevel) is called....");

        // Same result formatting as the two-argument form above.
        if (setMessageControl(logLevel.trim()))
            result = getName().concat(RESULT_LOG_LEVEL).replaceAll(
                    LOG_LEVEL_STR,
                    MessageController.getLevelString(Integer.valueOf(
                            logLevel.trim()).intValue())).replaceAll(
                    LOG_LEVEL_INT, logLevel.trim());

        return result;
    }

    public String displayLogLevel() throws Exception {
        String logLevel = getLogLevel();
        // Converts the name back through getSeverityInt to show the number, giving e.g. "Current
        // Log Level is HIGH(13)"; NONE maps back to -1.
        String result = RESULT_LOG_LEVEL_DISPLAY.replaceAll(LOG_LEVEL_STR,
                logLevel).replaceAll(LOG_LEVEL_INT,
                String.valueOf(MessageController.getSeverityInt(logLevel)));
        return result;
    }

    public String reset() throws Exception {
        String result = null;
        // Applies FATAL (22) through the same path as changeLogLevel, so afterwards only FATAL
        // messages pass the log test for any type.
        String logLevel = String.valueOf(MessageController.FATAL);

        if (setMessageControl(logLevel))
            result = getName().concat(RESULT_LOG_LEVEL).replaceAll(
                    LOG_LEVEL_STR,
                    MessageController.getLevelString(MessageController.FATAL))
                    .replaceAll(LOG_LEVEL_INT,
                            String.valueOf(MessageController.FATAL));
        return result;

    }

    /**
     * Sets one numeric level as the log level of every type, leaving JMS and location levels as
     * they are; no range check applies, so 5 lets every severity through and -1 disables logging.
     * Parsing happens inside the loop, so an empty table accepts any text, while bad text fails on
     * the first entry before any change, is logged at FATAL and rethrown. It returns true or
     * throws, never false.
     */
    private boolean setMessageControl(final String mcLogLevel)
            throws Exception {
        try {

            Enumeration enumerator = messageControl.keys();

            while (enumerator.hasMoreElements()) {

                MessageControl mc = (MessageControl) messageControl
                        .get(enumerator.nextElement());
                mc.setLogLevel(Integer.valueOf(mcLogLevel.trim()).intValue());
            }
        } catch (Exception exception) {
            MessageController.log(FQCN, 9999, exception.toString(), FATAL);
            throw exception;
        }

        return true;

    }

}
