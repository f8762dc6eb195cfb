/*
 * Name and type of one method argument, both kept as plain strings for a class diagram view; the
 * setters can replace either after construction.
 */
package org.renvavik.ajax.rpc.view.vo.classdiagram;

import java.io.Serializable;

/**
 * 方法参数数据项
 *
 */
public class ArgumentData implements Serializable {
	private String name;
	private String type;

	public ArgumentData(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
