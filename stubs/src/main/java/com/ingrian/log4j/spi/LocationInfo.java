/*
 * Stand-in for the vendor's repackaged log4j 1 LocationInfo: reload4j's, which fills fullInfo
 * with the caller's frame.
 */
package com.ingrian.log4j.spi;

public class LocationInfo extends org.apache.log4j.spi.LocationInfo {

	public LocationInfo(Throwable t, String fqnOfCallingClass) {
		super(t, fqnOfCallingClass);
	}
}
