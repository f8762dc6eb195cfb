package org.renvavik.web;

import javax.servlet.ServletContext;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.ServletContextAware;

/**
 * Holds the web app's servlet context and Spring context for code outside both. Declared as the
 * Spring bean "webContextInfo": in the web app Spring hands it both contexts through the Aware
 * interfaces; tests set them by hand (AbstractSpringTest).
 */
public class WebContextInfo implements ApplicationContextAware, ServletContextAware {

	/**
	 * Null until a plain WebContextInfo is constructed, since a subclass never sets it.
	 */
	private static WebContextInfo instance;

	private ServletContext parentServletContext;

	private ApplicationContext applicationContext;

	public WebContextInfo() {
		// Subclass beans (e.g. MessageSourceUtil) keep their own instance and do not replace the
		// webContextInfo bean here.
		if (getClass() == WebContextInfo.class) {
			// Set before Spring injects the contexts, so getInstance can return an instance whose
			// contexts are still null.
			instance = this;
		}
	}

	/**
	 * the last WebContextInfo bean created
	 */
	public static WebContextInfo getInstance() {
		return instance;
	}

	/**
	 * path inside the web app turned into a file system path
	 */
	public String getRealPath(String path) {
		// The servlet context must be set first. The result can be null when the container cannot
		// map the path to a file.
		return parentServletContext.getRealPath(path);
	}

	public void setServletContext(ServletContext servletContext) {
		// Goes through setParentServletContext, which is the same setter tests call by hand.
		setParentServletContext(servletContext);
	}

	public void setParentServletContext(ServletContext parentServletContext) {
		this.parentServletContext = parentServletContext;
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}
}
