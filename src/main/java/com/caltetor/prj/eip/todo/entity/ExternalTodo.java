/*
 * Persistent entity mapped to table EIP_V_TODO_EXT; all fields and the identifier come from
 * BaseExternalTodo, and the id constructor passes it there.
 */
package com.caltetor.prj.eip.todo.entity;

import com.caltetor.prj.eip.todo.entity.base.BaseExternalTodo;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "EIP_V_TODO_EXT", schema = "")
public class ExternalTodo extends BaseExternalTodo {

    private static final long serialVersionUID = 1L;

    public ExternalTodo() {}

    public ExternalTodo(String id) {
        super(id);
    }

}
