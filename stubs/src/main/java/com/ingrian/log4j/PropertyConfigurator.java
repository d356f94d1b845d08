/*
 * Stand-in for the vendor's repackaged log4j 1 PropertyConfigurator: configure(Properties) is
 * reload4j's own.
 */
package com.ingrian.log4j;

public class PropertyConfigurator extends org.apache.log4j.PropertyConfigurator {
}
