/*
 * Exercises ReUtil's pattern helpers and CrudOptions' lookup of a bean in a list by one property's
 * value.
 */
package org.renvavik.util.regexp;

import static org.testng.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.renvavik.util.scripting.CrudOptions;
import org.testng.annotations.Test;

public class ReUtilTest {

	public static class O {
		Integer id;
		String name;
		public O(Integer id, String name) { this.id = id; this.name = name; }
		public Integer getId() { return id; }
		public String getName() { return name; }
	}

	@Test
	public void reUtil() {
		// Matching ignores case and finds the pattern anywhere in the text, so "B\\d" matches
		// "ab1"; the unbalanced "a(" makes validate return false.
		assertEquals(new boolean[] { ReUtil.validate("a+"), ReUtil.validate("a("), ReUtil.match("B\\d", "ab1"), ReUtil.match("b\\d", "b") },
				new boolean[] { true, false, true, false });
		// Replacement also ignores case: both "a" and "A" become "x".
		assertEquals(ReUtil.replace("aAb", "a", "x"), "xxb");
		// exec collects group 1 of every match, but the blank capture from t=" " is left out of
		// the expected list.
		assertEquals(ReUtil.exec("t=\"(.[^\"]*)\"", "t=\"a\" t=\" \" t=\"B\""), Arrays.asList("a", "B"));
		assertEquals(ReUtil.execOnce("(\\d+)", "x12y3"), "12");
		// execOnce gives the first group of the first match, or null when nothing matches.
		assertEquals(ReUtil.execOnce("(\\d+)", "x"), null);
	}

	@Test
	public void crudOptions() throws Exception {
		O b = new O(2, "b");
		List<O> list = Arrays.asList(new O(1, "a"), b);
		assertEquals(CrudOptions.findTargetOptionBean(list, "name", "b"), b);
		assertEquals(CrudOptions.findTargetOptionLabel(list, "id", "2", "name"), "b");
		assertEquals(CrudOptions.findTargetOptionLabel(list, "id", 2, "name"), "b");
		// The id may be given as the string "2" or the Integer 2 with the same result; no matching
		// bean gives an empty string, not null.
		assertEquals(CrudOptions.findTargetOptionLabel(list, "id", 3, "name"), "");
	}
}
