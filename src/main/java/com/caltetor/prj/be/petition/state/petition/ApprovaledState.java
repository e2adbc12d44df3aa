/*
 * Approved status; its one extra action, which is not on the interface, returns an approved
 * petition to draft by switching the context and saving status DRAFT.
 */
package com.caltetor.prj.be.petition.state.petition;

import com.caltetor.prj.be.petition.entity.PetitionMain;

import java.util.Map;

public class ApprovaledState extends AbstractPetitionState{

	public ApprovaledState(PetitionStateContext context,Map<String, Object> paramMap) {
		super(context, paramMap);
	}

	public void toDraftWhenApprovaled() throws Exception{
		
		context.setPetitionState(context.getDraftState());
		
		// 草稿
		mainEntity.setPetitionStatus(PetitionMain.PetitionState.DRAFT_STATE);
		petitionMainDao.saveOrUpdate(bmYear, mainEntity);
	}
	
	@Override
	String getState(){
		// 审批通过
		return PetitionMain.PetitionState.APPROVALED_STATE;
	}
}
