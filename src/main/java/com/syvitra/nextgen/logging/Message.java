/*
 * Holds one message definition: its catalog key, four numeric parts (component, feature, type and
 * message code), the catalog text and a JMS flag. The constructor derives a digit string from the
 * numbers once, and getCode(int) adds a level to that string. All fields except the JMS flag are
 * fixed after construction, so the stored code always matches the numbers it came from.
 */
package com.syvitra.nextgen.logging;

import java.io.Serializable;

public class Message implements Serializable {    
    private static final String FQCN = Message.class.getName();

    public static final String RCS_ID = "$Id: //razor/ysl/main/modules/logging/src/main/java/com/syvitra/nextgen/logging/Message.java#1 $";
    private String msgCatalogID = null;
    private int component = 0;
    private int feature = 0;
    private int type = 0;
    private int messageCode = 0;
    private String text = null;
    // Concatenation of component, feature, messageCode and type.
    private String code = null;
    /**
     * Defaults to true; MessageBundle sets it to false for messages under a few MISC features.
     */
    private boolean jmsEnabled = true;
    
    public Message(String msgCatalogID, int component, int feature, int type, int messageCode, String text) {
        this.msgCatalogID = msgCatalogID;
        this.component = component;
        this.feature = feature;
        this.type = type;
        this.messageCode = messageCode;        
        this.text = text;
        // The code is computed once here, which is why there are no setters for the numeric parts.
        code = computeCode();
    }
    
    /**
     * The decimal forms are joined with no separator, in the order component, feature,
     * messageCode, type; e.g. 3, 12, 45, 10 gives "3124510".
     */
    private String computeCode() {
        StringBuffer code = new StringBuffer();
        code.append(component);
        code.append(feature);
        code.append(messageCode);
        code.append(type);
        return code.toString();
    }
    
    // Returns the code with the given level appended.
    public String getCode(int level) {
        // String concatenation appends the level's digits, e.g. "3124510" with level 2 gives
        // "31245102".
        return code+level;        
    }
    
    public int getComponent() {
        return this.component;
    }
    
    public String getMessageCatalogID(){
        return this.msgCatalogID;
    }
    
    public int getFeature() {
        return this.feature;
    }
    
    public int getType() {
        return this.type;
    }
    
    public int getMessageCode() {
        return this.messageCode;         
    }
    
    public String getText() {
        return this.text;
    }
    
    public boolean isJmsEnabled() {
        return this.jmsEnabled;
    }

    public void setJmsEnabled(boolean jmsEnabled) {
        this.jmsEnabled = jmsEnabled;
    }

    public String getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return "Message Catalog ID=" + msgCatalogID + "component="+component+", feature="+feature+", type="+type+", messageCode="+messageCode
        +", Text="+text+", JMS Enabled ="+jmsEnabled+", Code="+code;
    }

}
