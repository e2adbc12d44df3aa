/*
 * Entry point for petition actions. The constructor packs the entity, budget year and user into
 * one map under the keys AbstractPetitionState defines. Each action method builds a fresh state
 * object over that map, makes it current and calls the matching action on it. That state may then
 * replace the current state through setPetitionState with one of the named state fields. The named
 * fields change only through their setters, and the constructor leaves them null.
 */
package com.caltetor.prj.be.petition.state.petition;

import com.caltetor.prj.be.petition.entity.PetitionMain;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.HashMap;
import java.util.Map;

public class PetitionStateContext{
	/**
	 * data
	 */
	Map<String, Object> paramMap;
	
	private IPetitionState freeState;
	private IPetitionState draftState;
	private IPetitionState committingState;
	private IPetitionState approvalingState;
	private IPetitionState rejectState;
	private IPetitionState confirmingState;
	private IPetitionState approvaledState;
	
	/**
	 * The current state, replaced on every action call and again by any transition made inside
	 * that action.
	 */
	private IPetitionState petitionState;
	
	public PetitionStateContext(PetitionMain mainEntity,
			int bmYear,
			UserProfile user) {
		paramMap = new HashMap<>();
    	
		paramMap.put(AbstractPetitionState.MAIN_ENTITY, mainEntity);
		// bmYear is boxed to Integer here and parsed back from its text by AbstractPetitionState.
		paramMap.put(AbstractPetitionState.BM_YEAR, bmYear);
		paramMap.put(AbstractPetitionState.USER, user);
	}

	public PetitionMain newDraft() {
		// The state is chosen by the method called, not by the entity's stored status; DraftState
		// and ApprovalingState check that status only where they call canOperate or chkCanOperate.
		petitionState = new FreeState(this,paramMap);
		return petitionState.newDraft();
	}
	
	public PetitionMain editDraft() {
		petitionState = new DraftState(this,paramMap);
		return petitionState.editDraft();
	}
	
	public void redirectPassApprovaled() {
		petitionState = new DraftState(this,paramMap);
		petitionState.redirectPassApprovaled();
	}
	
	public void delDraft() {
		petitionState = new DraftState(this,paramMap);
		petitionState.delDraft();
	}
	
	public void withdrawApply(){
		// Withdrawal is always run from the in-approval state.
		petitionState = new ApprovalingState(this,paramMap);
		petitionState.withdrawApply();
	}
	
	public void submitApplyNoLockbudget() {
		petitionState = new DraftState(this,paramMap);
		petitionState.submitApplyNoLockbudget();
	}
	
	public void submitApplyLockbudgetNoCheck() {
		petitionState = new DraftState(this,paramMap);
		petitionState.submitApplyLockbudgetNoCheck();
	}
	
	public void submitApplyLockbudgetSynCheck() {
		petitionState = new DraftState(this,paramMap);
		petitionState.submitApplyLockbudgetSynCheck();
	}
	
	public void submitApplyLockbudgetAsynCheck() {
		petitionState = new DraftState(this,paramMap);
		petitionState.submitApplyLockbudgetAsynCheck();
	}
	
	public IPetitionState getFreeState() {
		return freeState;
	}

	public void setFreeState(IPetitionState freeState) {
		this.freeState = freeState;
	}

	public IPetitionState getDraftState() {
		return draftState;
	}

	public void setDraftState(IPetitionState draftState) {
		this.draftState = draftState;
	}
	
	public IPetitionState getCommittingState() {
		return committingState;
	}

	public void setCommittingState(IPetitionState committingState) {
		this.committingState = committingState;
	}
	
	public IPetitionState getApprovalingState() {
		return approvalingState;
	}

	public void setApprovalingState(IPetitionState approvalingState) {
		this.approvalingState = approvalingState;
	}

	public IPetitionState getRejectState() {
		return rejectState;
	}

	public void setRejectState(IPetitionState rejectState) {
		this.rejectState = rejectState;
	}

	public IPetitionState getConfirmingState() {
		return confirmingState;
	}

	public void setConfirmingState(IPetitionState confirmingState) {
		this.confirmingState = confirmingState;
	}

	public IPetitionState getApprovaledState() {
		return approvaledState;
	}

	public void setApprovaledState(IPetitionState approvaledState) {
		this.approvaledState = approvaledState;
	}

	public IPetitionState getPetitionState() {
		return petitionState;
	}

	/**
	 * The states call this to record a transition, passing whatever a named-state getter returns.
	 */
	public void setPetitionState(IPetitionState petitionState) {
		this.petitionState = petitionState;
	}

}
