package com.caltetor.prj.eip.module.entity;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A column of a database table (see Tablet). Two columns are equal when their definitions match:
 * name, Java type, nullability, precision, scale and character length; the comment does not
 * count. The module table check compares the factory columns with the database's this way.
 */
public class Columnt implements Serializable {

	private static final long serialVersionUID = 1L;

	/** column name in the database, e.g. USER_NAME */
	private String fieldDbName;

	/** property name; when not set, the column name in camel case, e.g. userName */
	private String fieldName;

	/** Java type, e.g. java.lang.String */
	private String fieldType;

	private String filedComment;

	/** "Y" or "N" */
	private String nullable;

	private String precision;

	private String scale;

	private String charmaxLength;

	public String getFieldDbName() {
		return fieldDbName;
	}

	public void setFieldDbName(String fieldDbName) {
		this.fieldDbName = fieldDbName;
	}

	public String getFieldName() {
		if (StringUtils.isNotBlank(fieldName) || fieldDbName == null) {
			return fieldName;
		}
		StringBuilder sb = new StringBuilder();
		boolean upper = false;
		for (char c : fieldDbName.toLowerCase().toCharArray()) {
			if (c == '_') {
				upper = sb.length() > 0;
			} else {
				sb.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return sb.toString();
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getFiledComment() {
		return filedComment;
	}

	public void setFiledComment(String filedComment) {
		this.filedComment = filedComment;
	}

	public String getNullable() {
		return nullable;
	}

	public void setNullable(String nullable) {
		this.nullable = nullable;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getCharmaxLength() {
		return charmaxLength;
	}

	public void setCharmaxLength(String charmaxLength) {
		this.charmaxLength = charmaxLength;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Columnt)) {
			return false;
		}
		Columnt o = (Columnt) other;
		return new EqualsBuilder().append(StringUtils.upperCase(fieldDbName), StringUtils.upperCase(o.fieldDbName))
				.append(fieldType, o.fieldType).append(nullable, o.nullable).append(precision, o.precision)
				.append(scale, o.scale).append(charmaxLength, o.charmaxLength).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(StringUtils.upperCase(fieldDbName)).append(fieldType).append(nullable)
				.append(precision).append(scale).append(charmaxLength).toHashCode();
	}
}
