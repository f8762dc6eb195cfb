/*
 * Generic list holder whose items can be replaced all at once or appended one by one.
 */
package org.renvavik.arch.view;

import java.util.List;

public interface AdditionalDataSet<T>  {
	public List<T> getData();
	public void setData(List<T> data);
	public void add(T obj);
}
