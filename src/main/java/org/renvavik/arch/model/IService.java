package org.renvavik.arch.model;

import java.util.List;
import java.util.Map;

/**
 * Generic query entry points keyed by business-object class; each call is routed to the DAO that
 * handles that class.
 */
public interface IService {
	/**
	 * String keys for the CRUD operation kinds; kept apart from CrudEnum, whose constant names are
	 * capitalised and do not match these strings.
	 */
	public static interface CrudType {
		public static final String PRINT = "print";
		public static final String CREATE = "create";
		public static final String VIEW = "view";
		public static final String UPDATE = "update";
		public static final String DELETE = "delete";
		public static final String SEARCH = "search";
	}

	/**
	 * Constant names are used as given, so name() yields "Search", not "search" as in CrudType.
	 */
	public static enum CrudEnum {
		Search, Create, Update, View, Delete
	}
	
	/**
	 * 查询操作
	 * @param boClass 业务对象类部名
	 * @param field 查询字段名
	 * @param value 查询字段值
	 * @return 封装后的结果数据
	 */
	@SuppressWarnings("unchecked")
	public List get(Class boClass, String field, Object value);
	
	/**
	 * 查询操作
	 * @param boClass 业务对象类部名
	 * @param fields 查询字段名
	 * @param values 查询字段值
	 * @param orderBy 排序字段
	 * @return 封装后的结果数据
	 */
	@SuppressWarnings("unchecked")
	public List get(Class boClass, String[] fields, Object[] values,
			String orderBy);
	
	/**
	 * 查询操作
	 * @param boClass 业务对象类部名
	 * @param page 页码
	 * @param pageSize 页大小
	 * @param orderBy 排序字段
	 * @param isAscending 排序类型
	 * @param params   查询参数
	 * @return 封装后的结果数据
	 */
	@SuppressWarnings("unchecked")
	public List getObjectsByParams(Class boClass, Integer page, Integer pageSize, String orderBy, Boolean isAscending, Map<String, Object> params);

	/**
	 * 查询操作
	 * @param boClass 业务对象类部名
	 * @param params   查询参数
	 * @return 封装后的结果数据
	 */
	@SuppressWarnings("unchecked")
	public Number getObjectsCountByParams(Class boClass, Map<String, Object> params);
}
