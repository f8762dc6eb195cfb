/*
 * Describes one database connection's settings, from which a pooled DataSource is produced, plus a
 * vendor-specific way to limit a query to its first N rows.
 */
package org.renvavik.util.db.dbtype;

import javax.sql.DataSource;

public interface DbType {
  String getDbTypeName();

  String getDbName();

  void setDbName(String dbName);

  String getDriver();

  void setDriver(String driver);

  int getMaxActive();

  void setMaxActive(int maxActive);

  /**
   * AbstractDbType multiplies this by 1000 for the pool, so it is read there as seconds.
   */
  int getMaxWait();

  void setMaxWait(int maxWait);

  String getPassword();

  void setPassword(String password);

  int getPort();

  void setPort(int port);

  String getSchema();

  void setSchema(String schema);

  String getServer();

  void setServer(String server);

  String getUrlPattern();

  void setUrlPattern(String urlPattern);

  String getUsername();

  void setUsername(String username);

  DataSource getDataSource();

  void setDataSource(DataSource dataSource);

  /**
   * create sql of fetch top N records
   */
  String getTopNSql(String sql, int topN);
}
