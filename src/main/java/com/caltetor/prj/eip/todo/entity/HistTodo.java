/*
 * Persistent entity for table eip_todo_hist whose fields live in BaseHistTodo; the single-argument
 * constructor hands the id to that base.
 */
package com.caltetor.prj.eip.todo.entity;

import com.caltetor.prj.eip.todo.entity.base.BaseHistTodo;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "eip_todo_hist", schema = "")
public class HistTodo extends BaseHistTodo {

    private static final long serialVersionUID = 1L;

    public HistTodo() {}

    public HistTodo(String id) {
        super(id);
    }

}
