/*
 * Maps the approval record table SWF_TASK_PFM_RESULT as a JPA entity extending
 * BaseWfTaskPfmResult. It adds code constants for completion mode (manual 0, automatic 1) and
 * approval result (positive 0, negative 1). Identity is the record id alone, which both equals and
 * hashCode use.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseWfTaskPfmResult;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 岗位审批记录
 */
@Entity
@Table(name = "SWF_TASK_PFM_RESULT", schema = "")
public class WfTaskPfmResult extends BaseWfTaskPfmResult {
    private static final long serialVersionUID = 1L;

/**
 * 完成方式
 */
public static final class CompleteMode {
	
	//完成方式
	public static final int MANU = 0; //手动
	public static final int AUTO = 1; //自动
}

/**
 * 审批结果
 */
public static final class ActResult {

	public static final int POSITIVE = 0; //成功
	public static final int NEGATIVE = 1; //失败
}

    /**
     * Default constructor
     */
    public WfTaskPfmResult() {
    }

    /**
     * Constructor for required fields
     */
    public WfTaskPfmResult(String recordId) {
        super(recordId);
    }

	@Override
	public boolean equals(Object other) {
		// The instanceof test also rejects null. Two records whose ids are both null compare equal
		// through StringUtils.equals.
		if (!(other instanceof WfTaskPfmResult)) {
			return false;
		}
		WfTaskPfmResult castOther = (WfTaskPfmResult) other;
		return StringUtils.equals(getRecordId(), castOther.getRecordId());
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getRecordId()).toHashCode();
	}

}
