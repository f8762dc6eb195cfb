// Small stand-in for jBPM 3 (not served by any reachable registry), written from its callers in this project.
package org.jbpm.graph.exe;

import org.jbpm.graph.def.Node;
import org.jbpm.graph.def.Transition;
import org.jbpm.graph.node.EndState;

public class Token {
	private Node node;

	Token(Node node) {
		this.node = node;
	}

	public Node getNode() {
		return node;
	}

	/**
	 * Leaves the current node by its first leaving transition.
	 */
	public void signal() {
		if (node.getLeavingTransitions().isEmpty())
			throw new IllegalStateException("node '" + node.getName() + "' has no leaving transition");
		signal(node.getLeavingTransitions().get(0));
	}

	/**
	 * Moves the token to the destination of the transition.
	 */
	public void signal(Transition transition) {
		if (transition.getTo() == null)
			throw new IllegalStateException("transition from '" + node.getName() + "' leads to no node");
		// A fork spawns no child tokens here, unlike in jBPM.
		node = transition.getTo();
	}

	/**
	 * True once the token has reached an end-state.
	 */
	public boolean isTerminatedImplicitly() {
		return node instanceof EndState;
	}
}
