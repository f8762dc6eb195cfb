/*
 * Generic Hibernate DAO for the entity class held in boType: single-object operations pass
 * straight to the HibernateTemplate, and queries turn a map of property names to plain values or
 * QueryParam objects into HQL. createHql writes the query text with named placeholders, and
 * createQuery rebuilds that same text and binds values under the same safeName-derived names, so a
 * change to placeholder naming or branching in one must be mirrored in the other. The collection
 * save/update methods run in one session callback and flush and clear it every batch_size objects.
 * boType, max_page_size and batch_size are the only state, set per instance.
 */
package org.renvavik.arch.model.dao.hibernate;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Id;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.renvavik.arch.model.dao.IDao;
import org.renvavik.arch.model.query.QueryParam;
import org.renvavik.arch.model.query.QueryType;
import org.renvavik.util.clazz.ClassUtil;
import org.renvavik.util.reflect.ReflectUtil;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class IDaoImpl<T, PK extends Serializable> extends HibernateDaoSupport
		implements IDao<T, PK> {

	protected Class<T> boType;
	/**
	 * Row cap used by the two convenience get methods, which always ask for page 0.
	 */
	protected int max_page_size = 1000;
	/**
	 * Divisor for the flush/clear interval in the collection operations; zero makes them throw
	 * ArithmeticException.
	 */
	protected int batch_size = 30;
	/**
	 * The operators of QueryType, in lower case as createQuery compares them.
	 */
	private static final List<String> QUERY_TYPES = Arrays.asList(QueryType.NumberType.Equals,
			QueryType.NumberType.NotEquals, QueryType.NumberType.Great, QueryType.NumberType.GreatEquals,
			QueryType.NumberType.Less, QueryType.NumberType.LessEquals, QueryType.StringType.Like,
			QueryType.StringType.NotLike, QueryType.ExtraType.In, QueryType.ExtraType.NotIn,
			QueryType.ExtraType.Between, QueryType.ExtraType.NotBetween);

	/**
	 * boType's simple name is used as the HQL entity name, and its fields and methods are read by
	 * reflection for type conversion and the primary key.
	 */
	public IDaoImpl(Class<T> boType) {
		this.boType = boType;
	}

	@SuppressWarnings("unchecked")
	public List<T> getAll() {
		return getHibernateTemplate().loadAll(getBoType());
	}

	@SuppressWarnings("unchecked")
	public T get(PK id) {
		return getHibernateTemplate().get(getBoType(), id);
	}

	public List<T> get(String field, Object value) {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put(field, value);
		// Orders by the filter field itself, ascending, returning at most max_page_size rows.
		return get(0, max_page_size, field, true, false, params);
	}

	public List<T> get(String[] fields, Object[] values, String orderBy) {
		Map<String, Object> params = new HashMap<String, Object>();
		// values must be at least as long as fields or indexing throws; a repeated field name
		// keeps only its last value.
		int max = fields.length;
		for (int i=0;i<max; i++) {
			params.put(fields[i], values[i]);
		}
		return get(0, max_page_size, orderBy, true, false, params);
	}

	public List<T> get(final Integer page, final Integer pageSize,
			final String orderBy, final Boolean isAscending,
			final Boolean isCountOf, final Map<String, Object> params) {
		// Built here only for logging; createQuery builds the same string again inside the
		// session.
		String hql = createHql(page, pageSize, orderBy, isAscending,
				isCountOf, params);
		logger.debug("hql = " + hql);
		
		@SuppressWarnings("unchecked")
		List<T> results = getHibernateTemplate().executeFind(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException {
						Query query = createQuery(page, pageSize, orderBy,
								isAscending, isCountOf, params, session);
						return query.list();
					}
				});
		return results;
	}

	public PK save(T bo) {
		return (PK) getHibernateTemplate().save(bo);
	}

	public void saveOrUpdate(T bo) {
		getHibernateTemplate().saveOrUpdate(bo);
	}

	public void update(T bo) {
		getHibernateTemplate().update(bo);
	}

	public void delete(T bo) {
		getHibernateTemplate().delete(bo);
	}

	public void deleteAll(Collection<T> bo) {
		getHibernateTemplate().deleteAll(bo);
	}

	public void delete(PK keyValue) {
		// Loads the entity first so Hibernate deletes a persistent instance.
		delete(get(keyValue));
	}

	public void save(final Collection<T> batchs) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
			int i = 0;
			for ( T result : batchs ) {
				session.save(result);
				// Because i starts at 0 the first object triggers a flush; with batch_size 30 and
				// 65 objects, flushes follow objects 1, 31 and 61. Clearing detaches the objects
				// already saved.
				if ( i % getBatch_size() == 0 ) {
					//flush a batch of inserts and release memory:
					session.flush();
					session.clear();
				}
				i++;
			}
				return null;
			}

		});
	}

	public void update(final Collection<T> batchs) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
			int i = 0;
			for ( T result : batchs ) {
				session.update(result);
				// Same interval as in save: flush after objects 1, 1+batch_size, and so on.
				if ( i % getBatch_size() == 0 ) {
					//flush a batch of updates and release memory:
					session.flush();
					session.clear();
				}
				i++;
			}
				return null;
			}

		});
	}

	public void saveOrUpdate(final Collection<T> batchs) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				int i = 0;
				for ( T result : batchs ) {
					session.saveOrUpdate(result);
					// Same flush/clear interval as the other collection operations.
					if ( i % getBatch_size() == 0 ) {
						//flush a batch and release memory:
						session.flush();
						session.clear();
					}
					i++;
				}
				return null;
			}

		});
	}



	/**
	 * 创建hql
	 */
	@SuppressWarnings("unchecked")
	protected String createHql(Integer page, Integer pageSize, String orderBy,
			Boolean isAscending, Boolean isCountOf,
			Map<String, Object> params) {
		StringBuffer hql = new StringBuffer();
		String boName = getBoType().getSimpleName();
		String alias = "a";
		// A count query selects only the count and skips ordering below.
		if (isCountOf) {
			hql.append("select count(" + alias + ") from " + boName + " "
					+ alias);
		} else {
			hql.append("from " + boName + " " + alias);
		}

		if (!MapUtils.isEmpty(params)) {// 需要进行条件查询
			Boolean isFirstParam = true;
			for (String key : params.keySet()) {
				if (isFirstParam) {
					isFirstParam = false;
					hql.append(" where ");
				} else {
					hql.append(" and ");
				}
				Object value = params.get(key);
				// Keys go into the HQL text verbatim, so each must be a dotted identifier path.
				checkPropertyPath(key);
				String name = safeName(key);
				String qtype = "=";
				if (value instanceof QueryParam) {
					QueryParam qp = (QueryParam) value;
					// The operator is spliced into the HQL too, so only QueryType's operators pass.
					qtype = checkQueryType(qp.getQueryType());

					Object paramValue = qp.getValue();
					// value里的值为null，则以空串或NULL为条件查询
					if (paramValue == null) {
						hql.append("(" + alias + "." + key + " = '' or " + alias + "." + key + " is null)");							
					} else if (qtype.equals("in") || qtype.equals("not in") ){
						// The placeholder is wrapped in parentheses so a collection can be bound
						// with setParameterList.
						hql.append(alias + "." + key + " " + qtype + " (:" + name + ")");
					} else if (qtype.equals("between") || qtype.equals("not between") ){
						// For a key "user.age" this writes "a.user.age between :user_age_0 and
						// :user_age_1", matching the two binds in createQuery.
						hql.append(alias + "." + key + " " + qtype + " :" + name + "_0 and :" + name + "_1");
					} else {
						// 其他情况，设置为参数
						hql.append(alias + "." + key + " " + qtype + " :" + name);
					}
				} else if (value == null) {
					// A plain null value matches empty string or NULL; a plain non-null value uses
					// "=".
					hql.append("(" + alias + "." + key + " = '' or " + alias + "." + key + " is null)");							
				} else {
					hql.append(alias + "." + key + " " + qtype + " :" + name);
				}
			}
		}

		if (!isCountOf && !StringUtils.isEmpty(orderBy)) {// 需要排序
			String asc = isAscending ? " asc" : " desc";
			hql.append(" order by " + alias + "." + checkPropertyPath(orderBy) + asc );
			// 为了防止出现不确定排序记录（相同排序值的记录多时，多次检索，返回不同的记录顺序），
			// 得到主键，加入到排序字段里
			String pkFieldName = null;
			// Appends the primary key as a tiebreaker: the first method carrying @Id gives the
			// name, e.g. getId becomes "id", and it takes the same direction as the main order.
			List<Method> methods = ReflectUtil.getMethods(getBoType());
			for (Method method : methods) {
				Id idClass = method.getAnnotation(Id.class);
				if (idClass != null) {
					String methodName = method.getName();
					pkFieldName = StringUtils.uncapitalise(methodName
							.substring(3));
					break;
				}
			}
			// Skipped when the sort field already is the key, so it is not listed twice.
			if (!StringUtils.isEmpty(pkFieldName)
					&& !pkFieldName.equals(orderBy)) {
				hql.append(", " + alias + "." + pkFieldName + asc);
			}
		}
		return hql.toString();
	}

	/**
	 * 创建查询对象
	 */
	protected Query createQuery(Integer page, Integer pageSize,
			String orderBy, Boolean isAscending, Boolean isCountOf,
			Map<String, Object> params, Session session) {

		String hql = createHql(page, pageSize, orderBy, isAscending, isCountOf,
				params);
		Query query = session.createQuery(hql);
		// Offset is page times pageSize, with page 0 or below starting at 0; page 2 with pageSize
		// 10 starts at row 20.
		if (page == null) {
			query.setFirstResult(0);
		} else {
			int startAt = (page <= 0) ? 0 : page * pageSize;
			query.setFirstResult(startAt);
		}
		if (pageSize == null) {
			// A missing page size limits the result to 10 rows.
			query.setMaxResults(10);
		} else {
			query.setMaxResults(pageSize);
		}

		if (!MapUtils.isEmpty(params)) {// 需要进行条件查询
			for (String key : params.keySet()) {
				Object value = params.get(key);

				if (value instanceof QueryParam) {
					QueryParam qp = (QueryParam) value;
					String qt = qp.getQueryType().toLowerCase();

					// The value is converted to the declared field type, so the key must name a
					// direct field of boType; a dotted path or unknown field throws
					// RuntimeException. A collection (the list of an "in", or the two ends of a "between")
					// is bound with its elements as they are.
					Object paramValue = qp.getValue() instanceof Collection ? qp.getValue() : parseValue(key, qp.getValue());
					// Matches createHql, which wrote no placeholder for a null value.
					if (paramValue == null) {
						continue;
					}
					if (qt.equals("like") || qt.equals("not like")) {
						// Like and not-like bind a prefix pattern: "ab" becomes "ab%".
						query.setParameter(safeName(key), paramValue + "%");
					} else if (qt.equals("between") || qt.equals("not between")) {
						// Only the first two elements of the collection are used as the range
						// ends.
						Object[] range = ((Collection) paramValue).toArray();
						query.setParameter(safeName(key) + "_0", range[0]);
						query.setParameter(safeName(key) + "_1", range[1]);
					} else if (paramValue instanceof Collection) {
						query.setParameterList(safeName(key), (Collection) paramValue);
					} else {
						query.setParameter(safeName(key), paramValue);
					}

				} else {
					if (value != null) {
						// Plain values are bound without type conversion; nulls were turned into
						// an IS NULL test in the HQL.
						query.setParameter(safeName(key), value);
					}
				}
			}
		}
		return query;
	}

	protected Object parseValue(String fieldName, Object value)
			throws RuntimeException {
		if (value == null) {
			return value;
		}
		try {
			// Looks up the field by the whole key, so conversion works only for a field directly
			// reachable by that name.
			Field f = ReflectUtil.getField(getBoType(), fieldName);
			Class type = f.getType();
			// 转换数据的类型
			Object bean = value;
			if (value == null) {
				return value;
			} else {
				bean = ClassUtil.translate(value, type);
			}
			return bean;

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Any lookup or conversion failure is logged and rethrown unchecked, aborting the
			// query.
			throw new RuntimeException(e);
		}
	}


	protected String safeName(String name) {
		// Dots are not allowed in HQL parameter names, so "user.name" binds as "user_name".
		return name.replaceAll("\\.", "_");
	}

	private static String checkPropertyPath(String path) {
		// The -1 limit keeps empty segments, so "a..b" or "a." is rejected; each segment must be a
		// Java identifier.
		for (String part : path.split("\\.", -1)) {
			boolean valid = part.length() > 0
					&& Character.isJavaIdentifierStart(part.charAt(0));
			for (int i = 1; valid && i < part.length(); i++) {
				valid = Character.isJavaIdentifierPart(part.charAt(i));
			}
			if (!valid) {
				throw new IllegalArgumentException("Invalid property name: " + path);
			}
		}
		return path;
	}

	private static String checkQueryType(String qtype) {
		// The match ignores case, but the original string is returned and spliced into the HQL.
		if (qtype == null || !QUERY_TYPES.contains(qtype.toLowerCase())) {
			throw new IllegalArgumentException("Invalid query type: " + qtype);
		}
		return qtype;
	}

	public Class<T> getBoType() {
		return boType;
	}

	public int getMax_page_size() {
		return max_page_size;
	}

	public void setMax_page_size(int max_page_size) {
		this.max_page_size = max_page_size;
	}

	public int getBatch_size() {
		return batch_size;
	}

	public void setBatch_size(int batch_size) {
		this.batch_size = batch_size;
	}

	public void setBoType(Class<T> boType) {
		this.boType = boType;
	}

}
