/*
 * Grid rows plus the total count used for paging.
 */
package org.renvavik.ajax.rpc.view.vo.grid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.renvavik.arch.view.AdditionalDataSet;

/**
 * Grid 上的数据集合, 带分页用的总笔数
 *
 */
public class GridDataSet implements Serializable, AdditionalDataSet<GridData> {
	private List<GridData> data;
	private Integer totalCount;

	public List<GridData> getData() {
		return data;
	}

	public void setData(List<GridData> data) {
		this.data = data;
	}

	public void add(GridData child) {
		// The list is created on the first add, so a set that never gets a row keeps data null.
		if (data == null) {
			data = new ArrayList<GridData>();
		}
		data.add(child);
	}

	/**
	 * total row count, the size of data when not set
	 */
	public Integer getTotalCount() {
		// When unset, this falls back to the row count: three added rows and no setTotalCount give
		// 3, and no rows give 0.
		if (totalCount == null) {
			return data == null ? 0 : data.size();
		}
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
}
