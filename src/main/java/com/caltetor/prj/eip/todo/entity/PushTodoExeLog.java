/*
 * Entity for table EIP_PUSH_TODO_EXE_LOG whose fields come from BasePushTodoExeLog; its identity
 * for equals and hashCode is the recordId alone.
 */
package com.caltetor.prj.eip.todo.entity;

import com.caltetor.prj.eip.todo.entity.base.BasePushTodoExeLog;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name = "EIP_PUSH_TODO_EXE_LOG", schema = "")
public class PushTodoExeLog extends BasePushTodoExeLog {

    private static final long serialVersionUID = 1L;

    public PushTodoExeLog() {}

    public PushTodoExeLog(String recordId) {
        super(recordId);
    }

    /**
     * Instances compare equal when their recordIds are equal, and two null recordIds also count as
     * equal under StringUtils.equals; subclasses pass the instanceof check.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PushTodoExeLog)) {
            return false;
        }

        PushTodoExeLog castOther = (PushTodoExeLog) other;

        return StringUtils.equals(this.getRecordId(), castOther.getRecordId());
    }

    /**
     * Hashes recordId only, so it stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getRecordId()).toHashCode();
    }

}
