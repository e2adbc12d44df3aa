package com.caltetor.prj.eip.todo.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base entity of PushTodoFail: the id of a todo whose push is queued for retry.
 */
@MappedSuperclass
public class BasePushTodoFail implements Serializable
{
  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "TODO_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 34)
  private String todoId;

  public String getTodoId()
  {
    return this.todoId;
  }

  public void setTodoId(String todoId)
  {
    this.todoId = todoId;
  }

  /**
   * Default constructor
   */
  public BasePushTodoFail ()
  {
  }

  /**
   * Minimal constructor
   */
  public BasePushTodoFail (String todoId)
  {
    this.todoId= todoId;
  }
}
