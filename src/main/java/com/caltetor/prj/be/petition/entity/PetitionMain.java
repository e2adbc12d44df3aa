/*
 * JPA entity for BE_PETITION_MAIN, the petition header, which also acts as an IBusiEntity by
 * naming its entity type, key property and key value. The three-argument constructor builds a new
 * petition from a petition type, its template content and the user. setSomeFieldsDefaultValue then
 * fills the creator, year, currency, rate and amount defaults. Transient fields carry form data
 * that this table does not store: the content entity, budget lines to update, ids to delete and
 * workflow values. Status codes are kept as string constants in nested classes.
 */
package com.caltetor.prj.be.petition.entity;

import com.caltetor.prj.be.petition.entity.base.BasePetitionMain;
import com.caltetor.prj.be.petition.util.PetitionUtil;
import com.caltetor.prj.eip.busi_entity.IBusiEntity;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.Formula;

@Entity
@Table(name = "BE_PETITION_MAIN", schema = "")
public class PetitionMain extends BasePetitionMain implements IBusiEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * getEntityName returns this business entity name, which is distinct from the table name.
	 */
	public static final String ENTITY_NAME_PETITION = "BM_PETITION";

	/**
	 * Relate-state codes are strings, so compare them with equals rather than ==.
	 */
	public static class RelateState {
		/**
		 * 草稿
		 */
		public static final String DRAFT = "0";
		/**
		 * 关联中
		 */
		public static final String RELATING = "1";
		/**
		 * 有效：已关联满单子关联的暂不能冲销
		 */
		public static final String VALID = "2";
		/**
		 * 无效
		 */
		public static final String INVALID = "9";

	}

	public static class CurrencyCategoryId {
		public static final String RMB = "rmb";
		public static final String USD = "usd";
	}

	/**
	 * getPetitionStateName looks these status values up in the petition_state code table.
	 */
	public static class PetitionState {

		/** 0， 草稿 */
		public static final String DRAFT_STATE = "0";

		/** 1:提交中 */
		public static final String COMMITTING_STATE = "1";

		/** 2，审批中 */
		public static final String APPROVALING_STATE = "2";

		/** 3， 审批完成 */
		public static final String APPROVALED_STATE = "3";

		/** 4,待执行 */
		public static final String APPROVAL_PENDING_STATE = "4";

		/** 5, 审批失败 */
		public static final String APPROVAL_FIAL_STATE = "5";

		/** 9，作废 */
		public static final String REJECT_STATE = "9";

	}

	public static class ExecControlCheckType {
		/**
		 * 1，不控制
		 */
		public static final String NO_CHECK = "1";

		/**
		 * 2，同步预警
		 */
		public static final String SYN_CHECK = "2";

		/**
		 * 3，异步预警
		 */
		public static final String ASYN_CHECK = "3";
	}

	public String getBudgetTypeName() {
		return null;
	}

	public void setBudgetTypeName(String budgetTypeName) {
		this.budgetTypeName = budgetTypeName;
	}

	/**
	 * Derived on each call by looking up getPetitionStatus() in the petition_state code table, so
	 * it follows the status rather than the petitionStateName field.
	 */
	public String getPetitionStateName() {
		return PetitionUtil.getCodeTableDisplay("petition_state",
				getPetitionStatus());
	}

	public void setPetitionStateName(String petitionStateName) {
		this.petitionStateName = petitionStateName;
	}

	public String getPetitionTypeName() {
		return petitionTypeName;
	}

	public void setPetitionTypeName(String petitionTypeName) {
		this.petitionTypeName = petitionTypeName;
	}

	public String getEntityName() {
		return PetitionMain.ENTITY_NAME_PETITION;
	}

	/**
	 * The key property is the petition number, while getKeyValues gives the petition id.
	 */
	public String getKeyProps() {
		return getPetitionNo();
	}

	public String getKeyValues() {
		return getPetitionId();
	}

	/**
	 * 当前申请单对应的申请单类型名称
	 */
	@Formula("( SELECT T.PETITION_TYPE_NAME  FROM BE_PETITION_TYPE T WHERE T.PETITION_TYPE_ID = PETITION_TYPE_ID  ) ")
	private String petitionTypeName;

	@Transient
	private String budgetTypeName;

	/**
	 * 申请单状态
	 */
	@Transient
	private String petitionStateName;

	/**
	 * 申请单内容
	 */
	@Transient
	private PetitionContent contentEntity = new PetitionContent();

	/**
	 * Budget lines submitted to be saved. Like contentEntity and moreRecordList, this starts as an
	 * empty object rather than null.
	 */
	@Transient
	private List<PetitionBudgetRecord> updateBudgetRecordEntities = new ArrayList<PetitionBudgetRecord>();

	/**
	 * Ids of the budget lines to delete, held as one string.
	 */
	@Transient
	private String delBudgetRecordIds;

	@Transient
	private List<String> moreRecordList = new ArrayList<String>();

	public PetitionMain() {
		super();
	}

	/**
	 * 新增申请单的构造方法
	 * 
	 * @param petitionTypeEntity
	 * @param content
	 *            模板内容实体
	 * @param user
	 */
	public PetitionMain(PetitionType petitionTypeEntity,
			PetitionTypeTplContent content, UserProfile user) {
		// Delegates to the no-arg constructor. Field initializers have already created the empty
		// contentEntity and lists by the time the template text is copied in.
		this();
		// A null template leaves the content empty, and a null user leaves the department and
		// applier unset. petitionTypeEntity must not be null, because its getters are called
		// unconditionally.
		if (content != null) {
			contentEntity.setPetitionContent(content.getPetitionTplContent());
		}
		this.setPetitionTypeId(petitionTypeEntity.getPetitionTypeId());
		this.setPetitionTypeName(petitionTypeEntity.getPetitionTypeName());
		if (user != null) {
			this.setDeptId(user.getDeptId());
			this.setApplierId(user.getPersonId());
			this.setApplierName(user.getName());
		}

		this.setApplyDate(new Date());
		this.setPetitionTypeEntity(petitionTypeEntity);
		// Each petition built by this constructor gets its number from
		// PetitionUtil.generatePetitionNo before it is ever saved.
		String petitionNo = PetitionUtil.generatePetitionNo();
		this.setPetitionNo(petitionNo);

		// Example: a type with lock type 1 (NOT_LOCK) gets lock budget type 3 (NO_LOCK). Lock type
		// 2 or 3 copies the type's lock scope instead, such as 1 for department or 2 for project.
		int lockType = petitionTypeEntity.getLockType();
		if (PetitionGlobalRule.LockType.NOT_LOCK == lockType) {
			this.setLockBudgetType(PetitionGlobalRule.LOCK_BUDGET_TYPE.NO_LOCK);
		} else {
			this.setLockBudgetType(petitionTypeEntity.getLockScope());
		}
	}

	/**
	 * 直接完成申请单实体中的一些字段 用于新增申请单和更新申请单
	 * 
	 * @param bmYear
	 * @param user
	 */
	public void setSomeFieldsDefaultValue(int bmYear, UserProfile user) {
		// 创建人/日期
		if (user != null) {
			this.setCreatedById(user.getPersonId());
			this.setCreatedBy(user.getName());
		}
		// The created date and print count are reset on every call, updates included, and the
		// budget year is always overwritten with bmYear.
		this.setCreatedDate(new Date());
		this.setPrintCount(0);
		this.setBudgetYear(bmYear);
		// A null, empty or whitespace-only currency id becomes "1"; a non-blank value is kept.
		if (StringUtils.isBlank(this.getCurrencyCategoryId())) {
			this.setCurrencyCategoryId("1");
		}
		// A null rate defaults to 1. PetitionRltBudgetRecordVo later divides this rate by a
		// business rate, and that division cannot take null.
		if (this.getExchangeRate() == null) {
			this.setExchangeRate(new BigDecimal(1));
		}
		/*
		 * 金额的默认值: 申报金额为0元; 审批金额等于申报金额
		 */
		if (this.getTotalAmountApplied() == null) {
			this.setTotalAmountApplied(new BigDecimal(0));
		}

		// Runs after the null check, so the approval amount is never null. A null total gives 0
		// and 0, and an applied total of 500 gives an approval of 500, replacing any earlier
		// approval value.
		this.setApprovalAmount(this.getTotalAmountApplied());

	}

	public PetitionContent getContentEntity() {
		return contentEntity;
	}

	public void setContentEntity(PetitionContent contentEntity) {
		this.contentEntity = contentEntity;
	}

	public List<String> getMoreRecordList() {
		return moreRecordList;
	}

	public void setMoreRecordList(List<String> moreRecordList) {
		this.moreRecordList = moreRecordList;
	}

	@Transient
	private PetitionType petitionTypeEntity;

	public PetitionType getPetitionTypeEntity() {
		return petitionTypeEntity;
	}

	public void setPetitionTypeEntity(PetitionType petitionTypeEntity) {
		this.petitionTypeEntity = petitionTypeEntity;
	}

	public List<PetitionBudgetRecord> getUpdateBudgetRecordEntities() {
		return updateBudgetRecordEntities;
	}

	public void setUpdateBudgetRecordEntities(
			List<PetitionBudgetRecord> updateBudgetRecordEntities) {
		this.updateBudgetRecordEntities = updateBudgetRecordEntities;
	}

	public String getDelBudgetRecordIds() {
		return delBudgetRecordIds;
	}

	public void setDelBudgetRecordIds(String delBudgetRecordIds) {
		this.delBudgetRecordIds = delBudgetRecordIds;
	}

	@Transient
	private String isCanRelateName;

	public String getIsCanRelateName() {
		return null;
	}

	public void setIsCanRelateName(String isCanRelateName) {
		this.isCanRelateName = isCanRelateName;
	}

	@Transient
	private String endStateName;

	public String getEndStateName() {
		return null;
	}

	public void setEndStateName(String endStateName) {
		this.endStateName = endStateName;
	}

	@Transient
	private String nextActorId;

	@Transient
	private String transition;

	public String getNextActorId() {
		return nextActorId;
	}

	public void setNextActorId(String nextActorId) {
		this.nextActorId = nextActorId;
	}

	public String getTransition() {
		return transition;
	}

	public void setTransition(String transition) {
		this.transition = transition;
	}

	/**
	 * A number X and title Y give X[Y]; a null part appears as the text null.
	 */
	public String getEntityTitle() {
		return getPetitionNo() + "[" + getPetitionTitle() + "]";
	}
}
