/*
 * Builds small workflows from "source>target" strings and checks WorkflowUtil's XML round trip,
 * validation messages, automatic layout, export to and import from jBPM process XML, and jBPM
 * validation errors. LINE is a straight S-A-E chain; FORK splits at F into A and B and joins them
 * at J.
 */
package org.renvavik.workflow;

import static org.testng.Assert.*;

import java.util.HashSet;

import org.renvavik.exception.WorkflowException;
import org.renvavik.testing.testng.AbstractNgTest;
import org.renvavik.workflow.model.bean.Connection;
import org.renvavik.workflow.model.bean.EndState;
import org.renvavik.workflow.model.bean.StartState;
import org.renvavik.workflow.model.bean.State;
import org.renvavik.workflow.model.bean.Workflow;
import org.testng.annotations.Test;

public class WorkflowUtilTest extends AbstractNgTest {

	static final String LINE = "S>A A>E", FORK = "S>F F>A F>B A>J B>J J>E";

	/**
	 * Builds a workflow from "source>target" pairs; ids starting with S are start states, with E end states.
	 */
	static Workflow flow(String conns) {
		Workflow wf = new Workflow("wf");
		// An id appearing in several pairs is created and added once per appearance, e.g. A twice
		// for LINE.
		for (String c : conns.split(" ")) {
			String[] ids = c.split(">");
			for (String id : ids) {
				// Only the first letter decides the kind; any other id, such as T or F, becomes a
				// plain State.
				State s = id.startsWith("S") ? new StartState() : id.startsWith("E") ? new EndState() : new State();
				s.setId(id);
				s.setName("n" + id);
				if (s instanceof StartState)
					wf.addStartState((StartState) s);
				else if (s instanceof EndState)
					wf.addEndState((EndState) s);
				else
					wf.addState(s);
			}
			// Connections refer to states by id, taken from the two sides of the pair.
			wf.addConnection(new Connection(ids[0], ids[1]));
		}
		return wf;
	}

	@Test
	public void xmlRoundTrip() throws Exception {
		Workflow wf = flow(LINE);
		String xml = WorkflowUtil.toXml(wf);
		assertTrue(xml.contains("<Workflow name=\"wf\">"), xml);
		assertTrue(xml.contains("<StartState id=\"S\" name=\"nS\""), xml);
		assertTrue(xml.contains("<State id=\"A\""), xml);
		assertTrue(xml.contains("<EndState id=\"E\""), xml);
		// Connections are written as empty elements with source and target attributes.
		assertTrue(xml.contains("<Connection source=\"S\" target=\"A\"/>"), xml);
		Workflow back = WorkflowUtil.fromXml(xml);
		assertEquals(back.getName(), "wf");
		assertEquals(back.getStartStates(), wf.getStartStates());
		assertEquals(back.getStates().get(0).getName(), "nA");
		assertEquals(back.getEndStates(), wf.getEndStates());
		assertEquals(back.getConnections(), wf.getConnections());
		// Writing the parsed workflow again must give the identical text.
		assertEquals(WorkflowUtil.toXml(back), xml);
	}

	@Test
	public void validate() throws Exception {
		assertTrue(WorkflowUtil.validate(flow(FORK)));
		// validate accepts either a Workflow or its XML text.
		assertTrue(WorkflowUtil.validate(WorkflowUtil.toXml(flow(LINE))));
		// T and F below are plain States, yet the messages speak of extra start and end states: T
		// has no incoming connection and F no outgoing one. Messages are compared exactly,
		// trailing space included.
		String[][] bad = { { "A>B B>A", "No StartState !!" }, { "S>A A>B B>A", "No EndState !!" },
				{ "S>A T>A A>E", "StartState who more then one !! " }, { "S>A A>E A>F", "EndState who more then one !! " },
				{ "S>A A>B B>A B>E", "Loop back to state A !!" } };
		for (String[] b : bad) {
			try {
				WorkflowUtil.validate(flow(b[0]));
				// fail is reached only if validate accepted a bad workflow; its AssertionError is
				// not a WorkflowException, so the catch does not swallow it.
				fail(b[0]);
			} catch (WorkflowException e) {
				assertEquals(e.getMessage(), b[1]);
			}
		}
	}

	@Test
	public void locate() {
		Workflow wf = flow(LINE);
		// locate without an origin puts the first row at y 10, with rows 75 apart.
		WorkflowUtil.locate(wf);
		// one start and fan-out 1 give a width of 2 boxes: 200 + 3 * 20 = 260, centred at (260 - 100) / 2
		for (State s : wf.getAllStates())
			assertEquals(s.getX(), 80, s.getId());
		// E sits in the third row: 10 + 2 * 75 = 160.
		assertEquals(wf.getEndStates().get(0).getY(), 10 + 2 * 75);
		wf = flow(FORK);
		// The explicit origin 0, 0 puts S at y 0, and each row adds 75, up to E at 300.
		WorkflowUtil.locate(wf, 0, 0);
		// fan-out 2 gives width 380: single boxes at 140, the two branches 60 apart at 60 and 220
		String ids = "SFABJE", xy = "140,0 140,75 60,150 220,150 140,225 140,300";
		for (State s : wf.getAllStates())
			assertEquals(s.getX() + "," + s.getY(), xy.split(" ")[ids.indexOf(s.getId())], s.getId());
	}

	@Test
	public void toJbpm() throws Exception {
		String xml = WorkflowUtil.toJbpm(flow(LINE));
		assertTrue(xml.contains("<process-definition name=\"wf\">"), xml);
		// Each transition is named source_target and follows its state's opening tag after a CRLF.
		assertTrue(xml.contains("<start-state name=\"S\">\r\n<transition name=\"S_A\" to=\"A\">"), xml);
		assertTrue(xml.contains("<state name=\"A\">\r\n<transition name=\"A_E\" to=\"E\">"), xml);
		assertTrue(xml.contains("<end-state name=\"E\">"), xml);
		xml = WorkflowUtil.toJbpm(flow(FORK));
		// F, with two outgoing connections, becomes a fork and J, with two incoming, a join; A and
		// B stay plain states.
		for (String s : new String[] { "<fork name=\"F\">", "to=\"A\"", "to=\"B\"", "<state name=\"A\">", "<state name=\"B\">",
				"<join name=\"J\">\r\n<transition name=\"J_E\" to=\"E\">", "<end-state name=\"E\">" })
			assertTrue(xml.contains(s), s + " in " + xml);
		// The generated jBPM XML must pass validateJbpm.
		assertTrue(WorkflowUtil.validateJbpm(xml));
	}

	@Test
	public void fromJbpm() throws Exception {
		for (String f : new String[] { LINE, FORK }) {
			Workflow wf = flow(f), back = WorkflowUtil.fromJbpm(WorkflowUtil.toJbpm(wf));
			// Compared as sets, so the order of states and connections does not matter.
			assertEquals(new HashSet(back.getAllStates()), new HashSet(wf.getAllStates()), f);
			assertEquals(new HashSet(back.getConnections()), new HashSet(wf.getConnections()), f);
		}
		try {
			// Unclosed XML must raise a WorkflowException that carries the underlying error as its
			// cause.
			WorkflowUtil.validateJbpm("<process-definition><start-state name=\"S\">");
			fail();
		} catch (WorkflowException e) {
			assertNotNull(e.getCause());
		}
	}
}
