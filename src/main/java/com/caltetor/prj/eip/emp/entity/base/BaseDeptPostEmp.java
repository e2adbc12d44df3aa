package com.caltetor.prj.eip.emp.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 人员所在部门、岗位表(SPSYS_DEPT_POST_EMP)
 *
 * The properties and columns are those that the subclass, the DAOs' HQL and the services use.
 */
@MappedSuperclass
public abstract class BaseDeptPostEmp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String recordId;
	private String empId;
	private String accountId;
	private String treeId;
	private String nodeId;
	private int nodeType;
	private String refEntityId;
	private String postNo;
	private int postType;
	private Integer managerOrder;
	private boolean isPartTime;
	private boolean isDeleted;

	/** Generated on save, so a blank or copied id is replaced */
	@Id
	@GeneratedValue(generator = "deptPostEmpPK")
	@GenericGenerator(name = "deptPostEmpPK", strategy = "uuid")
	@Column(name = "RECORD_ID", unique = true, nullable = false, length = 32)
	public String getRecordId() {
		return this.recordId;
	}

	public void setRecordId(String value) {
		this.recordId = value;
	}

	@Column(name = "EMP_ID", length = 32)
	public String getEmpId() {
		return this.empId;
	}

	public void setEmpId(String value) {
		this.empId = value;
	}

	@Column(name = "ACCOUNT_ID", length = 32)
	public String getAccountId() {
		return this.accountId;
	}

	public void setAccountId(String value) {
		this.accountId = value;
	}

	@Column(name = "TREE_ID", length = 32)
	public String getTreeId() {
		return this.treeId;
	}

	public void setTreeId(String value) {
		this.treeId = value;
	}

	/** company or department node; a post is stored on its parent node with postNo */
	@Column(name = "NODE_ID", length = 32)
	public String getNodeId() {
		return this.nodeId;
	}

	public void setNodeId(String value) {
		this.nodeId = value;
	}

	/** 1 公司, 2 部门, 3 岗位 */
	@Column(name = "NODE_TYPE")
	public int getNodeType() {
		return this.nodeType;
	}

	public void setNodeType(int value) {
		this.nodeType = value;
	}

	/** companyNo or deptNo of the node */
	@Column(name = "REF_ENTITY_ID", length = 32)
	public String getRefEntityId() {
		return this.refEntityId;
	}

	public void setRefEntityId(String value) {
		this.refEntityId = value;
	}

	@Column(name = "POST_NO", length = 32)
	public String getPostNo() {
		return this.postNo;
	}

	public void setPostNo(String value) {
		this.postNo = value;
	}

	/** IDeptPostEmp.PostType: 0 普通, 1 管理 */
	@Column(name = "POST_TYPE")
	public int getPostType() {
		return this.postType;
	}

	public void setPostType(int value) {
		this.postType = value;
	}

	/** 1 for the chief of a management post */
	@Column(name = "MANAGER_ORDER")
	public Integer getManagerOrder() {
		return this.managerOrder;
	}

	public void setManagerOrder(Integer value) {
		this.managerOrder = value;
	}

	@Column(name = "IS_PART_TIME")
	@Type(type = "true_false")
	public boolean getIsPartTime() {
		return this.isPartTime;
	}

	public void setIsPartTime(boolean value) {
		this.isPartTime = value;
	}

	/** set when the employee leaves */
	@Column(name = "IS_DELETED")
	@Type(type = "true_false")
	public boolean getIsDeleted() {
		return this.isDeleted;
	}

	public void setIsDeleted(boolean value) {
		this.isDeleted = value;
	}
}
