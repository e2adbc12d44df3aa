/*
 * Maps the columns of a process business row keyed by PROC_ID. The row covers the process
 * definition, inner name, status, creation date and abort reason type, plus the module, company
 * and department it belongs to. The class only stores and returns values, and with no equals or
 * hashCode override, two instances are equal only when they are the same object.
 */
package com.caltetor.prj.eip.swf.runtime.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class BaseVProcBusi  implements Serializable {   

             
    /**
     * Fixed serial version, so serialized copies stay readable while these fields stay compatible;
     * incompatible field changes call for a new value.
     */
    private static final long serialVersionUID = 1L;
    /**
     * No generator is declared, so the caller must set the 32-character key, through the
     * constructor or setProcId, before the row is persisted.
     */
    @Id
   @Column(name="PROC_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 32)
	    private String procId;
	    
   @Column(name="PROC_DEF_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	    private String procDefId;
	    
   @Column(name="PROC_INNER_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	    private String procInnerName;
	    
   /**
    * precision and scale describe the numeric column for schema generation; the Java side is a
    * primitive int, so a new object holds 0 until set.
    */
   @Column(name="PROC_STATUS", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
	    private int procStatus;
	    
   @Column(name="CREATED_DATE", unique = false, nullable = true, insertable = true, updatable = true)
	    private Date createdDate;
	    
   @Column(name="ABORT_REASON_TYPE", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
	    private int abortReasonType;
	    
   /**
    * Length values, such as 12 here and 100 for MODULE_NAME, size the columns in generated DDL;
    * the setters accept longer strings without checking.
    */
   @Column(name="MODULE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 12)
	    private String moduleId;
	    
   @Column(name="MODULE_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 100)
	    private String moduleName;
	    
	 @Column(name="COMPANY_NO", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	    private String companyNo;
	 
	 @Column(name="COMPANY_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	    private String companyName;
	    
	 @Column(name="DEPT_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	    private String deptId;
	    
	 @Column(name="DEPT_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 200)
	    private String deptName;    
	 
    
    /**
     * JPA uses a no-argument constructor to create instances when it loads rows.
     */
    public BaseVProcBusi() {
        super();
    }
    
    /**
     * Sets only the key; every other field keeps its default until a setter runs.
     */
    public BaseVProcBusi(String procId) {
        this.procId = procId;
    }

	public String getProcId() {
		return procId;
	}

	public void setProcId(String procId) {
		this.procId = procId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcInnerName() {
		return procInnerName;
	}

	public void setProcInnerName(String procInnerName) {
		this.procInnerName = procInnerName;
	}

	public int getProcStatus() {
		return procStatus;
	}

	public void setProcStatus(int procStatus) {
		this.procStatus = procStatus;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public int getAbortReasonType() {
		return abortReasonType;
	}

	public void setAbortReasonType(int abortReasonType) {
		this.abortReasonType = abortReasonType;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
   
    


}
