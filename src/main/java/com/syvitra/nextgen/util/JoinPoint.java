package com.syvitra.nextgen.util;

/**
 * A named point of work on the current thread's LogCollector, with the times LogCollectorUtil
 * records when it starts and ends; 0 means a time that was not recorded.
 */
public class JoinPoint {

	private String name;
	private long startTime;
	private long endTime;

	public void setName(String name) {
		this.name = name;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		StringBuffer res = new StringBuffer("[ JoinPoint=" + name);
		res.append(", startTime=" + startTime);
		res.append(", endTime=" + endTime);
		// Elapsed time is shown only when both times were recorded. For example, start 1000 and
		// end 1250 give elapsedMs=250.
		if (startTime != 0 && endTime != 0) {
			res.append(", elapsedMs=" + (endTime - startTime));
		}
		return res.append("]").toString();
	}
}
