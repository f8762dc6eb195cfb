/*
 * Keeps a static registry of named DataSources and reads JDBC metadata from them to build Table,
 * Column, TableKey and RawData beans. Constructing the class registers the one instance that
 * getInstance returns; a second construction throws, and getInstance returns null until the first
 * one. getTables uses one connection for table, primary-key and foreign-key metadata and closes
 * it, then calls getColumns for each table, which opens its own connection and runs a one-row TOP
 * query to read result-set metadata. The export methods hand off to DbExportUtil's static methods.
 */
package org.renvavik.util.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;
import org.renvavik.util.db.bean.Column;
import org.renvavik.util.db.bean.RawData;
import org.renvavik.util.db.bean.Table;
import org.renvavik.util.db.bean.TableKey;

public class DbUtil {
	private static Logger logger = Logger.getLogger(DbUtil.class);

	/**
	 * Lock for the singleton check in the constructor and for addDataSource. getDataSource reads
	 * the map without taking it.
	 */
	private static Object key = new Object();

	/**
	 * Static, so every instance and DbExportUtil see the same registry. setDataSources replaces
	 * the whole map.
	 */
	private static Map<String, DataSource> dataSources = new HashMap<String, DataSource>();
	
	private static DbUtil dbUtil = null;
	
	private static DbExportUtil dbExportUtil = null;
	
	public static String defaultDataSourceName = "dataSource";

	public DbUtil() {
		// Check and assignment happen under one lock, so two threads constructing at once cannot
		// both register.
		synchronized (key) {
			if (dbUtil != null) {
				throw new RuntimeException(this.getClass().getName()
						+ "is designed to be a Singleton, the instance already exist:"
						+ dbUtil);
			}
			dbUtil = this;
		}
	}

	public static DbUtil getInstance() {
		return dbUtil;
	}
	
	public String exportTableSchema(String dataSourceName, List<String> tables) throws Exception{
		// Makes sure the shared DbExportUtil instance exists before calling its static export
		// method.
		getDbExportUtil();
		return DbExportUtil.exportTableSchema(dataSourceName, tables);
	}
	
	public String exportData(String dataSourceName, List<String> tables) throws Exception{
		getDbExportUtil();
		return DbExportUtil.exportData(dataSourceName, tables);
	}

	public Map<String, DataSource> getDataSources() {
		return dataSources;
	}

	public void setDataSources(Map<String, DataSource> dataSources) {
		this.dataSources = dataSources;
	}

	public DataSource addDataSource(String dataSourceName, DataSource ds) {
		synchronized (key) {
			dataSources.put(dataSourceName, ds);
			logger.info("[addDataSource] dataSourceName=" + dataSourceName);
		}

		return ds;
	}

	public DataSource getDataSource(String dataSourceName) {
		return dataSources.get(dataSourceName);
	}

	public Connection getConnection(String dataSourceName) throws SQLException, NullPointerException {
		// The cast means a registered source that is not a BasicDataSource fails here with
		// ClassCastException. An unknown name gives null, which is turned into the
		// NullPointerException below.
		BasicDataSource bds= (BasicDataSource)getDataSource(dataSourceName);
		if(bds == null){
			throw new NullPointerException("Not such dataSource(name="+dataSourceName+")");
		}
		return bds.getConnection();
	}

	public Table getTable(String dataSourceName, String tableName) throws SQLException {
		return getTable(dataSourceName, null, tableName);
	}

	/**
	 * tableName is passed to JDBC as a name pattern, so "%" or "_" can match several tables. Only
	 * the first match is returned, or null when none match.
	 */
	public Table getTable(String dataSourceName, String schema, String tableName)
			throws SQLException {
		List<Table> list = getTables(dataSourceName, schema, tableName);
		
		if(!CollectionUtils.isEmpty(list)){
			return list.get(0);
		}
		
		return null;
	}
	
	public List<Table> getTables(String dataSourceName) throws SQLException {
		return getTables(dataSourceName, null, null);
	}
	
	// skips the SQL Server "dtproperties" system table
	private boolean ignore_table(String name){
		if(name.equalsIgnoreCase("dtproperties")){
			return true;
		}
		return false;
	}
	
	public List<Table> getTables(String dataSourceName, String schema, String tableName)
			throws SQLException, NullPointerException {

		List<Table> tables = new ArrayList<Table>();

		Connection conn = getConnection(dataSourceName);
		try {
			DatabaseMetaData meta = conn.getMetaData();

			// Listing is limited to the connection's current catalog. A null schema or tableName
			// applies no filter on that part.
			String cata = conn.getCatalog();
			ResultSet data = meta.getTables(cata, schema, tableName, new String[] { "TABLE" });

			String name;
			while (data.next()) {
				// Positions 1 to 3 of a getTables row are the catalog, schema and table name.
				String catalog = data.getString(1);
				String theSchema = data.getString(2);
				name = data.getString(3);
			
				if(ignore_table(name)){
					continue;
				}

				String pk = getPk(conn, catalog, theSchema, name);

				Table table = new Table(catalog, theSchema, name, pk);
				tables.add(table);
			
				// imported and exported foreign keys of this table
				ResultSet iKeys = meta.getImportedKeys(catalog,  schema, name);
			
				addTableKey(table, iKeys, TableKey.KeyType.Import);

				ResultSet eKeys = meta.getExportedKeys(catalog,   schema, name);
				addTableKey(table, eKeys, TableKey.KeyType.Export);
			}
		 
		} finally {
			// Closed before the column pass, since getColumns opens a separate connection for each
			// table.
			conn.close();
		}
		
		//设置其Columns
		{
			for(Table table : tables){
				List<Column> columns = getColumns(dataSourceName, table);
				table.setColumns(columns);
			}
		}
		
		return tables;
	}

	private void addTableKey(Table table, ResultSet rs, TableKey.KeyType keyType){
		try {
			while (rs.next()) {
				// Standard key-row positions: 3 and 4 are the primary table and column, 7 and 8
				// the foreign table and column, 12 the foreign-key name, and 13 the primary-key
				// name.
				String pkTable = rs.getString(3);
				String pkColumn = rs.getString(4);
				String pkName = rs.getString(13);
				
				String fkTable = rs.getString(7);
				String fkColumn = rs.getString(8);
				String fkName = rs.getString(12);
				
				TableKey key = new TableKey(keyType, pkTable, pkColumn, pkName, fkTable, fkColumn, fkName);
				table.addKey(key);
			}
		} catch (Exception e) {
			// On error the keys added so far stay on the table, and the rest are dropped with only
			// a log entry.
			logger.error(e);
		}
		
	}

	public Map<String, Table> getTablesMap(String dataSourceName) throws SQLException {
		 
		// TreeMap keeps tables sorted by name. Tables with the same name in different schemas
		// collapse to the last one listed.
		TreeMap<String, Table> map = new TreeMap<String,Table>();
		
		List<Table> tables = getTables(dataSourceName, null, null);
		for (Table table : tables) {

			map.put(table.getName(), table);
		}
		
		return map;
	}

	public List<Column> getColumns(String dataSourceName, String tableName) throws SQLException {
		Table table = getInstance().getTable(dataSourceName, null, tableName);
		return getColumns(dataSourceName, table);
	}

	public List<Column> getColumns(String dataSourceName, Table table) throws SQLException {

		// The query only serves to get ResultSetMetaData. For table orders it is "SELECT TOP 1 *
		// FROM orders".
		final String sql = getTopNSql(dataSourceName, table.getName(), 1);
		Connection conn = getConnection(dataSourceName);
		List<Column> columns = new ArrayList<Column>();
		try {
			Statement stat = conn.createStatement();
			ResultSet rs = stat.executeQuery(sql);
			ResultSetMetaData meta = rs.getMetaData();

			int cols = meta.getColumnCount();

			// Only one primary-key column name comes back, so in a composite key only that column
			// is marked isPk.
			String pkName = getPk(conn, null, null, table.getName());

			for (int i = 1; i <= cols; i++) {

				String name = meta.getColumnName(i);
				String typeName = meta.getColumnTypeName(i);
				int typeId = meta.getColumnType(i);
				int precision = meta.getPrecision(i);
				int scale = meta.getScale(i);
				int displaySize = meta.getColumnDisplaySize(i);
				// A nullability of unknown counts as nullable.
				boolean allowNull = (meta.isNullable(i) != ResultSetMetaData.columnNoNulls);
				boolean isPk = name.equals(pkName);
				boolean isAutoIncrement = meta.isAutoIncrement(i);

				boolean isFk = false;
				// A column is a foreign key when any imported key names it as the foreign column.
				// Exported keys are only logged.
				for (TableKey key : table.getKeys()) {
					if (key.getKeyType() == TableKey.KeyType.Import) {
						if (key.getFkColumn().equals(name)) {
							isFk = true;
						}
					} else {
						logger.debug("not implements 'KeyType.Export' !! (table="
								+ table.getName() + ", field=" + name + ")");
					}
				}

				Column column = new Column(name, typeName, typeId, displaySize,
						precision, scale, allowNull, isAutoIncrement, isPk, isFk);

				columns.add(column);
			}
		
		} finally {
			conn.close();
		}

		return columns;
	}

	public List<RawData> getDatas(String dataSourceName, String tableName) throws SQLException {

		// Defaults to 100 rows.
		return getDatas(dataSourceName, tableName, 100);
	}

	public List<RawData> getDatas(String dataSourceName, String tableName, int rows)
			throws SQLException {
		Table table = getInstance().getTable(dataSourceName, null, tableName);
		final String sql = getTopNSql(dataSourceName, table.getName(), rows);

		Connection conn = getConnection(dataSourceName);
		List<RawData> datas = new ArrayList<RawData>();
		try {
			Statement stat = conn.createStatement();
			ResultSet rs = stat.executeQuery(sql);
			ResultSetMetaData meta = rs.getMetaData();

			int cols = meta.getColumnCount();

			String pkName = getPk(conn, null, null, tableName);

			Column[] columns = new Column[cols];
			for (int i = 1; i <= cols; i++) {

				String name = meta.getColumnName(i);
				String typeName = meta.getColumnTypeName(i);
				int typeId = meta.getColumnType(i);
				int precision = meta.getPrecision(i);
				int scale = meta.getScale(i);
				int displaySize = meta.getColumnDisplaySize(i);
				boolean allowNull = (meta.isNullable(i) != ResultSetMetaData.columnNoNulls);
				boolean isPk = name.equals(pkName);
				boolean isAutoIncrement = meta.isAutoIncrement(i);

				boolean isFk = false;
				for (TableKey key : table.getKeys()) {
					if (key.getKeyType() == TableKey.KeyType.Import) {
						if (key.getFkColumn().equals(name)) {
							isFk = true;
						}
					} 
				}

				Column column = new Column(name, typeName, typeId, displaySize,
						precision, scale, allowNull, isAutoIncrement, isPk, isFk);

				columns[i - 1] = column;
			}

			// Results are flattened in row order, one RawData per cell. For example, 3 rows of 4
			// columns give 12 entries, and callers regroup them by the column count.
			while (rs.next()) {
				for (int i = 0; i < cols; i++) {
					Object value = rs.getObject(i + 1);
					Column column = columns[i];

					RawData data = new RawData(column.getName(),
							column.getTypeName(), column.getTypeId(),
							column.getDisplaySize(), column.getPrecision(),
							column.getScale(), column.isAllowNull(), column.isPk(),
							value);
					datas.add(data);
				}
			}

		} finally {
			conn.close();
		}
		
		return datas;
	}

	private String getPk(Connection conn, String catalog, String schema, String name) {
		String pk = null;
		try {
			DatabaseMetaData meta = conn.getMetaData();
			ResultSet set = meta.getPrimaryKeys(catalog, schema, name);
			// Stops after the first row. Position 4 of a getPrimaryKeys row is the column name.
			while (set.next() && pk == null) {
				pk = (String) set.getObject(4);
			}
		} catch (Exception e) {
		}
		return pk;
	}

	private String getTopNSql(String dataSourceName, String tableName, int rows) {
		String db2 = "SELECT * FROM " + tableName + " FETCH FIRST " + rows
				+ " ROWS ONLY ";
		// Builds SQL Server TOP syntax with rows and tableName put in as text. For example, 100
		// and t give "SELECT TOP 100 * FROM t".
		String mssql = "SELECT TOP " + rows + " * FROM " + tableName;
		return mssql;
	}

	public static DbUtil getDbUtil() {
		return dbUtil;
	}

	/**
	 * Replaces the instance directly, without the single-instance check the constructor makes.
	 */
	public static void setDbUtil(DbUtil dbUtil) {
		DbUtil.dbUtil = dbUtil;
	}

	public static DbExportUtil getDbExportUtil() {
		// Created on the first call and then reused.
		if(dbExportUtil == null){
			dbExportUtil = new DbExportUtil();
		}
		return dbExportUtil;
	}

	public static void setDbExportUtil(DbExportUtil dbExportUtil) {
		DbUtil.dbExportUtil = dbExportUtil;
	}

	public static String getDefaultDataSourceName() {
		return defaultDataSourceName;
	}

	public static void setDefaultDataSourceName(String defaultDataSourceName) {
		DbUtil.defaultDataSourceName = defaultDataSourceName;
	}

	
}
