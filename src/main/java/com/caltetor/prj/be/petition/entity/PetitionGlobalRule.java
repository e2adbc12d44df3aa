/*
 * JPA entity for BE_PETITION_GLOBAL_RULE holding the default lock, relate-count and limit
 * settings, plus the integer and string code constants those settings use. PetitionType's
 * constructor copies a rule's settings into a new type, and PetitionMain compares a type's lock
 * type against LockType and picks a value from LOCK_BUDGET_TYPE. Equality and hashing rest on the
 * rule id alone, so two instances with the same id are equal whatever their other fields hold.
 */
package com.caltetor.prj.be.petition.entity;

import com.caltetor.prj.be.petition.entity.base.BasePetitionGlobalRule;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name = "BE_PETITION_GLOBAL_RULE", schema = "")
public class PetitionGlobalRule extends BasePetitionGlobalRule {

	private static final long serialVersionUID = 1L;

	/**
	 * Values of the lock type. PetitionMain treats NOT_LOCK as no budget lock and every other
	 * value as locking by the type's lock scope. PetitionType adds a scope label to its
	 * description only for LOCK.
	 */
	public static class LockType {
		/**
		 * 不需要锁定
		 */
		public static final int NOT_LOCK = 1;

		/**
		 * 需要锁定
		 */
		public static final int LOCK = 2;

		/**
		 * 由用户设定
		 */
		public static final int USER_SET = 3;
	}

	/**
	 * 锁定类型
	 */
	public static class LOCK_BUDGET_TYPE {
		/**
		 * 锁定部门预算
		 */
		public static final int DEPT = 1;
		/**
		 * 锁定项目预算
		 */
		public static final int PRJ = 2;
		/**
		 * 不锁定
		 */
		public static final int NO_LOCK = 3;
	}

	/**
	 * 关联次数
	 */
	public static class RELATE_COUNT {
		/**
		 * 只允许关联一次
		 */
		public static final int ONE = 1;
		/**
		 * 允许关联多次
		 */
		public static final int MANY = 0;
	}

	/** 限制范围：1：公司，2：申请人，3：预算执行维度，4：业务类型，5：预算项目，6：部门，项目范围 */
	public static class LimitScope {

		/**
		 * 公司
		 */
		public static final String COMPANY = "1";
		/**
		 * 申请人
		 */
		public static final String APPLIER = "2";
		/**
		 * 预算执行类型
		 */
		public static final String BUDGET_EXE_TYPE = "3";
		/**
		 * 申请类型(业务类型)
		 */
		public static final String BUSI_TYPE = "4";
		/**
		 * 预算明细(或者称作预算项目)
		 */
		public static final String BUDGET_ITEM = "5";
		/**
		 * 部门或者项目(依据预算维度来决定)
		 */
		public static final String DEPT_OR_PRJ = "6";
	}

	public PetitionGlobalRule() {
		super();
	}

	/**
	 * 从vo对象中赋值 LockType LockScope RelateCount AutoStopRelate RelatePercent
	 * IsLimit LimitScope
	 */
	public void setVo(PetitionGlobalRule vo) {
		// Copies the seven rule settings but leaves the rule id as it is, so this copy does not
		// change equals or hashCode.
		this.setLockType(vo.getLockType());
		this.setLockScope(vo.getLockScope());
		this.setRelateCount(vo.getRelateCount());
		this.setAutoStopRelate(vo.getAutoStopRelate());
		this.setRelatePercent(vo.getRelatePercent());
		this.setIsLimit(vo.getIsLimit());
		this.setLimitScope(vo.getLimitScope());
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof PetitionGlobalRule)) {
			return false;
		}
		PetitionGlobalRule castOther = (PetitionGlobalRule) other;
		// StringUtils.equals treats two nulls as equal, so two rules without ids compare equal. A
		// null argument fails the instanceof test and returns false.
		return StringUtils.equals(this.getRuleId(), castOther.getRuleId());
	}

	@Override
	public int hashCode() {
		// Hashes only the rule id, which keeps it consistent with equals.
		return new HashCodeBuilder().append(getRuleId()).toHashCode();
	}

}
