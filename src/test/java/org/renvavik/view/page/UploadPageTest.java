/*
 * Posts a multipart upload to the upload page and checks the callback script it answers, the
 * upload progress the monitor reports before and after, the failure message for a non-multipart
 * call, and the failed reply to a cut-off multipart body.
 */
package org.renvavik.view.page;

import static org.renvavik.TestWebApp.get;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.renvavik.TestWebApp;
import org.renvavik.testing.testng.AbstractNgTest;
import org.testng.annotations.Test;

public class UploadPageTest extends AbstractNgTest {

	@Test
	public void uploadThenMonitor() throws Exception {
		HttpClient c = new HttpClient();
		get(c, "/ajax/i18n/setLocale?locale=en_US");
		// Before any upload in this session the monitor reports -1.
		assertEquals(get(c, "/ajax/monitor/upload"), "-1");
		PostMethod post = new PostMethod(TestWebApp.url("/ajax/upload/upload"));
		Part[] parts = { new FilePart("file", new ByteArrayPartSource("a.txt", "abc".getBytes())), new StringPart("callback", "cb") };
		// MultipartRequestEntity sets the boundary; the callback part names the function the reply
		// script calls.
		post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
		c.executeMethod(post);
		String script = post.getResponseBodyAsString();
		// The reply is script text that looks up cb on top or parent and passes the English
		// success message.
		assertTrue(script.contains("var msg = 'Submitted successfully'") && script.contains("(top.cb || parent.cb)"), script);
		// After the upload the same session's monitor reports 100.
		assertEquals(get(c, "/ajax/monitor/upload"), "100");
		// A plain GET carries no file part and gets the failure message.
		assertTrue(get(c, "/ajax/upload/upload?callback=cb").contains("var msg = 'Submit failed'"));
	}

	@Test
	public void brokenUploadFails() throws Exception {
		PostMethod post = new PostMethod(TestWebApp.url("/ajax/hello/hello"));
		// The body stops after the file data with no closing boundary, so parsing the multipart
		// request must fail.
		String body = "--XyZ\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nx\r\n--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n\r\nabc";
		post.setRequestEntity(new StringRequestEntity(body, "multipart/form-data; boundary=XyZ", "UTF-8"));
		new HttpClient().executeMethod(post);
		// Even a hello call answers success false when its multipart body is broken.
		assertTrue(post.getResponseBodyAsString().contains("\"success\":false"), post.getResponseBodyAsString());
	}
}
