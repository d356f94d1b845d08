/*
 * A callback that receives one logged message along with its context, source class and line,
 * level, tags and parameters.
 */
package com.syvitra.nextgen.logging;

public interface MessageHandler {
    public void handle(LoggingContext ctx, String FQCN, long lineNumber, int messageLevel,
                       Message message, String tags, String[] params);
}
