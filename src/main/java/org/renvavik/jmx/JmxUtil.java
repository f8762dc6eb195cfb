/*
 * Client-side JMX helpers. getConnection returns an MBean server connection for a domain's RMI
 * URL, reusing the cached connector while it still answers. getMbean turns that connection into a
 * typed proxy for a remote MBean. The proxy's object name and interface are worked out the same
 * way AbstractJmxDomain registers beans, so both sides agree.
 */
package org.renvavik.jmx;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.renvavik.jmx.domain.AbstractJmxDomain;
import org.renvavik.jmx.mbean.IMBean;

public class JmxUtil {
	/** one open connector per url, shared by the calls; a closed one is replaced */
	private static Map<String, JMXConnector> connectors = new HashMap<String, JMXConnector>();

	public static synchronized MBeanServerConnection getConnection(
			AbstractJmxDomain domain) throws Exception {
		JMXServiceURL url = new JMXServiceURL(domain.getRmiUrl());

		JMXConnector jmxc = connectors.get(domain.getRmiUrl());
		MBeanServerConnection mbsc = null;
		try {
			mbsc = jmxc == null ? null : jmxc.getMBeanServerConnection();
		} catch (IOException e) {
			// closed, e.g. after the server went away
		}
		if (mbsc == null) {
			jmxc = JMXConnectorFactory.connect(url, null);
			connectors.put(domain.getRmiUrl(), jmxc);
			mbsc = jmxc.getMBeanServerConnection();
		}
		return mbsc;
	}
	public static IMBean getMbean(AbstractJmxDomain domain,
			MBeanServerConnection conn, Class clazz) throws Exception {
		// Takes the first interface clazz declares itself, the same rule registerMBean uses. clazz
		// therefore needs a no-arg constructor and at least one directly declared interface.
		Class classInterface = clazz.getInterfaces()[0];
		// An instance is built only so domain.getMBeanName can read its id.
		IMBean mbean = (IMBean) clazz.newInstance();
		String mbean_name = domain.getMBeanName(mbean);
		ObjectName mbean_object = new ObjectName(mbean_name);
		IMBean proxy = (IMBean) MBeanServerInvocationHandler
				.newProxyInstance(conn, mbean_object, classInterface, false);
		return proxy;
	}
}
