/*
 * Holds one entry of a WorkflowChain: a source state, the states its connections lead to, and its
 * depth level, with end states carrying no targets.
 */
package org.renvavik.workflow.bean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.renvavik.workflow.model.bean.State;

public class WorkflowChainBean {
	private int level = 0;
	private State source;
	private List<State> targets;

	public WorkflowChainBean(State source, List<State> targets, int level) {
		this.level = level;
		this.source = source;
		this.targets = targets;
	}

	@Override
	public String toString() {
		// Renders e.g. {'level':1, 'source':B, 'target':[C, D]}; the trailing ", " after the last
		// target is cut off.
		String ss = "{'level':" + this.level + ", 'source':" + this.source.getId();
		if (CollectionUtils.isEmpty(targets)) {
			ss += "}";
		} else {
			String tt = ", 'target':[";
			for (State target : targets) {
				tt += target.getId() + ", ";
			}
			tt = tt.substring(0, tt.length() - 2) + "]}";
			ss += tt;
		}
		return ss;
	}

	/**
	 * True for both null and empty targets.
	 */
	public boolean isEnd() {
		return CollectionUtils.isEmpty(targets);
	}

	public String getSourceId() {
		return this.source.getId();
	}

	/**
	 * Returns a new list, empty when there are no targets.
	 */
	public List<String> getTargetsId() {
		List list = new ArrayList<String>();
		if (CollectionUtils.isEmpty(targets)) {
			return list;
		} else {
			for (State target : targets) {
				list.add(target.getId());
			}
			return list;
		}
	}

	public State getSource() {
		return source;
	}

	public void setSource(State source) {
		this.source = source;
	}

	public List<State> getTargets() {
		return targets;
	}

	public void setTargets(List<State> targets) {
		this.targets = targets;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

}
