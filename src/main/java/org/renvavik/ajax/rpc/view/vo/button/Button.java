/*
 * Button with a display title and the name of a JavaScript function as its handler.
 */
package org.renvavik.ajax.rpc.view.vo.button;

import java.io.Serializable;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 按钮, handler 为 javascript 函数名
 *
 */
public class Button implements Serializable {
	private String title;
	private String handler;

	public Button(String title, String handler) {
		this.title = title;
		this.handler = handler;
	}

	public String toJson() {
		// Only the title is escaped and quoted; the handler is written bare so it reads as a
		// function reference, e.g. {text:'Save', handler:doSave}.
		return "{text:'" + StringEscapeUtils.escapeJavaScript(title) + "', handler:" + handler + "}";
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}
}
