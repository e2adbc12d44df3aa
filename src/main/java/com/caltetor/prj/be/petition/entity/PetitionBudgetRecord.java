/*
 * JPA entity mapped to BE_PETITION_BUDGET_RECORD. Its only added behaviour copies the editable
 * budget-line fields from another instance onto this one, so a loaded row can take submitted
 * values while keeping its own identity.
 */
package com.caltetor.prj.be.petition.entity;

import com.caltetor.prj.be.petition.entity.base.BasePetitionBudgetRecord;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "BE_PETITION_BUDGET_RECORD", schema = "")
public class PetitionBudgetRecord extends BasePetitionBudgetRecord {
	/*
	 * 从vo对象中赋值
	 */
	public void setVo(PetitionBudgetRecord vo) {
		// Copies twelve fields one by one. Any field not listed here, including the approval
		// amount, keeps this instance's current value.
		this.setAmountApplied(vo.getAmountApplied());
		this.setBudgetDeptId(vo.getBudgetDeptId());
		this.setBudgetDeptName(vo.getBudgetDeptName());
		this.setBudgetMonth(vo.getBudgetMonth());
		this.setCnt(vo.getCnt());
		this.setItemId(vo.getItemId());
		this.setItemName(vo.getItemName());
		this.setItemNo(vo.getItemNo());
		this.setPrjId(vo.getPrjId());
		this.setPrjName(vo.getPrjName());
		this.setRemark(vo.getRemark());
		this.setUnitPrice(vo.getUnitPrice());
	}
}
