/*
 * Test base that builds a mock servlet context, request and response for subclasses. The subclass
 * supplies the context's resource base path; setup creates the objects once per test class, and
 * every test method in that class shares them through the protected fields.
 */
package org.renvavik.testing.testng;

import java.io.File;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.core.io.ResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;

public abstract class AbstractWebTest extends AbstractNgTest {

	protected abstract String getServletContextPath();
	
	protected MockServletContext servletContext;
	protected MockHttpServletRequest request;
	protected MockHttpServletResponse response;
	
	protected ResourceLoader loader;
	
	@BeforeClass
	public void setup() throws Exception {
		initWeb();
	}
	
	@AfterClass
	public void end() throws Exception {
		
	}
	
	protected void initWeb() throws Exception {
		// getServletContextPath is called twice in this method, so it should return the same value
		// each time.
		String servletContextPath = getServletContextPath();
		logger.info("servletContextPath = " + servletContextPath);
		loader = new FileSystemResourceLoader();
		// The FileSystemResourceLoader lets the mock context look up resources under the base path
		// on the filesystem.
		servletContext = new MockServletContext(getServletContextPath(), loader);
		// The request is bound to the same servletContext.
		request = new MockHttpServletRequest(servletContext);
		response = new MockHttpServletResponse();
	}
	
	/**
	 * Returns the absolute filesystem path of the classpath root; if it cannot be resolved, for
	 * instance when the root is not a file URL, the exception is swallowed and "." is returned.
	 */
	protected String getClassesDir() {
		String path = ".";
		try {
			File dir = new File(getClass().getResource("/").toURI());
			path = dir.getAbsolutePath();
		} catch (Exception e) {
			
		}
		return path;
	}
	
	public MockServletContext getServletContext() {
		return servletContext;
	}


	public void setServletContext(MockServletContext servletContext) {
		this.servletContext = servletContext;
	}


	public MockHttpServletRequest getRequest() {
		return request;
	}


	public void setRequest(MockHttpServletRequest request) {
		this.request = request;
	}


	public MockHttpServletResponse getResponse() {
		return response;
	}


	public void setResponse(MockHttpServletResponse response) {
		this.response = response;
	}


	public ResourceLoader getLoader() {
		return loader;
	}


	public void setLoader(ResourceLoader loader) {
		this.loader = loader;
	}
	
}
