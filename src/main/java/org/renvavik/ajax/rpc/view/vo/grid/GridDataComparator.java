package org.renvavik.ajax.rpc.view.vo.grid;

import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

/**
 * compares GridData by the value under orderBy, keeps the order when no key is given
 */
public class GridDataComparator implements Comparator<GridData> {
	private String orderBy;

	public GridDataComparator(String orderBy) {
		this.orderBy = orderBy;
	}

	public int compare(GridData d1, GridData d2) {
		if (StringUtils.isEmpty(orderBy)) {
			return 0;
		}
		// A value that does not implement Comparable makes this cast throw ClassCastException.
		Comparable v1 = (Comparable) d1.get(orderBy);
		Comparable v2 = (Comparable) d2.get(orderBy);
		// A null value sorts before any non-null value, and two nulls compare equal.
		if (v1 == null || v2 == null) {
			return v1 == v2 ? 0 : (v1 == null ? -1 : 1);
		}
		return v1.compareTo(v2);
	}
}
