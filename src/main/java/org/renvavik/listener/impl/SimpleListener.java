/*
 * Named "simple" listener that allows one instance: the constructor records itself in a static
 * field and throws if one already exists, and getInstance returns that field.
 */
package org.renvavik.listener.impl;

import org.renvavik.listener.AbstractListener;

/**
 * 实现Listener的自定义事件
 */
public class SimpleListener extends AbstractListener {
	private static SimpleListener instance = null;

	public SimpleListener() {
		if (null != instance) {
			throw new RuntimeException(this.getClass().getName() + "is designed to be a Singleton, the instance already exist:" + instance);
		}
		instance = this;
	}

	public static SimpleListener getInstance() {
		return instance;
	}

	@Override
	public String getListenerName() {
		return "simple";
	}
}
