package org.renvavik.util.db.bean;

import java.io.Serializable;

/**
 * A foreign key link of a table: Import when the table holds the foreign key, Export when another
 * table refers to it.
 */
public class TableKey implements Serializable {

	public enum KeyType {
		Import, Export
	}

	private KeyType keyType;
	private String pkTable;
	private String pkColumn;
	private String pkName;
	private String fkTable;
	private String fkColumn;
	private String fkName;

	/**
	 * Both ends are stored for either key type. There are no setters, so a key never changes after
	 * construction.
	 */
	public TableKey(KeyType keyType, String pkTable, String pkColumn, String pkName, String fkTable, String fkColumn, String fkName) {
		this.keyType = keyType;
		this.pkTable = pkTable;
		this.pkColumn = pkColumn;
		this.pkName = pkName;
		this.fkTable = fkTable;
		this.fkColumn = fkColumn;
		this.fkName = fkName;
	}

	/**
	 * False for Export, and also when keyType is null.
	 */
	public boolean isImport() {
		return keyType == KeyType.Import;
	}

	public KeyType getKeyType() {
		return keyType;
	}

	public String getPkTable() {
		return pkTable;
	}

	public String getPkColumn() {
		return pkColumn;
	}

	public String getPkName() {
		return pkName;
	}

	public String getFkTable() {
		return fkTable;
	}

	public String getFkColumn() {
		return fkColumn;
	}

	public String getFkName() {
		return fkName;
	}
}
