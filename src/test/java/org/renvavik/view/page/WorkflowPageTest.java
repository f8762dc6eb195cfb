/*
 * Fetches a workflow XML through the workflow page with and without layout, checks that a missing
 * path falls back to the NotFound workflow, and that the file is released afterwards.
 */
package org.renvavik.view.page;

import static org.renvavik.TestWebApp.get;
import static org.renvavik.TestWebApp.openFiles;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.renvavik.testing.testng.AbstractNgTest;
import org.testng.annotations.Test;

public class WorkflowPageTest extends AbstractNgTest {

	@Test
	public void getLocatedAndNotFound() throws Exception {
		HttpClient c = new HttpClient();
		String xml = get(c, "/ajax/workflow/get?path=/test/sample.workflow.xml");
		// Without locate no coordinates are written.
		assertTrue(xml.contains("<Workflow name=\"sample\">") && !xml.contains("y="), xml);
		xml = get(c, "/ajax/workflow/get?path=/test/sample.workflow.xml&locate=true");
		// With locate the states get positions matching rows 75 apart from y 10: 10 + 75 = 85 for
		// check, 10 + 150 = 160 for end.
		assertTrue(Pattern.compile("name=\"check\" x=\"\\d+\" y=\"85\"").matcher(xml).find(), xml);
		assertTrue(Pattern.compile("name=\"end\" x=\"\\d+\" y=\"160\"").matcher(xml).find(), xml);
		// A missing file yields the NotFound workflow instead of an error.
		assertTrue(get(c, "/ajax/workflow/get?path=/test/missing.workflow.xml").contains("<Workflow name=\"NotFound\">"));
	}

	@Test
	public void getClosesTheFile() throws Exception {
		get(new HttpClient(), "/ajax/workflow/get?path=/test/sample.workflow.xml");
		// No handle on the workflow file may stay open after the reply.
		assertEquals(openFiles("/test/sample.workflow.xml"), 0);
	}
}
