/*
 * Holds a workflow definition (name, start, ordinary and end states, connections) and converts it
 * to and from XML through XstreamUtil, both directions using the class array from getXmlClasses.
 * The add methods create a list on first use and skip entries already present. getAllStates joins
 * the three state lists into one new list, with start states first and end states last.
 */
package org.renvavik.workflow.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.renvavik.exception.NotXstreamBeanException;
import org.renvavik.util.ToStringBuilder;
import org.renvavik.util.xml.XmlSerializable;
import org.renvavik.util.xml.XstreamUtil;
import org.renvavik.util.xml.xstream.annotation.XstreamAnnotation;

@XstreamAnnotation.XClass(name = "Workflow")
public class Workflow implements XmlSerializable {
	protected Log logger = LogFactory.getLog(Workflow.class);
	/**
	 * Written as an attribute of the Workflow element rather than as a child element.
	 */
	@XstreamAnnotation.XField(asAttribute = true)
	private String name;
	/**
	 * 工作流必须有开始状态
	 */
	@XstreamAnnotation.XCollection(type = StartState.class, implicit = true)
	private List<StartState> startStates;
	/**
	 * 工作流必须有完成状态
	 */
	@XstreamAnnotation.XCollection(type = EndState.class, implicit = true)
	private List<EndState> endStates;
	@XstreamAnnotation.XCollection(type = State.class, implicit = true)
	private List<State> states;
	
	@XstreamAnnotation.XCollection(type = Connection.class, implicit = true)
	private List<Connection> connections;
	
	public Workflow() {
		super();
	}
	
	public Workflow(String name) {
		super();
		this.name = name;
	}

	/**
	 * Keeps the given lists as they are; the start and end state lists stay null until set or
	 * added to.
	 */
	public Workflow(String name, List<State> states, List<Connection> connections) {
		super();
		this.name = name;
		this.states = states;
		this.connections = connections;
	}

	@Override
	public String toString() {
		return ToStringBuilder.toString(this);
	}
	
	@Override
	public Class getMainXmlClasses() {
		return Workflow.class;
	}

	public Class[] getXmlClasses() {
		return new Class[] { Workflow.class, State.class, StartState.class, EndState.class, Connection.class };
	}

	@Override
	public String toXml() throws NotXstreamBeanException {
		return XstreamUtil.bean2xml(this, this.getXmlClasses());
	}

	@Override
	public Workflow fromXml(String xml) throws NotXstreamBeanException {
		return (Workflow) XstreamUtil.xml2bean(this.getXmlClasses(), xml);
	}

	/**
	 * 返回开始状态、普通状态和完成状态的合并列表
	 */
	public List<State> getAllStates(){
		// Builds a new list on each call, so changing it leaves the fields alone. Null or empty
		// lists are skipped; for example, one start state, two ordinary states and no end states
		// give three entries.
		List<State> list = new ArrayList<State>();
		if(CollectionUtils.isEmpty(this.getStartStates()) == false)
			list.addAll(this.getStartStates());
		if(CollectionUtils.isEmpty(this.getStates()) == false)
			list.addAll(this.getStates());
		if(CollectionUtils.isEmpty(this.getEndStates()) == false)
			list.addAll(this.getEndStates());
		return list;
	}

	/**
	 * 添加状态类型
	 * @param state
	 */
	public void addState(State state) {
		// An empty list counts as null and is replaced by a new ArrayList. If an empty list was
		// passed to setStates earlier, that list does not receive this state.
		if(CollectionUtils.isEmpty(this.states))
			this.states = new ArrayList<State>();
		// Duplicates are found with contains, which uses the element's equals, so adding the same
		// state twice keeps one entry.
		if(this.states.contains(state) == false)
			this.states.add(state);
	}

	/**
	 * 添加开始状态类型
	 * @param startState
	 */
	public void addStartState(StartState startState) {
		if(CollectionUtils.isEmpty(this.startStates))
			this.startStates = new ArrayList<StartState>();
		if(this.startStates.contains(startState) == false)
			this.startStates.add(startState);
	}

	/**
	 * 添加完成状态类型
	 * @param endState
	 */
	public void addEndState(EndState endState) {
		if(CollectionUtils.isEmpty(this.endStates))
			this.endStates = new ArrayList<EndState>();
		if(this.endStates.contains(endState) == false)
			this.endStates.add(endState);
	}

	/**
	 * 添加连接类型
	 * @param conn
	 */
	public void addConnection(Connection conn) {
		// Same rules as addState: a null or empty list is replaced, and a connection already
		// present is not added again.
		if(CollectionUtils.isEmpty(this.connections))
			this.connections = new ArrayList<Connection>();
		if(this.connections.contains(conn) == false)
			this.connections.add(conn);
	}
	
	public List<State> getStates() {
		return states;
	}

	public void setStates(List<State> states) {
		this.states = states;
	}

	public List<Connection> getConnections() {
		return connections;
	}

	public void setConnections(List<Connection> connections) {
		this.connections = connections;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public Log getLogger() {
		return logger;
	}

	public void setLogger(Log logger) {
		this.logger = logger;
	}

	public List<StartState> getStartStates() {
		return startStates;
	}

	public void setStartStates(List<StartState> startStates) {
		this.startStates = startStates;
	}

	public List<EndState> getEndStates() {
		return endStates;
	}

	public void setEndStates(List<EndState> endStates) {
		this.endStates = endStates;
	}

}
