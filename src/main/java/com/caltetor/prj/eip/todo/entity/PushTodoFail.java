package com.caltetor.prj.eip.todo.entity;

import com.caltetor.prj.eip.todo.entity.base.BasePushTodoFail;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name = "EIP_PUSH_TODO_FAIL", schema = "")
public class PushTodoFail extends BasePushTodoFail {

    private static final long serialVersionUID = 1L;

    public PushTodoFail() {
    }

    public PushTodoFail(String todoId) {
        super(todoId);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PushTodoFail)) {
            return false;
        }

        PushTodoFail castOther = (PushTodoFail) other;

        return StringUtils.equals(this.getTodoId(), castOther.getTodoId());
    }

    /**
     * Uses the same single field as equals, keeping both methods in agreement.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getTodoId()).toHashCode();
    }

}
