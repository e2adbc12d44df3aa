/*
 * In-approval status, handling withdrawal, approval and rejection; each of these ends by saving
 * the new status through saveOrUpdate.
 */
package com.caltetor.prj.be.petition.state.petition;

import com.caltetor.prj.be.petition.entity.PetitionMain;
import com.caltetor.prj.eip_service.EIPService;

import java.util.Map;

/**
 * 审批中
 *
 */
public class ApprovalingState extends AbstractPetitionState{
	public ApprovalingState(PetitionStateContext context,Map<String, Object> paramMap) {
		super(context, paramMap);
	}

	/**
	 * 撤回
	 */
	@Override
	public void withdrawApply() {
		// Withdrawal is skipped without error unless the in-memory petition is still APPROVALING,
		// and the workflow withdraw, by procId and the user's person id, runs before the status is
		// saved as DRAFT.
		if(!canOperate(mainEntity)){
			return;
		}
		
		//工作流撤回
		EIPService.getWfService().withdraw(mainEntity.getProcId(), user.getPersonId());
		
		context.setPetitionState(context.getDraftState());
		mainEntity.setPetitionStatus(PetitionMain.PetitionState.DRAFT_STATE);
		petitionMainDao.saveOrUpdate(bmYear, mainEntity);
	}
	
	@Override
	public void passApproval(){
		context.setPetitionState(context.getApprovaledState());
		mainEntity.setPetitionStatus(PetitionMain.PetitionState.APPROVALED_STATE);
		petitionMainDao.saveOrUpdate(bmYear, mainEntity);
	}
	
	@Override
	public void rejectApproval(){
		// The context moves to its draft state while the stored status becomes REJECT.
		context.setPetitionState(context.getDraftState());
		// 驳回
		mainEntity.setPetitionStatus(PetitionMain.PetitionState.REJECT_STATE);
		petitionMainDao.saveOrUpdate(bmYear, mainEntity);
	}
	
	@Override
	String getState(){
		// 审批中
		return PetitionMain.PetitionState.APPROVALING_STATE;
	}
}
