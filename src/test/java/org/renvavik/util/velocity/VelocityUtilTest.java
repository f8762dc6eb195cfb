/*
 * Runs Velocity helpers inside a mock web environment: merging classpath templates, including one
 * with UTF-8 text, reading attributes from the request before the session, and resolving messages
 * through MessageSourceTool from a Spring web context whose message file can be reloaded.
 */
package org.renvavik.util.velocity;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.renvavik.testing.testng.AbstractWebTest;
import org.renvavik.util.locale.MessageSourceUtil;
import org.renvavik.util.velocity.tools.AttributeParser;
import org.renvavik.util.velocity.tools.MessageSourceTool;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;
import org.testng.annotations.Test;

public class VelocityUtilTest extends AbstractWebTest {

	/**
	 * Folder under target serving as the mock servlet context's root for every test in this class.
	 */
	protected String getServletContextPath() {
		return "target/velocity-web";
	}

	@Test
	public void mergeClasspathTemplate() throws Exception {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("name", "x");
		// The template is named by its classpath resource path, starting with a slash.
		assertEquals(new VelocityUtil().merge("/org/renvavik/util/velocity/hello.vm", values), "hello x");
	}

	@Test
	public void mergeUtf8Template() throws Exception {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("sum", 3);
		// The template holds non-ASCII text; the expected result only matches if the file is read
		// as UTF-8.
		assertEquals(new VelocityUtil().merge("/org/renvavik/util/velocity/total.vm", values), "總計 3");
	}

	@Test
	public void attributeParserRequestThenSession() {
		request.getSession().setAttribute("a", "session");
		request.getSession().setAttribute("b", "session");
		request.setAttribute("a", "request");
		AttributeParser parser = new AttributeParser();
		parser.setRequest(request);
		// a exists in both scopes and the request value wins; b is only in the session; c is in
		// neither and gives null.
		assertEquals(parser.getString("a"), "request");
		assertEquals(parser.getString("b"), "session");
		assertNull(parser.getString("c"));
	}

	@Test
	public void attributeParserStringsOfAnyObject() {
		request.setAttribute("n", 5);
		AttributeParser parser = new AttributeParser();
		parser.setRequest(request);
		// A non-String attribute is turned into a one-element array of its string form.
		assertEquals(parser.getStrings("n"), new String[] { "5" });
	}

	/** the web context's MessageSourceUtil reads /messages.properties of the web root */
	@Test
	public void messageSourceToolReencodesAndReloads() throws Exception {
		File file = new File(getServletContextPath(), "messages.properties");
		FileUtils.writeStringToFile(file, "hi=中文", "utf-8");
		StaticWebApplicationContext context = new StaticWebApplicationContext();
		context.setServletContext(servletContext);
		context.registerSingleton("messageSourceUtil", MessageSourceUtil.class);
		// The context gets the servlet context and is refreshed before it is published under the
		// root web-application-context attribute for code that looks it up there.
		context.refresh();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		MessageSourceTool tool = new MessageSourceTool();
		tool.setRequest(request);
		// The file is written as UTF-8, and the tool must hand back the same characters.
		assertEquals(tool.getMsg("hi"), "中文");
		FileUtils.writeStringToFile(file, "hi=again", "utf-8");
		// After reload the tool returns the text from the rewritten file.
		context.getBean(MessageSourceUtil.class).reload();
		assertEquals(tool.getMsg("hi"), "again");
	}
}
