/*
 * One tree node with an id, shown text, a leaf flag and optional child nodes, which can nest to
 * any depth.
 */
package org.renvavik.ajax.rpc.view.vo.tree;

import java.io.Serializable;
import java.util.List;

/**
 * 树的节点
 *
 */
public class TreeData implements Serializable {
	private String id;
	private String text;
	private boolean leaf;
	/**
	 * Children are not set by the constructor and stay null until setChildren; the leaf flag is
	 * kept apart from them.
	 */
	private List<TreeData> children;

	public TreeData(String id, String text, boolean leaf) {
		this.id = id;
		this.text = text;
		this.leaf = leaf;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public List<TreeData> getChildren() {
		return children;
	}

	public void setChildren(List<TreeData> children) {
		this.children = children;
	}
}
