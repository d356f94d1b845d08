/*
 * Keeps one LogCollector per thread in a single shared ThreadLocal. Each thread sees only the
 * collector it set, and get returns null before set or after unset.
 */
package com.syvitra.nextgen.util;

public class YThreadLocal {

	public static final ThreadLocal<LogCollector> userThreadLocal =
												new ThreadLocal<LogCollector>();

    public static void set(LogCollector logCollector) 
    { 
    	userThreadLocal.set(logCollector); 
    }

    public static void unset() 
    {
    	if(userThreadLocal != null) 
    	userThreadLocal.remove(); 
    }

    public static LogCollector get() { 
       return userThreadLocal.get(); 
    }
}
