package org.renvavik.jmx;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.IllegalClassException;
import org.renvavik.TestWebApp;
import org.renvavik.jmx.domain.impl.PlatformDomain;
import org.renvavik.jmx.mbean.IMBean;
import org.renvavik.jmx.mbean.configurable.impl.RenvavikConfig;
import org.renvavik.jmx.mbean.configurable.impl.RenvavikConfigImpl;
import org.renvavik.testing.testng.AbstractNgTest;
import org.renvavik.web.WebContextInfo;
import org.springframework.context.ApplicationContext;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Checks the JMX setup of the running web app through its Spring beans. One test reads the config
 * MBean both locally and through an RMI proxy. Others check that repeated connections share one
 * connector and that the HTML adaptor lists the MBean. The last test checks that objects which are
 * not MBeans are refused, and that an unregistered MBean has no info.
 */
public class JmxDomainTest extends AbstractNgTest {
	private PlatformDomain domain;
	private RenvavikConfig config;

	@BeforeClass
	public void setup() throws Exception {
		// Starts the web app, whose Spring context registers the domain, connector and adaptor.
		TestWebApp.url("/");
		ApplicationContext context = WebContextInfo.getInstance().getApplicationContext();
		domain = (PlatformDomain) context.getBean("platformDomain");
		config = (RenvavikConfig) context.getBean("renvavikConfig");
	}

	@Test
	public void configMBeanLiveOverRmi() throws Exception {
		// The config MBean is registered under the domain's own name.
		ObjectName name = new ObjectName(domain.getDomainName() + ":name=RenvavikConfig");
		assertTrue(ManagementFactory.getPlatformMBeanServer().isRegistered(name));
		RenvavikConfig proxy = (RenvavikConfig) JmxUtil.getMbean(domain, JmxUtil.getConnection(domain), RenvavikConfigImpl.class);
		Boolean old = config.getEnableChangeLocale();
		// The config bean is a singleton shared by the whole JVM, so the finally block restores
		// its flag for other tests.
		try {
			config.setEnableChangeLocale(!old);
			// The proxy sees the new value at once, so it reads the live bean rather than a copy.
			assertEquals(proxy.getEnableChangeLocale(), Boolean.valueOf(!old));
		} finally {
			config.setEnableChangeLocale(old);
		}
	}

	@Test
	public void connectionsShareOneConnector() throws Exception {
		// The first call may open the connector; only the second must not add a heartbeat thread.
		JmxUtil.getConnection(domain);
		int n = heartbeats();
		JmxUtil.getConnection(domain).getMBeanCount();
		assertEquals(heartbeats(), n);
	}

	private int heartbeats() {
		int n = 0;
		// Each open JMX client connection runs a thread with this name prefix.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += t.getName().startsWith("JMX client heartbeat") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void htmlAdaptorListsMBeans() throws Exception {
		// the adaptor starts listening in its own thread
		ObjectName adapter = new ObjectName(domain.getHtmlAdapterName());
		// Polls at most 50 times at 100 ms, about 5 seconds, until the Active attribute is true.
		for (int i = 0; i < 50 && !Boolean.TRUE.equals(ManagementFactory.getPlatformMBeanServer().getAttribute(adapter, "Active")); i++) {
			Thread.sleep(100);
		}
		GetMethod get = new GetMethod("http://localhost:" + domain.getHtmlAdapterPort() + "/");
		new HttpClient().executeMethod(get);
		assertTrue(get.getResponseBodyAsString().contains("name=RenvavikConfig"));
	}

	@Test
	public void refusesNonMBeanAndUnregisteredInfoIsNull() throws Exception {
		try {
			// A plain String is not an MBean and is refused with IllegalClassException.
			domain.registerMBean("x");
			fail();
		} catch (IllegalClassException e) {
		}
		try {
			domain.getMBeanInfo("x");
			fail();
		} catch (IllegalClassException e) {
		}
		// A valid IMBean that was never registered has null info rather than throwing.
		assertNull(domain.getMBeanInfo((IMBean) () -> "none"));
	}
}
