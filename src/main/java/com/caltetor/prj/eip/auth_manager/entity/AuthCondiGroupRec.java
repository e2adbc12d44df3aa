/*
 * JPA entity for table EIP_AUTH_CONDI_GROUP_REC, one condition inside a condition group. It holds
 * string codes for the comparison operator, int codes for the value type, and static lookups that
 * turn each code into a label. Its value rows are attached through setAuthCondiGroupRecVs, which
 * also derives the transient valData and valDisplay strings through RecValueUtil.compose. The
 * setters for those two strings are private.
 */
package com.caltetor.prj.eip.auth_manager.entity;

import com.caltetor.prj.eip.auth_manager.entity.base.BaseAuthCondiGroupRec;
import com.caltetor.prj.eip.auth_manager.util.RecValueUtil;

import java.util.List;

/**
 * entity class EIP_AUTH_CONDI_GROUP_REC
 * 
 * 
 */
@javax.persistence.Entity
@javax.persistence.Table(name = "EIP_AUTH_CONDI_GROUP_REC", schema = "")
public class AuthCondiGroupRec extends BaseAuthCondiGroupRec {

	private static final long serialVersionUID = 1L;

	public class LogicRelaType {
		public static final String EQUAL = "=";
		public static final String NOTEQUAL = "<>";
		public static final String IN = "in";
		public static final String NOTIN = "not_in";
	}
	/**
	 * Codes are matched with equals, which is case sensitive, so "IN" does not match "in". A null
	 * or unknown operator returns the unsupported-operator marker text instead of throwing.
	 */
	public static String getLogicRelaDisplay(String logicRela) {
		if (LogicRelaType.EQUAL.equals(logicRela)) {
			return "等于";
		}
		else if (LogicRelaType.NOTEQUAL.equals(logicRela)) {
			return "不等于";
		}
		else if (LogicRelaType.IN.equals(logicRela)) {
			return "包含于";
		}
		else if (LogicRelaType.NOTIN.equals(logicRela)) {
			return "不包含于";
		}
		else{
			return "#不支持的逻辑符号#";
		}
	}

	public class CondValueType {
		public static final int RESP_DEPT = 1;
		public static final int RESP_BUSI = 2;
		public static final int DATA = 3;
		public static final int CURRENT_USER = 4;
		public static final int BELONG_DEPT = 5;
		public static final int RESP_COMPANY = 6;
		public static final int BELONG_COMPANY = 7;
	}
	/**
	 * Each of the seven codes has its own label, even though the cases are not in numeric order.
	 * Any other value, including 0 on an unset field, returns an empty string.
	 */
	public static String getCondValueTypeDisplay(int condValueType) {
		switch (condValueType) {
		case CondValueType.CURRENT_USER:
			return "本人";
		case CondValueType.RESP_DEPT:
			return "所负责组织";
		case CondValueType.BELONG_DEPT:
			return "所属组织";
		case CondValueType.RESP_BUSI:
			return "所负责业务";
		case CondValueType.DATA:
			return "指定范围";
		case CondValueType.RESP_COMPANY:
			return "所负责单位";
		case CondValueType.BELONG_COMPANY:
			return "所属单位";
		default:
			return "";
		}
	}

	@javax.persistence.Transient
	private List<AuthCondiGroupRecV> authCondiGroupRecVs = null;

    public List<AuthCondiGroupRecV> getAuthCondiGroupRecVs() {
        return authCondiGroupRecVs;
    }

    /**
     * A null or empty list is ignored completely: the previous list, valData and valDisplay stay
     * as they were, so this method cannot clear them.
     */
    public void setAuthCondiGroupRecVs(List<AuthCondiGroupRecV> value) {
       if (value != null && value.size() > 0) {
			this.authCondiGroupRecVs = value;
			// 由取值集合组合出数据值与显示值
			String[] result = RecValueUtil.compose(value);
			this.setValData(result[0]);
			this.setValDisplay(result[1]);
		}
    }

	/**
	 * Transient, so it is never read from the table and stays null until a non-empty value list
	 * has been set on this instance.
	 */
	@javax.persistence.Transient
	public String valData;
	public String getValData() {
		return valData;
	}
	private void setValData(String valData) {
		this.valData = valData;
	}
	
	@javax.persistence.Transient
	public String valDisplay;
	public String getValDisplay() {
		return valDisplay;
	}
	private void setValDisplay(String valDisplay) {
		this.valDisplay = valDisplay;
	}
}
