/*
 * Contract for turning a data source name and a list of table names into exported schema text.
 */
package org.renvavik.util.db.exporter;

import java.sql.SQLException;
import java.util.List;

import org.renvavik.util.db.DbExportUtil;

public interface SchemaExporter {
  String br = DbExportUtil.br;

  String export(String dataSourceName, List<String> tableNames) throws SQLException;
}
