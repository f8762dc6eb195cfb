/*
 * Holds one workflow state's id, name and x/y position as XStream attributes; equality and hashing
 * use only the id, so name and position changes never affect set or map membership.
 */
package org.renvavik.workflow.model.bean;

import org.apache.commons.lang.ObjectUtils;
import org.renvavik.util.xml.xstream.annotation.XstreamAnnotation;

/**
 * A workflow state; equal by id. x and y are its position, set by WorkflowUtil.locate.
 */
@XstreamAnnotation.XClass(name = "State")
public class State {
	@XstreamAnnotation.XField(asAttribute = true)
	private String id;
	@XstreamAnnotation.XField(asAttribute = true)
	private String name;
	@XstreamAnnotation.XField(asAttribute = true)
	private int x;
	@XstreamAnnotation.XField(asAttribute = true)
	private int y;

	public State() {
		super();
	}

	public State(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false without a cast.
		if (obj instanceof State == false)
			return false;
		// ObjectUtils.equals treats two null ids as equal, so two unsaved States with no id
		// compare equal.
		return ObjectUtils.equals(this.id, ((State) obj).getId());
	}

	@Override
	public int hashCode() {
		// Gives 0 for a null id, which keeps it consistent with equals when States are keys in
		// hash sets or maps.
		return ObjectUtils.hashCode(this.id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

}
