/*
 * Stand-in for the framework's master data cache: the flag that startup clears once the master
 * data is loaded.
 */
package com.syvitra.framework.runtime.masterCache;

public class DAOMasterCache {

	public static boolean LOADING_MASTER_DATA = true;
}
