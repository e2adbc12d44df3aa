/*
 * Mapped superclass for one assignment record. It ties a manager member, by memberId, either to a
 * single item of a category or, with allItem set, to all items of that category, and records who
 * assigned it and when. The DAO queries read respCategory, allItem, respItemId and memberId
 * together.
 */
package com.caltetor.prj.eip.security_policy.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 三员实体-范围
 */
@MappedSuperclass
public class BaseManagerMemberResp implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 授权记录id
	 */
	@Id
	@GeneratedValue(generator="generator")
	@GenericGenerator(name="generator", strategy="uuid")
	@Column(name="RESP_ID",nullable=false,length=32)
	private String respId;
	
	/**
	 * 所属管理员记录id
	 */
	@Column(name="MEMBER_ID",nullable=false,length=32)
	private String memberId;
	
	/**
	 * 权限分配项的ID
	 */
	@Column(name="RESP_ITEM_ID",nullable=true,length=32)
	private String respItemId;
	
	/**
	 * 权限分配项的名称
	 */
	@Column(name="RESP_ITEM_NAME",nullable=true,length=32)
	private String respItemName;
	
	/**
	 * 是否全选
	 */
	@Column(name="ALL_ITEM",nullable=true,length=1)
	@Type(type="true_false")
	private boolean allItem;
	
	
	/**
	 * 该分配记录所属分配类型
	 */
	@Column(name="RESP_CATEGORY",nullable=true)
	private int respCategory;
	
	
	/**
	 * 授权人真实ID
	 */
	@Column(name="ASSIGNER_ID",nullable=true,length=32)
	private String assignerId;
	
	/**
	 * 授权人姓名
	 */
	@Column(name="ASSIGNER_NAME",nullable=true,length=64)
	private String assignerName;
	
	
	/**
	 * 授权人账号名
	 */
	@Column(name="ASSIGNER_ACCOUNT",nullable=true,length=64)
	private String assignerAccount;
	
	/**
	 * 授权日期
	 */
	@Column(name="ASSIGN_DATE",nullable=true)
	private Date assignDate;
	
	/**
	 * respId comes from Hibernate's uuid generator, a 32-character hex string that fits the column
	 * and is set at save time.
	 */
	public String getRespId() {
		return respId;
	}

	public void setRespId(String respId) {
		this.respId = respId;
	}

	/**
	 * May be null; ManagerMemberRespDao.queryByMemberAndResp then drops the item condition instead
	 * of matching a null item.
	 */
	public String getRespItemId() {
		return respItemId;
	}

	public void setRespItemId(String respItemId) {
		this.respItemId = respItemId;
	}

	public String getRespItemName() {
		return respItemName;
	}

	public void setRespItemName(String respItemName) {
		this.respItemName = respItemName;
	}

	/**
	 * true means the record covers every item of its category, so queryMemberIdsByRespItemId
	 * matches it for any item id. It is stored as 'T' or 'F' through the true_false type.
	 */
	public boolean isAllItem() {
		return allItem;
	}

	public void setAllItem(boolean allItem) {
		this.allItem = allItem;
	}

	/**
	 * The category is a primitive int, so it reads 0 until set. Both DAO lookups filter on it
	 * first.
	 */
	public int getRespCategory() {
		return respCategory;
	}

	public void setRespCategory(int respCategory) {
		this.respCategory = respCategory;
	}

	public String getAssignerId() {
		return assignerId;
	}

	public void setAssignerId(String assignerId) {
		this.assignerId = assignerId;
	}

	public String getAssignerName() {
		return assignerName;
	}

	public void setAssignerName(String assignerName) {
		this.assignerName = assignerName;
	}

	public String getAssignerAccount() {
		return assignerAccount;
	}

	public void setAssignerAccount(String assignerAccount) {
		this.assignerAccount = assignerAccount;
	}

	public Date getAssignDate() {
		return assignDate;
	}

	public void setAssignDate(Date assignDate) {
		this.assignDate = assignDate;
	}

	/**
	 * Holds the owning member's managerMemberId, in a column mapped as non-null with the same
	 * 32-character length.
	 */
	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

}
