package org.renvavik.arch.model.query;

/**
 * One query condition: the operator (a QueryType constant) and the value compared against.
 */
public class QueryParam {

	/**
	 * Kept as a plain string and not checked against QueryType.
	 */
	private String queryType;

	private Object value;

	/**
	 * Leaves queryType and value null until the setters fill them.
	 */
	public QueryParam() {
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
