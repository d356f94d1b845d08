package com.syvitra.nextgen.logging;

/**
 * This interface should be implemented by the classes who want to print their
 * context information when printing log messages.
 */
public interface LoggingContext {

	/** The effective RCS id for this file. */
	public static final String RCS_ID = "$Id: //razor/ysl/main/modules/logging/src/main/java/com/syvitra/nextgen/logging/LoggingContext.java#1 $";

	/**
	 * This method should be implemented to return the context specific
	 * information in the form of a string.
	 */
	public String getLoggingText();
}
