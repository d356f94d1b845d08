/*
 * A static facade over the LogCollector bound to the current thread through YThreadLocal. init
 * creates and binds a collector, and destroy removes it. Between those calls, the setters, getters
 * and join point methods act on that thread's collector only. Without a bound collector, setters
 * do nothing, id getters return -1 or null, and the detail methods return null or an empty string.
 * A thread keeps its collector until destroy runs, so reused threads carry over earlier ids unless
 * destroy is called.
 */
package com.syvitra.nextgen.util;

import java.util.HashMap;
import java.util.Set;

public class LogCollectorUtil {
	
	public static String ALL_JOIN_POINTS = "ALL";
	/**
	 * Matches the -1 that LogCollector.toString treats as unset and that the id getters return
	 * when no collector is bound.
	 */
	public static long DEFAULT_ID = -1;
	
	//memId, cobId, appId, refId
	public static void init(long memId, long cobId, String appId, String referenceId){
		LogCollector logCollector =  new LogCollector(memId, cobId, appId, referenceId);
		YThreadLocal.set(logCollector);
	}
	
	/**
	 * Prints the collector summary and the message on separate lines, and only when this thread
	 * has a collector; otherwise it prints nothing.
	 */
	public static void generateLog(String FQCN, long lineNumber, String msg, int level){
		LogCollector logCollector = YThreadLocal.get();
		if(logCollector !=null){
			System.out.println(logCollector.toString());
			System.out.println(msg);
		}
	}
	
	public static String getLogCollectorDetails(){
		LogCollector logCollector = YThreadLocal.get();
		return logCollector != null ? logCollector.toString(): null;
	}
	
	public static String getJoinPointDetails(String name){
		LogCollector logCollector = YThreadLocal.get();
		StringBuffer sb = new StringBuffer();
		// With "ALL", each join point is written on its own line, in HashMap iteration order,
		// which is not the order they were started.
		if(logCollector != null && name != null && name.equals(ALL_JOIN_POINTS)){
			HashMap<String, JoinPoint> jpMap = logCollector.getJoinPointMap();
			Set<String> jpNames = jpMap.keySet();
			for(String jpName: jpNames){
				JoinPoint jp = jpMap.get(jpName);
				sb.append(jp.toString()+"\n");
			}
		}else if(logCollector != null && name != null && !name.equals("")){
			// An unknown name has no details and gives an empty string.
			JoinPoint jp = logCollector.getJoinPointMap().get(name);
			if(jp != null){
				sb.append(jp.toString());
			}
		}
		// Empty when there is no collector, the name is null or empty, or the name is not found.
		return sb.toString();
	}
	
	public static void destroy(){
		// Removes this thread's binding, so later calls on the thread behave as if init never ran.
		YThreadLocal.unset();
	}
	
	public static void setMemID(long memId){
		LogCollector logCollector = YThreadLocal.get();
		if(logCollector != null){
			logCollector.setMemId(memId);
		}
	}
	
	public static long getMemID(){
		LogCollector logCollector = YThreadLocal.get();
		return logCollector != null ? logCollector.getMemId():-1;
	}
	
	public static void setCobId(long cobId){
		LogCollector logCollector = YThreadLocal.get();
		if(logCollector != null){
			logCollector.setCobId(cobId);
		}
	}
	
	public static long getCobId(){
		LogCollector logCollector = YThreadLocal.get();
		return logCollector != null ? logCollector.getCobId():-1;
	}
	
	public static void setAppId(String appId){
		LogCollector logCollector = YThreadLocal.get();
		if(logCollector != null){
			logCollector.setAppId(appId);
		}
	}
	
	public static String getAppId(){
		LogCollector logCollector = YThreadLocal.get();
		return logCollector != null ? logCollector.getAppId():null;
	}
	
	public static void setRefId(String refId){
		LogCollector logCollector = YThreadLocal.get();
		if(logCollector != null){
			logCollector.setReferenceId(refId);
		}
	}
	
	public static String getRefId(){
		LogCollector logCollector = YThreadLocal.get();
		return logCollector != null ? logCollector.getReferenceId():null;
	}
	
	/**
	 * Restarting an existing name only resets its start time; any end time already recorded stays.
	 */
	public static void startJoinPoint(String name){
		LogCollector logCollector = YThreadLocal.get();
		if(logCollector != null){
			HashMap<String, JoinPoint> joinPointMap = logCollector.getJoinPointMap();
			JoinPoint jp = null;
			if(joinPointMap != null){
				jp = logCollector.getJoinPointMap().get(name);
				if(jp == null){
					jp = new JoinPoint();
					jp.setName(name);
					jp.setStartTime(System.currentTimeMillis());
				}else{
					jp.setName(name);
					jp.setStartTime(System.currentTimeMillis());
				}
			}
			//if it was there just update time again, else create new
			joinPointMap.put(name, jp);
		}
			
	}
	
	/**
	 * Ending a name that was never started creates a join point that has an end time but no start
	 * time.
	 */
	public static void endJoinPoint(String name){
		LogCollector logCollector = YThreadLocal.get();
		if(logCollector != null){
			HashMap<String, JoinPoint> joinPointMap = logCollector.getJoinPointMap();
			JoinPoint jp = null;
			if(joinPointMap != null){
				jp = logCollector.getJoinPointMap().get(name);
				if(jp == null){
					jp = new JoinPoint();
				}
				jp.setName(name);
				jp.setEndTime(System.currentTimeMillis());
			}
			//if it was there, end time will be update else created without start time
			joinPointMap.put(name, jp);
		}
	}
	
	
}
