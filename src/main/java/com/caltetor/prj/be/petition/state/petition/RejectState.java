/*
 * Rejected-petition state in which giving up approval moves the shared context to its draft state,
 * marks the main entity as draft and saves it under its budget year.
 */
package com.caltetor.prj.be.petition.state.petition;

import com.caltetor.prj.be.petition.entity.PetitionMain;

import java.util.Map;

/**
 * 被驳回时的状态
 */
public class RejectState extends AbstractPetitionState {
    
    public RejectState(PetitionStateContext context, Map<String, Object> paramMap){
        super(context, paramMap);
    }
    
    @Override
    public void giveupApproval() {
        // Context, status field and stored record are all updated here so that each of them agrees
        // on draft.
        context.setPetitionState(context.getDraftState());
        this.mainEntity.setPetitionStatus(PetitionMain.PetitionState.DRAFT_STATE);
        this.petitionMainDao.saveOrUpdate(mainEntity.getBudgetYear(), mainEntity);
    }
    
    @Override
    String getState() {
        return PetitionMain.PetitionState.REJECT_STATE;
    }
    
}
