/*
 * Grid column model that renders visible columns as a JavaScript array literal and lists every
 * column's dataIndex as field names. Columns are appended through add or addColumn, which
 * recreates the list if setColumn set it to null.
 */
package org.renvavik.ajax.rpc.view.vo.grid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.renvavik.arch.view.JsonSerializable;

public class GridColumnModel implements Serializable, JsonSerializable {
	private List<GridColumn> columns = new ArrayList<GridColumn>();

	public void add(GridColumn data) {
		addColumn(data);
	}
	
	public void addColumn(GridColumn data) {
		if(columns == null) {
			columns = new ArrayList<GridColumn>();
		}
		columns.add(data);
	}

	
	public List<GridColumn> getColumn() {
		return columns;
	}

	public void setColumn(List<GridColumn> data) {
		this.columns = data;
	}
	
	public String toJson() {
		String ss = "[\r\n";
		String sep = ""; // 只在可见列之间加逗号
		int max = columns.size();
		for(int i=0; i<max; i++) {
			GridColumn c = columns.get(i);
			// Hidden columns are skipped and sep turns into a comma only after the first emitted
			// column, so columns a, b (hidden), c produce a and c joined by one comma.
			if(c.getHidden() == false) {
				// Keys are unquoted and only dataIndex and header are quoted; the other values go
				// in raw, and editor is followed by (), so the output calls it.
				ss += sep + "{"+
				      "dataIndex:'" + c.getDataIndex() + "', " +
				      "header:'" + c.getHeader() + "', " +
					  "width:" + c.getWidth() + ", " +
					  "editable:" + c.getEditable() + ", " +
					  "sortable:" + c.getSortable() + ", " +
					  "resizable:" + c.getResizable() + ", " +
					  "renderer:" + c.getRenderer() + ", " +
					  "editor:" + c.getEditor() + "() " +
					  "}";
				sep = ",\r\n";
			}
		}
		ss += "\r\n]";
		return ss;
	}
	
	/**
	 * Unlike toJson, hidden columns are included; e.g. columns a and b give ['a','b'] and no
	 * columns give [].
	 */
	public String toFieldNames() {
		String ss = "[";
		
		int max = columns.size();
		for(int i=0; i<max; i++) {
			GridColumn c = columns.get(i);
			if(i+1 < max) {
				ss += "'" + c.getDataIndex() + "',";
			} else {
				ss += "'" + c.getDataIndex() + "'";
			}
		}
		
		ss += "]";
		return ss;
	}
	
	public JSONObject toJsonObject() {
		return null;
	}
}
