/*
 * Ajax page named "hql" that lists Hibernate-mapped business objects, describes their columns and
 * runs HQL queries. The module and boName fields are set through their setters before getBos or
 * getBosTable reads them. getBosTable filters mappings through getBosClassName, and both listing
 * methods split each class name with parseClassName into a module and a short name. getSchema
 * reads a class's fields and the @Id and @Column annotations on their getters. query runs either a
 * from-clause built from an entity name or a caller-supplied HQL string through the Hibernate
 * template.
 */
package org.renvavik.ajax.rpc.view.page;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Id;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.view.AbstractAjaxPage;
import org.renvavik.util.reflect.ReflectUtil;
import org.hibernate.mapping.PersistentClass;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.annotation.AnnotationSessionFactoryBean;

@AjaxRpc.AjaxPage(name = "hql")
public class HqlPage extends AbstractAjaxPage {
	
	protected String className;
	/**
	 * Module filter read by getBos and getBosTable; null disables it.
	 */
	protected String module;
	/**
	 * Business-object name prefix read only by getBosTable; null disables it.
	 */
	protected String boName;
	
	@AjaxRpc.AjaxMethod(name = "getBosTable")
	public List getBosTable() throws Exception {
		logger.info("[ajaxPage] params.module = " + module);
		logger.info("[ajaxPage] params.boName = " + boName);
	
		// Applies the prefix filters and skips Abstract classes before any rows are built.
		List<PersistentClass> list = getBosClassName(module, boName);
		
		// 获得业务对象表格
		List names = new ArrayList();
		for(PersistentClass objClass : list) {
			String className = objClass.getClassName();
			
			String[] ary = parseClassName(className);
			String moduleName = ary[0];
			String name = ary[1];
					
			logger.info("module=" + moduleName + ", name=" + name);
			// Each row carries the full class name plus the parsed parts, e.g. className
			// org.x.crm.model.bo.Customer, module crm, name Customer.
			Map<String, String> map = new HashMap<String, String>();
			map.put("className", className);
			map.put("module", moduleName);
			map.put("name", name);
			names.add(map);
		}
		return names;
	}
	
	
	@AjaxRpc.AjaxMethod(name = "getBos")
	public List getBos() {
		logger.info("[ajaxPage] params.module = " + module);
	
		List<Map> result = new ArrayList<Map>();
		
		AnnotationSessionFactoryBean factory = (AnnotationSessionFactoryBean) this.getBean(AnnotationSessionFactoryBean.class);
		// Class mappings come from the Hibernate Configuration held by the session factory bean,
		// which is looked up again on every call.
		Iterator it = factory.getConfiguration().getClassMappings();
		while(it.hasNext()) {
			PersistentClass objClass = (PersistentClass) it.next();
			
			String[] ary = parseClassName(objClass.getClassName());
			String tmpModule = ary[0];
			String tmpName = ary[1];
			
			// 是否添加到结果中
			boolean shouldAdd = false;
			
			// Unlike getBosClassName, the module here must match the whole segment ignoring case,
			// Abstract classes are kept, and boName is not consulted.
			if(module != null) {
				// 根据模块名，选出符合条件的类
				if(tmpModule.equalsIgnoreCase(module)) {
					shouldAdd = true;
				}
			} else {
				shouldAdd = true;
			}
			
			if(shouldAdd) {
				Map map = new HashMap();
				// The id is the full class name, which getSchema accepts as boClass for
				// Class.forName.
				map.put("id", objClass.getClassName());
				map.put("name", tmpName);
				result.add(map);
			}
		}
		
		return result;
	}
	
	

	/**
	 * Keeps mappings whose parsed module and name start with the given prefixes, ignoring case:
	 * both null keeps all, one given filters on it alone, both given requires both. For example
	 * module "cr" with boName null keeps crm's classes but not hr's.
	 */
	protected List<PersistentClass> getBosClassName(String module, String boName) {
		List<PersistentClass> list = new ArrayList<PersistentClass>();
		
		AnnotationSessionFactoryBean factory = (AnnotationSessionFactoryBean) this.getBean(AnnotationSessionFactoryBean.class);
		Iterator it = factory.getConfiguration().getClassMappings();
		while(it.hasNext()) {
			PersistentClass objClass = (PersistentClass) it.next();
			
			String[] ary = parseClassName(objClass.getClassName());
			String tmpModule = ary[0];
			String tmpName = ary[1];
			
			// 跳过Abstract
			if(tmpName.startsWith("Abstract")) {
				// Short names beginning with Abstract are dropped whatever the filters; this check
				// is case-sensitive.
				continue;
			}
			
			// 根据模块名和业务对象名，选出符合条件的类
			boolean match = false;
			if(module == null && boName== null) {
				match = true;
			}
			else {
				if(module != null) {
					if(tmpModule.toLowerCase().startsWith(module.toLowerCase())) {
						match = true;
					}
				}
				
				if(boName != null) {
					// 两者皆给时，须同时符合
					match = (module == null || match) && tmpName.toLowerCase().startsWith(boName.toLowerCase());
				}
			}
			
			
			if(match) {
				list.add(objClass);
			}
		}
		return list;
	}
	
	/**
	 * Takes the segment before "model" as the module and the segment two after it as the name:
	 * org.x.crm.model.bo.Customer gives idx 3, module crm, name Customer. A name with no "model"
	 * segment gives idx -1 and an ArrayIndexOutOfBoundsException, as does one with fewer than two
	 * segments after it.
	 */
	protected String[] parseClassName(String className) {
		String[] ary = className.split("\\.");
		int idx = ArrayUtils.indexOf(ary, "model");
		String moduleName = ary[idx - 1];
		String name = ary[idx + 2];
		return new String[] {moduleName, name};
	}
	
	/** 
	 * 得到业务对象的Schema
	 */
	@AjaxRpc.AjaxMethod(name = "getSchema")
	public List<Map> getSchema(@AjaxRpc.AjaxParam(name = "boClass") String boClass) throws Exception {
		// boClass must be a fully qualified name loadable by Class.forName, otherwise
		// ClassNotFoundException propagates.
		Class objClass = Class.forName(boClass);
		List<Field> fields = ReflectUtil.getFields(objClass);
		
		List<Map> results = new ArrayList<Map>();
		for(Field field : fields) {
			Method getMethod = ReflectUtil.getGetterMethod(objClass, field.getName());
			// Mapping annotations are read from the getter, not the field, so annotations placed
			// on fields give pk false and nullable true.
			Id id = getMethod.getAnnotation(Id.class);
			Column column = getMethod.getAnnotation(Column.class);
			
			Boolean isPk = id != null;
			String columnName = column == null ? null : column.name();
			Integer length =  column == null ? null : column.length();
			// Without @Column the column name and length are null and nullable defaults to true.
			Boolean nullable = column == null ? true : column.nullable();
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", field.getName());
			map.put("type", field.getType().getSimpleName());
			map.put("pk", isPk);
			// The key is written as columName, so readers of this map must use that spelling.
			map.put("columName", columnName);
			map.put("length", length);
			map.put("nullable", nullable);
			results.add(map);
		}
		return results;
	}
	
	@AjaxRpc.AjaxMethod(name = "query", metaData = false)
	public List query(@AjaxRpc.AjaxParam(name = "bo") String bo, 
			          @AjaxRpc.AjaxParam(name = "code") String code) throws Exception {
		HibernateTemplate template = this.getHibernateTemplate();
		
		String hql = null;
		// bo takes precedence: bo "Customer" gives "from Customer a" and code is ignored; code is
		// used as the whole HQL only when bo is empty.
		if(!StringUtils.isEmpty(bo)) {
			hql = "from " + bo + " a";
		}
		else if(!StringUtils.isEmpty(code)) {
			hql = code;
		}
		
		// When both parameters are empty no query runs and the shared immutable empty list is
		// returned.
		List list = Collections.EMPTY_LIST;
		if(!StringUtils.isEmpty(hql)) {
			list = template.find(hql);
		}
		logger.info("hql = " + hql);
		logger.info("list.size = " + list.size());
		return list;
	}



	public String getClassName() {
		return className;
	}



	public void setClassName(String className) {
		this.className = className;
	}



	public String getBoName() {
		return boName;
	}



	public void setBoName(String boName) {
		this.boName = boName;
	}



	public String getModule() {
		return module;
	}



	public void setModule(String module) {
		this.module = module;
	}
}
