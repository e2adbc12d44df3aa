/*
 * Builds the budget-record rows a business record can relate to petitions. It either loads the
 * rows already related to a busiId or drafts fresh zero-amount rows from petitions' budget
 * records. Each drafted row is wrapped in a PetitionRltBudgetRecordVo with its petition, its
 * budget record, the exchange rate and the amount already related to it.
 */
package com.caltetor.prj.be.petition.service;

import com.caltetor.prj.be.petition.dao.PetitionBudgetRecordDao;
import com.caltetor.prj.be.petition.dao.PetitionMainDao;
import com.caltetor.prj.be.petition.dao.PetitionRltBudgetRecordDao;
import com.caltetor.prj.be.petition.dao.PetitionRltMainRecordDao;
import com.caltetor.prj.be.petition.entity.PetitionBudgetRecord;
import com.caltetor.prj.be.petition.entity.PetitionMain;
import com.caltetor.prj.be.petition.entity.PetitionRltBudgetRecord;
import com.caltetor.prj.be.petition.entity.PetitionRltBudgetRecordVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PetitionRltBudgetRecordService
{
	@Autowired
	PetitionRltBudgetRecordDao petitionRltBudgetRecordDao;
	
	@Autowired
	PetitionRltMainRecordDao petitionRltMainRecordDao;
	
	@Autowired
	PetitionBudgetRecordDao petitionBudgetRecordDao;
	
	@Autowired
	PetitionMainDao petitionMainDao;
	
	public List<PetitionRltBudgetRecordVo> getRelateBudgetRecords(int dbYear,String busiId){
		// A blank busiId returns null, not an empty list.
		if(StringUtils.isBlank(busiId))return null;
		return petitionRltBudgetRecordDao.getRelateBudgetRecords(dbYear,busiId);
	}
	
	/**
	 * 根据创建的关联记录获取新的list
	 * @param petitionIds
	 * @param busiExchangeRate
	 * @return
	 */ 
	public List<PetitionRltBudgetRecordVo> newListByPetitionIds(int dbYear,String petitionIds,BigDecimal busiExchangeRate){
		List<PetitionRltBudgetRecordVo> retList = new ArrayList<PetitionRltBudgetRecordVo>();
		// petitionIds is comma-separated. Each id is loaded in turn and yields one row per budget
		// record that petition owns.
		for(String petitionId:petitionIds.split(",")){
			PetitionMain mainEntity = petitionMainDao.get(dbYear, petitionId);
			List<PetitionBudgetRecord> budgetRecordList = petitionBudgetRecordDao.findByPropValue(dbYear, "petitionId", petitionId);
			for(PetitionBudgetRecord budgetRecordEntity:budgetRecordList){
				PetitionRltBudgetRecord rltBudget = new PetitionRltBudgetRecord();
				String budgetRecordName = budgetRecordEntity.getItemName();
				// Title example: petition "Travel" with item "Hotel" gives "Travel Hotel", and
				// item "Travel" gives just "Travel".
				String rltTitle = StringUtils.equals(mainEntity.getPetitionTitle(), budgetRecordName) ?
						mainEntity.getPetitionTitle() : (mainEntity.getPetitionTitle()+" "+budgetRecordName);
				rltBudget.setRltTitle(rltTitle);
				// Rows start with a zero relate amount and are only built here, never saved.
				rltBudget.setRelateAmount(new BigDecimal(0));
				rltBudget.setBudgetRecordId(budgetRecordEntity.getRecordId());
				// The amount already related to this budget record, passed into the VO alongside
				// the exchange rate.
				BigDecimal relateAmount = petitionBudgetRecordDao.sumRelateAmount(dbYear,budgetRecordEntity.getRecordId()); 
				PetitionRltBudgetRecordVo vo = new PetitionRltBudgetRecordVo(rltBudget,mainEntity,budgetRecordEntity,busiExchangeRate,relateAmount);
				retList.add(vo);
			}
		}
		return retList;
		
	}

}
