/*
 * Translates between the database column names of thirty extension fields and their property
 * names. getFieldNameByIndex builds a column name from a number, and getInnerName maps such a
 * column name to the matching property.
 */
package com.caltetor.prj.eip.com_codetable.constant;

public class CodetableUtil {

	/**
	 * Matching is exact and case-sensitive. A null value, names outside EXT_FIELD_1 to
	 * EXT_FIELD_30, and other spellings such as "ext_field_1" fall through every branch.
	 */
	public static String getInnerName(String dbName) {
		String rlt = "";
		// Putting the constant first in equals keeps a null dbName from throwing.
		if ("EXT_FIELD_1".equals(dbName)) {
			rlt = "extField1";
		} else if ("EXT_FIELD_2".equals(dbName)) {
			rlt = "extField2";
		} else if ("EXT_FIELD_3".equals(dbName)) {
			rlt = "extField3";
		} else if ("EXT_FIELD_4".equals(dbName)) {
			rlt = "extField4";
		} else if ("EXT_FIELD_5".equals(dbName)) {
			rlt = "extField5";
		} else if ("EXT_FIELD_6".equals(dbName)) {
			rlt = "extField6";
		} else if ("EXT_FIELD_7".equals(dbName)) {
			rlt = "extField7";
		} else if ("EXT_FIELD_8".equals(dbName)) {
			rlt = "extField8";
		} else if ("EXT_FIELD_9".equals(dbName)) {
			rlt = "extField9";
		} else if ("EXT_FIELD_10".equals(dbName)) {
			rlt = "extField10";
		} else if ("EXT_FIELD_11".equals(dbName)) {
			rlt = "extField11";
		} else if ("EXT_FIELD_12".equals(dbName)) {
			rlt = "extField12";
		} else if ("EXT_FIELD_13".equals(dbName)) {
			rlt = "extField13";
		} else if ("EXT_FIELD_14".equals(dbName)) {
			rlt = "extField14";
		} else if ("EXT_FIELD_15".equals(dbName)) {
			rlt = "extField15";
		} else if ("EXT_FIELD_16".equals(dbName)) {
			rlt = "extField16";
		} else if ("EXT_FIELD_17".equals(dbName)) {
			rlt = "extField17";
		} else if ("EXT_FIELD_18".equals(dbName)) {
			rlt = "extField18";
		} else if ("EXT_FIELD_19".equals(dbName)) {
			rlt = "extField19";
		} else if ("EXT_FIELD_20".equals(dbName)) {
			rlt = "extField20";
		} else if ("EXT_FIELD_21".equals(dbName)) {
			rlt = "extField21";
		} else if ("EXT_FIELD_22".equals(dbName)) {
			rlt = "extField22";
		} else if ("EXT_FIELD_23".equals(dbName)) {
			rlt = "extField23";
		} else if ("EXT_FIELD_24".equals(dbName)) {
			rlt = "extField24";
		} else if ("EXT_FIELD_25".equals(dbName)) {
			rlt = "extField25";
		} else if ("EXT_FIELD_26".equals(dbName)) {
			rlt = "extField26";
		} else if ("EXT_FIELD_27".equals(dbName)) {
			rlt = "extField27";
		} else if ("EXT_FIELD_28".equals(dbName)) {
			rlt = "extField28";
		} else if ("EXT_FIELD_29".equals(dbName)) {
			rlt = "extField29";
		} else if ("EXT_FIELD_30".equals(dbName)) {
			rlt = "extField30";
		}

		// Returns the empty string when nothing matched, so callers get "" rather than null.
		return rlt;
	}

	/**
	 * The index is appended without a check, so 7 gives "EXT_FIELD_7", while 0 or 31 give names
	 * that getInnerName maps to "".
	 */
	public static String getFieldNameByIndex(int index) {
		return new StringBuilder("EXT_FIELD_").append(index).toString();
	}
	
}
