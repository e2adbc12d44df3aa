/*
 * Maps the shared columns of a history to-do record for JPA subclasses, including completion time,
 * node name, person name and two viewer URLs. The fields are plain properties with direct getters
 * and setters and no validation. Identity depends only on the id. equals accepts a HistTodo
 * argument whose non-null id matches. hashCode caches a value built from the runtime class name
 * and the id on the first call made while an id is present. The id therefore needs to be set
 * before instances go into hash-based sets or maps.
 */
package com.caltetor.prj.eip.todo.entity.base;

import com.caltetor.prj.eip.todo.entity.HistTodo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * TODO 基础实体类
 *
 */
@MappedSuperclass
public class BaseHistTodo implements Serializable
{
  /**
   * Serialization version. The cached hash field is not marked with Java's transient keyword, so
   * it is serialized along with the mapped fields.
   */
  private static final long serialVersionUID = 1L;


  /**
   * Primary key column, declared non-null. equals and hashCode read nothing else, so two records
   * with the same id but different content are treated as the same record.
   */
  @Id
  @Column(name = "TODO_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 34)
  private String id;

  @Column(name = "MSG_TITLE", unique = false, nullable = true, insertable = true, updatable = true, length = 300)
  private String msgTitle;

  @Column(name = "PROC_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
  private String procId;

  @Column(name = "TASK_INSTANCE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 34)
  private String taskInstanceId;

  /**
   * The getter and setter hand over this Date object itself, so mutating a returned Date changes
   * the entity. COMPLETE_DATE behaves the same way.
   */
  @Column(name = "CREATED_DATE", unique = false, nullable = true, insertable = true, updatable = true)
  private Date createdDate;

  @Column(name = "MSG_TYPE", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
  private String msgType;

  /**
   * Set independently of CREATED_DATE. Nothing in the entity checks that the completion time falls
   * after the creation time.
   */
  @Column(name = "COMPLETE_DATE", unique = false, nullable = true, insertable = true, updatable = true)
  private Date completeDate;
  
  @Column(name = "PERSON_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
  private String personId;
  
  /**
   * Only 32 characters, half the width of CONSIGNER_NAME and ASSIGNER_NAME.
   */
  @Column(name = "PERSON_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
  private String personName;


  @Column(name = "CONSIGNER_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
  private String consignerId;


  @Column(name = "CONSIGNER_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String consignerName;


  @Column(name = "ASSIGNER_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
  private String assignerId;


  @Column(name = "ASSIGNER_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String assignerName;


  @Column(name = "WEBAPP_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 255)
  private String webappName;


  @Column(name = "MODULE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 12)
  private String moduleId;


  @Column(name = "NODE_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String nodeName;


  @Column(name = "PROC_DEF_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String procDefName;


  /**
   * Both viewer URL columns are 255 wide. The length only shapes generated schema and is not
   * checked by the setters, so a longer string reaches the database unchanged.
   */
  @Column(name = "DATA_VIEWER_URL", unique = false, nullable = true, insertable = true, updatable = true, length = 255)
  private String dataViewerUrl;


  @Column(name = "MOBILE_DATA_VIEWER_URL", unique = false, nullable = true, insertable = true, updatable = true, length = 255)
  private String mobileDataViewerUrl;


  public String getId()
  {
    return this.id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getMsgTitle()
  {
    return this.msgTitle;
  }

  public void setMsgTitle(String msgTitle)
  {
    this.msgTitle = msgTitle;
  }


  public String getProcId()
  {
    return this.procId;
  }

  public void setProcId(String procId)
  {
    this.procId = procId;
  }


  public String getTaskInstanceId()
  {
    return this.taskInstanceId;
  }

  public void setTaskInstanceId(String taskInstanceId)
  {
    this.taskInstanceId = taskInstanceId;
  }


  public Date getCreatedDate()
  {
    return this.createdDate;
  }

  public void setCreatedDate(Date createdDate)
  {
    this.createdDate = createdDate;
  }


  public String getMsgType()
  {
    return this.msgType;
  }

  public void setMsgType(String msgType)
  {
    this.msgType = msgType;
  }





  public Date getCompleteDate()
  {
    return this.completeDate;
  }

  public void setCompleteDate(Date value)
  {
    this.completeDate = value;
  }
  
  public String getPersonId()
  {
    return this.personId;
  }

  public void setPersonId(String value)
  {
    this.personId = value;
  }

  
  public String getPersonName()
  {
    return this.personName;
  }

  public void setPersonName(String value)
  {
    this.personName = value;
  }

  public String getConsignerId() 
  {
    return this.consignerId;
  }

  public void setConsignerId(String consignerId) 
  {
    this.consignerId=consignerId;
  }

  public String getConsignerName() 
  {
    return this.consignerName;
  }

  public void setConsignerName(String consignerName) 
  {
    this.consignerName=consignerName;
  }

  public String getAssignerId() 
  {
    return this.assignerId;
  }

  public void setAssignerId(String assignerId) 
  {
    this.assignerId=assignerId;
  }

  public String getAssignerName() 
  {
    return this.assignerName;
  }

  
  public void setAssignerName(String assignerName) 
  {
    this.assignerName=assignerName;
  }



  public String getWebappName()
  {
    return this.webappName;
  }

  public void setWebappName(String webappName)
  {
    this.webappName = webappName;
  }

  public String getModuleId()
  {
    return this.moduleId;
  }

  public void setModuleId(String moduleId)
  {
    this.moduleId = moduleId;
  }


  public String getNodeName()
  {
    return this.nodeName;
  }

  public void setNodeName(String nodeName)
  {
    this.nodeName = nodeName;
  }


  public String getProcDefName()
  {
    return this.procDefName;
  }

  public void setProcDefName(String procDefName)
  {
    this.procDefName = procDefName;
  }


  public String getDataViewerUrl()
  {
    return this.dataViewerUrl;
  }

  public void setDataViewerUrl(String dataViewerUrl)
  {
    this.dataViewerUrl = dataViewerUrl;
  }


  public String getMobileDataViewerUrl()
  {
    return this.mobileDataViewerUrl;
  }

  public void setMobileDataViewerUrl(String mobileDataViewerUrl)
  {
    this.mobileDataViewerUrl = mobileDataViewerUrl;
  }

  /**
   * Default constructor
   */
  public BaseHistTodo ()
  {
  }

  /**
   * Minimal constructor
   */
  public BaseHistTodo (String id)
  {
    // Only the id is set. All the other mapped fields are String or Date, so they stay null.
    this.id= id;
  }

  
  /**
   * Equal only to a HistTodo, and only when both ids are non-null and equal. An object without an
   * id never matches another object.
   */
  @Override
  public boolean equals(Object obj) 
  {    
    if (obj == null) 
    {
      return false;
    }
    // The type test applies to the argument only. Any object that is not a HistTodo returns false
    // without its id being read.
    if (!(obj instanceof HistTodo)) 
    {
      return false;
    }
    else 
    {
      HistTodo todo = (HistTodo) obj;
      if (this.getId() != null
          && todo.getId() != null) 
      {
        // String.equals compares text, so instances loaded separately with the same id are equal.
        return this.getId().equals(todo.getId());
      }
      else 
      {
        return false;
      }
    }
  }
  
  @Transient
  private int hashCode = 0x80000000;

  /**
   * The first call made with a non-null id fixes the value. It is built from the runtime class
   * name plus ":" plus the id's hash, so for id "a" the text ends in ":97". A later setId leaves
   * the cached value unchanged.
   */
  @Override
  public int hashCode() 
  {
        // A stored value other than the sentinel is returned directly, and the id is not read
        // again.
        if (0x80000000 == this.hashCode ) {
            if (this.getId() == null) 
            {
              // Identity hash, not stored, so a later call made after setId returns the id-based
              // value instead.
              return super.hashCode();
            }
            else 
            {
              // The runtime class name, not HistTodo, goes into the hashed text.
              String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
              // Stored for later calls. A computed value that happens to be Integer.MIN_VALUE
              // looks uncomputed, so each call repeats the work and gets the same number.
              this.hashCode = hashStr.hashCode();
            }
        }
        return this.hashCode;
  }
 
}
