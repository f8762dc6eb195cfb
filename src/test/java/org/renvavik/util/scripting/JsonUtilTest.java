/*
 * Pins the JSON text JsonUtil writes for beans, lists, maps, dates and a GridDataSet, including
 * the depth limit that ends reference cycles, excluded property names and the extra class-metadata
 * mode.
 */
package org.renvavik.util.scripting;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.renvavik.ajax.rpc.view.vo.grid.GridData;
import org.renvavik.ajax.rpc.view.vo.grid.GridDataSet;
import org.testng.annotations.Test;

public class JsonUtilTest {

	public static class B {
		/**
		 * The deprecated constructor counts years from 1900 and months from 0, so (120, 0, 5) is 5
		 * January 2020.
		 */
		Date day = new Date(120, 0, 5);
		List<B> kids;
		public Date getDay() { return day; }
		public List<B> getKids() { return kids; }
	}

	public static class P {
		P other;
		public P getOther() { return other; }
	}

	@Test
	public void beansReferringToEachOtherStopAtMaxLevel() {
		P a = new P(), b = new P();
		a.other = b;
		b.other = a;
		// a's other is b, whose other is a again; with max level 1 the third object is written
		// empty, which ends the cycle.
		assertEquals(JsonUtil.toJson(a, 1), "{\"other\":{\"other\":{}}}");
	}

	@Test
	public void toJson() {
		B b = new B(), kid = new B();
		b.kids = Arrays.asList(kid);
		// Dates come out as a JavaScript constructor call, not a quoted string, with the month
		// still 0-based; kid's null kids list is written as [].
		String d = "new Date(2020,0,5)", k = "{\"day\":" + d + ",\"kids\":[]}";
		assertEquals(JsonUtil.toJson(b), "{\"day\":" + d + ",\"kids\":[" + k + "]}");
		// At level 0 the listed bean keeps its own values but its kids list is written empty, so b
		// prints exactly like kid.
		assertEquals(JsonUtil.toJson(Arrays.asList(b), 0), "[" + k + "]");
		assertEquals(JsonUtil.toJson(Collections.singletonMap("k", kid)), "{\"k\":" + k + "}");
		assertEquals(JsonUtil.toJson(kid.day), d);
		// A string containing parentheses stays a plain quoted string beside a Date.
		assertEquals(JsonUtil.toJson(Arrays.asList(kid.day, "Acme(HK)")), "[" + d + ",\"Acme(HK)\"]");
		assertEquals(JsonUtil.toJson(Collections.singletonMap("m", Collections.singletonMap("a", "x"))), "{\"m\":{\"a\":\"x\"}}");
		assertEquals(JsonUtil.toJson(Collections.singletonMap("rows", Arrays.asList(b, "x"))), "{\"rows\":" + JsonUtil.toJson(Arrays.asList(b, "x")) + "}");
		// Names in the array are left out of the output: excluding day leaves only kids.
		assertEquals(JsonUtil.toJson(kid, new String[] { "day" }), "{\"kids\":[]}");
		String meta = JsonUtil.toJson(kid, new String[] { "day" }, true);
		// The third argument adds a clazz entry with class details plus function text; only their
		// presence is checked.
		assertTrue(meta.contains("\"clazz\":{\"simpleName\":\"B\"") && meta.contains("function()"), meta);
		GridDataSet set = new GridDataSet();
		GridData row = new GridData();
		row.set("d", kid.day);
		set.add(row);
		// A GridDataSet is written as its rows under data plus totalCount, here 1 for the single
		// row.
		assertEquals(JsonUtil.toJson(set), "{\"data\":[{\"d\":" + d + "}],\"totalCount\":1}");
	}
}
