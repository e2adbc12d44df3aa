/*
 * JPA entity for the SWF_DEF_PROC_COMPANY table recording which units may use a process
 * definition. Identity is the company record ID alone, for both equals and hashCode. Transient
 * fields carry values that are not mapped to columns: the specified company IDs and names, the use
 * type as a string, an operation type and a description. The description is derived on each read
 * from the use-company type through UseCompanyType's code table, with the specified company names
 * appended for the SPECIFIED type.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefProcCompany;
import com.caltetor.util.CodeTable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 流程定义单位
 */
@Entity
@Table(name = "SWF_DEF_PROC_COMPANY", schema = "")
public class WfDefProcCompany extends BaseWfDefProcCompany {

    private static final long serialVersionUID = 1L;

    public WfDefProcCompany() {

    }

    /**
     * @param companyRecordId
     */
    public WfDefProcCompany(String companyRecordId) {
        super(companyRecordId);
    }

    /**
     * 指定单位的ID
     */
    @Transient
    private String specifiedCompanyIds;

    @Transient
    private String specifiedCompanyNames;

    /**
     * 使用单位类型（字符串形式）
     */
    @Transient
    private String useCompanyTypeStr;

    /**
     * 操作类型
     */
    @Transient
    private String operateType;

    /**
     * 使用单位类型描述。
     * @see UseCompanyType
     */
    @Transient
    private String useCompanyTypeDesc;

    @Override
	public boolean equals(Object other) {
		// Instances of any other class, and null, are never equal; two records with null IDs
		// compare equal because StringUtils.equals treats two nulls as equal.
		if (!(other instanceof WfDefProcCompany)) {
            return false;
        }
        WfDefProcCompany castOther = (WfDefProcCompany) other;
        return StringUtils.equals(this.getCompanyRecordId(), castOther.getCompanyRecordId());
	}

    @Override
	public int hashCode() {
		// Hashes the same single field that equals compares, so equal instances share a hash code.
		return new HashCodeBuilder().append(this.getCompanyRecordId()).toHashCode();
	}

    /**
	 * 使用单位类型
	 *
	 * @see UseCompanyType
	 */
	public String getUseCompanyTypeStr() {
		return useCompanyTypeStr;
	}

	/**
	 * 使用单位类型
	 *
	 * @see UseCompanyType
	 */
	public void setUseCompanyTypeStr(String useCompanyTypeStr) {
		this.useCompanyTypeStr = useCompanyTypeStr;
	}

	public String getSpecifiedCompanyIds() {
		return specifiedCompanyIds;
	}

	public void setSpecifiedCompanyIds(String specifiedCompanyIds) {
		this.specifiedCompanyIds = specifiedCompanyIds;
	}

	public String getSpecifiedCompanyNames() {
		return specifiedCompanyNames;
	}

	public void setSpecifiedCompanyNames(String specifiedCompanyNames) {
		this.specifiedCompanyNames = specifiedCompanyNames;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getUseCompanyTypeDesc() {
		// The stored field is overwritten on every read, so a value passed to
		// setUseCompanyTypeDesc is replaced the next time this getter runs.
		this.useCompanyTypeDesc = UseCompanyType.getCodeTable().getDisplay(this.getUseCompanyType());
		// Example: for type SPECIFIED (4) and names "A,B", the result is the label registered for
		// 4 followed by ":A,B".
		if(this.getUseCompanyType() == UseCompanyType.SPECIFIED)
			this.useCompanyTypeDesc = useCompanyTypeDesc+":"+this.getSpecifiedCompanyNames();
		return useCompanyTypeDesc;
	}

	public void setUseCompanyTypeDesc(String useCompanyTypeDesc) {
		this.useCompanyTypeDesc = useCompanyTypeDesc;
	}

	/**
     * 使用单位类型。
     */
    public static class UseCompanyType {


        /**
         *共享给所有下级单位使用
         */
        public static final int ALL_SUB = 0;
        /**
         * 共享给直接下级单位使用
         */
        public static final int DIRECT = 1;

        /**
         * 仅本单位使用
         */
        public static final int OWN = 2;
        /**
         * 共享给所有单位使用
         */
        public static final int ALL = 3;

        /**
         * 指定单位
         */
        public static final int SPECIFIED = 4;
        
		private UseCompanyType()
		{}


		/**
		 * Each call builds a new table holding all five use types.
		 */
		public static CodeTable getCodeTable() {
            com.caltetor.util.CodeTable ctbl = new com.caltetor.util.CodeTable();

			ctbl.insertItem(ALL_SUB, "共享给所有下级单位使用");
			ctbl.insertItem(DIRECT, "共享给直接下级单位使用");
			ctbl.insertItem(OWN, "仅本单位使用");
			ctbl.insertItem(ALL, "共享给所有单位使用");
			ctbl.insertItem(SPECIFIED, "指定单位");
			return ctbl;
        }
    }
}
