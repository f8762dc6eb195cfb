/*
 * Sample MBean interface exposing an id and a password as attributes.
 */
package org.renvavik.jmx.mbean.sample;

import org.renvavik.jmx.mbean.IMBean;

public interface IAdmin extends IMBean{
	String getId();
	void setId(String id);
	String getPassword();
	void setPassword(String pwd);
}
