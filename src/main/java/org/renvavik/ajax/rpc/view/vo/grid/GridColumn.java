/*
 * Settings of one grid column, read and written only through the getters and setters. Only hidden
 * has a value from the start, false; every other setting stays null until it is set, so an unset
 * setting reads as null, not false or zero.
 */
package org.renvavik.ajax.rpc.view.vo.grid;

import java.io.Serializable;

/**
 * Grid 的列
 *
 */
public class GridColumn implements Serializable {
	private Boolean hidden = false;
	private String dataIndex;
	private String header;
	private Integer width;
	/**
	 * The three flags are Boolean objects, so null, meaning not set, stays distinct from false.
	 */
	private Boolean editable;
	private Boolean sortable;
	private Boolean resizable;
	/**
	 * Renderer and editor are stored as plain strings, with no check of their content.
	 */
	private String renderer;
	private String editor;

	public Boolean getHidden() {
		return hidden;
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	public String getDataIndex() {
		return dataIndex;
	}

	public void setDataIndex(String dataIndex) {
		this.dataIndex = dataIndex;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(Boolean editable) {
		this.editable = editable;
	}

	public Boolean getSortable() {
		return sortable;
	}

	public void setSortable(Boolean sortable) {
		this.sortable = sortable;
	}

	public Boolean getResizable() {
		return resizable;
	}

	public void setResizable(Boolean resizable) {
		this.resizable = resizable;
	}

	public String getRenderer() {
		return renderer;
	}

	public void setRenderer(String renderer) {
		this.renderer = renderer;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}
}
