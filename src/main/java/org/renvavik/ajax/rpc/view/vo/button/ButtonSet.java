/*
 * Ordered list of buttons that serializes itself to a JSON array by joining each button's own
 * toJson output. The add overloads create the list on first use, and the title/handler overloads
 * wrap their arguments in a new Button first.
 */
package org.renvavik.ajax.rpc.view.vo.button;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.collections.CollectionUtils;
import org.renvavik.arch.view.AdditionalDataSet;
import org.renvavik.arch.view.JsonSerializable;

/**
 * 按钮的集合
 *
 */
public class ButtonSet implements Serializable, AdditionalDataSet<Button>, JsonSerializable {
	private List<Button> data;

	public List<Button> getData() {
		return data;
	}


	public void setData(List<Button> data) {
		this.data = data;
	}
	
	public void add(Button child) {
		if(data == null) {
			data = new ArrayList<Button>();
		}
		data.add(child);
	}
	
	public void add(Button child, int index) {
		if(data == null) {
			data = new ArrayList<Button>();
		}
		// index follows List.add rules: 0 to size inclusive, otherwise IndexOutOfBoundsException.
		data.add(index, child);
	}
	
	public void add(String title, String handler) {
		this.add(new Button(title, handler));
	}
	
	public void add(String title, String handler, int index) {
		this.add(new Button(title, handler), index);
	}
	
	public String toJson()
	{
		String s = "[";
		if (!CollectionUtils.isEmpty(data)) {
			for (Button b : data) {
				s += b.toJson() + ",";
			}
			// Drops the trailing comma, so two buttons give [b1,b2], while a null or empty list
			// gives [].
			s = s.substring(0, s.length()-1);
		}
		return s + "]";
	}
	
	public JSONObject toJsonObject() {
		return null;
	}
	
}
