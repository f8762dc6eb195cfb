/*
 * The annotations mark both ids as attributes for XML mapping, and equals and hashCode agree on
 * both ids, so links can serve as set or map keys.
 */
package org.renvavik.workflow.model.bean;

import org.apache.commons.lang.ObjectUtils;
import org.renvavik.util.xml.xstream.annotation.XstreamAnnotation;

/**
 * A link from the state with id source to the state with id target; equal by both ids.
 */
@XstreamAnnotation.XClass(name = "Connection")
public class Connection {
	@XstreamAnnotation.XField(asAttribute = true)
	private String source;
	@XstreamAnnotation.XField(asAttribute = true)
	private String target;

	public Connection(String source, String target) {
		super();
		this.source = source;
		this.target = target;
	}

	@Override
	public boolean equals(Object obj) {
		// Null or another type gives false; the ids are compared null-safely.
		if (obj instanceof Connection == false)
			return false;
		Connection conn = (Connection) obj;
		return ObjectUtils.equals(this.source, conn.getSource()) && ObjectUtils.equals(this.target, conn.getTarget());
	}

	@Override
	public int hashCode() {
		// Null ids hash as 0; changing an id through a setter while the link sits in a hash set
		// loses it there.
		return ObjectUtils.hashCode(this.source) * 31 + ObjectUtils.hashCode(this.target);
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

}
