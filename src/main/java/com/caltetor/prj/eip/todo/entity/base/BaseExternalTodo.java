/*
 * Maps the shared columns of an external to-do record for JPA subclasses and carries them as plain
 * fields with direct getters and setters. Identity rests on the id alone. equals accepts only an
 * ExternalTodo argument with a matching non-null id. hashCode builds its value from the id and the
 * runtime class name, then keeps it in a field that the column mapping ignores. Because that value
 * is fixed on first use, set the id, through setId or the one-argument constructor, before the
 * object is hashed.
 */
package com.caltetor.prj.eip.todo.entity.base;

import com.caltetor.prj.eip.todo.entity.ExternalTodo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

@MappedSuperclass
public class BaseExternalTodo implements Serializable
{
  /**
   * Serialization version. The cached hashCode field is not marked with Java's transient keyword,
   * so it is written out and restored along with the mapped fields.
   */
  private static final long serialVersionUID = 1L;
  /**
   * The primary key. It is also the only field that equals and hashCode use, so set it before the
   * object goes into a hash-based collection.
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
   * The true_false type stores the flag as a single 'T' or 'F' character, which is why the column
   * length is 1.
   */
  @Column(name = "HAS_RECEIVED", unique = false, nullable = true, insertable = true, updatable = true, length = 1)
  @Type(type = "true_false")
  private boolean hasReceived;

  /**
   * Mapped without a length, since length applies only to string columns. The getter and setter
   * pass this same Date object in and out, so mutating a returned Date changes the entity's value.
   */
  @Column(name = "CREATED_DATE", unique = false, nullable = true, insertable = true, updatable = true)
  private Date createdDate;

  @Column(name = "MSG_TYPE", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
  private String msgType;

  @Column(name = "WEB_PAGE_URL", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
  private String webPageUrl;

  @Column(name = "MOBILE_PAGE_URL", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
  private String mobilePageUrl;

  @Column(name = "WEBAPP_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 255)
  private String webappName;
  
  
  /**
   * Stored as 'T' or 'F', the same way as hasReceived.
   */
  @Column(name = "IS_POSTPONED", unique = false, nullable = true, insertable = true, updatable = true, length = 1)
  @Type(type = "true_false")
  private boolean postponed;

  @Column(name = "WAITING_FOR_EXTRA_EXAM", unique = false, nullable = true, insertable = true, updatable = true, length = 1)
  @Type(type = "true_false")
  private boolean waitingForExtraExam;


  @Column(name = "MODULE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 12)
  private String moduleId;


  @Column(name = "PROC_DEF_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String procDefName;


  @Column(name = "PERSON_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
  private String personId;


  @Column(name = "CONSIGNER_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
  private String consignerId;


  @Column(name = "CONSIGNER_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String consignerName;


  @Column(name = "ASSIGNER_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
  private String assignerId;


  @Column(name = "ASSIGNER_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String assignerName;
  
  
  public String getId()
  {
    return this.id;
  }

  public void setId(String todoId)
  {
    this.id = todoId;
  }

  public String getMsgTitle()
  {
    return this.msgTitle;
  }

  public void setMsgTitle(String value)
  {
    this.msgTitle = value;
  }

  public String getProcId()
  {
    return this.procId;
  }

  public void setProcId(String value)
  {
    this.procId = value;
  }

  public String getTaskInstanceId()
  {
    return this.taskInstanceId;
  }

  public void setTaskInstanceId(String value)
  {
    this.taskInstanceId = value;
  }

  /**
   * Primitive, so a new object reports false until setHasReceived is called.
   */
  public boolean isHasReceived()
  {
    return this.hasReceived;
  }

  public void setHasReceived(boolean value)
  {
    this.hasReceived = value;
  }

  public Date getCreatedDate()
  {
    return this.createdDate;
  }

  public void setCreatedDate(Date value)
  {
    this.createdDate = value;
  }

  public String getMsgType()
  {
    return this.msgType;
  }

  public void setMsgType(String value)
  {
    this.msgType = value;
  }

  public String getWebPageUrl()
  {
    return this.webPageUrl;
  }

  public void setWebPageUrl(String value)
  {
    this.webPageUrl = value;
  }

  public String getMobilePageUrl()
  {
    return this.mobilePageUrl;
  }

  public void setMobilePageUrl(String value)
  {
    this.mobilePageUrl = value;
  }

  public String getWebappName()
  {
    return this.webappName;
  }

  public void setWebappName(String value)
  {
    this.webappName = value;
  }

  public String getModuleId()
  {
    return this.moduleId;
  }

  public void setModuleId(String value)
  {
    this.moduleId = value;
  }

  public String getProcDefName()
  {
    return this.procDefName;
  }

  public void setProcDefName(String value)
  {
    this.procDefName = value;
  }

  public String getPersonId() 
  {
    return this.personId;
  }

  public void setPersonId(String value) 
  {
    this.personId=value;
  }

  public String getConsignerId() 
  {
    return this.consignerId;
  }

  public void setConsignerId(String value) 
  {
    this.consignerId=value;
  }

  public String getConsignerName() 
  {
    return this.consignerName;
  }

  public void setConsignerName(String value) 
  {
    this.consignerName=value;
  }

  public String getAssignerId() 
  {
    return this.assignerId;
  }

  public void setAssignerId(String value) 
  {
    this.assignerId=value;
  }

  public String getAssignerName() 
  {
    return this.assignerName;
  }

  public void setAssignerName(String value) 
  {
    this.assignerName=value;
  }


  /**
   * Leaves every field at its Java default: null references and false flags. JPA needs a no-arg
   * constructor to build entities, and subclass constructors can chain to this one.
   */
  public BaseExternalTodo ()
  {

  }

  /**
   * Only the id is assigned, which is the single field equals and hashCode read. Every other field
   * keeps its default.
   */
  public BaseExternalTodo (String todoId)
  {
    this.id= todoId;
  }

  /**
   * Primitive accessor, so a new object reports false until setPostponed is called.
   * isWaitingForExtraExam behaves the same way.
   */
  public boolean isPostponed() {
	return this.postponed;
}
  
  public boolean isWaitingForExtraExam() {
	  return this.waitingForExtraExam;
}
   
  public void setPostponed(boolean postponed) {
	this.postponed = postponed;
}
  
  public void setWaitingForExtraExam(boolean waitingForExtraExam) {
	  this.waitingForExtraExam =waitingForExtraExam;
}


  @Transient
  private int hashCode = 0x80000000;
  
  /**
   * Equal only to an ExternalTodo, and only when both ids are non-null and equal. No other field
   * is compared.
   */
  public boolean equals(final Object obj) 
  {
      // The type test is on the argument only, so null and any object that is not an ExternalTodo
      // are rejected before either id is read.
      if (obj == null) 
      {
        return false;
      }
      if (!(obj instanceof ExternalTodo)) 
      {
        return false;
      }
      else 
      {
        final ExternalTodo castedObj = (ExternalTodo) obj;
        if (this.getId() != null
          && castedObj.getId() != null) 
        {
          // String.equals compares text, so two separately loaded instances carrying the same id
          // are equal.
          return this.getId().equals(castedObj.getId());
        }
        else 
        {
          return false;
        }
      }
  }

  /**
   * Computed once from the runtime class name and the id's hash, then cached. A later setId does
   * not change the result. Example: for id "a", "a".hashCode() is 97, so the hashed text is the
   * class name followed by ":97".
   */
  public int hashCode() 
  {
        // Any stored value other than the sentinel is returned at once, without reading the id
        // again.
        if (0x80000000 == this.hashCode ) {
            if (this.getId() == null) 
            {
              // Nothing is cached here, so the result switches to the id-based hash once an id is
              // set.
              return super.hashCode();
            }
            else 
            {
              // The id's int hash is appended as decimal text, so a negative hash gives a suffix
              // such as ":-5". Because the runtime class name is included, objects of different
              // concrete classes that share an id hash from different strings.
              String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
              // If this result happens to equal the sentinel, it is recomputed on each call with
              // the same outcome.
              this.hashCode = hashStr.hashCode();
            }
        }
        return this.hashCode;
  }

}
