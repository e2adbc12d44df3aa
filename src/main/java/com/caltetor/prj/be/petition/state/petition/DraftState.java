/*
 * Draft status, in which the petition can still change. editDraft merges the submitted entity into
 * the stored row and rewrites its content, budget records and extra attribute records, and
 * delDraft removes the petition with all its child rows. The submit methods and
 * redirectPassApprovaled move the petition on. Each child table is keyed by petitionId, and every
 * DAO call also receives the budget year. Of these actions, editDraft, redirectPassApprovaled and
 * delDraft compare the petition's status with DRAFT, while the four submit methods and
 * commitApplyAndCheck write their new status directly.
 */
package com.caltetor.prj.be.petition.state.petition;

import com.caltetor.prj.be.petition.entity.PetitionBudgetRecord;
import com.caltetor.prj.be.petition.entity.PetitionContent;
import com.caltetor.prj.be.petition.entity.PetitionGlobalRule;
import com.caltetor.prj.be.petition.entity.PetitionMain;
import com.caltetor.prj.be.petition.entity.PetitionMoreAttrValue;
import com.caltetor.prj.be.petition.entity.PetitionMoreRecord;
import com.caltetor.prj.be.petition.workflow.ProcVarContainer;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.workflow.IWfBusiEntity;
import com.caltetor.prj.eip_service.workflow.ProcStatus;
import com.caltetor.spring_mvc.resolver.BaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 草稿状态,可编辑申请单
 *
 */
public class DraftState extends AbstractPetitionState{
	public DraftState(PetitionStateContext context,Map<String, Object> paramMap) {
		super(context, paramMap);
	}
	
	/**
	 * 提交申请,进入提交检查状态
	 */
	@Override
	public void commitApplyAndCheck(){
		context.setPetitionState(context.getCommittingState());
		mainEntity.setPetitionStatus(PetitionMain.PetitionState.COMMITTING_STATE);
		petitionMainDao.saveOrUpdate(bmYear, mainEntity);
	}
	
	/**
	 * 编辑草稿
	 */
	@Override
	public PetitionMain editDraft()  {
		String petitionId = mainEntity.getPetitionId();
		PetitionMain mainEntityDb = petitionMainDao.get(bmYear, petitionId);
		// When the lock-budget type has changed, every stored budget record of the petition is
		// deleted and the new type is set on the stored row, so the update list below becomes the
		// whole set of records.
		if(mainEntityDb.getLockBudgetType()!=mainEntity.getLockBudgetType()){
			petitionBudgetRecordDao.deleteByProperty(bmYear, "petitionId", petitionId);
			mainEntityDb.setLockBudgetType(mainEntity.getLockBudgetType());
		}
		// The check runs against the stored row, so the status carried by the submitted entity
		// plays no part in it.
		chkCanOperate(mainEntityDb);
		
		// Only the fields listed in copyProperties are merged; status and procId stay as stored.
		copyProperties(mainEntityDb,mainEntity);
		
		petitionMainDao.saveOrUpdate(bmYear, mainEntityDb);
		
		// 事由内容
		PetitionContent contentEntity = mainEntity.getContentEntity();
		PetitionContent contentEntityDb = petitionContentDao.get(bmYear,petitionId);
		// A petition with no content row gets the submitted one inserted; otherwise only its text
		// is copied onto the stored row.
		if(contentEntityDb ==null){
			contentEntity.setPetitionId(mainEntity.getPetitionId());
			petitionContentDao.save(bmYear, contentEntity);
		}else{
			contentEntityDb.setPetitionContent(contentEntity.getPetitionContent());
			petitionContentDao.update(bmYear, contentEntityDb);
		}
		
		// 预算明细
		List<PetitionBudgetRecord> updateBudgetRecordEntities = mainEntity.getUpdateBudgetRecordEntities();
		for(PetitionBudgetRecord budgetRecordEntity : updateBudgetRecordEntities){
			String recordId = budgetRecordEntity.getRecordId();
			budgetRecordEntity.setPetitionId(mainEntity.getPetitionId());
			// A record with an id is an update and must exist and belong to this petition, or the
			// whole edit aborts with BaseException; a blank id means a new record.
			if(StringUtils.isNotBlank(recordId)){
				PetitionBudgetRecord budgetRecordEntityDb = petitionBudgetRecordDao.get(bmYear,recordId);
				if(!belongsToPetition(budgetRecordEntityDb, petitionId)){
					throw new BaseException("操作失败!");
				}
				budgetRecordEntityDb.setVo(budgetRecordEntity);
				
				petitionBudgetRecordDao.saveOrUpdate(bmYear, budgetRecordEntityDb);
			}else{
				petitionBudgetRecordDao.save(bmYear, budgetRecordEntity);
			}
		}
		// 删除明细
		String delBudgetRecordIds = mainEntity.getDelBudgetRecordIds();
		if(StringUtils.isNotBlank(delBudgetRecordIds)){
			// Ids are comma separated, e.g. "r1,r2"; an id that is missing or owned by another
			// petition is skipped without error.
			for(String id : delBudgetRecordIds.split(",")){
				PetitionBudgetRecord delRecordDb = petitionBudgetRecordDao.get(bmYear, id);
				if(belongsToPetition(delRecordDb, petitionId)){
					petitionBudgetRecordDao.delete(bmYear, id);
				}
			}
		}
		
		// 添加更多属性
		petitionMoreRecordDao.deleteByProperty(bmYear, "petitionId", mainEntity.getPetitionId());
		petitionMoreAttrValueDao.deleteByProperty(bmYear, "petitionId", mainEntity.getPetitionId());
		// All old extra records and value rows were deleted above, so one record is created per
		// list entry and the list fully replaces them.
		List<String> moreRecordList = mainEntity.getMoreRecordList();
		for(String attrValues : moreRecordList){
			PetitionMoreRecord moreRecordEntity = new PetitionMoreRecord();
			moreRecordEntity.setPetitionId(mainEntity.getPetitionId());
			petitionMoreRecordDao.save(bmYear, moreRecordEntity);
			// Each entry holds attrId=value pairs joined by ';': "a=1;b=" yields (a,1) and (b,"")
			// because split with limit -1 keeps the empty value, and a pair with no '=' throws
			// ArrayIndexOutOfBoundsException.
			for (String attrValue : attrValues.split(";")) {
				String attrId = attrValue.split("=",-1)[0];
				String value = attrValue.split("=",-1)[1];
				PetitionMoreAttrValue attrValueEntity = new PetitionMoreAttrValue();
				attrValueEntity.setAttrId(attrId);
				attrValueEntity.setAttrValue(value);
				attrValueEntity.setRecordId(moreRecordEntity.getRecordId());
				attrValueEntity.setPetitionId(mainEntity.getPetitionId());
				petitionMoreAttrValueDao.save(bmYear, attrValueEntity);
			}
		}
		
		// Returns the merged stored row, not the submitted entity.
		return mainEntityDb;
	}
	
	@Override
	public void redirectPassApprovaled(){
		context.setPetitionState(context.getApprovaledState());
		
		PetitionMain mainEntityDb = petitionMainDao.get(bmYear,mainEntity.getPetitionId());
		
		chkCanOperate(mainEntityDb);
		
		mainEntityDb.setPetitionStatus(PetitionMain.PetitionState.APPROVALED_STATE);
		// A direct pass approves the full amount: totalAmountApplied 1200 gives approvalAmount
		// 1200, which an unlocked petition also writes to its single budget record.
		mainEntityDb.setApprovalAmount(mainEntityDb.getTotalAmountApplied());
		mainEntityDb.setIsCanRelate(true);
		
		// 更新预算明细表，预算单和预算明细是1对1的关系
		if(mainEntityDb.getLockBudgetType() == PetitionGlobalRule.LOCK_BUDGET_TYPE.NO_LOCK){
			List<PetitionBudgetRecord> budgetList = petitionBudgetRecordDao.findByPropValue(bmYear, "petitionId", mainEntityDb.getPetitionId());
			// An unlocked petition must have exactly one budget record, the placeholder that
			// FreeState.newDraft creates; zero records or two raise the dataerror BaseException.
			if(budgetList==null || budgetList.size()!=1){
				throw new BaseException(
						"BM_PETITION",
						"petition_budget_record.dataerror",
						"数据异常", null);
			}
			PetitionBudgetRecord budgetRecordEntity = budgetList.get(0);
			budgetRecordEntity.setApprovalAmount(mainEntityDb.getApprovalAmount());
			petitionBudgetRecordDao.update(bmYear, budgetRecordEntity);
		}
		
		petitionMainDao.update(bmYear, mainEntityDb);
	}
	
	
	/**
	 * 删除草稿
	 */
	@Override
	public void delDraft() {
		// A missing entity, or one whose in-memory status is not DRAFT, returns without deleting
		// anything.
		if (mainEntity== null) {
			return;
		}
		String petitionId = mainEntity.getPetitionId();
		
		if(!canOperate(mainEntity)){
			return;
		}
		
		// Child rows are removed before the main row.
		petitionContentDao.deleteByProperty(bmYear,
				"petitionId", petitionId);
		petitionBudgetRecordDao.deleteByProperty(bmYear,
				"petitionId", petitionId);
		
		petitionMoreRecordDao.deleteByProperty(bmYear, "petitionId", mainEntity.getPetitionId());
		petitionMoreAttrValueDao.deleteByProperty(bmYear, "petitionId", mainEntity.getPetitionId());
		petitionMainDao.delete(bmYear, petitionId);
	}
	
	
	/**
	 * 非锁定预算提交申请,启动工作流并完成第一个任务
	 */
	@Override
	public void submitApplyNoLockbudget(){
		// An unlocked submit drives the workflow itself: it starts the process named by
		// workflowId, pushes it past its start node while it is still NEW, then completes the
		// first active task as the creator with the chosen transition and next actor.
		String creatorId = user.getPersonId();
		String nextActorId = mainEntity.getNextActorId();
		String transition = mainEntity.getTransition();
		ProcVarContainer procVarContainer = ProcVarContainer.newContainer(bmYear, mainEntity);
		String procDefInnerName = mainEntity.getWorkflowId();
		// WfService binds only an IWfBusiEntity and takes process variables as a map, so the petition
		// (an IBusiEntity) and its container are not handed on; the petition keeps the procId below.
		String procId =EIPService.getWfService().startProc(
				procDefInnerName,
				(IWfBusiEntity) null,
				new HashMap<String, Object>(),
				user.getPersonId());

		if (EIPService.getWfService().getProcStatus(procId)
				.equals(ProcStatus.NEW)) {
			EIPService.getWfService().signal(procId);
		}
		// Only the first active task is completed, and an empty list throws
		// IndexOutOfBoundsException before any status is saved.
		List<String> taskInstanceIds = EIPService.getWfService().getActiveTaskInstanceIds(procId);

		EIPService.getWfService().completeTask(
				taskInstanceIds.get(0),
				creatorId,
				transition,
				new ArrayList<IWfBusiEntity>(),
				null,
				null,
				nextActorId);
		
		// The procId is kept so that withdrawApply can later withdraw this process.
		mainEntity.setProcId(procId);
		mainEntity.setPetitionStatus(PetitionMain.PetitionState.APPROVALING_STATE);
		petitionMainDao.update(bmYear, mainEntity);
	}
	
	@Override
	public void submitApplyLockbudgetNoCheck() {
		// A locked budget without a check goes straight to APPROVALING, with no workflow started
		// and no procId set.
		mainEntity.setPetitionStatus(PetitionMain.PetitionState.APPROVALING_STATE);

		petitionMainDao.update(bmYear, mainEntity);
	}
	
	@Override
	public void submitApplyLockbudgetSynCheck(){
		// The synchronous and asynchronous check variants both only mark the petition COMMITTING,
		// and neither one changes the context's current state.
		mainEntity.setPetitionStatus(PetitionMain.PetitionState.COMMITTING_STATE);
		petitionMainDao.update(bmYear, mainEntity);
	}
	
	@Override
	public void submitApplyLockbudgetAsynCheck(){
		mainEntity.setPetitionStatus(PetitionMain.PetitionState.COMMITTING_STATE);
		
		petitionMainDao.update(bmYear, mainEntity);
	}
	
	private boolean belongsToPetition(PetitionBudgetRecord record, String petitionId){
		// False for a null record, so an id that finds no record counts as not belonging.
		return record != null && StringUtils.equals(record.getPetitionId(), petitionId);
	}
	
	/**
	 * Overwrites the target with the submitted header fields; currency id, currency name, exchange
	 * rate and total amount are copied only when present, so a blank or null value keeps the
	 * stored one.
	 */
	private void copyProperties(PetitionMain target,PetitionMain main){
		target.setPetitionTitle(main.getPetitionTitle());
		// 申请人、部门信息 
		target.setApplierId(main.getApplierId());
		target.setApplierName(main.getApplierName());
		target.setApplierNo(main.getApplierNo());
		target.setApplyDate(main.getApplyDate());
		target.setDeptId(main.getDeptId());
		target.setDeptName(main.getDeptName());
		target.setBudgetTypeName(main.getBudgetTypeName());
		
		// 外币
		if(StringUtils.isNotBlank(main.getCurrencyCategoryId())){
			target.setCurrencyCategoryId(main.getCurrencyCategoryId());
			
		}
		if(StringUtils.isNotBlank(main.getCurrencyCategoryName())){
			target.setCurrencyCategoryName(main.getCurrencyCategoryName());
			
		}
		if(main.getExchangeRate()!=null){
			target.setExchangeRate(main.getExchangeRate());
		}
		
		// 项目信息
		target.setPrjId(main.getPrjId());
		target.setPrjName(main.getPrjName());
		
		target.setRemark(main.getRemark());
		
		if(main.getTotalAmountApplied()!=null){
			target.setTotalAmountApplied(main.getTotalAmountApplied());
		}
		target.setWorkflowId(main.getWorkflowId());
		target.setWorkflowName(main.getWorkflowName());
	}
	
	@Override
	String getState(){
		// 草稿
		return PetitionMain.PetitionState.DRAFT_STATE;
	}
}
