// Small stand-in for jBPM 3 (not served by any reachable registry), written from its callers in this project.
package org.jbpm.graph.def;

public class Transition {
	/**
	 * Null when the "to" attribute names no node.
	 */
	Node to;

	public Node getTo() {
		return to;
	}
}
