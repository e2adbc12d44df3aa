/*
 * JPA entity for the SWF_DEF_PROC_PARAMETER table whose equals and hashCode depend only on the
 * record ID. WfDefNode.editEventParams attaches instances to events by their eventorpageId.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefProcParameter;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 流程参数定义
 */
@Entity
@Table(name = "SWF_DEF_PROC_PARAMETER", schema = "")
public class WfDefProcParameter extends BaseWfDefProcParameter {

    private static final long serialVersionUID = 1L;

    public WfDefProcParameter() {

    }

    public WfDefProcParameter(String recordId) {
        super(recordId);

    }

    @Override
	public boolean equals(Object other) {
		if (!(other instanceof WfDefProcParameter)) {
            return false;
        }
        WfDefProcParameter castOther = (WfDefProcParameter) other;
        // Null-safe comparison: two instances with null record IDs are equal.
        return StringUtils.equals(this.getRecordId(), castOther.getRecordId());
	}

    @Override
	public int hashCode() {
		// Hashes the record ID that equals compares.
		return new HashCodeBuilder().append(this.getRecordId()).toHashCode();
	}

}
