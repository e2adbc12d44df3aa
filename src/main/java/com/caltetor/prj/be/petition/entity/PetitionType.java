/*
 * JPA entity for BE_PETITION_TYPE, holding a petition kind's lock and relate rules plus a
 * transient template content and attribute list. One constructor seeds a new type from a
 * PetitionGlobalRule and template content. PetitionMain's constructor later reads the lock type
 * and scope from the type. getRelateCountDesc and getBudgetLockDesc build display text on each
 * call from code-table lookups, not from their stored fields.
 */
package com.caltetor.prj.be.petition.entity;

import com.caltetor.prj.be.petition.entity.base.BasePetitionType;
import com.caltetor.prj.be.petition.util.PetitionUtil;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Formula;

@Entity
@Table(name = "BE_PETITION_TYPE", schema = "")
public class PetitionType extends BasePetitionType {

	private static final long serialVersionUID = 1L;

	/**
	 * 类型状态，1.启用；2；停用；3草稿； 草稿起：正式发布后为启用；
	 */
	public static class PetitionTypeState {

		public static final int START = 1;
		public static final int STOP = 2;
		public static final int DRAFT = 3;
	}

	/**
	 * 申请单模板内容
	 */
	@Transient
	private PetitionTypeTplContent petitionTypeTplContentEntity;

	@Transient
	private List<PetitionTypeAttribute> petitionTypeAttributeEntityList;

	/**
	 * Copies the seven settings that PetitionGlobalRule.setVo also copies, then sets UseEwebeditor
	 * to false and IsUseGlobalRule to true. The ids and all remaining fields stay unset, and
	 * globalRuleEntity must not be null.
	 */
	public PetitionType(PetitionGlobalRule globalRuleEntity,
			PetitionTypeTplContent contentEntity) {
		this.setLockType(globalRuleEntity.getLockType());
		this.setLockScope(globalRuleEntity.getLockScope());
		this.setRelateCount(globalRuleEntity.getRelateCount());
		this.setAutoStopRelate(globalRuleEntity.getAutoStopRelate());
		this.setRelatePercent(globalRuleEntity.getRelatePercent());
		this.setPetitionTypeTplContentEntity(contentEntity);
		this.setUseEwebeditor(false);
		this.setIsUseGlobalRule(true);
		this.setIsLimit(globalRuleEntity.getIsLimit());
		this.setLimitScope(globalRuleEntity.getLimitScope());

	}

	public PetitionType() {
		super();
	}

	public PetitionTypeTplContent getPetitionTypeTplContentEntity() {
		return petitionTypeTplContentEntity;
	}

	public void setPetitionTypeTplContentEntity(
			PetitionTypeTplContent petitionTypeTplContentEntity) {
		this.petitionTypeTplContentEntity = petitionTypeTplContentEntity;
	}

	/**
	 * 申请单类型组名称
	 */
	@Formula(value = "( SELECT T.GROUP_NAME FROM BE_PETITION_TYPE_GROUP T WHERE T.GROUP_ID = GROUP_ID  )")
	private String groupName;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getRelateCountDesc() {

		// A relate count of 1 (ONE) shows only the code-table label. Any other count adds the
		// auto-stop percentage when auto-stop is on. Example: count 0, auto-stop true and percent
		// 80 give the relateCount label for 0 followed by (自动停止关联金额80%).
		if (PetitionGlobalRule.RELATE_COUNT.ONE == this.getRelateCount()) {
			return PetitionUtil.getCodeTableDisplay("relateCount",
					getRelateCount() + "");
		} else {
			// 自动停止关联
			if (this.getAutoStopRelate()) {
				StringBuffer sb = new StringBuffer();
				sb.append(PetitionUtil.getCodeTableDisplay(
						"relateCount", getRelateCount() + ""));
				sb.append("(自动停止关联金额").append(this.getRelatePercent())
						.append("%)");
				return sb.toString();
			} else {
				return PetitionUtil.getCodeTableDisplay("relateCount",
						getRelateCount() + "");
			}

		}
	}

	@Transient
	private String relateCountDesc;

	@Transient
	private String budgetLockDesc;

	public void setBudgetLockDesc(String budgetLockDesc) {
		this.budgetLockDesc = budgetLockDesc;
	}

	public String getBudgetLockDesc() {

		// Only lock type 2 (LOCK) appends a colon and the lockScope label, such as the lockType
		// label for 2, then ':' and the lockScope label for 1. Other lock types show just their
		// lockType label.
		if (PetitionGlobalRule.LockType.LOCK == this.getLockType()) {

			StringBuffer sb = new StringBuffer();
			sb.append(PetitionUtil.getCodeTableDisplay("lockType",
					getLockType() + ""));
			sb.append(":");
			int lockScope = this.getLockScope();
			sb.append(PetitionUtil.getCodeTableDisplay("lockScope",
					lockScope + ""));
			return sb.toString();
		} else {
			return PetitionUtil.getCodeTableDisplay("lockType",
					getLockType() + "");
		}

	}

	public void setRelateCountDesc(String relateCountDesc) {
		this.relateCountDesc = relateCountDesc;
	}

	/**
	 * 组Id的name
	 */
	@Transient
	private String groupIdName;

	public String getGroupIdName() {
		return groupIdName;
	}

	public void setGroupIdName(String groupIdName) {
		this.groupIdName = groupIdName;
	}

	public List<PetitionTypeAttribute> getPetitionTypeAttributeEntityList() {
		return petitionTypeAttributeEntityList;
	}

	public void setPetitionTypeAttributeEntityList(
			List<PetitionTypeAttribute> petitionTypeAttributeEntityList) {
		this.petitionTypeAttributeEntityList = petitionTypeAttributeEntityList;
	}
}
