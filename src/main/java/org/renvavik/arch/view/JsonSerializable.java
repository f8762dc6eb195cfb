package org.renvavik.arch.view;

import java.io.Serializable;

import net.sf.json.JSONObject;

/**
 * 可以对向此接口的所有类对象都可以转换成Json，通常在对外开放的服务接口中定义的返回类型上使用此接口。
 * 
 * 
 */
public interface JsonSerializable extends Serializable {
	/**
	 * 转换成Json串
	 * @return
	 */
	public String toJson();
	/**
	 * 转换成Json对象
	 * @return
	 */
	public JSONObject toJsonObject();
}
