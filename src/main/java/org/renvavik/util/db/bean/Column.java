/*
 * Carries one database column's metadata (name, java.sql.Types id, display size, precision, scale,
 * nullability, auto-increment and key flags) and derives Java-facing names and a Java type name
 * from it. Each type predicate looks up typeId in one of five per-instance int arrays, and
 * getJavaType combines them in a fixed order: date, boolean, number, else string. Because the
 * arrays have setters, replacing one changes how this column is classified from then on.
 */
package org.renvavik.util.db.bean;

import java.io.Serializable;
import java.sql.Types;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.renvavik.util.ToStringBuilder;

public class Column implements Serializable {
    public Column() {
    }

    /**
     * Parameters arrive with displaySize before precision and scale, unlike the field order, so
     * positional callers must follow this signature.
     */
    public Column(String name, String typeName, int typeId, int displaySize, int precision,
                  int scale, boolean allowNull, boolean autoIncrement, boolean pk, boolean fk) {
        this.name = name;
        this.typeName = typeName;
        this.typeId = typeId;
        this.precision = precision;
        this.scale = scale;
        this.displaySize = displaySize;
        this.allowNull = allowNull;
        this.autoIncrement = autoIncrement;
        this.pk = pk;
        this.fk = fk;
    }

    protected String name = "";
    protected String typeName = "";
    protected int typeId = 0;
    protected int displaySize = 0;
    protected int precision = 0;
    protected int scale = 0;
    protected boolean allowNull = false;
    protected boolean pk = false;
    protected boolean fk = false;
    protected boolean autoIncrement = false;

    /**
     * TINYINT and BIT count as boolean here, so getJavaType maps a TINYINT column to Boolean
     * rather than a number type.
     */
    protected int[] booleanTypes = {Types.BOOLEAN, Types.TINYINT, Types.BIT};
    protected int[] stringTypes = {Types.VARCHAR, Types.CHAR};
    protected int[] dateTypes = {Types.DATE, Types.TIMESTAMP, Types.TIME, Types.TIMESTAMP};
    protected int[] numberTypes = {Types.INTEGER, Types.BIGINT, Types.SMALLINT, Types.DECIMAL, Types.DOUBLE,
        Types.FLOAT, Types.NUMERIC, Types.REAL};
    protected int[] intTypes = {Types.INTEGER, Types.BIGINT, Types.SMALLINT};

    /**
     * return column name with the first letter upper-cased
     */
    public String getUname() {
        // A case-insensitive match on ID is special-cased because capitalise only changes the
        // first letter, so "ID" would stay "ID"; here it becomes "Id". Other names, e.g.
        // "userName", become "UserName". A null name throws NullPointerException.
        if (name.equalsIgnoreCase("ID")) {
            return "Id";
        }
        return StringUtils.capitalise(name);
    }

    public String getLname() {
        // Mirrors getUname: "ID" would otherwise uncapitalise to "iD", while any casing of id
        // gives "id" here.
        if (name.equalsIgnoreCase("ID")) {
            return "id";
        }
        return StringUtils.uncapitalise(name);
    }

    public String getJavaType() {
        // With the default arrays no id appears in two categories, so the order only matters after
        // a setter adds overlaps. An id in no array, e.g. Types.CLOB, falls through to String.
        if (isDateType()) {
            return "Date";
        } else if (isBooleanType()) {
            return "Boolean";
        } else if (isNumberType()) {
            // Any numeric key column becomes Long, so a DECIMAL primary key gives Long. Of non-key
            // numbers only INTEGER gives Integer, while BIGINT and SMALLINT fall to Double.
            if (isPk() || isFk()) {
                return "Long";
            }
            if (typeId == Types.INTEGER) {
                return "Integer";
            }
            return "Double";
        }
        return "String";
    }

    public boolean isBooleanType() {
        // indexOf returns -1 when the id is absent or the array is null, so membership is index >
        // -1. The other predicates test their own arrays the same way.
        return ArrayUtils.indexOf(booleanTypes, this.typeId) > -1;
    }

    public boolean isStringType() {
        return ArrayUtils.indexOf(stringTypes, this.typeId) > -1;
    }

    public boolean isDateType() {
        return ArrayUtils.indexOf(dateTypes, this.typeId) > -1;
    }

    public boolean isNumberType() {
        return ArrayUtils.indexOf(numberTypes, this.typeId) > -1;
    }

    /**
     * Tests intTypes, which holds INTEGER, BIGINT and SMALLINT by default. getJavaType does not
     * consult it.
     */
    public boolean intTypes() {
        return ArrayUtils.indexOf(intTypes, this.typeId) > -1;
    }

    @Override
    public String toString() {
        return ToStringBuilder.toString(this);
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getDisplaySize() {
        return displaySize;
    }

    public void setDisplaySize(int displaySize) {
        this.displaySize = displaySize;
    }

    public String getName() {
        return name;
    }

    public int[] getBooleanTypes() {
        return booleanTypes;
    }

    public void setBooleanTypes(int[] booleanTypes) {
        this.booleanTypes = booleanTypes;
    }

    public int[] getStringTypes() {
        return stringTypes;
    }

    public void setStringTypes(int[] stringTypes) {
        this.stringTypes = stringTypes;
    }

    public int[] getDateTypes() {
        return dateTypes;
    }

    public void setDateTypes(int[] dateTypes) {
        this.dateTypes = dateTypes;
    }

    public int[] getNumberTypes() {
        return numberTypes;
    }

    public void setNumberTypes(int[] numberTypes) {
        this.numberTypes = numberTypes;
    }

    public int[] getIntTypes() {
        return intTypes;
    }

    public void setIntTypes(int[] intTypes) {
        this.intTypes = intTypes;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public void setAutoIncrement(boolean autoIncrement) {
        this.autoIncrement = autoIncrement;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isAllowNull() {
        return allowNull;
    }

    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public boolean isPk() {
        return pk;
    }

    public void setPk(boolean pk) {
        this.pk = pk;
    }

    public boolean isFk() {
        return fk;
    }

    public void setFk(boolean fk) {
        this.fk = fk;
    }
}
