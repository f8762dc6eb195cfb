/*
 * Uses the default data source of the running web app to build small tables with plain SQL. It
 * then checks what DbUtil reads back: table keys, column flags and Java types, row data, the
 * insert statements it exports, and the bracketed create-table text it produces. Separate cases
 * cover a table referenced by more foreign keys than it has columns, decimal versus real
 * precision, a table without a primary key, and that a failed column query returns its pooled
 * connection.
 */
package org.renvavik.util.db;

import static org.testng.Assert.*;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.dbcp.BasicDataSource;
import org.renvavik.TestWebApp;
import org.renvavik.testing.testng.AbstractNgTest;
import org.renvavik.util.db.bean.Column;
import org.renvavik.util.db.bean.Table;
import org.springframework.jdbc.core.JdbcTemplate;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class DbUtilTest extends AbstractNgTest {
	/**
	 * Name of the pool that every call here goes through.
	 */
	private String ds = DbUtil.defaultDataSourceName;
	private DbUtil util;
	private JdbcTemplate jdbc;

	@BeforeClass
	public void start() throws Exception {
		TestWebApp.url("/");
		util = DbUtil.getInstance();
		jdbc = new JdbcTemplate(util.getDataSource(ds));
	}

	@Test
	public void metadataAndExport() throws Exception {
		// C is dropped before P because C's foreign key references P.
		jdbc.execute("drop table if exists C; drop table if exists P; create table P(id int primary key, name varchar(20));"
				+ "create table C(id int primary key, pid int, d date, constraint FK_C_P foreign key (pid) references P(id))");
		jdbc.update("insert into P values (?, ?)", 1, "O'Neil");
		jdbc.update("insert into C values (?, ?, ?)", 2, 1, java.sql.Date.valueOf("2020-01-31"));

		Table p = util.getTable(ds, "P"), c = util.getTable(ds, "C");
		// Metadata returns names in upper case, so the primary key reads "ID".
		assertEquals(p.getPk(), "ID");
		// Joined into one string: P's first key is exported rather than imported, and C's key
		// points at table P through column PID.
		assertEquals(p.getKeys().get(0).isImport() + c.getKeys().get(0).getPkTable() + c.getKeys().get(0).getFkColumn(), "falsePPID");
		List<Column> columns = util.getColumns(ds, "C");
		assertEquals(columns.get(0).isPk() + "," + columns.get(1).isFk() + "," + columns.get(1).isPk(), "true,true,false");
		// A DATE column maps to Date and an INT column to Long.
		assertEquals(columns.get(2).getJavaType() + columns.get(1).getJavaType(), "DateLong");
		assertEquals(util.getDatas(ds, "C").size(), 3);

		String data = util.exportData(ds, Arrays.asList("P", "C"));
		// The single quote in O'Neil is doubled inside the SQL literal.
		assertTrue(data.contains("insert into P(ID, NAME) values (1, 'O''Neil')"), data);
		assertTrue(data.contains("insert into C(ID, PID, D) values (2, 1, '2020-01-31')"), data);
		// Each column goes on its own line, separated by \r\n and a tab, followed by the primary
		// key and the named constraint; the text ends with a blank line.
		assertEquals(util.exportTableSchema(ds, Arrays.asList("C")), "create table C (\r\n\t[ID] [INTEGER],\r\n\t[PID] [INTEGER],\r\n"
				+ "\t[D] [DATE],\r\n\tprimary key clustered ([ID]) on [primary],\r\n"
				+ "\tconstraint [FK_C_P] foreign key ([PID]) references [P] ([ID])\r\n)\r\n\r\n");
	}

	@Test
	public void schemaOfTableReferencedByMoreKeysThanColumns() throws Exception {
		// K has one column but is referenced by two foreign keys, from R1 and R2. Its schema still
		// shows only that column and its primary key.
		jdbc.execute("drop table if exists R2; drop table if exists R1; drop table if exists K; create table K(id int primary key);"
				+ "create table R1(id int primary key, kid int references K(id)); create table R2(id int primary key, kid int references K(id))");
		assertEquals(util.exportTableSchema(ds, Arrays.asList("K")), "create table K (\r\n\t[ID] [INTEGER],\r\n\tprimary key clustered ([ID]) on [primary]\r\n)\r\n\r\n");
	}

	@Test
	public void schemaGivesPrecisionToDecimalNotToReal() throws Exception {
		jdbc.execute("drop table if exists N; create table N(id int primary key, amount decimal(10,2), r real)");
		// DECIMAL keeps its (10,2) precision and scale; REAL gets none.
		assertTrue(util.exportTableSchema(ds, Arrays.asList("N")).contains("\t[AMOUNT] [DECIMAL](10,2),\r\n\t[R] [REAL],\r\n"));
	}

	@Test
	public void schemaOfTableWithoutPrimaryKey() throws Exception {
		jdbc.execute("drop table if exists NK; create table NK(id int, name varchar(5))");
		// With no primary key there is no key line, and the last column has no trailing comma.
		assertEquals(util.exportTableSchema(ds, Arrays.asList("NK")), "create table NK (\r\n\t[ID] [INTEGER],\r\n\t[NAME] [VARCHAR](5)\r\n)\r\n\r\n");
	}

	@Test
	public void failedColumnQueryReturnsItsConnection() throws Exception {
		// The quoted table name ORDER is a reserved word, which makes the column query below fail.
		jdbc.execute("drop table if exists \"ORDER\"; create table \"ORDER\"(id int)");
		BasicDataSource pool = (BasicDataSource) util.getDataSource(ds);
		int active = pool.getNumActive();
		try {
			util.getColumns(ds, "ORDER");
			fail();
		} catch (SQLException e) {
		}
		jdbc.execute("drop table \"ORDER\"");
		// An unchanged count of active connections shows that the connection went back to the pool
		// despite the SQLException.
		assertEquals(pool.getNumActive(), active);
	}

	@Test
	public void exportKeepsMillisecondsOfTimestamp() throws Exception {
		jdbc.execute("drop table if exists S; create table S(id int primary key, t timestamp)");
		jdbc.update("insert into S values (?, ?)", 1, java.sql.Timestamp.valueOf("2024-01-02 03:04:05.345"));
		// The exported timestamp keeps its .345 milliseconds.
		assertTrue(util.exportData(ds, Arrays.asList("S")).contains("values (1, '2024-01-02 03:04:05.345')"));
	}
}
