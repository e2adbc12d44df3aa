/*
 * Mapped superclass for AuthCondiGroup that holds the EIP_AUTH_CONDI_GROUP columns: a
 * uuid-generated group key, the owning auth id, the rule joining conditions inside the group, the
 * rule joining this group to others, and a display order. equals and hashCode follow the same
 * scheme as BaseAuth, keyed on groupId. A group therefore has value identity only once the
 * generator or a setter gives it an id.
 */
package com.caltetor.prj.eip.auth_manager.entity.base;

import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * 授权条件分组表
 * 
 * 
 */
@MappedSuperclass
public class BaseAuthCondiGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 访问权限组ID
	 */
	@Id
	@GeneratedValue(generator = "generator")
	@GenericGenerator(name = "generator", strategy = "uuid")
	@Column(name = "GROUP_ID", nullable = false, length = 32)
	private String groupId;

	/**
	 * 主授权ID
	 */
	@Column(name = "AUTH_ID", nullable = true, length = 32)
	private String authId;

	/**
	 * 组合筛选规则：1-且（and）;2-或（or）：记录组内条件之间的计算角色，
	 */
	@Column(name = "FILTER_RULE", nullable = true, precision = 10)
	private int filterRule;


	/**
	 * 显示顺序
	 */
	@Column(name = "DISPLAY_ORDER", nullable = true, precision = 10)
	private int displayOrder;

	/**
	 * 分组级筛选规则：1-且（and）;2-或（or）：记录组之间的计算角色
	 */
	@Column(name = "GROUP_FILTER_RULE", nullable = true, precision = 10)
	private int groupFilterRule;

	/* getters and setters */
	public String getGroupId() {
		return this.groupId;
	}

	public void setGroupId(String value) {
		// Usually left null on new rows so that the uuid generator can fill it on persist.
		this.groupId = value;
	}

	public String getAuthId() {
		return this.authId;
	}

	public void setAuthId(String value) {
		this.authId = value;
	}

	public int getFilterRule() {
		return this.filterRule;
	}

	public void setFilterRule(int value) {
		// AuthCondiGroup.FilterRule gives 1 for AND and 2 for OR. An unset 0 is labelled AND by
		// AuthCondiGroup.getDisplayName.
		this.filterRule = value;
	}


	public int getDisplayOrder() {
		return this.displayOrder;
	}

	public void setDisplayOrder(int value) {
		this.displayOrder = value;
	}

	public int getGroupFilterRule() {
		return this.groupFilterRule;
	}

	public void setGroupFilterRule(int value) {
		// Uses the same 1/2 codes as filterRule, but combines this group with the other groups
		// rather than the conditions inside it.
		this.groupFilterRule = value;
	}

	/**
	 * Only AuthCondiGroup instances whose non-null groupIds are equal match. With a null id the
	 * method returns false, even for the same object.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		else if (!(obj instanceof AuthCondiGroup))
			return false;
		AuthCondiGroup entity = (AuthCondiGroup) obj;
		if ((this.getGroupId() != null) && (entity.getGroupId() != null)) {
			return this.getGroupId().equals(entity.getGroupId());
		} else {
			return false;
		}
	}

	// 缓存计算出的hash码
	@Transient
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * While groupId is null the identity hash is returned and not cached. After that, the hash of
	 * the runtime class name, a colon and groupId.hashCode() is cached; for example, groupId "a"
	 * hashes "com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroup:97". Integer.MIN_VALUE marks
	 * "not computed", so a string whose hash is exactly that value is recomputed on every call.
	 * The cache is not cleared if groupId changes.
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (this.getGroupId() == null) {
				return super.hashCode();
			} else {
				String hashStr = this.getClass().getName() + ":"
						+ this.getGroupId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

}
