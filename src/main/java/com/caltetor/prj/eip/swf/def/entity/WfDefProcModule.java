/*
 * JPA entity for the SWF_DEF_PROC_MODULE table. Two instances are equal exactly when their record
 * IDs are equal, null IDs included, and hashCode uses that same ID.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefProcModule;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/***
 * 流程模块
 */
@Entity
@Table(name = "SWF_DEF_PROC_MODULE", schema = "")
public class WfDefProcModule extends BaseWfDefProcModule {

    private static final long serialVersionUID = 1L;

    public WfDefProcModule() {

    }

    public WfDefProcModule(String recordId) {
        super(recordId);

    }

    @Override
	public boolean equals(Object other) {
		// Any other type, and null, fails the instanceof check and returns false.
		if (!(other instanceof WfDefProcModule)) {
            return false;
        }
        WfDefProcModule castOther = (WfDefProcModule) other;
        return StringUtils.equals(this.getRecordId(), castOther.getRecordId());
	}

    @Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getRecordId()).toHashCode();
	}

}
