/*
 * Checks that notifying the SimpleListener bean of the running web app reaches its subscriber. The
 * test captures the subscriber's log output with an extra log4j appender.
 */
package org.renvavik.listener;

import static org.testng.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.renvavik.TestWebApp;
import org.renvavik.listener.impl.SimpleListener;
import org.renvavik.testing.testng.AbstractNgTest;
import org.renvavik.web.WebContextInfo;
import org.testng.annotations.Test;

public class SimpleListenerTest extends AbstractNgTest {

	/** SimpleSubscriber only logs what reaches it (the log4j.properties in bsf's jar sets FATAL) */
	@Test
	public void notifyReachesSubscriberOfWebAppContext() throws Exception {
		TestWebApp.url("/");
		// The listener is taken from the web app's context, so it has the subscribers that context
		// wired.
		SimpleListener listener = WebContextInfo.getInstance().getApplicationContext().getBean(SimpleListener.class);
		final List<String> logged = new ArrayList<String>();
		Logger log = Logger.getLogger(AbstractSubscriber.class);
		// Lowering the level lets the INFO message through to the appender added below.
		log.setLevel(Level.INFO);
		log.addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				logged.add(event.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
		listener.notifyObservers("x");
		// Exactly one message means one subscriber got the parameter once.
		assertEquals(logged, Arrays.asList("listener=simple, param=x"));
	}
}
