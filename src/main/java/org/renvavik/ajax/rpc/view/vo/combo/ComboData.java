/*
 * Combo box entry with a title and value, inheriting everything from CheckboxData.
 */
package org.renvavik.ajax.rpc.view.vo.combo;

/**
 * 下拉框的数据   
 *
 */
public class ComboData extends CheckboxData {
	public ComboData() {
	}
	
	public ComboData(String title, Object value) {
		super(title, value);
	}
}
