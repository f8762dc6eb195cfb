/*
 * Holds start and end timestamps and used-memory readings for one profiled span, and formats their
 * differences as seconds and as a scaled size string.
 */
package org.renvavik.profiling;

public class ProfilingInfo {

	private static float kb = 1024f;
	private static float mb = kb * 1024f;
	private static float gb = mb * 1024f;
	private static float tb = gb * 1024f;

	private long beginTime;
	private long endTime;
	private long beginMemory;
	private long endMemory;
	
	/**
	 * A 1500 ms difference yields "1.5 sec".
	 */
	public String getTotalTime() {
		// milliseconds to seconds
		return (endTime - beginTime) / 1000f + " sec";
	}
	
	public String getTotalMemory() {
		return getSize((float) (endMemory - beginMemory));
	}
	
	/**
	 * Picks the largest unit the byte count reaches, so 1536 gives "1.5 kb" and 3145728 gives "3.0
	 * mb"; counts under one megabyte, including negative ones when memory shrank, fall to the kb
	 * branch.
	 */
	private String getSize(Float length) {
		String size = "";
		if(length >= tb) {
			size = length / tb + " tb";
		} else if(length >= gb) {
			size = length / gb + " gb";
		} else if (length >= mb){
			size = length / mb + " mb";
		} else {
			size = length / kb + " kb";
		}
		return size;
	}
	
	public long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public long getBeginMemory() {
		return beginMemory;
	}
	public void setBeginMemory(long beginMemory) {
		this.beginMemory = beginMemory;
	}
	public long getEndMemory() {
		return endMemory;
	}
	public void setEndMemory(long endMemory) {
		this.endMemory = endMemory;
	}
	
}
