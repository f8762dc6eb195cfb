/*
 * Extends the web test base with a Spring context built from a shared test file plus an optional
 * file in the test's own package. Setup builds the mock web objects, then the context, then hands
 * both to the webContextInfo bean; teardown closes the context.
 */
package org.renvavik.testing.testng;

import org.renvavik.web.WebContextInfo;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;

public abstract class AbstractSpringTest extends AbstractWebTest {

	protected String base_contextFile = "/test_applicationContext.xml";
	/**
	 * getClass() resolves to the concrete subclass, so a test in org.a.b looks for
	 * /org/a/b/applicationContext.xml; setContextFile only takes effect before setup runs.
	 */
	protected String contextFile = getPathByPackage(getClass().getPackage(), "applicationContext.xml");
	
	protected ApplicationContext context = null;
	
	@BeforeClass
	public void setup() throws Exception {
		initWeb();
		// initWebContext needs servletContext from initWeb and context from initSpring, so this
		// order must hold.
		initSpring();
		initWebContext();
	}
	
	public void initSpring() throws Exception {
		boolean exist = getClass().getResource(contextFile) != null;
		String[] files = null;
		// The base file is always loaded; a missing package file only logs a warning.
		if(exist) {
			files = new String[]{base_contextFile, contextFile};
		} else {
			files = new String[]{base_contextFile};
			logger.warn(contextFile + " not exist !!");
		}
		context = new ClassPathXmlApplicationContext(files);
	}
	
	public void initWebContext() {
		// Spring's getBean throws rather than returning null when no bean has that name, so the
		// loaded files must define webContextInfo.
		WebContextInfo webContextInfo = (WebContextInfo)context.getBean("webContextInfo");
		if(webContextInfo != null) {
			webContextInfo.setParentServletContext(servletContext);
			webContextInfo.setApplicationContext(context);
		}
	}
	
	@AfterClass
	public void end() {
		if (context instanceof ConfigurableApplicationContext) {
			((ConfigurableApplicationContext) context).close();
		}
		context = null;
	}

	public String getContextFile() {
		return contextFile;
	}

	public void setContextFile(String contextFile) {
		this.contextFile = contextFile;
	}

	public ApplicationContext getContext() {
		return context;
	}

	public void setContext(ApplicationContext context) {
		this.context = context;
	}
	
}
