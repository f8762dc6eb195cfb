/*
 * Checks that the forward page renders the success and failure views for test1 and test2, and that
 * its html method answers with an HTML body and a UTF-8 text/html content type.
 */
package org.renvavik.ajax.rpc.view.page;

import static org.renvavik.TestWebApp.get;
import static org.testng.Assert.assertEquals;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.renvavik.TestWebApp;
import org.renvavik.testing.testng.AbstractNgTest;
import org.testng.annotations.Test;

public class ForwardPageTest extends AbstractNgTest {

	@Test
	public void forwardsAndHtml() throws Exception {
		HttpClient c = new HttpClient();
		// Each view is a page in the web app; bodies are trimmed before the comparison.
		assertEquals(get(c, "/ajax/forward/test1"), "<html><body>success</body></html>");
		assertEquals(get(c, "/ajax/forward/test2"), "<html><body>failure</body></html>");
		GetMethod html = TestWebApp.execute(c, "/ajax/forward/html");
		// The exact header string is compared, so even a change in case or spacing fails.
		assertEquals(html.getResponseHeader("Content-Type").getValue(), "text/html;charset=utf-8");
		assertEquals(html.getResponseBodyAsString().trim(), "<html><body><font color='red'>Hello World</font></body></html>");
	}
}
