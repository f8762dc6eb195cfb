/*
 * Turns a jBPM process definition XML into a Workflow by running a new process instance and
 * recording each node the root token stands on. fromXml returns the recorded Workflow; validate
 * does the same walk without recording and either returns true or throws, never returning false.
 * Any failure while parsing or walking is wrapped in a WorkflowException carrying the original
 * message.
 */
package org.renvavik.workflow.jbpm;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.renvavik.exception.WorkflowException;
import org.renvavik.workflow.model.bean.Connection;
import org.renvavik.workflow.model.bean.State;
import org.renvavik.workflow.model.bean.Workflow;
import org.jbpm.graph.def.Node;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.def.Transition;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.exe.Token;
import org.jbpm.graph.node.Fork;

public class JbpmWorkflowUtil {
	
	private static Log logger = LogFactory.getLog(JbpmWorkflowUtil.class);

	public static Workflow fromXml(String xml) throws WorkflowException {
		return visit(xml, true);
	}
	
	public static boolean validate(String xml) throws WorkflowException {
		visit(xml, false);
		return true;
	}

	/**
	 * Runs a fresh process instance, signalling the root token until it terminates. Each node
	 * reached is visited. With toRenvavik false, only logging happens and null is returned.
	 */
	private static Workflow visit(String xml, boolean toRenvavik) throws WorkflowException {
		try {
			Workflow wf = toRenvavik ? new Workflow() : null;

			ProcessDefinition definition = ProcessDefinition.parseXmlString(xml);
			ProcessInstance instance = new ProcessInstance(definition);
			Token token = instance.getRootToken();
			Node node = null;
			boolean isEnd = false;
			boolean prevIsFork = false;
			// The termination flag is read before the node is handled, so the node at which the
			// token reports implicit termination is handled once more and then the loop exits.
			while (!isEnd) {
				node = token.getNode();
				isEnd = token.isTerminatedImplicitly();
				if (node instanceof Fork) {
					prevIsFork = true;
					_visit(wf, node);
					List<Transition> ts = node.getLeavingTransitions();
					for (Transition t : ts) {
						// Each branch is followed by signalling the root token along that
						// transition and visiting the node it then stands on.
						token.signal(t);
						node = token.getNode();
						_visit(wf, node);
					}
				} else {
					if (isEnd) {
						_visit(wf, node);
					} else {
						// the node right after a fork was already visited while walking its branches
						if (prevIsFork) {
							prevIsFork = false;
						} else {
							_visit(wf, node);
						}
						// The node after a fork is not visited again here but is still signalled,
						// so the walk moves on.
						token.signal();
					}
				}
			}

			if (toRenvavik) {
				return wf;
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new WorkflowException(e.getMessage(), e);
		}
	}

	private static void _visit(Workflow wf, Node node) {
		// Builds a log list of leaving target names, such as [B, C], or [] when there are none; a
		// transition with no target shows as null.
		String leavings = "[";
		List<Transition> ts = node.getLeavingTransitions();
		if (!CollectionUtils.isEmpty(ts)) {
			for (Transition t : ts) {
				String toName = t.getTo() != null ? t.getTo().getName() : null;
				leavings += toName + ", ";
			}
			leavings = leavings.substring(0, leavings.length() - 2);
		}
		leavings += "]";

		String nodeType = node.getClass().getSimpleName();
		logger.info("[" + nodeType + "] id=" + node.getId() + ", name=" + node.getName() + ", leaving=" + leavings);

		if (wf != null) {
			// 塞入decision和fork/join
			String source = node.getName();
			// States and connections are keyed by node name, used as both id and name.
			State sourceState = new State(source, source);
			wf.addState(sourceState);

			// Only visited nodes add connections; a node the token never stands on appears only as
			// a target state.
			if (!CollectionUtils.isEmpty(ts)) {
				for (Transition t : ts) {
					String target = t.getTo() != null ? t.getTo().getName() : null;
					State targetState = new State(target, target);
					wf.addState(targetState);

					wf.addConnection(new Connection(sourceState.getId(), targetState.getId()));
				}
			}
		}
	}

}
