/*
 * Calls the sample hello web service through HelloClient against the test app, checks each
 * operation's result, that a second client with the same URL gets the very same service proxy, and
 * that the WSDL lists the operations.
 */
package org.renvavik.webservice.sample.client;

import static org.testng.Assert.*;

import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.renvavik.TestWebApp;
import org.renvavik.testing.testng.AbstractNgTest;
import org.renvavik.webservice.sample.bean.HelloBean;
import org.renvavik.webservice.sample.service.impl.HelloServiceImpl;
import org.testng.annotations.Test;

public class HelloClientTest extends AbstractNgTest {

	@Test
	public void callsHelloServiceAndCachesProxy() throws Exception {
		HelloClient client = new HelloClient();
		client.setServiceUrl(TestWebApp.url("/services/helloService"));
		// the service sends "hello ", XFire's Aegis reader trims it
		assertEquals(client.sayHello(), "hello");
		// The returned time must lie within 60000 ms of the local clock.
		assertTrue(Math.abs(client.getTime().getTime() - System.currentTimeMillis()) < 60000);
		// getTimes must equal what the implementation class returns when called directly.
		assertEquals(client.getTimes(), new HelloServiceImpl().getTimes());
		HelloBean bean = client.getHello();
		assertEquals(bean.getId() + bean.getName() + bean.getMessage() + bean.getActive(), "1cattyhellotrue");
		assertNotNull(bean.getDate());
		List<HelloBean> beans = client.getHellos();
		assertEquals(beans.size(), 2);
		assertEquals(beans.get(1).getName(), "yoyo");

		HelloClient second = new HelloClient();
		second.setServiceUrl(client.getServiceUrl());
		// assertSame demands the identical proxy object for the same service URL.
		assertSame(second.getService(), client.getService());
		// ?wsdl serves the service description, which must name getHellos.
		assertTrue(TestWebApp.get(new HttpClient(), "/services/helloService?wsdl").contains("getHellos"));
	}
}
