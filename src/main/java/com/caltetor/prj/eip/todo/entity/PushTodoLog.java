package com.caltetor.prj.eip.todo.entity;

import com.caltetor.prj.eip.todo.entity.base.BasePushTodoLog;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name = "EIP_PUSH_TODO_LOG", schema = "")
public class PushTodoLog extends BasePushTodoLog {

    private static final long serialVersionUID = 1L;

    public PushTodoLog() {
    }

    public PushTodoLog(String todoId) {
        super(todoId);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PushTodoLog)) {
            return false;
        }

        PushTodoLog castOther = (PushTodoLog) other;

        return StringUtils.equals(this.getTodoId(), castOther.getTodoId());
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getTodoId()).toHashCode();
    }

}
