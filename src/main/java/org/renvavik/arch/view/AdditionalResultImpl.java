/*
 * Stores the extra named values in a HashMap, so a repeated key overwrites the old value and a
 * missing key reads as null.
 */
package org.renvavik.arch.view;

import java.util.HashMap;
import java.util.Map;

public class AdditionalResultImpl implements AdditionalResult {
	
	/**
	 * Same text as the additionals property exposed by getAdditionals.
	 */
	public static final String KEY_FIELD_NAME = "additionals";
	
	protected  Map<String,Object> additionals = new HashMap<String,Object>();

	public Object get(String key) {
		return additionals.get(key);
	}

	public void set(String key, Object value) {
		additionals.put(key, value);
	}

	public Map<String, Object> getAdditionals() {
		return additionals;
	}

	public void setAdditionals(Map<String, Object> additionals) {
		this.additionals = additionals;
	}
	/** ***************** end getter and setter ****************** */
	
}
