/*
 * JPA entity for the SWF_DEF_PROC_COMPANY_SPECIFIED table whose equality and hash code depend only
 * on the record ID.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefProcCompanySpecified;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 流程定义单位(指定的单位)
 */
@Entity
@Table(name = "SWF_DEF_PROC_COMPANY_SPECIFIED", schema = "")
public class WfDefProcCompanySpecified extends BaseWfDefProcCompanySpecified {

    private static final long serialVersionUID = 1L;

    public WfDefProcCompanySpecified() {

    }

    public WfDefProcCompanySpecified(String recordId) {
        super(recordId);

    }

    @Override
	public boolean equals(Object other) {
		// Non-instances and null are unequal; two instances with null record IDs are equal, since
		// StringUtils.equals treats two nulls as equal.
		if (!(other instanceof WfDefProcCompanySpecified)) {
            return false;
        }
        WfDefProcCompanySpecified castOther = (WfDefProcCompanySpecified) other;
        return StringUtils.equals(this.getRecordId(), castOther.getRecordId());
	}

    @Override
	public int hashCode() {
		// Built from the same record ID that equals compares, which keeps the equals/hashCode
		// contract for hash-based collections.
		return new HashCodeBuilder().append(this.getRecordId()).toHashCode();
	}

}
