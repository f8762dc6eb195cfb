/*
 * Evaluates a JavaScript array literal into an Object[] and a BeanShell sum with no result type
 * given, expecting the Integer 3.
 */
package org.renvavik.util.scripting;

import static org.testng.Assert.assertEquals;

import org.renvavik.testing.testng.AbstractNgTest;
import org.renvavik.util.scripting.ScriptUtil.ScriptType;
import org.testng.annotations.Test;

public class ScriptUtilTest extends AbstractNgTest {

	@Test
	public void evalJavascriptArrayAndBeanshell() throws Exception {
		assertEquals(ScriptUtil.eval(ScriptType.JavaScript, "['a', 'b']", Object[].class), new Object[] { "a", "b" });
		assertEquals(ScriptUtil.eval(ScriptType.BeanShell, "1 + 2", null), 3);
	}
}
