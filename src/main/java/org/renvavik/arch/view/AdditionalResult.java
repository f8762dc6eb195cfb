/*
 * Contract for reading and writing extra named values on a result.
 */
package org.renvavik.arch.view;

/**
 * 对于在查询grid的时候需要扩展字段的时候，
 * 需要此类在data和expandData下多扩展出additionals字段
 *
 */
public interface AdditionalResult {
	public Object get(String key);
	public void set(String key,Object value);
}
