// Small stand-in for jBPM 3 (not served by any reachable registry), written from its callers in this project.
package org.jbpm.graph.node;

import org.jbpm.graph.def.Node;

public class State extends Node {
}
