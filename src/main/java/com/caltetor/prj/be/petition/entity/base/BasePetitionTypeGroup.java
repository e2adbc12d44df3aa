/*
 * A group of petition types, shown in the navigation by groupIdx.
 */
package com.caltetor.prj.be.petition.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * The persistent fields of the BE_PETITION_TYPE_GROUP database table.
 */
@MappedSuperclass
public class BasePetitionTypeGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by Hibernate's uuid generator with a 32-character hex string when the group is first
	 * saved.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "GROUP_ID", nullable = false, length = 32)
	private String groupId;

	@Column(name = "GROUP_NAME", nullable = true, length = 50)
	private String groupName;

	/**
	 * Primitive int, so a group whose index was never set holds 0.
	 */
	@Column(name = "GROUP_IDX", nullable = true, precision = 10)
	private int groupIdx;

	/**
	 * The true_false type stores the flag as the single character 'T' or 'F' rather than a numeric
	 * column.
	 */
	@Column(name = "IS_SHOW", nullable = true)
	@Type(type = "true_false")
	private boolean isShow;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGroupIdx() {
		return groupIdx;
	}

	public void setGroupIdx(int groupIdx) {
		this.groupIdx = groupIdx;
	}

	/**
	 * The accessor pair getIsShow/setIsShow gives the bean property the name isShow, matching the
	 * field.
	 */
	public boolean getIsShow() {
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}
}
