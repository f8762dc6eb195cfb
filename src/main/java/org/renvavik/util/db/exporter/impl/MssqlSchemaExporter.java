package org.renvavik.util.db.exporter.impl;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.renvavik.util.db.DbUtil;
import org.renvavik.util.db.bean.Column;
import org.renvavik.util.db.bean.Table;
import org.renvavik.util.db.bean.TableKey;
import org.renvavik.util.db.exporter.SchemaExporter;

/**
 * Writes a "create table" script in SQL Server bracket syntax for each named table, separated by
 * blank lines.
 */
public class MssqlSchemaExporter implements SchemaExporter {
  public String export(String dsName, List<String> tables) throws SQLException {
    DbUtil util = DbUtil.getInstance();
    StringBuffer sb = new StringBuffer();
    for (String tableName : tables) {
      String sql = "create table " + tableName + " (" + br;
      Table table = util.getTable(dsName, tableName);
      List<Column> columns = table.getColumns();
      int max = columns.size();
      for (int i = 0; i < max; i++) {
        Column column = columns.get(i);
        sql += "\t[" + column.getName() + "] [" + column.getTypeName() + "]";
        // Only VARCHAR and CHAR get a length, taken from the display size; NUMERIC and DECIMAL get
        // (precision,scale), e.g. (10,2); other types get none.
        if (column.isStringType()) {
          sql += "(" + column.getDisplaySize() + ")";
        } else if (column.getTypeId() == Types.NUMERIC
          || column.getTypeId() == Types.DECIMAL) {
          sql += "(" + column.getPrecision() + "," + column.getScale() + ")";
        }
        // a key clause may follow, so the last column takes a comma too
        sql += "," + br;
      }
      String pk = table.getPk();
      // Assumes a single key column; the table's pk name goes in as written, and a table without
      // one gets no primary key clause.
      if (pk != null) {
        sql += "\tprimary key clustered ([" + pk + "]) on [primary]," + br;
      }
      List<TableKey> keys = table.getKeys();
      int max1 = keys.size();
      for (int i = 0; i < max1; i++) {
        TableKey key = keys.get(i);
        // Only import keys, where this table holds the foreign key, become constraints.
        if (key.isImport()) {
          sql += "\tconstraint [" + key.getFkName() + "] " +
            "foreign key ([" + key.getFkColumn() + "]) " +
            "references [" + key.getPkTable() + "] ([" + key.getPkColumn() + "])," + br;
        }
      }
      // Drops the last "," + br so the closing ")" follows the last clause.
      if (sql.endsWith("," + br)) {
        int length = ("," + br).length();
        sql = sql.substring(0, sql.length() - length);
      }
      sql += br + ")";
      sb.append(sql).append(br).append(br);
    }
    return sb.toString();
  }
}
