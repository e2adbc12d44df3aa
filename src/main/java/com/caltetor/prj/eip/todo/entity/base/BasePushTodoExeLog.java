package com.caltetor.prj.eip.todo.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * Base entity of PushTodoExeLog: one run of the todo push job, covering the todos created after
 * startDate up to endDate.
 */
@MappedSuperclass
public class BasePushTodoExeLog implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * The uuid generator fills a 32-character hex id on save, which is the width the column allows.
   */
  @Id
  @GeneratedValue(generator = "uuid")
  @GenericGenerator(name = "uuid", strategy = "uuid")
  @Column(name = "RECORD_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 32)
  private String recordId;

  /**
   * All three dates are nullable, so a record may be stored with any of them still unset.
   */
  @Column(name = "START_DATE", unique = false, nullable = true, insertable = true, updatable = true)
  private Date startDate;

  @Column(name = "END_DATE", unique = false, nullable = true, insertable = true, updatable = true)
  private Date endDate;

  /**
   * completeDate is mapped separately from endDate, and nothing here requires one to come before
   * the other.
   */
  @Column(name = "COMPLETE_DATE", unique = false, nullable = true, insertable = true, updatable = true)
  private Date completeDate;

  public String getRecordId()
  {
    return this.recordId;
  }

  public void setRecordId(String recordId)
  {
    this.recordId = recordId;
  }

  public Date getStartDate()
  {
    return this.startDate;
  }

  public void setStartDate(Date startDate)
  {
    this.startDate = startDate;
  }

  public Date getEndDate()
  {
    return this.endDate;
  }

  public void setEndDate(Date endDate)
  {
    this.endDate = endDate;
  }

  public Date getCompleteDate()
  {
    return this.completeDate;
  }

  public void setCompleteDate(Date completeDate)
  {
    this.completeDate = completeDate;
  }

  /**
   * Default constructor
   */
  public BasePushTodoExeLog ()
  {
  }

  /**
   * Minimal constructor
   */
  public BasePushTodoExeLog (String recordId)
  {
    // Sets only the id. The three dates stay null until their setters are called.
    this.recordId= recordId;
  }
}
