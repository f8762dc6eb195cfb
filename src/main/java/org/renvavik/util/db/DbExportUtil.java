/*
 * Turns the contents of a data source into SQL text. Schema export is handed to
 * MssqlSchemaExporter. Data export reads every row of each listed table through a JdbcTemplate and
 * writes one INSERT statement per row. Data sources and column metadata come from the DbUtil
 * singleton, so a DbUtil must be constructed and the named data source added to it before either
 * export runs.
 */
package org.renvavik.util.db;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.renvavik.util.date.DateUtil;
import org.renvavik.util.db.bean.Column;
import org.renvavik.util.db.bean.Table;
import org.renvavik.util.db.exporter.impl.MssqlSchemaExporter;
import org.springframework.jdbc.core.JdbcTemplate;

public class DbExportUtil {
	private static Log logger = LogFactory.getLog(DbExportUtil.class);
	/**
	 * Written after each INSERT statement and once more after each table's block. It is static, so
	 * a change is seen by every caller.
	 */
	public static String br = "\r\n";
	

	public static String exportTableSchema(String dataSourceName, List<String> tables) throws Exception{
		return new MssqlSchemaExporter().export(dataSourceName, tables);
	}
	
	public static String exportData(String dataSourceName, List<String> tables) throws Exception{
		
		DbUtil util = DbUtil.getInstance();
		
		JdbcTemplate template = new JdbcTemplate(util.getDataSource(dataSourceName));

		StringBuffer sb = new StringBuffer();
		
		// Each table produces a "--name" header line, then its INSERT lines, then a blank line.
		for(String table : tables){
			Table tableMeta = util.getTable(dataSourceName, table);
			String tableName = tableMeta.getName();
			sb.append("--"+tableName + br);
			String sql = "select ";
			List<Column> columns = util.getColumns(dataSourceName, tableMeta);
			
			int max =  columns.size();
			// Joins the column names in metadata order. For columns id and name in table users,
			// this builds "select id, name from users".
			for(int i=0; i<max; i++){
				Column column = columns.get(i);
				logger.debug("column = " + column);
				
				sql += column.getName();
				
				if(i+1 < max){
					sql += ", ";
				}
			}
			sql += " from " + tableName;
			
			// Reads every row of the table with no row limit, so large tables are held fully in
			// memory and in the output buffer.
			List<Map<String, Object>> data = template.queryForList(sql);
			logger.info("[table] " + tableName + ", data.count="+data.size());
			for(Map d : data){
				sb.append("insert into " + tableName + "("); 
				
				for(int  i=0, max1=columns.size(); i<max1; i++){
					Column column = columns.get(i);
					sb.append(column.getName());
					if(i+1<max1){
						sb.append(", ");
					}
				}
				
				sb.append(") values (");
				// Values are fetched by column name in the same order as the column list above, so
				// each value lines up with its column.
				for(int  i=0, max2=columns.size(); i<max2; i++){
					Column column = columns.get(i);
					
					Object value = d.get(column.getName());
					
					sb.append( toStr(value) );
					if(i+1<max2){
						sb.append(", ");
					}
				}
				sb.append(")"+br);
			}
			sb.append(br);
		}
		
		logger.info(br + sb);
		
		return sb.toString();
	}
	
	
	/**
	 * Formats a value as a SQL literal: null becomes the keyword null, numbers stay unquoted (42
	 * gives 42), dates are formatted by DateUtil and quoted, and anything else is quoted through
	 * its toString (abc gives 'abc').
	 */
	private static String toStr(Object value) {
		if(value == null) return "null";
		
		if(value instanceof Number){
			return value.toString();
		}else if(value instanceof Date){
			return "'" + DateUtil.parseToSqlDateString((Date)value) + "'";
		}else{
			// single quotes inside the literal are doubled so the generated statement stays valid
			return "'" + value.toString().replace("'", "''") + "'";
		}
	}


	public String getBr() {
		return br;
	}


	/**
	 * Assigns the static field, so the separator changes for all exports, not just this instance.
	 */
	public void setBr(String br) {
		this.br = br;
	}

}
