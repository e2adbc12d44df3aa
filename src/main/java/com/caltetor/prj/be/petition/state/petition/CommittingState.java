/*
 * Committing status with one action: startProcess switches the context to the in-approval state
 * and saves status APPROVALING, and this method makes no workflow call.
 */
package com.caltetor.prj.be.petition.state.petition;

import com.caltetor.prj.be.petition.entity.PetitionMain;

import java.util.Map;

public class CommittingState extends AbstractPetitionState{
	public CommittingState(PetitionStateContext context,Map<String, Object> paramMap) {
		super(context, paramMap);
	}
	
	
	@Override
	public void startProcess(){
		context.setPetitionState(context.getApprovalingState());
		// 审批中
		mainEntity.setPetitionStatus(PetitionMain.PetitionState.APPROVALING_STATE);
		petitionMainDao.saveOrUpdate(bmYear, mainEntity);
	}
	
	@Override
	String getState(){
		// 提交中
		return PetitionMain.PetitionState.COMMITTING_STATE;
	}
}
