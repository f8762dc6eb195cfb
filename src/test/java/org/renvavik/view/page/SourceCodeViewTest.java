/*
 * Checks which paths the source-code page shows: files under the web root and classpath files of
 * the org.renvavik.view.page package are returned, other paths give an empty reply, and a viewed
 * file is released afterwards.
 */
package org.renvavik.view.page;

import static org.renvavik.TestWebApp.get;
import static org.renvavik.TestWebApp.openFiles;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import org.apache.commons.httpclient.HttpClient;
import org.renvavik.testing.testng.AbstractNgTest;
import org.testng.annotations.Test;

public class SourceCodeViewTest extends AbstractNgTest {

	@Test
	public void viewWebRootThenClasspathOnly() throws Exception {
		HttpClient c = new HttpClient();
		// A web-root file comes back verbatim.
		assertEquals(get(c, "/ajax/sourceCode/view?path=/test/success.html"), "<html><body>success</body></html>");
		assertTrue(get(c, "/ajax/sourceCode/view?path=/org/renvavik/view/page/NotFound.workflow.xml").contains("name=\"NotFound\""));
		// the worktree's pom.xml, outside the web root and the classpath
		assertEquals(get(c, "/ajax/sourceCode/view?path=/../../../pom.xml"), "");
	}

	@Test
	public void classpathOutsideThePackageIsNotRead() throws Exception {
		// A classpath file outside that package gives an empty reply.
		assertEquals(get(new HttpClient(), "/ajax/sourceCode/view?path=/log4j.properties"), "");
	}

	@Test
	public void viewClosesTheFile() throws Exception {
		get(new HttpClient(), "/ajax/sourceCode/view?path=/test/success.html");
		// After the reply no handle on the viewed file may remain open.
		assertEquals(openFiles("/test/success.html"), 0);
	}
}
