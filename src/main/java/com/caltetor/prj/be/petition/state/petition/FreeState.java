/*
 * Starting state before a petition exists: newDraft inserts the main row as DRAFT, then its
 * content, budget records and extra attribute records under the same petitionId, and returns the
 * submitted entity. getState returns null, so canOperate passes only for a petition whose status
 * is null.
 */
package com.caltetor.prj.be.petition.state.petition;

import com.caltetor.prj.be.petition.entity.PetitionBudgetRecord;
import com.caltetor.prj.be.petition.entity.PetitionContent;
import com.caltetor.prj.be.petition.entity.PetitionGlobalRule;
import com.caltetor.prj.be.petition.entity.PetitionMain;
import com.caltetor.prj.be.petition.entity.PetitionMoreAttrValue;
import com.caltetor.prj.be.petition.entity.PetitionMoreRecord;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class FreeState extends AbstractPetitionState{
	
	public FreeState(PetitionStateContext context,Map<String, Object> paramMap) {
		super(context, paramMap);
	}
	
    @Override
	public PetitionMain newDraft(){
		context.setPetitionState(context.getDraftState());
		
		// 新建默认设置
		int dbYear = bmYear;
		
		// Defaults are filled from the year and the user before the status is forced to DRAFT and
		// the row is saved.
		mainEntity.setSomeFieldsDefaultValue(dbYear, user);
		mainEntity.setPetitionStatus(PetitionMain.PetitionState.DRAFT_STATE);
		
		// The main row is saved before any child, and each child takes the petitionId read from
		// the entity after that save.
		petitionMainDao.save(dbYear, mainEntity);

		// 事由内容
		PetitionContent contentEntity = mainEntity.getContentEntity();
		if (contentEntity != null) {
			contentEntity.setPetitionId(mainEntity.getPetitionId());
			petitionContentDao.save(dbYear, contentEntity);
		}
		
		// 预算明细
		if(mainEntity.getLockBudgetType() == PetitionGlobalRule.LOCK_BUDGET_TYPE.NO_LOCK){
			// An unlocked petition gets one placeholder budget record with both amounts 0, month
			// 0, the petition number as item name and remark NO_BUDGETLOCK;
			// DraftState.redirectPassApprovaled later requires exactly this one record.
			PetitionBudgetRecord budgetRecordEntity = new PetitionBudgetRecord();
			budgetRecordEntity.setAmountApplied(new BigDecimal(0));
			budgetRecordEntity.setApprovalAmount(new BigDecimal(0));
			budgetRecordEntity.setBudgetDeptId(mainEntity.getDeptId());
			budgetRecordEntity.setBudgetDeptName(mainEntity.getDeptName());
			budgetRecordEntity.setPrjId(mainEntity.getPrjId());
			budgetRecordEntity.setPrjName(mainEntity.getPrjName());
			budgetRecordEntity.setBudgetMonth(0);
			budgetRecordEntity.setItemName(mainEntity.getPetitionNo());
			budgetRecordEntity.setPetitionId(mainEntity.getPetitionId());
			budgetRecordEntity.setRemark("NO_BUDGETLOCK");
			petitionBudgetRecordDao.save(dbYear, budgetRecordEntity);
		}else {
			List<PetitionBudgetRecord> budgetRecordEntities = mainEntity.getUpdateBudgetRecordEntities();
			// A locked petition saves each submitted record with its approval amount preset to the
			// applied amount, e.g. applied 500 gives approval 500.
			for(PetitionBudgetRecord entity : budgetRecordEntities){
				entity.setPetitionId(mainEntity.getPetitionId());
				entity.setApprovalAmount(entity.getAmountApplied());
				petitionBudgetRecordDao.save(dbYear, entity);
			}
		}

		List<String> moreRecordList = mainEntity.getMoreRecordList();
		// Entries use the same attrId=value;attrId=value format as DraftState.editDraft.
		for(String attrValues : moreRecordList){
			PetitionMoreRecord moreRecordEntity = new PetitionMoreRecord();
			moreRecordEntity.setPetitionId(mainEntity.getPetitionId());
			petitionMoreRecordDao.save(dbYear, moreRecordEntity);
			for (String attrValue : attrValues.split(";")) {
				String attrId = attrValue.split("=",-1)[0];
				String value = attrValue.split("=",-1)[1];
				PetitionMoreAttrValue attrValueEntity = new PetitionMoreAttrValue();
				attrValueEntity.setAttrId(attrId);
				attrValueEntity.setAttrValue(value);
				attrValueEntity.setRecordId(moreRecordEntity.getRecordId());
				attrValueEntity.setPetitionId(mainEntity.getPetitionId());
				petitionMoreAttrValueDao.save(dbYear, attrValueEntity);
			}
		}
		
		return mainEntity;
	}
    
    @Override
	String getState(){
		return null;
    }
}
