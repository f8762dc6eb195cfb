/*
 * Sample MBean interface with name and version attributes and a sayHello operation.
 */
package org.renvavik.jmx.mbean.sample;

import org.renvavik.jmx.mbean.IMBean;

public interface IPlatform extends IMBean{
	String getName();
	void setName(String name);
	Float getVersion();
	void setVersion(Float version);
	void sayHello();
}
