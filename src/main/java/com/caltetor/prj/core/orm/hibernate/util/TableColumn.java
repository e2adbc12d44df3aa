/*
 * Holds a table column's name and a type string, and sorts the column as numeric or text by
 * comparing that string with the constants in the inner Type class.
 */
package com.caltetor.prj.core.orm.hibernate.util;

/**
 * 表字段.
 *
 */
public class TableColumn {
    /** 字段名称 */
    private String name = "";
    /** 字段类型 */
    private String type = "";

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    /**
     * True only for double, integer or long; true_false and an empty type count as neither number
     * nor string.
     */
    public boolean isNumber() {
        return Type.DOUBLE.equals(getType()) || Type.INTEGER.equals(getType()) || Type.LONG.equals(this.type);
    }

    public boolean isString() {
        return Type.STRING.equals(getType());
    }

    public class Type {
        public static final String INTEGER = "integer";
        public static final String STRING = "string";
        public static final String BOOLEAN = "true_false";
        public static final String DOUBLE = "double";
        public static final String LONG = "long";

    }
}
