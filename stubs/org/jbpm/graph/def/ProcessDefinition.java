// Small stand-in for jBPM 3 (not served by any reachable registry), written from its callers in this project.
package org.jbpm.graph.def;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jbpm.graph.node.EndState;
import org.jbpm.graph.node.Fork;
import org.jbpm.graph.node.Join;
import org.jbpm.graph.node.StartState;
import org.jbpm.graph.node.State;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ProcessDefinition {
	private Map<String, Node> nodes = new LinkedHashMap<String, Node>();
	private Node startState;

	/**
	 * Reads the start-state, state, fork, join and end-state children of <process-definition> and
	 * their <transition to="..."> elements. Other elements are skipped. A node name given twice
	 * makes one node holding the transitions of both.
	 */
	public static ProcessDefinition parseXmlString(String xml) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();

		ProcessDefinition definition = new ProcessDefinition();
		NodeList children = root.getChildNodes();
		Map<Element, Node> elements = new LinkedHashMap<Element, Node>();
		for (int i = 0; i < children.getLength(); i++) {
			if (!(children.item(i) instanceof Element))
				continue;
			Element element = (Element) children.item(i);
			String name = element.getAttribute("name");
			Node node = definition.nodes.get(name);
			if (node == null) {
				node = createNode(element.getTagName());
				if (node == null)
					continue;
				// Ids count from 1 here; jBPM leaves them 0 until persisted.
				node.id = definition.nodes.size() + 1;
				node.name = name;
				definition.nodes.put(name, node);
				if (node instanceof StartState && definition.startState == null)
					definition.startState = node;
			}
			elements.put(element, node);
		}

		// transitions are resolved once every node is known
		for (Map.Entry<Element, Node> entry : elements.entrySet()) {
			NodeList ts = entry.getKey().getElementsByTagName("transition");
			for (int i = 0; i < ts.getLength(); i++) {
				Transition t = new Transition();
				t.to = definition.nodes.get(((Element) ts.item(i)).getAttribute("to"));
				entry.getValue().leavingTransitions.add(t);
			}
		}
		return definition;
	}

	private static Node createNode(String tagName) {
		if ("start-state".equals(tagName))
			return new StartState();
		if ("state".equals(tagName))
			return new State();
		if ("fork".equals(tagName))
			return new Fork();
		if ("join".equals(tagName))
			return new Join();
		if ("end-state".equals(tagName))
			return new EndState();
		// Decision, task-node and node tags are skipped here; jBPM parses them as nodes.
		return null;
	}

	public Node getStartState() {
		return startState;
	}
}
