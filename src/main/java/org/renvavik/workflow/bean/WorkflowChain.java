/*
 * Builds a level-ordered view of a workflow graph from its states and connections. The constructor
 * indexes states by id, groups connection targets by source, and takes ids with no incoming
 * connection as starts and ids with no outgoing one as ends. It then walks depth-first from each
 * start, adding one WorkflowChainBean per state reached, filling the statistics fields along the
 * way, and sorting the beans by level. All work happens in the constructor; the setters replace a
 * field without recomputing the others.
 */
package org.renvavik.workflow.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.renvavik.workflow.model.bean.Connection;
import org.renvavik.workflow.model.bean.State;
import org.renvavik.workflow.model.bean.Workflow;

/*
 * 流程树
 *
 */
public class WorkflowChain {

	protected Log logger = LogFactory.getLog(WorkflowChain.class);

	/**
	 * Every id used in a connection must be a key here, since createChain calls getId on the state
	 * it looks up.
	 */
	private Map<String, State> stateMap = new TreeMap<String, State>();
	/**
	 * Holds only ids that occur in connections, kept sorted, so firsts and lasts come out in
	 * sorted id order; a state with no connection never joins the chain.
	 */
	private Set<String> keys = new TreeSet<String>();
	private Map<String, List<String>> sourceMap = new TreeMap<String, List<String>>();
	/**
	 * Keyed by connection target; only its key set is read, to find ids that have an incoming
	 * connection.
	 */
	private Map<String, List<String>> targetMap = new TreeMap<String, List<String>>();
	private List<String> firsts = new ArrayList<String>();
	private List<String> lasts = new ArrayList<String>();

	private List<WorkflowChainBean> chain = new ArrayList<WorkflowChainBean>();

	private int maxLevel = 0;
	private int maxItemCount = 0;
	private int totalCount = 0;
	/**
	 * Number of beans added at each level, iterated in ascending level order.
	 */
	private Map<Integer, Integer> levelItems = new TreeMap<Integer, Integer>();

	public WorkflowChain(Workflow wf) {
		if (!CollectionUtils.isEmpty(wf.getAllStates())) {
			for (State state : wf.getAllStates()) {
				stateMap.put(state.getId(), state);
			}
		}

		// 生成
		if (!CollectionUtils.isEmpty(wf.getConnections())) {
			for (Connection conn : wf.getConnections()) {
				String source = conn.getSource();
				String target = conn.getTarget();
				cache(sourceMap, source, target);
				cache(targetMap, target, target);

				keys.add(source);
				keys.add(target);
			}
		}
		logger.debug("keys = " + keys);
		logger.debug("sourceMap = " + sourceMap.keySet());
		logger.debug("targetMap = " + targetMap.keySet());

		String[] keyArray = keys.toArray(new String[0]);
		String[] sourceKeyArray = sourceMap.keySet().toArray(new String[0]);
		String[] targetKeyArray = targetMap.keySet().toArray(new String[0]);

		// Example: connections A->B, A->C, B->C give keys [A, B, C], lasts [C] and firsts [A]. If
		// every id has an incoming connection, firsts is empty and the chain stays empty.
		for (String key : keyArray) {
			// 最后的
			if (!ArrayUtils.contains(sourceKeyArray, key)) {
				lasts.add(key);
			}

			// 最初的
			if (!ArrayUtils.contains(targetKeyArray, key)) {
				firsts.add(key);
			}
		}
		logger.debug("firsts = " + firsts + ", lasts = " + lasts);

		// 生成chain
		for (String firstKey : firsts) {
			createChain(chain, firstKey, 0);
			// Adds one per start on top of the widest fan-out found; in the example above, A's two
			// targets set 2 and this step makes it 3.
			maxItemCount++;
		}

		// Collections.sort is stable, so beans on the same level keep their depth-first discovery
		// order.
		Collections.sort(chain, new BeanComparator("level"));
		logger.debug("chain = " + chain);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (WorkflowChainBean bean : chain) {
			sb.append("level=" + bean.getLevel() + ", source=" + bean.getSourceId());
			if (CollectionUtils.isEmpty(bean.getTargets())) {
				sb.append("\r\n");
			} else {
				sb.append(", target=" + bean.getTargetsId() + "\r\n");
			}
		}
		return sb.toString().trim();
	}

	/**
	 * Linear search over the given list; returns the first match or null.
	 */
	public WorkflowChainBean getBySourceId(List<WorkflowChainBean> chain, String id) {
		for (WorkflowChainBean bean : chain) {
			if (bean.getSource().getId().equals(id)) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * Returns the first bean, in list order, whose targets include the id, or null; end beans are
	 * skipped.
	 */
	public WorkflowChainBean getByTargetId(List<WorkflowChainBean> chain, String id) {
		for (WorkflowChainBean bean : chain) {
			if (!CollectionUtils.isEmpty(bean.getTargets())) {
				for (State target : bean.getTargets()) {
					if (target.getId().equals(id)) {
						return bean;
					}
				}
			}
		}
		return null;
	}

	public State getState(String id) {
		return stateMap.get(id);
	}

	private void addLevelItemsCount(int level) {
		Integer count = levelItems.get(level);
		if (count == null) {
			count = 1;
			levelItems.put(level, count);
		} else {
			levelItems.put(level, count + 1);
		}
	}

	/**
	 * A state reached along several paths gets only one bean, at the level of its first visit. The
	 * recursion descends only on a first visit, so a cycle ends; maxLevel is the deepest level reached.
	 */
	private void createChain(List<WorkflowChainBean> chain, String sourceKey, int level) {
		if (level > maxLevel) {
			maxLevel = level;
		}
		List<String> targetKeys = sourceMap.get(sourceKey);
		if (targetKeys != null && targetKeys.size() > maxItemCount) {
			maxItemCount = targetKeys.size();
		}

		State state = getState(sourceKey);
		// In the example, A gets level 0, B level 1 and C level 2 via B; the later visit of C from
		// A at level 1 finds it present and changes nothing, so a level is the depth on the first
		// depth-first path, not the shortest distance.
		boolean sourceExist = getBySourceId(chain, state.getId()) != null;

		if (CollectionUtils.isEmpty(targetKeys)) {
			if (!sourceExist) {
				// End states get null targets; isEnd and both toString methods treat null as
				// empty.
				WorkflowChainBean bean = new WorkflowChainBean(state, null, level);
				chain.add(bean);
				logger.debug("[" + level + "] " + state.getId() + " (end)");

				totalCount++;
				addLevelItemsCount(level);
			}
		} else {
			if (!sourceExist) {
				List<State> targets = new ArrayList<State>();
				for (String targetKey : targetKeys) {
					// Each target must also be in stateMap, or target.getId() throws.
					State target = getState(targetKey);
					targets.add(target);
					logger.debug("[" + level + "] " + state.getId() + " --> " + target.getId());
				}
				WorkflowChainBean bean = new WorkflowChainBean(state, targets, level);
				chain.add(bean);

				totalCount++;
				addLevelItemsCount(level);
			}
		}

		// Recursion runs only when a bean was just added, so a cycle (a flow with no end) ends here.
		if (!sourceExist && !CollectionUtils.isEmpty(targetKeys)) {
			for (String targetKey : targetKeys) {
				createChain(chain, targetKey, level + 1);
			}
		}
	}

	/**
	 * Duplicate connections are kept, so a list can name the same target twice; the second
	 * recursion into it finds the bean already present.
	 */
	private void cache(Map<String, List<String>> map, String source, String target) {
		List<String> list = map.get(source);
		if (list == null) {
			list = new ArrayList<String>();
			map.put(source, list);
		}
		list.add(target);
	}

	public Set<String> getKeys() {
		return keys;
	}

	/**
	 * Setters replace the field only; values derived in the constructor are not rebuilt.
	 */
	public void setKeys(Set<String> keys) {
		this.keys = keys;
	}

	public Map<String, List<String>> getSourceMap() {
		return sourceMap;
	}

	public void setSourceMap(Map<String, List<String>> sourceMap) {
		this.sourceMap = sourceMap;
	}

	public Map<String, List<String>> getTargetMap() {
		return targetMap;
	}

	public void setTargetMap(Map<String, List<String>> targetMap) {
		this.targetMap = targetMap;
	}

	public List<String> getFirsts() {
		return firsts;
	}

	public void setFirsts(List<String> firsts) {
		this.firsts = firsts;
	}

	public List<String> getLasts() {
		return lasts;
	}

	public void setLasts(List<String> lasts) {
		this.lasts = lasts;
	}

	public Log getLogger() {
		return logger;
	}

	public void setLogger(Log logger) {
		this.logger = logger;
	}

	public List<WorkflowChainBean> getChain() {
		return chain;
	}

	public void setChain(List<WorkflowChainBean> chain) {
		this.chain = chain;
	}

	public Map<String, State> getStateMap() {
		return stateMap;
	}

	public void setStateMap(Map<String, State> stateMap) {
		this.stateMap = stateMap;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public int getMaxItemCount() {
		return maxItemCount;
	}

	public void setMaxItemCount(int maxItemCount) {
		this.maxItemCount = maxItemCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public Map<Integer, Integer> getLevelItems() {
		return levelItems;
	}

	public void setLevelItems(Map<Integer, Integer> levelItems) {
		this.levelItems = levelItems;
	}

}
