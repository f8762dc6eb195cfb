/*
 * Converts workflow models to and from XML, checks their shape, gives their states screen
 * coordinates and exports them as a jBPM process definition. Checks and export build a
 * WorkflowChain from the Workflow and walk its source map, which maps each state name to the names
 * it leads to. visit demands exactly one start and one end state, then _visit recurses along
 * transitions from the start, writing jBPM XML into one shared buffer when exporting and only
 * checking otherwise. locate reads the same chain to set an x and y on every state, one row per
 * level.
 */
package org.renvavik.workflow;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.renvavik.exception.WorkflowException;
import org.renvavik.util.xml.XstreamUtil;
import org.renvavik.workflow.bean.WorkflowChain;
import org.renvavik.workflow.bean.WorkflowChainBean;
import org.renvavik.workflow.jbpm.JbpmWorkflowUtil;
import org.renvavik.workflow.model.bean.State;
import org.renvavik.workflow.model.bean.Workflow;

public class WorkflowUtil {
    private static Log logger = LogFactory.getLog(WorkflowUtil.class);

    /**
     * Built once when the class loads, from a new empty Workflow, and passed to XstreamUtil on
     * every parse.
     */
    private static Class[] xmlClasses = new Workflow().getXmlClasses();

    /**
     * Written into the XML declaration of every jBPM export.
     */
    private static String encoding = "UTF-8";

    public static Workflow fromXml(String xml) throws WorkflowException {
        Workflow wf = null;
        try {
            // Any failure, including a ClassCastException when the XML holds another root type, is
            // rethrown as a WorkflowException with the original as its cause.
            wf = (Workflow) XstreamUtil.xml2bean(xmlClasses, xml);

        } catch (Exception e) {
            throw new WorkflowException(e.getMessage(), e);
        }

        return wf;
    }

    public static String toXml(Workflow wf) throws WorkflowException {
        try {
            // A null wf raises a NullPointerException here, which is wrapped as a
            // WorkflowException too.
            return wf.toXml();

        } catch (Exception e) {
            throw new WorkflowException(e.getMessage(), e);
        }
    }

    public static boolean validate(Workflow wf) throws WorkflowException {
        // Returns true whenever it returns at all; every failed check arrives as a
        // WorkflowException from visit instead.
        visit(wf, false);

        return true;
    }

    public static boolean validate(String xml) throws WorkflowException {
        // Parse failures surface as a WorkflowException before any structure check runs.
        Workflow wf = fromXml(xml);

        visit(wf, false);
        return true;
    }

    public static void locate(Workflow wf) {
        // Defaults to no left margin and a top margin of 10.
        locate(wf, 0, 10);
    }

    public static void locate(Workflow wf, int margin_left, int margin_top) {
        WorkflowChain wfChain = new WorkflowChain(wf);
        // The returned values are not used here; visit makes the same call sequence before reading
        // the chain.
        wfChain.getKeys();
        wfChain.getSourceMap();
        wfChain.getTargetMap();
        wfChain.getFirsts();
        wfChain.getLasts();
        List<WorkflowChainBean> chain = wfChain.getChain();

        int max_level = wfChain.getMaxLevel();
        int max_items = wfChain.getMaxItemCount();
        int max_count = wfChain.getTotalCount();
        Map<Integer, Integer> levelItems = wfChain.getLevelItems();

        logger.debug("[Workflow] " + wf);
        logger.debug("maxLevel = " + max_level + ", max_items = " + max_items
                + ", totalCount = " + max_count);
        logger.debug("levelItems = " + levelItems);
        logger.debug("workflowChain = \r\n" + wfChain.toString());

        int base_border = 20;
        int base_w = 100;
        int base_h = 75;

        // Canvas width fits the widest level: with margin_left 0 and max_items 3 it is 0 + 3*100 +
        // 4*20 = 380.
        int max_ww = margin_left + base_w * max_items + (max_items + 1)
                * base_border;

        // curr_idx is the position within the current level and restarts at 0 when the level
        // changes, which relies on the chain listing beans of one level next to each other.
        int prev_level = 0;
        int curr_idx = -1;

        for (WorkflowChainBean bean : chain) {
            int x = 0;
            int level = bean.getLevel();
            int max_level_items = 0;

            if (level == prev_level) {
                curr_idx++;
            }
            else {
                curr_idx = 0;
            }
            prev_level = level;

            // Each level is a row 75 apart: with the default top margin, level 2 gets y = 10 +
            // 75*2 = 160.
            int y = margin_top + base_h * bean.getLevel();
            // Unboxed directly, so every level in the chain needs an entry in levelItems.
            max_level_items = levelItems.get(level);
            // Spreads the leftover width over the gaps: with max_ww 380 and 2 items on the level,
            // space = (380 - 200) / 3 = 60.
            int space = (max_ww - max_level_items * base_w)
                    / (max_level_items + 1);
            // A lone item is centred instead: with max_ww 380, x = margin_left + (380 - 100) / 2 =
            // margin_left + 140.
            if (max_level_items == 1) {
                x = margin_left + (max_ww - base_w) / 2;
            }
            else {
                // Continuing the example with margin_left 0, index 0 gets x = 60 and index 1 gets
                // x = 100 + 2*60 = 220.
                x = margin_left + (curr_idx) * base_w + (curr_idx + 1) * space;
            }

            // Coordinates go onto the source state of each bean, so the passed Workflow is changed
            // in place.
            State state = bean.getSource();
            state.setX(x);
            state.setY(y);
            logger.info("level=" + level + ", max_items=" + max_items
                    + ", max_level_items=" + max_level_items + ", curr_idx="
                    + curr_idx + ", max_ww=" + max_ww + ", space=" + space
                    + ", x=" + x + ", y=" + y);
        }

    }

    // jbpm
    public static boolean validateJbpm(String xml) throws WorkflowException {
        // Delegates directly without building a WorkflowChain, so the start and end state checks
        // of visit are not applied.
        return JbpmWorkflowUtil.validate(xml);
    }

    public static String toJbpm(Workflow wf) throws WorkflowException {
        return visit(wf, true);
    }

    public static Workflow fromJbpm(String xml) throws WorkflowException {
        return JbpmWorkflowUtil.fromXml(xml);
    }

    // ----private method----

    private static String visit(Workflow wf, boolean toJbpm)
            throws WorkflowException {
        // Builds the chain and reads its source map and its start (firsts) and end (lasts) state
        // names; the results of getKeys and getTargetMap are discarded.
        WorkflowChain chain = new WorkflowChain(wf);
        chain.getKeys();
        Map<String, List<String>> sourceMap = chain.getSourceMap();
        chain.getTargetMap();
        List<String> firsts = chain.getFirsts();
        List<String> lasts = chain.getLasts();

        // Checks run in this order, so a workflow with neither a start nor an end state reports
        // the missing start.
        if (firsts.size() == 0) {
            throw new WorkflowException("No StartState !!");
        }
        if (lasts.size() == 0) {
            throw new WorkflowException("No EndState !!");
        }
        if (firsts.size() > 1) {
            throw new WorkflowException("StartState who more then one !! ");
        }

        if (lasts.size() > 1) {
            throw new WorkflowException("EndState who more then one !! ");
        }

        if (toJbpm) {
            StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\""
                    + encoding + "\"?>\r\n");
            sb.append("<process-definition name=\"" + wf.getName() + "\">\r\n");
            // firsts holds exactly one name after the checks above, so this loop runs once, and
            // this is the only call made with isStart true.
            for (String first : firsts) {
                _visit(sourceMap, first, sb, true, new HashSet<String>());
            }
            sb.append("</process-definition>\r\n");
            // The boolean result is not used; only an exception thrown by the jBPM check stops the
            // export.
            JbpmWorkflowUtil.validate(sb.toString());
            return sb.toString();
        }
        else {
            // Without export the same walk writes into a throwaway buffer just for its checks, and
            // null is returned, which validate ignores.
            for (String first : firsts) {
                _visit(sourceMap, first, new StringBuffer(), true, new HashSet<String>());
            }
            return null;
        }
    }

    /**
     * Writes the element for source and recurses along its transitions: no targets makes an
     * end-state, one target a start-state or state, several targets a fork followed by a join.
     * visited is shared by the whole walk, so any state reached twice, even along two different
     * branches, raises the loop exception.
     */
    private static void _visit(Map<String, List<String>> sourceMap,
            String source, StringBuffer sb, boolean isStart, Set<String> visited)
            throws WorkflowException {
        // A state walked a second time means the flow loops back to it.
        if (!visited.add(source)) {
            throw new WorkflowException("Loop back to state " + source + " !!");
        }
        List<String> targets = sourceMap.get(source);
        // CollectionUtils.isEmpty treats a missing entry (null) like an empty list, so both lead
        // to the end-state branch.
        if (!CollectionUtils.isEmpty(targets)) {
            boolean isFork = false;
            if (targets.size() == 1) {
                logger.debug("[visit] " + source + " -> " + targets.get(0));
            }
            else {
                isFork = true;
                logger.debug("[visit] " + source + " -> " + targets + " (Fork)");
            }

            if (isFork) {
                String joinName = null;
                String afterJoin = null;
                sb.append("<fork name=\"" + source + "\">\r\n");
                for (String target : targets) {
                    sb.append("<transition name=\"" + source + "_" + target
                            + "\" to=\"" + target + "\"></transition>\r\n");
                }
                sb.append("</fork>\r\n");

                // Example: with A -> [B, C], B -> [D], C -> [D] and D -> [E], fork A writes
                // transitions A_B and A_C, then states B -> D and C -> D, then a join named D
                // leading to E, and the walk goes on at E, which becomes an end-state. Branch
                // states and the join never enter visited.
                for (String target : targets) {
                    List<String> childTargets = sourceMap.get(target);
                    if (!CollectionUtils.isEmpty(childTargets)) {
                        for (String childTarget : childTargets) {
                            logger.debug("[visit] " + target + " -> "
                                    + childTarget);
                            // One state element is written for each pair of branch and successor.
                            sb.append("<state name=\"" + target + "\">\r\n");
                            sb.append("<transition name=\"" + target + "_"
                                    + childTarget + "\" to=\"" + childTarget
                                    + "\"></transition>\r\n");
                            sb.append("</state>\r\n");
                            // Only the first branch successor seen names the join, and that join's
                            // first target becomes afterJoin; afterJoin stays null if the join has
                            // no targets.
                            if (joinName == null) {
                                joinName = childTarget;

                                List<String> lastTargets = sourceMap.get(childTarget);
                                if (!CollectionUtils.isEmpty(lastTargets)) {
                                    afterJoin = lastTargets.get(0);
                                }
                            }

                        }

                    }
                }
                sb.append("<join name=\"" + joinName + "\">\r\n");
                sb.append("<transition name=\"" + joinName + "_" + afterJoin
                        + "\" to=\"" + afterJoin + "\"></transition>\r\n");
                sb.append("</join>\r\n");
                logger.debug("[visit] " + joinName + " -> " + afterJoin);
                // The walk resumes after the join with isStart false.
                _visit(sourceMap, afterJoin, sb, false, visited);
            }
            else {
                for (String target : targets) {
                    // Only the first call has isStart true, so only the start state is written as
                    // start-state; a start state with several targets is written as a fork
                    // instead.
                    if (isStart) {
                        sb.append("<start-state name=\"" + source + "\">\r\n");
                        sb.append("<transition name=\"" + source + "_" + target
                                + "\" to=\"" + target + "\"></transition>\r\n");
                        sb.append("</start-state>\r\n");
                    }
                    else {
                        sb.append("<state name=\"" + source + "\">\r\n");
                        sb.append("<transition name=\"" + source + "_" + target
                                + "\" to=\"" + target + "\"></transition>\r\n");
                        sb.append("</state>\r\n");
                    }

                    _visit(sourceMap, target, sb, false, visited);
                }
            }

        }
        else {
            sb.append("<end-state name=\"" + source + "\">\r\n");
            sb.append("</end-state>\r\n");
        }
    }

}
