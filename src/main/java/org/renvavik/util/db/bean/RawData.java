package org.renvavik.util.db.bean;

/**
 * One cell of a table: its column's metadata plus the value.
 */
public class RawData extends Column {

	protected Object value;

	public RawData(String name, String typeName, int typeId, int displaySize, int precision, int scale, boolean allowNull, boolean pk, Object value) {
		// Two of Column's flags are always false here. Only allowNull and pk come from the caller.
		super(name, typeName, typeId, displaySize, precision, scale, allowNull, false, pk, false);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
