// Small stand-in for jBPM 3 (not served by any reachable registry), written from its callers in this project.
package org.jbpm.graph.exe;

import org.jbpm.graph.def.ProcessDefinition;

public class ProcessInstance {
	private Token rootToken;

	/**
	 * The root token starts at the first start-state.
	 */
	public ProcessInstance(ProcessDefinition definition) {
		if (definition.getStartState() == null)
			throw new IllegalStateException("process definition has no start-state");
		this.rootToken = new Token(definition.getStartState());
	}

	public Token getRootToken() {
		return rootToken;
	}
}
