package com.caltetor.prj.eip.todo.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * TODO 基础实体类
 *
 */
@MappedSuperclass
public class BasePushTodoLog implements Serializable
{
  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "TODO_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 34)
  private String todoId;
  
  
  @Column(name = "START_DATE", unique = false, nullable = true, insertable = true, updatable = true)
  private Date startDate;

  /**
   * This field is a primitive int, so a new object holds 0 until it is set, even though the column
   * allows null.
   */
  @Column(name = "STATUS", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
  private int status;
  
  /**
   * The column length limits stored reasons to 300 characters.
   */
  @Column(name = "FAIL_REASON", unique = false, nullable = true, insertable = true, updatable = true, length = 300)
  private String failReason;
  
  @Column(name = "FAIL_LONG", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
  private int failLong;



  @Column(name = "PUSH_TYPE", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
  private int pushType;

  
  public String getTodoId()
  {
    return this.todoId;
  }

  public void setTodoId(String todoId)
  {
    this.todoId = todoId;
  }
  
  
  public Date getStartDate()
  {
    return this.startDate;
  }

  public void setStartDate(Date startDate)
  {
    this.startDate = startDate;
  }

  public int getStatus()
  {
    return this.status;
  }

  public void setStatus(int status)
  {
  	this.status = status;
  }
  
  public String getFailReason()
  {
    return this.failReason;
  }

  public void setFailReason(String failReason)
  {
  	this.failReason = failReason;
  }

  public int getFailLong()
  {
    return this.failLong;
  }

  public void setFailLong(int failLong)
  {
  	this.failLong = failLong;
  }
  
  public int getPushType()
  {
    return this.pushType;
  }

  public void setPushType(int pushType)
  {
  	this.pushType = pushType;
  }
  
  
  /**
   * Default constructor
   */
  public BasePushTodoLog ()
  {
  }

  /**
   * Minimal constructor
   */
  public BasePushTodoLog (String todoId)
  {
    // Only the key is set here, so startDate and failReason stay null and the int fields stay 0.
    this.todoId= todoId;
  }

  
}
