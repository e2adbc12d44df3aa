/*
 * Maps rows of BM_PRJ_ASSISTANT_DEPT, each tying a project id to one assistant department id and
 * its name.
 */
package com.caltetor.prj.be.project.entity;

import com.caltetor.prj.be.project.entity.base.BasePrjAssistantDept;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * PrjAssistantDept.java
 * 
 * 功能说明：分包单位实体类
 * 
 */

// 该实体为中间表，仅作为一个载体
@Entity
@Table(name="BM_PRJ_ASSISTANT_DEPT")
public class PrjAssistantDept extends BasePrjAssistantDept{
	public PrjAssistantDept(){}	
	
	/**
	 * Sets the three link fields through the inherited setters, so one call yields a complete row.
	 */
	public PrjAssistantDept(String prjId,String assistantDeptId,String assistantDeptName){
		this.setPrjId(prjId);
		this.setAssistantDeptId(assistantDeptId);
		this.setAssistantDeptName(assistantDeptName);
	}

}
