/*
 * Collection of combo box entries; the list stays null until the first add, and the title/value
 * overload wraps its arguments in a new ComboData.
 */
package org.renvavik.ajax.rpc.view.vo.combo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.renvavik.arch.view.AdditionalDataSet;

/**
 * 下拉框的数据集合
 *
 */
public class ComboDataSet implements Serializable, AdditionalDataSet<ComboData> {
	private List<ComboData> data;

	public List<ComboData> getData() {
		return data;
	}

	public void setData(List<ComboData> data) {
		this.data = data;
	}
	
	public void add(ComboData child) {
		if(data == null) {
			data = new ArrayList<ComboData>();
		}
		data.add(child);
	}
	
	public void add(String title, Object value) {
		this.add(new ComboData(title, value));
	}
}
