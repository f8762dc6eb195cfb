/*
 * Holds one table's catalog, schema, name and a single primary-key column name, plus ordered lists
 * of its Column and TableKey entries filled through the add methods. toString renders the scalar
 * fields and one fk entry per key.
 */
package org.renvavik.util.db.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Table implements Serializable {
  public Table() {
  }

  public Table(String cat, String schema, String name, String pk) {
    this.cat = cat;
    this.schema = schema;
    this.name = name;
    this.pk = pk;
  }

  private String cat, schema;
  private String name;
  private String pk;
  private List<Column> columns = new ArrayList<Column>();
  private List<TableKey> keys = new ArrayList<TableKey>();

  public String getCat() {
    return cat;
  }

  public void setCat(String cat) {
    this.cat = cat;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getSchema() {
    return schema;
  }

  /**
   * The setter is named setSchem while the getter is getSchema; both read and write the same
   * field.
   */
  public void setSchem(String schem) {
    this.schema = schem;
  }

  public String getPk() {
    return pk;
  }

  public void setPk(String pk) {
    this.pk = pk;
  }

  public void addColumn(Column column) {
    columns.add(column);
  }

  /**
   * Returns the list itself, not a copy. addColumn appends to whichever list setColumns last
   * installed.
   */
  public List<Column> getColumns() {
    return columns;
  }

  public void setColumns(List<Column> columns) {
    this.columns = columns;
  }

  public void addKey(TableKey key) {
    keys.add(key);
  }

  public List<TableKey> getKeys() {
    return keys;
  }

  public void setKeys(List<TableKey> keys) {
    this.keys = keys;
  }

  public String toString() {
    ToStringBuilder sb = new ToStringBuilder(this)
      .append("cat", this.getCat())
      .append("schem", this.getSchema())
      .append("name", this.getName())
      .append("pk", this.getPk());
    if (!CollectionUtils.isEmpty(this.getKeys())) {
      for (TableKey key : this.getKeys()) {
        // Each key is shown as pkTable.pkColumn->fkTable.fkColumn, e.g. dept.id->emp.deptId, under
        // the repeated label fk.
        String pk = key.getPkTable() + "." + key.getPkColumn();
        String fk = key.getFkTable() + "." + key.getFkColumn();
        sb.append("fk", pk + "->" + fk);
      }
    }
    return sb.toString();
  }
}
