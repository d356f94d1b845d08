/*
 * Holds the member, cob, app and reference ids for one unit of work, plus a map of named timing
 * join points. LogCollectorUtil keeps one per thread. toString builds a bracketed summary that
 * leaves out unset ids, meaning -1 or null or empty strings.
 */
package com.syvitra.nextgen.util;

import java.util.HashMap;

public class LogCollector {

	private long memId;
	private long cobId;
	private String appId;
	private String referenceId;
	/**
	 * Keyed by join point name; each collector starts with its own empty map.
	 */
	private HashMap<String,JoinPoint> joinPointMap = new HashMap<String,JoinPoint>();
	
	public LogCollector(long memId, long cobId, String appId, String referenceId){
		this.memId = memId;
		this.cobId = cobId;
		this.appId = appId;
		this.referenceId = referenceId;
	}
	
	public HashMap<String, JoinPoint> getJoinPointMap() {
		return joinPointMap;
	}
	public void setJoinPointMap(HashMap<String, JoinPoint> joinPointMap) {
		this.joinPointMap = joinPointMap;
	}
	public long getMemId() {
		return memId;
	}
	public void setMemId(long memId) {
		this.memId = memId;
	}
	public long getCobId() {
		return cobId;
	}
	public void setCobId(long cobId) {
		this.cobId = cobId;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getReferenceId() {
		return referenceId;
	}
	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}
    
	@Override
    public String toString() {
        // For example, refId null, cobId 5, memId -1 and appId "x" build ", cobId=5, appId=x",
        // which becomes "[ cobId=5, appId=x]". When nothing is set, the result is "".
        StringBuffer res = new StringBuffer();
        // The reference id opens the bracket; without it the bracket replaces the leading ",".
        if(referenceId!=null && !referenceId.equals("")){
        	res.append("[ RefId="+referenceId);
        }
        
        if(cobId!=-1){
        	res.append(", cobId=" + cobId);
        }
        
        if(memId != -1){
        	res.append(", memId=" + memId);
        }
            
        if(appId!=null && !appId.equals("")){
        	res.append(", appId=" + appId);
        }

        // The check for a leading comma means a present reference id is not given a second
        // bracket.
        if(res.length()>0){
        	if(res.charAt(0) == ','){
        		res.replace(0, 1, "[");
        	}
        	res.append("]");
        }
        
        return res.toString();
    }
	

}
