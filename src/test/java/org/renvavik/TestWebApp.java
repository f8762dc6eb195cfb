package org.renvavik;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web app of src/main/webapp, joined by its web.xml as mvn jetty:run joins it, started once per
 * test JVM (its servlets are singletons) on a free loopback port.
 */
public class TestWebApp {
	private static Server server;
	private static String baseUrl;

	/**
	 * Only the first call starts the server; later calls reuse baseUrl. It is synchronized so that
	 * concurrent tests cannot start two servers.
	 */
	public static synchronized String url(String path) throws Exception {
		if (server == null) {
			// free ports for the JMX settings of applicationContext.xml, unless given; both sockets stay
			// open until both are picked, so the two ports differ
			try (ServerSocket rmi = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
					ServerSocket html = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				// A port already given as a system property wins over the free one picked here.
				System.setProperty("jmx.rmiPort", System.getProperty("jmx.rmiPort", String.valueOf(rmi.getLocalPort())));
				System.setProperty("jmx.htmlAdapterPort", System.getProperty("jmx.htmlAdapterPort", String.valueOf(html.getLocalPort())));
			}
			// Port 0 lets the OS pick the port. The real port is read back from the connector
			// after start.
			server = new Server(new InetSocketAddress("127.0.0.1", 0));
			WebAppContext webapp = new WebAppContext("src/main/webapp", "/bb");
			// Classes of the test classpath win over the web app's, so tests and servlets share
			// one WebContextInfo and reach the same application context.
			webapp.setParentLoaderPriority(true);
			server.setHandler(webapp);
			server.start();
			baseUrl = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/bb";
		}
		return baseUrl + path;
	}

	public static GetMethod execute(HttpClient client, String path) throws Exception {
		GetMethod get = new GetMethod(url(path));
		client.executeMethod(get);
		return get;
	}

	public static String get(HttpClient client, String path) throws Exception {
		return execute(client, path).getResponseBodyAsString().trim();
	}

	/** how many files this JVM holds open whose path contains part (Linux, /proc/self/fd) */
	public static int openFiles(String part) throws Exception {
		int n = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			// Canonical paths resolve the fd links to the opened file's real path.
			n += fd.getCanonicalPath().contains(part) ? 1 : 0;
		}
		return n;
	}
}
