/*
 * Holds one post row of a stored historical version in SPSYS_HIST_POST, mapped through its getters
 * because @Id sits on getRecordId. The columns are the record id, version id, post number, four
 * language names, display order and the is_deleted flag, while the display names, active flag,
 * icon and node id live in memory only. getPostName and getDisplayName are resolved by I18NUtil on
 * each call, and equals and hashCode key on postNo alone, following the same pattern as
 * HistDepartment.
 */
package com.caltetor.prj.eip.dept.entity;

import com.caltetor.util.I18NUtil;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "SPSYS_HIST_POST")
public class HistPost  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * recordId, versionId, postNo and the four post names are mapped columns; versionId and postNo
	 * each hold at most 32 characters.
	 */
	private String recordId;//recordId
	private String versionId;//版本id
	private String postNo;//岗位代码
	private String postNameZh;//中文岗位名称
	private String postNameEn;//英文岗位名称
	private String postName3;//第三语言岗位名称
	private String postName4;//第四语言岗位名称
	
	/**
	 * The display names are transient, so a loaded post holds null in each of them until a caller
	 * sets it.
	 */
	private String displayNameZh;//前台显示中文
	private String displayNameEn;//前台显示英文
	private String displayName3;//前台显示第三语言
	private String displayName4;//前台显示第四语言
	  
	/**
	 * isActive and postIcon are transient, while displayOrder is stored in the display_order
	 * column.
	 */
	private boolean isActive;//岗位是否有效
	private int displayOrder;//显示顺序
	private String postIcon;//岗位图标
  /**
   * nodeId is transient, while isDeleted below is mapped to is_deleted.
   */
  private String nodeId;
  private boolean isDeleted;
  
	/**
	 * JPA needs this no-argument constructor to instantiate rows.
	 */
	public HistPost() {
		
	}
	
	/**
	 * Hibernate's "uuid" strategy produces 32 hex characters, which fits length 32.
	 */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "record_id", unique = true, nullable = false, length = 32)
	public String getRecordId() {
		return recordId;
	}
	
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	@Column(name = "version_id", length = 32)
	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}
	@Column(name = "post_no", length = 32)
	public String getPostNo() {
		return postNo;
	}
	
	public void setPostNo(String postNo) {
		this.postNo = postNo;
	}
	@Column(name = "post_name_zh")
	public String getPostNameZh() {
		return postNameZh;
	}
	
	public void setPostNameZh(String postNameZh) {
		this.postNameZh = postNameZh;
	}
	@Column(name = "post_name_en")
	public String getPostNameEn() {
		return postNameEn;
	}
	
	public void setPostNameEn(String postNameEn) {
		this.postNameEn = postNameEn;
	}
	@Column(name = "post_name_3")
	public String getPostName3() {
		return postName3;
	}
	
	public void setPostName3(String postName3) {
		this.postName3 = postName3;
	}
	
	@Column(name = "post_name_4")
	public String getPostName4() {
		return postName4;
	}
 
	public void setPostName4(String postName4) {
		this.postName4 = postName4;
	}

	@Transient
	public String getDisplayNameZh() {
		return displayNameZh;
	}
	
	public void setDisplayNameZh(String displayNameZh) {
		this.displayNameZh = displayNameZh;
	}
	@Transient
	public String getDisplayNameEn() {
		return displayNameEn;
	}
	
	public void setDisplayNameEn(String displayNameEn) {
		this.displayNameEn = displayNameEn;
	}
	@Transient
	public String getDisplayName3() {
		return displayName3;
	}
	
	public void setDisplayName3(String displayName3) {
		this.displayName3 = displayName3;
	}
	@Transient
	public String getDisplayName4() {
		return displayName4;
	}
	
	public void setDisplayName4(String displayName4) {
		this.displayName4 = displayName4;
	}
	@Transient
	public boolean getIsActive() {
		return isActive;
	}
	
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}
	@Column(name = "display_order")
	public int getDisplayOrder() {
		return displayOrder;
	}
	
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	@Transient
	public String getPostIcon() {
		return postIcon;
	}
	
	public void setPostIcon(String postIcon) {
		this.postIcon = postIcon;
	}

	@Transient
	public String getPostName() {
		return I18NUtil.getPropValue(this, "postName");
	}
	
	@Transient
	public String getDisplayName() {
		return I18NUtil.getPropValue(this, "displayName");
	}
	
	/**
	 * Two posts are equal only when both postNo values are non-null and match; versionId and
	 * recordId are ignored, so the same post number in two versions compares equal, and two
	 * distinct objects whose postNo is null do not.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (null == obj) {
			return false;
		}
		if (!(obj instanceof HistPost)) {
			return false;
		}
		else {
			HistPost entity = (HistPost) obj;
			if (null != getPostNo() && null != entity.getPostNo()) {
				return (getPostNo().equals(entity.getPostNo()));
			}
		}
		return false;
	}

	/**
	 * Cache for hashCode(); Integer.MIN_VALUE means not yet computed. It has no getter, so
	 * getter-based mapping never turns it into a column.
	 */
	@Transient
	private int hashCode = Integer.MIN_VALUE;
	
	/**
	 * Computed once from the class name and postNo's hash, then kept even if postNo changes. While
	 * postNo is null, it falls back to the identity hash without caching. Example: postNo "P1" has
	 * hashCode 2529, so the result is the hash of
	 * "com.caltetor.prj.eip.dept.entity.HistPost:2529".
	 */
	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getPostNo()) {
				// The identity hash used while postNo is null differs from the value computed once
				// postNo is set, so hashing before and after setting postNo gives different
				// results.
				return super.hashCode();
			}
			else {
				String hashStr = this.getClass().getName() + ":"
						+ this.getPostNo().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}
	
	@Transient
	public String getEntityNo() {
		return this.getPostNo();
	}
	
	/**
	 * Alias for getPostName, and transient for the same reason as getEntityNo.
	 */
	@Transient
	public String getName() {
		return this.getPostName();
	}
    
  @Transient
  public String getNodeId() {
  	return nodeId;
  }

  public void setNodeId(String nodeId) {
  	this.nodeId = nodeId;
  }
  
  /**
   * Stored as 'T'/'F' through Hibernate's true_false type, not as a number.
   */
  @Column(name = "is_deleted")
  @Type(type="true_false")
  public boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
}
