/*
 * Observer that logs the name of the notifying SimpleListener together with the parameter it
 * passed.
 */
package org.renvavik.listener.subscriber;

import java.util.Observable;
import java.util.Observer;

import org.renvavik.listener.AbstractSubscriber;
import org.renvavik.listener.impl.SimpleListener;

/**
 * SimpleListener的订阅者
 */
public class SimpleSubscriber extends AbstractSubscriber implements Observer {

	@Override
	public void update(Observable o, Object param) {
		// The cast throws ClassCastException if this subscriber is registered on any other
		// Observable.
		SimpleListener listener = (SimpleListener) o;
		logger.info("listener=" + listener.getListenerName() + ", param=" + param);
	}
}
