/*
 * Measures wall time and used heap between paired begin and end calls keyed by a name, and logs
 * the differences at info level when the span closes. Both methods are synchronized on the class,
 * so they take turns on the shared map.
 */
package org.renvavik.profiling;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProfilingUtil {

	protected static Log logger = LogFactory.getLog(ProfilingUtil.class);
	
	private ProfilingUtil() {
		// not instance
	}
	
	private static Map<String, ProfilingInfo> cache = new HashMap<String, ProfilingInfo>();
	
	public synchronized static void begin(String name) {
		long t = System.currentTimeMillis();
		// Used heap is total minus free memory, so garbage collection during the span can make the
		// reported difference negative.
		long m = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		ProfilingInfo info = new ProfilingInfo();
		info.setBeginTime(t);
		info.setBeginMemory(m);
		// Calling begin again with the same name replaces the earlier span.
		cache.put(name, info);
	}
	
	public synchronized static void end(String name) {
		// end needs a prior begin with the same name; otherwise the lookup yields null and the
		// setter call throws NullPointerException.
		ProfilingInfo info = cache.get(name);
		long t = System.currentTimeMillis();
		long m = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		info.setEndTime(t);
		info.setEndMemory(m);
		logger.info("[profiling : " + name + "] time = " + info.getTotalTime() + ", memory = " + info.getTotalMemory());
		info = null;
		// Removing the entry lets the same name be profiled again.
		cache.remove(name);
	}
	
}
