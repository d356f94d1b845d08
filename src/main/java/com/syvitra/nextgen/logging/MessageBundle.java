/*
 * Loads named components, features and messages from resource bundles into static tables, then
 * answers lookups by upper-cased key. init loads the base bundles first and the caller's bundles
 * second. Each pass fills the tables in a fixed order: components, features, types, catalog text,
 * then messages. That order matters because features are checked against components, and messages
 * need features, types and catalog text already loaded. The tables are static and shared by every
 * caller, and a later entry replaces one with the same key. cleanup empties all tables, so lookups
 * return null until init runs again.
 */
package com.syvitra.nextgen.logging;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class MessageBundle {
    private static final String FQCN = MessageBundle.class.getName();

    public static final String RCS_ID = "$Id: //razor/ysl/main/modules/logging/src/main/java/com/syvitra/nextgen/logging/MessageBundle.java#1 $";
    // List of modules
    // Key is a String - <name of the module> E.g: SUM
    // Value class is Integer. Module Number.
    private static Hashtable components = new Hashtable();

    // List of Features
    // Key is a string. <name of the module>.<feature name> E.g: SUM.ADMIN
    // Value class is Integer.
    private static Hashtable features = new Hashtable();

    // List of valid types of messaging
    // Key is a String - <name of the type> E.g: ERROR
    // Value class is Integer.  type id
    private static Hashtable types = new Hashtable();

    // Reverse lookup of table types.
    private static Hashtable reverseTypes = new Hashtable();

    // List of messages.
    // Key is a String -> <name of the module>.<name of the feature>.<name of the message>
    // Example: SUM.ADMIN.LOGIN_FAILED
    // Value is an object of Message class.
    private static Hashtable messages = new Hashtable();

    // List of message catalogs
    // Key is a String -> <name of the module>.<name of the feature>.<name of the message>
    // Example: SUM.ADMIN.LOGIN_FAILED
    // Value is String that will contain the actual message in the key's locale.
    private static Hashtable messageCatalogs = new Hashtable();

    /**
     * Splits keys into their dot-separated parts, e.g. "SUM.ADMIN" into SUM and ADMIN.
     */
    private static final String DELIMITER = ".";

    /**
     * Base bundles load first so that the caller's bundles, loaded second, replace any base entry
     * with the same key through Hashtable.put. If the base pass throws, the caller's bundles are
     * never read.
     */
    public static void init(String componentFile, String featureFile, String messageFile, 
                            String messageCatalogFile) throws Exception {
        // Call the _init() method to load the base files
        // and then to load user specified files
        _init("com.syvitra.nextgen.logging.BaseComponent", 
              "com.syvitra.nextgen.logging.BaseFeature", 
              "com.syvitra.nextgen.logging.BaseMessage", 
              "com.syvitra.nextgen.logging.BaseMessageCatalog");
        _init(componentFile, featureFile, messageFile, messageCatalogFile);
    }

    /**
     * Components must exist before features are checked, and features, types and catalog text
     * before messages are built.
     */
    private static void _init(String componentFile, String featureFile, 
                              String messageFile, String messageCatalogFile) throws Exception {
        initComponents(componentFile);
        initFeatures(featureFile);
        initTypes();
        initMessageCatalogs(messageCatalogFile);
        initMessages(messageFile);
    }
    
    /**
     * Each value is trimmed and parsed as an integer. A bad number is logged and only that key is
     * skipped. A bundle that cannot be found is logged and rethrown, which stops init.
     */
    private static void initComponents(String componentFile) throws Exception{
        try {
            ResourceBundle messageStrings = 
                ResourceBundle.getBundle(componentFile);
            Enumeration enumerator = messageStrings.getKeys();
            if (enumerator != null) {
                while (enumerator.hasMoreElements()) {
                    // Keys are upper-cased for storage; the value is read under the file's own key.
                    String fileKey = (String)enumerator.nextElement();
                    // Stored keys are upper case, so lookups through getMessage must already be
                    // upper case; that method does not convert.
                    String key = fileKey.toUpperCase();
                    try {
                        components.put(key, 
                                       new Integer(messageStrings.getString(fileKey).trim()));
                    } catch (NumberFormatException nfe) {
                        System.out.println("Error while loading component key <" + key + 
                                           ">. " + nfe.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("COULD NOT LOAD COMPONENTS FILE - " + e.getMessage());
            System.out.println("MESSAGING SYSTEM WILL NOT BE ABLE TO WORK!!!");
            throw e;
        }
    }
    
    /**
     * A feature is stored only if its first token names a loaded component. For example,
     * "sum.admin=3" becomes key SUM.ADMIN, and it is kept only if SUM is in components.
     */
    private static void initFeatures(String featureFile) throws Exception {
        StringTokenizer st = null;
        String firstToken = null;
        try {
            ResourceBundle messageStrings = ResourceBundle.getBundle(featureFile);
            Enumeration enumerator = messageStrings.getKeys();
            if (enumerator != null) {
                while (enumerator.hasMoreElements()) {
                    String fileKey = (String)enumerator.nextElement();
                    String key = fileKey.toUpperCase();
                    try {
                        st = new StringTokenizer(key,DELIMITER);

                        // Reset for each key. If the key has no token, firstToken stays null,
                        // Hashtable.get(null) throws, and the outer catch logs the error and
                        // rethrows it.
                        firstToken = null;
                        if (st.hasMoreTokens ()) // has first token
                            firstToken = st.nextToken();
                        if (components.get(firstToken) == null) {
                            System.out.println("Ignoring feature key <" + key + 
                                               ">. Could not find the corressponding " + 
                                               "component key <" + firstToken + ">.");
                            continue;

                        } else
                            features.put(key, 
                                         new Integer(messageStrings.getString(fileKey).trim()));
                    } catch (NumberFormatException nfe) {
                        System.out.println("Error while loading feature key <" + key + 
                                           ">. " + nfe.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("COULD NOT LOAD FEATURES FILE - " + e.getMessage());
            System.out.println("MESSAGING SYSTEM WILL NOT BE ABLE TO WORK!!!");
            throw e;
        }
    }
    
    /**
     * The four type codes are fixed at 10 to 13. They are put again on each pass with the same
     * values.
     */
    private static void initTypes() {
        types.put("ERROR", new Integer(10));
        types.put("METRICS", new Integer(11));
        types.put("EVENTS", new Integer(12));
        types.put("INFO", new Integer(13));
    }
    
    /**
     * types is assigned only at its declaration, so this returns an enumeration, which is empty
     * after cleanup.
     */
    public static Enumeration getTypeKeys() {
        if (types != null)
            return types.keys();
        else
            return null;
    }
    
    /**
     * The raw text is stored under the upper-cased key with no parsing. A missing bundle is
     * rethrown, so this pass stops before any messages are loaded.
     */
    private static void initMessageCatalogs(String messageCatalogFile) throws Exception{
        try {
            ResourceBundle messageCatalogStrings = 
                ResourceBundle.getBundle(messageCatalogFile);
            Enumeration enumerator = messageCatalogStrings.getKeys();
            if (enumerator != null) {
                while (enumerator.hasMoreElements()) {
                    String fileKey = (String)enumerator.nextElement();
                    String key = fileKey.toUpperCase();
                    messageCatalogs.put(key, 
                                        messageCatalogStrings.getString(fileKey));
                }
            }
        } catch (Exception e) {
            System.out.println("COULD NOT LOAD MESSAGECATALOGS FILE - " + e.getMessage());
            System.out.println("MESSAGING SYSTEM WILL BE ABLE TO WORK, BUT THE MESSAGE TEXT WILL NOT BE AVAILABLE");
            throw e;
        }
    }
    
    /**
     * In the code, the third key token is looked up as a type name, and any tokens after it are
     * ignored. For example, "SUM.ADMIN.ERROR=7" gets type 10, while "SUM.ADMIN.LOGIN_FAILED" falls
     * back to INFO, which is 13.
     */
    private static void initMessages(String messageFile) throws Exception {
        StringTokenizer st = null;
        String firstToken = null;
        String secondToken = null;
        String thirdToken = null;
        try {
            ResourceBundle messageStrings = ResourceBundle.getBundle(messageFile);
            Enumeration enumerator = messageStrings.getKeys();
            if (enumerator != null) {
                while (enumerator.hasMoreElements()) {
                    String fileKey = (String)enumerator.nextElement();
                    String key = fileKey.toUpperCase();
                    try {
                        st = new StringTokenizer(key,DELIMITER);

                        firstToken = null;
                        secondToken = null;
                        thirdToken = null;

                        if (st.hasMoreTokens ())
                            firstToken = st.nextToken();

                        if (st.hasMoreTokens())
                            secondToken = st.nextToken();
                        if (st.hasMoreTokens())
                            thirdToken = st.nextToken();
                        // If the second token is missing, this becomes e.g. "SUM.null". Lower-case
                        // "null" cannot match an upper-cased feature key, so the message is
                        // skipped.
                        String featureKey = firstToken + DELIMITER + secondToken;
                        if (features.get(featureKey) == null) {
                            System.out.println("Ignoring message key <" + key + 
                                               ">. Could not find the corressponding " + 
                                               "feature key <" + featureKey + ">.");
                            continue;
                        }
                        // A key with only two parts leaves thirdToken null. Hashtable.get(null)
                        // then throws, and the outer catch ends the whole load.
                        if (types.get(thirdToken) == null) {
                            System.out.println("Could not find type <" + thirdToken + 
                                               ">. Using  type <INFO>.");
                            thirdToken = "INFO";
                        }
                        // The text comes from the catalog under the same full key, so it is null
                        // when the catalog has no entry for that key.
                        String message = null;
                        if (messageCatalogs != null)
                            message = (String)messageCatalogs.get(key);
                        // The component is present here because a feature is stored only after its
                        // component was found.
                        int component = ((Integer)components.get(firstToken)).intValue();
                        int feature = ((Integer)features.get(featureKey)).intValue();
                        int type = ((Integer)types.get(thirdToken)).intValue();
                        // A non-numeric value throws NumberFormatException, which skips only this
                        // key.
                        int messageCode = new Integer(messageStrings.getString(fileKey).trim()).intValue();

                        Message msg = 
                            new Message(key, component, feature, type, messageCode, 
                                        message);

                        // Messages under MISC.JMS, MISC.JNDI and MISC.MESSAGING are marked as not
                        // JMS-enabled.
                        if((featureKey).equals("MISC.JMS") || featureKey.equals("MISC.JNDI")
                           || featureKey.equals("MISC.MESSAGING")){
                            msg.setJmsEnabled(false);
                        }
                        messages.put(key, msg);
                    } catch (NumberFormatException nfe) {
                        System.out.println("Error while loading message key <" + key + 
                                           ">. " + nfe.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("COULD NOT LOAD MESSAGES FILE - " + e.getMessage());
            System.out.println("MESSAGING SYSTEM WILL NOT BE ABLE TO WORK!!!");
            throw e;
        }
    }
    
    /**
   * Locates the Integer value for a given key
   * @param key - The name of a type, e.g. ERROR
   * @return - The type code for the key
   */
    public static Integer getTypeValue(String key) {
        // Matching is exact and case-sensitive, so "error" returns null, not 10.
        if (types != null)
            return (Integer)types.get(key);
        return null;        
    }
    
    /**
   * Locates the Message for a given key
   * @param key - A message key as shown above
   * @return - The Message for the key, or null if none is loaded
   */
    public static Message getMessage(String key) {
        if (messages != null) {
            return (Message)messages.get(key);
        } else {
            return null;
        }
    }
    
    /**
     * Clears every table in place; the same table objects are reused by a later init.
     */
    public static void cleanup() {
        System.out.println("Cleaning up " + FQCN);
        if (components != null)
            components.clear();
        if (features != null)
            features.clear();
        if (types != null)
            types.clear();
        if (reverseTypes != null)
            reverseTypes.clear();
        if (messages != null)
            messages.clear();
        if (messageCatalogs != null)
            messageCatalogs.clear();
    }
}
