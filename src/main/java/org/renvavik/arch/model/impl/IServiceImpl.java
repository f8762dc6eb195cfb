package org.renvavik.arch.model.impl;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.renvavik.arch.model.IService;
import org.renvavik.arch.model.dao.IDao;
import org.renvavik.util.reflect.ReflectUtil;

/**
 * Base for services that expose their DAOs through getters; findDao locates them reflectively.
 */
public abstract class IServiceImpl implements IService {
	protected Log logger = LogFactory.getLog(getClass());
	/**
	 * 查询操作
	 * @param boClass 业务对象类部名
	 * @param field 查询字段名
	 * @param value 查询字段值
	 * @return 封装后的结果数据
	 */
	@SuppressWarnings("unchecked")
	public List get(Class boClass, String field, Object value) {
		IDao dao = findDao(boClass);
		if (dao == null ) {
			// When no DAO is found, callers get an immutable empty list, not an exception.
			return Collections.EMPTY_LIST;
		}
		return dao.get(field, value);
	}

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
			String orderBy) {
		IDao dao = findDao(boClass);
		if (dao == null ) {
			return Collections.EMPTY_LIST;
		}
		return dao.get(fields, values, orderBy);
	}

	@SuppressWarnings("unchecked")
	public List get(Class boClass, Integer page, Integer pageSize, String orderBy, 
			Boolean isAscending, Boolean countOf, Map<String, Object> params) {
		IDao dao = findDao(boClass);
		if (dao == null ) {
			// boClass must be non-null here; findDao returns null for a null class, then this line
			// throws.
			logger.error("Can't Find Dao for '" + boClass.getName() + "' ");
			return Collections.EMPTY_LIST;
		}
		return dao.get(page, pageSize, orderBy, isAscending, countOf, params);
	}

	public List getObjectsByParams(Class boClass, Integer page, Integer pageSize, String orderBy, Boolean isAscending, Map<String, Object> params) {
		return get(boClass, page, pageSize, orderBy, isAscending, false, params);
	}

	// the count query answers a one-element list holding the count
	public Number getObjectsCountByParams(Class boClass, Map<String, Object> params) {
		return (Number) get(boClass, null, null, null, null, true, params).get(0);
	}
	
	/**
	 * 查找业务数据对应的dao：先按方法名 get&lt;类名&gt;Dao 查找，
	 * 找不到时遍历返回IDao的getter，比较其业务对象类型
	 */
	@SuppressWarnings("unchecked")
	protected IDao findDao(Class boClass) {
		IDao dao = null;
		
		try {
			// First choice is the naming rule: Foo resolves through getFooDao().
			Method findMethod = ReflectUtil.getMethod(getClass(), "get"+boClass.getSimpleName() + "Dao");
			if ( findMethod != null ) {//like getImdDao()
				dao = (IDao) findMethod.invoke(this, null);	
			}else {
				List<Method> methods = ReflectUtil.getMethods(getClass()); 
				for ( Method method : methods ){
					if ( method.getName().startsWith("get")) {
						try {
							Class retType = method.getReturnType();
							if ( retType == void.class ) {//返回空
								continue;
							}
							// Any getter whose return type is an IDao: the interface itself, a
							// subinterface, or a class implementing it through a superclass.
							if (IDao.class.isAssignableFrom(retType)) {
								IDao tmpDao = (IDao) method.invoke(this, null);	
								// No break: when several DAOs match, the last one in
								// method order wins.
								if ( tmpDao.getBoType().equals(boClass) ) {
									dao = tmpDao;
								}
							}
						}catch (Exception e) {
							// 忽略无法调用的getter
						}
					}
				}
			}
			// Null means no DAO was found. Errors from reflection are swallowed, so a failing
			// getter looks the same as a missing one.
			return dao;
		}catch (Exception e) {
			// 查找失败时返回null
		}
		return dao;
	}
}
