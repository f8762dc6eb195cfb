// Small stand-in for jBPM 3 (not served by any reachable registry), written from its callers in this project.
package org.jbpm.graph.def;

import java.util.ArrayList;
import java.util.List;

/**
 * A process node; it holds the token until the token is signalled.
 */
public class Node {
	long id;
	String name;
	List<Transition> leavingTransitions = new ArrayList<Transition>();

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Transition> getLeavingTransitions() {
		return leavingTransitions;
	}
}
