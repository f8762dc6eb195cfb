/*
 * Drives the ajax RPC servlet of the running web app over HTTP and checks its JSON answers. One
 * test covers failures: an unknown page, a page without the requested method, an empty or absent
 * page name, and a bean lacking the service annotation. Another test registers a lambda bean in
 * the live Spring context and calls it in service mode. The remaining tests call the serialized
 * page and read its result through HttpClientUtil.post.
 */
package org.renvavik.ajax.rpc;

import static org.renvavik.TestWebApp.get;
import static org.testng.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.renvavik.TestWebApp;
import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.testing.testng.AbstractNgTest;
import org.renvavik.util.net.http.HttpClientUtil;
import org.renvavik.web.WebContextInfo;
import org.springframework.context.ConfigurableApplicationContext;
import org.testng.annotations.Test;

public class AjaxRpcServletTest extends AbstractNgTest {

	/** interface of a caller's spring bean */
	@AjaxRpc.AjaxService
	public interface EchoService {
		@AjaxRpc.AjaxMethod(name = "echo")
		String echo(@AjaxRpc.AjaxParam(name = "text") String text);
	}

	@Test
	public void errors() throws Exception {
		HttpClient c = new HttpClient();
		// An unknown method name comes back as a failure whose message is that name.
		assertEquals(get(c, "/ajax/hello/nope"), "{\"msgs\":[\"nope\"],\"success\":false}");
		assertEquals(get(c, "/ajax/demo/car/spec/x"), "{\"msgs\":[\"org.renvavik.ajax.rpc.view.page.demo.car.SpecPage\"],\"success\":false}");
		// An empty or absent page name yields a bare JSON string rather than the msgs/success
		// object.
		assertEquals(get(c, "/ajax?mode=page&page=&method=hello"), "\"PageName Can't Empty !!\"");
		assertEquals(get(c, "/ajax"), "\"PageName Can't Empty !!\"");
		assertEquals(get(c, "/ajax?mode=service&page=webContextInfo&method=x"),
				"{\"msgs\":[\"org.renvavik.web.WebContextInfo is Not @AajxSerice !!\"],\"success\":false}");
	}

	@Test
	public void serviceModeCallsTheBeansAjaxMethod() throws Exception {
		// Starts the web app first, because WebContextInfo only holds an application context once
		// the app is running.
		TestWebApp.url("/");
		EchoService bean = text -> "echo " + text;
		((ConfigurableApplicationContext) WebContextInfo.getInstance().getApplicationContext()).getBeanFactory().registerSingleton("echoService", bean);
		// The bean is found by page=echoService, the method by its @AjaxMethod name "echo", and
		// the argument by its @AjaxParam name "text".
		assertEquals(get(new HttpClient(), "/ajax?mode=service&page=echoService&method=echo&text=x"), "\"echo x\"");
	}

	@Test
	public void javaMethodAnswersSerializedObject() throws Exception {
		assertEquals(HttpClientUtil.post(TestWebApp.url("/ajax/serialized/get?name=x")), Arrays.asList("hello", "x"));
	}

	@Test
	public void omittedPrimitiveParamIsZero() throws Exception {
		// With no query parameter the answer is 1; per the test's name, the missing primitive
		// argument arrives as zero.
		assertEquals(get(new HttpClient(), "/ajax/serialized/next"), "1");
	}

	@Test
	public void javaMethodReadsPostedParams() throws Exception {
		Map<String, Object> params = Collections.<String, Object>singletonMap("name", "x");
		assertEquals(HttpClientUtil.post(TestWebApp.url("/ajax/serialized/get"), "UTF-8", params, false), Arrays.asList("hello", "x"));
	}
}
