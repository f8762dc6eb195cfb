package org.renvavik.arch.model.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Data Access Object (Dao) pattern interface. 
 * Implemented class of this POJO object can be injected into other class(such as Controller)
*/
public interface IDao<T, PK extends Serializable> {
	/**
	 * 查询对应bo所有数据
	 * 
	 * @return List<T>
	 */
	List<T> getAll();

	/**
	 * 查询对应bo单条数据
	 * 
	 * @param id
	 *            bo主键
	 * @return
	 */
	public T get(PK id);

	/**
	 * 查询
	 * @param field
	 * @param value
	 * @return
	 */	
	public List<T> get(String field, Object value);

	/**
	 * 查询
	 * @param fields
	 * @param values
	 * @param orderBy
	 * @return
	 */
	public List<T> get(String[] fields, Object[] values, String orderBy);

	/**
	 * 查询
	 * 
	 * @param page
	 *            页数（假如pagesize为2，page为1，则返回从检索到的结果的索引为[3..4]的2条数据）
	 * @param pageSize
	 *            页大小（从检索到的集合中取多少条数据）
	 * @param orderByField
	 *            order by 字段
	 * @param isAscending
	 *            排序类型，true为:asc,false:desc
	 * @param isCountOf
	 *            是否为总数统计查询，true则返回总数，false则返回具体数据
	 * @param params
	 *            key = 字段名, value = QueryParam，
	 *             <br>(1) 如果params = null或者params.size() == 0，则不对查询数据进行过滤
							<br>(2) 如果params值为null，则过滤字段和""，如 F_a = '' or f_a is null
							<br>(3) 如果params的元素值为QueryParam，且QueryParam.value = null，
										则以"="过滤字段和""，如 F_a = '' or f_a is null
							<br>(4) 如果params的元素值为QueryParam，且QueryParam.value = ‘'’，
										则以"queryType"过滤字段和''，如：F_a queryType '' 
										<br>说明：此类情况属于用户感性设计加入，在一般系统中不应该出现
							<br>(5) 如果参数值为QueryParam且QueryParam.value是一个非字符值，则以queryType过滤，如 F_a 
							= 43
			 @return 数据
	 */
	public List<T> get(Integer page, Integer pageSize, String orderByField,
			Boolean isAscending, Boolean isCountOf,
			Map<String, Object> params);

	/**
	 * 保存
	 * 
	 * @param bo
	 *            业务对象
	 */
	public PK save(T bo);

	/**
	 * 保存或更新
	 * 
	 * @param bo   业务对象
	 */
	public void saveOrUpdate(T bo);

	/**
	 * 更新
	 * 
	 * @param bo
	 */
	public void update(T bo);

	/**
	 * 删除 ， 根据主键删除
	 * 
	 * @param keyValue  主键
	 */
	public void delete(PK keyValue);

	/**
	 * 删除， 根据单条数据
	 * 
	 * @param bo   业务数据对象
	 */
	public void delete(T bo);

	/**
	 * 删除， 根据集合
	 * 
	 * @param bo
	 */
	public void deleteAll(Collection<T> bo);

	/**
	 * 集合类数据保存操作
	 * @param oList
	 */
	public void save(Collection<T> oList);

	/**
	 * 集合类数据更新操作
	 * @param oList
	 */
	public void update(Collection<T> oList);

	/**
	 * 集合类数据保存或者更新操作
	 * @param oList
	 */
	public void saveOrUpdate(Collection<T> oList);

	/**
	 * 获取业务对象类型
	 * @return
	 */
	public Class<T> getBoType();
	
	/**
	 * Exposes the Spring template so callers can run Hibernate work beyond the methods declared
	 * here.
	 */
	public HibernateTemplate getHibernateTemplate();
}
