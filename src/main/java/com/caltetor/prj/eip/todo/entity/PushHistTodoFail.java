package com.caltetor.prj.eip.todo.entity;

import com.caltetor.prj.eip.todo.entity.base.BasePushHistTodoFail;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name = "EIP_PUSH_HIST_TODO_FAIL", schema = "")
public class PushHistTodoFail extends BasePushHistTodoFail {

    private static final long serialVersionUID = 1L;

    public PushHistTodoFail() {}

    public PushHistTodoFail(String todoId) {
        super(todoId);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PushHistTodoFail)) {
            return false;
        }

        PushHistTodoFail castOther = (PushHistTodoFail) other;

        return StringUtils.equals(this.getTodoId(), castOther.getTodoId());
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getTodoId()).toHashCode();
    }

}
