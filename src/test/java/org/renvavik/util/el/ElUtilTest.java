/*
 * Evaluates expressions with ElUtil against an object or a class. The cases cover property chains,
 * array and list indexing, method calls with string, int and boolean literals, and static calls on
 * a class.
 */
package org.renvavik.util.el;

import static org.testng.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.testng.annotations.Test;

public class ElUtilTest {

	public static class T {
		public static T getInstance() { return new T(); }
		public T getSelf() { return this; }
		public String[] getArr() { return new String[] { "x", "y" }; }
		public List<Integer> getList() { return Arrays.asList(1, 2); }
		public String join(String s, int i, boolean b) { return s + i + b; }
	}

	@Test
	public void exec() throws Exception {
		T t = new T();
		// self.self walks getSelf twice, then arr[1] indexes the array from getArr.
		assertEquals(ElUtil.exec(t, "self.self.arr[1]"), "y");
		assertEquals(ElUtil.exec(t, "list[1]"), 2);
		assertEquals(ElUtil.exec(t, "join('a',1,true)"), "a1true");
		// A class as target lets the expression call its static methods.
		assertEquals(ElUtil.exec(T.class, "getInstance().arr[0]"), "x");
		assertEquals(ElUtil.exec(Integer.class, "valueOf(5)"), 5);
		assertEquals(ElUtil.getInstance(T.class).getClass(), T.class);
		// String has no static getInstance, and the class itself comes back.
		assertEquals(ElUtil.getInstance(String.class), String.class);
	}
}
