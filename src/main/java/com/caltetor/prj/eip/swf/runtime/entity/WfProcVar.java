/*
 * Stores one named process variable as a row of SWF_PROC_VAR, keeping its value in one of two
 * columns. Numbers go in numericValue, while text, date-times and booleans go in stringValue, and
 * dataType records which applies. setValue picks the type tag from the Java class of the value and
 * fills the matching column. getValue reads the tag back to rebuild a Double, Integer, parsed
 * date-time, Boolean or String. Equality follows the generated id, and the hash code is cached
 * once an id exists until setId resets it.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "SWF_PROC_VAR", schema = "")
public class WfProcVar implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String REF = "ProcVar";

    public static final String PROP_PROC_ID = "procId";

    public static final String PROP_VAR_NAME = "varName";

    public static final String PROP_DATA_TYPE = "dataType";

    public static final String PROP_STRING_VALUE = "stringValue";

    public static final String PROP_NUMERIC_VALUE = "numericValue";

    public static final String PROP_ID = "id";

    /**
     * default constructor
     */
    public WfProcVar() {
        this.initialize();
    }

    /**
     * Constructor for primary key 
     */
    public WfProcVar(java.lang.String recId) {
        this.setId(recId);
        this.initialize();
    }

    protected void initialize() {
    }


    //fields
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "REC_ID", nullable = false, length = 32)
    private java.lang.String id;

    @Column(name = "PROC_ID", length = 32)
    private java.lang.String procId;

    @Column(name = "VAR_NAME", length = 64)
    private java.lang.String varName;

    @Column(name = "STRING_VALUE", length = 1000)
    private java.lang.String stringValue;

    @Column(name = "DATA_TYPE", length = 16)
    private java.lang.String dataType;

    /**
     * A primitive double, so it reads 0.0 when never set. INTEGER values are kept here too,
     * widened to double.
     */
    @Column(name = "NUMERIC_VALUE")
    private double numericValue;

    public java.lang.String getId() {
        return this.id;
    }

    /**
     * Set the unique identifier of this class
     * @param recId
     *            the new ID
     */
    public void setId(java.lang.String recId) {
        this.id = recId;
        // Putting the sentinel back makes hashCode recompute from the new id on its next call.
        this.hashCode = Integer.MIN_VALUE;
    }

    public java.lang.String getProcId() {
        return this.procId;
    }

    public void setProcId(java.lang.String cntnrId) {
        this.procId = cntnrId;
    }

    public java.lang.String getVarName() {
        return this.varName;
    }

    public void setVarName(java.lang.String paramVal) {
        this.varName = paramVal;
    }

    public java.lang.String getDataType() {
        return this.dataType;
    }

    public void setDataType(java.lang.String paramVal) {
        this.dataType = paramVal;
    }

    public java.lang.String getStringValue() {
        return this.stringValue;
    }

    public void setStringValue(java.lang.String paramVal) {
        this.stringValue = paramVal;
    }

    public double getNumericValue() {
        return this.numericValue;
    }

    public void setNumericValue(double paramVal) {
        this.numericValue = paramVal;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }

        if (!(obj instanceof WfProcVar)) {
            return false;
        } else {
            WfProcVar container = (WfProcVar) obj;
            // If either id is null the result is false, even when obj is this same unsaved
            // instance.
            if (null == this.getId() || null == container.getId()) {
                return false;
            } else {
                return (this.getId().equals(container.getId()));
            }
        }
    }

    @Transient
    private int hashCode = Integer.MIN_VALUE;

    @Override
    public int hashCode() {
        // With no id yet, Object's identity hash is returned and nothing is cached, so the value
        // changes once an id is assigned. With an id, the class name, ":" and the id's hash are
        // joined into one string, and that string's hash is stored.
        if (Integer.MIN_VALUE == this.hashCode) {
            if (null == this.getId()) {
                return super.hashCode();
            } else {
                String hashStr = this.getClass().getName() + ":"
                    + this.getId().hashCode();
                this.hashCode = hashStr.hashCode();
            }
        }

        return this.hashCode;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Tags written to DATA_TYPE by setValue and compared by getValue. Both sides use exact equals
     * on these strings.
     */
    public static class DataType {
        public static final String STRING = "STRING";
        public static final String INTEGER = "INTEGER";
        public static final String DOUBLE = "DOUBLE";
        public static final String DATETIME = "DATETIME";
        public static final String BOOLEAN = "BOOLEAN";
    }

    /**
     * 将值转换为Object类型并返回
     * @return Object
     */
    public Object getValue() {
        Object value = null;
        // The constant is on the left, so a null dataType falls through to the final branch, which
        // logs and returns null.
        if (WfProcVar.DataType.DOUBLE.equals(this.dataType)) {
            value = Double.valueOf(this.getNumericValue());
        } else if (WfProcVar.DataType.INTEGER.equals(this.dataType)) {
            // The cast truncates toward zero: a stored 3.9 would give 3. setValue only stores
            // whole int values under this tag.
            value = Integer.valueOf((int) this.getNumericValue());
        } else if (WfProcVar.DataType.DATETIME.equals(this.dataType)) {
            // Parses the text that setValue wrote in the yyyy-MM-dd HH:mm:ss form.
            value = CommonUtil.parseDateTime(this.getStringValue());
        } else if (WfProcVar.DataType.BOOLEAN.equals(this.dataType)) {
            String valStr = CommonUtil.trim(this.getStringValue());
            // Only the trimmed text exactly "T" is true; "F", empty text or anything else gives
            // false.
            value = Boolean.valueOf("T".equals(valStr));
        } else if (WfProcVar.DataType.STRING.equals(this.dataType)) {
            value = this.getStringValue();
        } else {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                "unsupported dataType:" + this.dataType);
        }
        return value;
    }

    /**
     * 将参数值以合适的值类型填入
     * 
     * @param fieldName 参数名称
     * @param val 参数值
     */
    public void setValue(String fieldName, Object val) {
        fieldName = CommonUtil.trim(fieldName);

        if (val != null) {
            // The instanceof order decides the tag: Boolean, Integer, Double, Date, then anything
            // else as its toString text. A Long is therefore stored as STRING, so 5L becomes "5"
            // with type STRING and getValue returns a String.
            if (val instanceof Boolean) {
                this.setDataType(WfProcVar.DataType.BOOLEAN);
                if (((Boolean) val).booleanValue()) {
                    this.setStringValue("T");
                } else {
                    this.setStringValue("F");
                }
            } else if (val instanceof Integer) {
                this.setDataType(WfProcVar.DataType.INTEGER);
                this.setNumericValue(((Integer) val).intValue());
            } else if (val instanceof Double) {
                this.setDataType(WfProcVar.DataType.DOUBLE);
                this.setNumericValue(((Double) val).doubleValue());
            } else if (val instanceof Date) {
                this.setDataType(WfProcVar.DataType.DATETIME);
                // Formatted to whole seconds, so getValue can parse it back, but any milliseconds
                // are dropped.
                this.setStringValue(CommonUtil.format(
                    (Date) val, "yyyy-MM-dd HH:mm:ss")); //带时分秒的标准格式
            } else {
                this.setDataType(WfProcVar.DataType.STRING);
                this.setStringValue(val.toString());
            }
        } else {
            //set default string value
            this.setDataType(WfProcVar.DataType.STRING);
            // A null value therefore comes back from getValue as an empty string, not null.
            this.setStringValue("");
        }
    }

}
