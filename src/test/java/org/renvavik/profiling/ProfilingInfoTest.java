/*
 * Total memory is end minus begin in kb: 3072 - 1024 = 2048 bytes, shown as "2.0 kb".
 */
package org.renvavik.profiling;

import static org.testng.Assert.assertEquals;

import org.testng.annotations.Test;

public class ProfilingInfoTest {

	@Test
	public void totalMemoryOfBytes() {
		ProfilingInfo info = new ProfilingInfo();
		info.setBeginMemory(1024);
		info.setEndMemory(3072);
		assertEquals(info.getTotalMemory(), "2.0 kb");
	}
}
