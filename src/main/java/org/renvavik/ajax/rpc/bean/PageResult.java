/*
 * Carries a page method's return value together with the print options that callers read back
 * through the getters: logging, fetch level, metadata, excluded names, HTML text and Java
 * serialization. The one-argument constructor keeps the field defaults (logging on, the other
 * flags off, no excluded names), while the full constructor takes every option exactly as given,
 * nulls included.
 */
package org.renvavik.ajax.rpc.bean;

import org.renvavik.util.scripting.JsonUtil;

/**
 * result of a page method and how to print it
 */
public class PageResult {
	private Boolean enableLog = true;
	private Integer fetchLevel = JsonUtil.DEFAULT_MAX_LEVEL;
	private Boolean metaData = false;
	private String[] excludeNames = new String[0];
	private Boolean html = false;
	private Boolean java = false;
	private Object result;
	private Class returnType;

	/**
	 * The return type comes from the result's runtime class, so a null result leaves it null until
	 * setReturnType is called.
	 */
	public PageResult(Object result) {
		this.result = result;
		if (result != null) {
			this.returnType = result.getClass();
		}
	}

	public PageResult(Boolean enableLog, Integer fetchLevel, Boolean metaData, String[] excludeNames, Boolean html, Boolean java, Object result,
			Class returnType) {
		this.enableLog = enableLog;
		this.fetchLevel = fetchLevel;
		this.metaData = metaData;
		this.excludeNames = excludeNames;
		this.html = html;
		this.java = java;
		this.result = result;
		this.returnType = returnType;
	}

	public Boolean getEnableLog() {
		return enableLog;
	}

	public Integer getFetchLevel() {
		return fetchLevel;
	}

	public Boolean getMetaData() {
		return metaData;
	}

	public String[] getExcludeNames() {
		return excludeNames;
	}

	public Boolean getHtml() {
		return html;
	}

	public Boolean getJava() {
		return java;
	}

	public Object getResult() {
		return result;
	}

	public Class getReturnType() {
		return returnType;
	}

	public void setReturnType(Class returnType) {
		this.returnType = returnType;
	}
}
