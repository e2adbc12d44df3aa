package com.caltetor.prj.be.petition.state.petition;

import com.caltetor.prj.be.petition.entity.PetitionMain;

public interface IPetitionState {
	/**
	 * 新建草稿
	 */
	PetitionMain newDraft();
	
	/**
	 * 编辑草稿
	 */
	PetitionMain editDraft() ;
	
	/**
	 * 删除草稿
	 */
	void delDraft() ;

	
	/**======================预算管理======================**/
	/**
	 * DRAFT: 非锁定预算提交申请
	 */
	void submitApplyNoLockbudget() ;
	
	/**
	 * DRAFT: 锁定预算不检查提交申请
	 */
	void submitApplyLockbudgetNoCheck() ;
	
	/**
	 * DRAFT: 锁定预算同步检查提交申请
	 */
	void submitApplyLockbudgetSynCheck() ;

	/**
	 * DRAFT: 锁定预算异步检查提交申请
	 */
	void submitApplyLockbudgetAsynCheck() ;
	
	/**
	 * COMMITING:提交申请并检查
	 */
	void commitApplyAndCheck() ;

	/**
	 * COMMITING, CHECKINGFAILED: 刚性违规
	 */
	void violationRigidity() ;
	
	/**
	 * COMMITING,CHECKINGFAILED: 柔性违规,通过
	 */
	void passOrviolationFlexibility() ;
	
	/**
	 * DRAFT:提交未锁定预算的申请直接通过
	 */
	void redirectPassApprovaled() ;

	/**
	 * CONFIRMING:撤回提交申请
	 */
	void withdrawApply();
	
	/**
	 * COMMITING: 检查通过时启动流程
	 */
	void startProcess();
	
	/**
	 * CONFIRMING: 审批通过
	 */
	void passApproval();
	
	/**
	 * CONFIRMING: 放弃审批
	 */
	void giveupApproval();
	
	/**
	 * CONFIRMING: 驳回
	 */
	void rejectApproval();
}
