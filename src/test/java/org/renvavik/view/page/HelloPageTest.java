/*
 * Calls the hello page through the path form and the mode/page/method query form, expecting the
 * same JSON string, with quotes escaped and non-ASCII parameters decoded.
 */
package org.renvavik.view.page;

import static org.testng.Assert.assertEquals;

import org.apache.commons.httpclient.HttpClient;
import org.renvavik.TestWebApp;
import org.renvavik.testing.testng.AbstractNgTest;
import org.testng.annotations.Test;

public class HelloPageTest extends AbstractNgTest {

	@Test
	public void helloByPathAndByParameters() throws Exception {
		HttpClient client = new HttpClient();
		assertEquals(TestWebApp.get(client, "/ajax/hello/hello?name=x"), "\"hello !! x\"");
		assertEquals(TestWebApp.get(client, "/ajax?mode=page&page=hello&method=hello&name=x"), "\"hello !! x\"");
		// Double quotes in the name come back escaped inside the JSON string.
		assertEquals(TestWebApp.get(client, "/ajax/hello/hello?name=say%20%22hi%22"), "\"hello !! say \\\"hi\\\"\"");
	}

	@Test
	public void nonAsciiParameter() throws Exception {
		// The percent-escaped parameter must be decoded as UTF-8 for the reply to match.
		assertEquals(TestWebApp.get(new HttpClient(), "/ajax/hello/hello?name=%E4%B8%AD%E6%96%87"), "\"hello !! 中文\"");
	}
}
