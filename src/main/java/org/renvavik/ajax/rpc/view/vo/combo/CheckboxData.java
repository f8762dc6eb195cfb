/*
 * One choice of a selection box: the title shown and the value sent back, which may be any object.
 * The no-argument constructor leaves both null for the setters.
 */
package org.renvavik.ajax.rpc.view.vo.combo;

import java.io.Serializable;

/**
 * 选择框的数据
 *
 */
public class CheckboxData implements Serializable {
	private String title;
	private Object value;

	public CheckboxData() {
	}

	public CheckboxData(String title, Object value) {
		this.title = title;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
