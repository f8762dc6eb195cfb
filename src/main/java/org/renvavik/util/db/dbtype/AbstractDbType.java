/*
 * Builds a commons-dbcp pool lazily from the subclass's connection settings on the first
 * getDataSource call, unless one was injected with setDataSource. Synchronization keeps concurrent
 * first callers from building two pools.
 */
package org.renvavik.util.db.dbtype;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public abstract class AbstractDbType implements DbType {
  protected DataSource dataSource = null;
  public static String mssqlUrlPattern =
    "jdbc:jtds:sqlserver://${server}:${port};DatabaseName=${db};SelectMethod=cursor";

  public synchronized DataSource getDataSource() {
    if (dataSource == null) {
      dataSource = createDataSource();
    }
    return dataSource;
  }

  public void setDataSource(DataSource dataSource) {
    this.dataSource = dataSource;
  }

  private DataSource createDataSource() {
    String url = createUrl(getUrlPattern(), getServer(), getPort(), getDbName());
    BasicDataSource ds = new BasicDataSource();
    ds.setDriverClassName(getDriver());
    ds.setUsername(getUsername());
    ds.setPassword(getPassword());
    ds.setUrl(url);
    ds.setDefaultAutoCommit(false);
    ds.setDefaultReadOnly(false);
    ds.setMaxActive(getMaxActive());
    // maxWait is given in seconds and the pool takes milliseconds, so 30 becomes 30000.
    ds.setMaxWait(getMaxWait() * 1000);
    return ds;
  }

  protected String createUrl(String pattern, String server, int port, String db) {
    return pattern.replaceFirst("\\$\\{server\\}", server)
      .replaceFirst("\\$\\{port\\}", port + "")
      .replaceFirst("\\$\\{db\\}", db);
  }

  public String toString() {
    return createUrl(getUrlPattern(), getServer(), getPort(), getDbName());
  }
}
