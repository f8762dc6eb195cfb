package org.renvavik.jmx;

import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.renvavik.jmx.domain.AbstractJmxDomain;
import org.renvavik.jmx.mbean.IMBean;

public class JmxUtil {
	public static MBeanServerConnection getConnection(
			AbstractJmxDomain domain) throws Exception {
		JMXServiceURL url = new JMXServiceURL(domain.getRmiUrl());

		JMXConnector jmxc = JMXConnectorFactory.connect(url, null);
		MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();
		return mbsc;
	}
	public static IMBean getMbean(AbstractJmxDomain domin,
			MBeanServerConnection conn, Class clazz) throws Exception {
		Class classInterface = clazz.getInterfaces()[0];
		IMBean mbean = (IMBean) clazz.newInstance();
		String mbean_name = domin.getMBeanName(mbean);
		ObjectName mbean_object = new ObjectName(mbean_name);
		IMBean proxy = (IMBean) MBeanServerInvocationHandler
				.newProxyInstance(conn, mbean_object, classInterface, false);
		return proxy;
	}
}
