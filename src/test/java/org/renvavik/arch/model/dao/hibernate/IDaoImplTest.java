/*
 * Runs the Hibernate DAO for Demo through a fixed chain of save, load, update and delete tests.
 * Each test depends on the state left by the one before it: ids 1 and 2 named ab and ac, then id 3
 * with no name. The load test covers queries by field, paging, ordering, in/between/like/null
 * conditions and counting. A small IServiceImpl subclass then reaches the same DAO through its
 * getter.
 */
package org.renvavik.arch.model.dao.hibernate;

import static org.testng.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.renvavik.arch.model.bo.Demo;
import org.renvavik.arch.model.dao.IDao;
import org.renvavik.arch.model.impl.IServiceImpl;
import org.renvavik.arch.model.query.QueryParam;
import org.renvavik.arch.testing.AbstractDaoTestBean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class IDaoImplTest extends AbstractDaoTestBean {
	/**
	 * Shared by all tests and by the inner Service; set once per class.
	 */
	IDao<Demo, Long> dao;

	@BeforeClass
	public void table() {
		dao = (IDao<Demo, Long>) getBean("demoDao");
		// The table is created without a drop, so it exists only for this class's database.
		new JdbcTemplate((DataSource) getBean("dataSource")).execute("create table Demo(id bigint primary key, name varchar(20))");
	}

	@Test
	public void testSave() {
		// save returns the id of the saved entity.
		assertEquals(dao.save(new Demo(1L, "ab")), (Long) 1L);
		dao.save(new Demo(2L, "ac"));
		dao.save(new Demo(3L, null));
	}

	@Test(dependsOnMethods = "testSave")
	public void testLoad() {
		assertEquals(dao.get(1L).getName(), "ab");
		assertEquals(dao.get("name", "ac").get(0).getId(), (Long) 2L);
		// like "a" matches ab and ac, ordered by name, so ids 1 and 2; id 3 has a null name and
		// does not match.
		assertEquals(ids(dao.get(new String[] { "name" }, new Object[] { param("like", "a") }, "name")), "[1, 2]");
		// Compared with the 0, 9 calls below, this reads as offset 1 and size 1. With false, name
		// order is ac then ab, so skipping one leaves ab, id 1.
		assertEquals(ids(dao.get(1, 1, "name", false, false, map("name", param("like", "a")))), "[1]");
		assertEquals(ids(dao.get(0, 9, "id", true, false, map("id", param("in", Arrays.asList(1L, 3L))))), "[1, 3]");
		// An "=" condition with a null value matches the row whose name is null, id 3.
		assertEquals(ids(dao.get(0, 9, "id", true, false, map("name", param("=", null)))), "[3]");
		assertEquals(ids(dao.get(0, 9, "id", true, false, map("id", param("between", Arrays.asList(2L, 3L))))), "[2, 3]");
		// With the fifth argument true the call returns a count instead of rows: two names contain
		// "a".
		assertEquals(dao.get(null, null, null, null, true, map("name", param("like", "a"))), Collections.singletonList(2L));
		// A field name that is not a plain property name is refused before any query runs.
		assertThrows(IllegalArgumentException.class, () -> dao.get("name = name or 1", "x"));
		// An unknown query type such as "equals" is refused as well.
		assertThrows(IllegalArgumentException.class, () -> dao.get("name", param("equals", "ab")));
	}

	@Test(dependsOnMethods = "testLoad")
	public void testUpdate() {
		dao.update(new Demo(2L, "x"));
	}

	@Test(dependsOnMethods = "testUpdate")
	public void testDelete() {
		assertEquals(dao.get(2L).getName(), "x");
		dao.delete(3L);
		// After delete, get for that id returns null rather than throwing.
		assertNull(dao.get(3L));
	}

	@Test(dependsOnMethods = "testDelete")
	public void serviceFindsDaoByName() {
		Service service = new Service();
		// Only id 2 is named x after the update.
		assertEquals(service.get(Demo.class, "name", "x").size(), 1);
		// One row by descending id is 2, since 3 was deleted.
		assertEquals(ids(service.getObjectsByParams(Demo.class, 0, 1, "id", false, null)), "[2]");
		assertEquals(service.getObjectsCountByParams(Demo.class, null), 2L);
		// A class with no matching DAO getter gives an empty list.
		assertTrue(service.get(String.class, "name", "x").isEmpty());
	}

	/**
	 * Not static, so getDemoDao can return the outer test's dao field.
	 */
	public class Service extends IServiceImpl {
		public IDao getDemoDao() {
			return dao;
		}
	}

	static QueryParam param(String type, Object value) {
		QueryParam param = new QueryParam();
		param.setQueryType(type);
		param.setValue(value);
		return param;
	}

	static Map<String, Object> map(String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	static String ids(List<Demo> list) {
		StringBuilder sb = new StringBuilder();
		for (Demo demo : list) {
			// Separators go in only after the first id, giving the same "[1, 2]" form as
			// List.toString.
			sb.append(sb.length() == 0 ? "" : ", ").append(demo.getId());
		}
		return "[" + sb + "]";
	}
}
