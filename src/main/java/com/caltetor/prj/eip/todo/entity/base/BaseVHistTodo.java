/*
 * Maps the columns of a history to-do record for JPA subclasses. Alongside the usual to-do fields
 * it holds an abort reason, operator, company and business type, amount, process status and
 * creator details. Every mapped field is a plain property read and written directly by its getter
 * and setter. There is no validation and no default beyond Java's own: null for references and 0
 * for the two int fields. Equality and hashing depend only on the id: equals accepts a VHistTodo
 * argument whose non-null id matches, and hashCode caches a value derived from the runtime class
 * name and the id.
 */
package com.caltetor.prj.eip.todo.entity.base;

import com.caltetor.prj.eip.todo.entity.VHistTodo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * 历史待办Base对象
 */
@MappedSuperclass
public class BaseVHistTodo implements Serializable
{
  /**
   * Serialization version. The cached hash field below is not marked with Java's transient
   * keyword, so it is written out and restored with the mapped fields.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Assign this before the object is hashed, because hashCode caches its first id-based value.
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

  @Column(name = "COMPLETE_DATE", unique = false, nullable = true, insertable = true, updatable = true)
  private Date completeDate;

  /**
   * The ID columns for person, consigner, assigner and operator allow 32 characters, and the
   * matching name columns 64. The setters accept longer strings and leave any limit to the
   * database schema.
   */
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


  @Column(name = "WEBAPP_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 255)
  private String webappName;


  @Column(name = "MODULE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 12)
  private String moduleId;


  @Column(name = "PROC_DEF_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String procDefName;


  @Column(name = "DATA_VIEWER_URL", unique = false, nullable = true, insertable = true, updatable = true, length = 255)
  private String dataViewerUrl;


  @Column(name = "MOBILE_DATA_VIEWER_URL", unique = false, nullable = true, insertable = true, updatable = true, length = 255)
  private String mobileDataViewerUrl;


  /**
   * Primitive int, so a new object reports 0 until a value is set. The same holds for procStatus.
   */
  @Column(name = "ABORT_REASON_TYPE", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
  private int abortReasonType;

  @Column(name = "OPERATOR_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
  private String operatorId;

  @Column(name = "OPERATOR_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String operatorName;
  
  /**
   * The business type, company and entity columns are independent strings. No setter keeps
   * MODULE_BUSI_TYPE in step with MODULE_BUSI_TYPE_NAME, or COMPANY_NO in step with COMPANY_NAME.
   */
  @Column(name = "MODULE_BUSI_TYPE", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String  moduleBusiType;

  @Column(name = "COMPANY_NO", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
  private String  companyNo;
  
  @Column(name = "ENTITY_NO", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String  entityNo;
  
  
  @Column(name = "MODULE_BUSI_TYPE_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String  moduleBusiTypeName;
  

  @Column(name = "COMPANY_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String  companyName;
  
  /**
   * A Double rather than a primitive, so a missing amount stays null instead of becoming 0.
   */
  @Column(name = "AMOUNT", unique = false, nullable = true, insertable = true, updatable = true, precision = 10)
  private Double  amount;
  
  /**
   * Primitive int: a new object reports 0 here until the status is set.
   */
  @Column(name = "PROC_STATUS", unique = false, nullable = true, insertable = true, updatable = true, precision = 10)
  private int procStatus;

  /**
   * This column name is written in lower case, unlike every other column in the mapping.
   */
  @Column(name = "created_by_id", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
  private String  createdById;//待办创建人的ID。

  /**
   * Paired with created_by_id, but each has its own setter, and neither is filled from the other.
   */
  @Column(name = "CREATED_BY_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String  createdByName;//待办创建人的名字

  @Column(name = "NODE_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
  private String  nodeName;//节点的名字。
  
  public String getNodeName()
  {
    return this.nodeName;
  }

  public void setNodeName(String nodeName)
  {
  	this.nodeName = nodeName;
  }
  
  /**
   * Returns 0 both when PROC_STATUS was never set and when it holds 0, so callers cannot tell
   * those cases apart from this value alone.
   */
  public int getProcStatus()
  {
    return this.procStatus;
  }

  /**
   * Any int is stored as given. Nothing here checks the value against a set of known statuses.
   */
  public void setProcStatus(int status)
  {
  	this.procStatus = status;
  }
  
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

  public String getCreatedByName() {
	return createdByName;
}

public void setCreatedByName(String createdByName) {
	this.createdByName = createdByName;
}

public void setPersonId(String value)
  {
    this.personId = value;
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
   * Like getProcStatus, a result of 0 can mean the field was never set.
   */
  public int getAbortReasonType()
  {
    return this.abortReasonType;
  }

  /**
   * Stores the value unchanged, with no range check.
   */
  public void setAbortReasonType(int abortReasonType)
  {
  	this.abortReasonType = abortReasonType;
  }


  public String getOperatorId()
  {
    return this.operatorId;
  }

  public void setOperatorId(String operatorId)
  {
    this.operatorId=operatorId;
  }


  public String getOperatorName()
  {
    return this.operatorName;
  }

  public void setOperatorName(String operatorName)
  {
		this.operatorName=operatorName;
  }


  public String getModuleBusiType()
  {
  	return this.moduleBusiType;
  }

  public void setModuleBusiType(String moduleBusiType)
  {
  	this.moduleBusiType=moduleBusiType;
  }

  public String getCompanyNo()
  {
    return this.companyNo;
  }

  public void setCompanyNo(String companyNo)
  {
  	this.companyNo=companyNo;
  }


  public String getEntityNo()
  {
    return this.entityNo;
  }

  public void setEntityNo(String entityNo)
  {
  	this.entityNo=entityNo;
  }

  public String getModuleBusiTypeName()
  {
  	return this.moduleBusiTypeName;
  }

  public void setModuleBusiTypeName(String moduleBusiTypeName)
  {
  	this.moduleBusiTypeName=moduleBusiTypeName;
  }

  public String getCompanyName()
  {
  	return this.companyName;
  }

  public void setCompanyName(String companyName)
  {
    this.companyName=companyName;
  }
  
  /**
   * Default constructor
   */
  public BaseVHistTodo ()
  {
  }

  /**
   * Minimal constructor
   */
  public BaseVHistTodo (String id)
  {
    // Only the id is assigned. References stay null, while abortReasonType and procStatus start at
    // 0.
    this.id= id;
  }

  public String getCreatedById() {
	return createdById;
}

public void setCreatedById(String createdById) {
	this.createdById = createdById;
}

/**
 * Returns null when no amount is set. Unboxing that result into a double throws
 * NullPointerException.
 */
public Double getAmount() {
	return amount;
}

/**
 * Accepts null, which clears the amount for the nullable AMOUNT column.
 */
public void setAmount(Double amount) {
	this.amount = amount;
}


 /**
  * Equal only to a VHistTodo, and only when both ids are non-null and equal. Other fields,
  * including amount and procStatus, are ignored.
  */
 @Override
 public boolean equals(Object obj) 
 {    
   // Rejects null and any argument that is not a VHistTodo before any id is read. The type test
   // applies to the argument only.
   if (obj == null) 
   {
     return false;
   }
   if (!(obj instanceof VHistTodo)) 
   {
     return false;
   }
   else 
   {
	  VHistTodo todo = (VHistTodo) obj;
     if (this.getId() != null
         && todo.getId() != null) 
     {
       // String.equals compares text, so distinct instances loaded separately with the same id are
       // equal.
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
  * Computed on the first call made with a non-null id, then kept even if setId later changes the
  * id. Example: for id "a" the hashed text is the class name followed by ":97", since
  * "a".hashCode() is 97.
  */
 @Override
 public int hashCode() 
 {
       // Any value other than the sentinel is returned at once, without reading the id again.
       if (0x80000000 == this.hashCode ) {
           if (this.getId() == null) 
           {
             // Identity hash, not cached, so it differs from the value returned once an id is
             // present.
             return super.hashCode();
           }
           else 
           {
             // The runtime class name goes into the hashed text, so a subclass yields a different
             // string than VHistTodo would for the same id.
             String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
             // The value is stored here. A result equal to Integer.MIN_VALUE looks uncomputed, so
             // later calls redo the same work and get the same number.
             this.hashCode = hashStr.hashCode();
           }
       }
       return this.hashCode;
 }
     

}
