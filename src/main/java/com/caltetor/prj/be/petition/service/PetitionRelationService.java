/*
 * Links a business record (busiId) to petitions and their budget records through two tables: one
 * main relation record per petition, and budget relation records that point to it. Saving groups
 * the incoming budget rows by petitionId, reuses or creates the main record for each petition, and
 * then applies deletions. Deleting is allowed only while every main record for the busiId is still
 * DRAFT. Submitting moves the main records to RELATING, may mark each petition as no longer
 * relatable, and adds each relate amount to its budget record's related total.
 */
package com.caltetor.prj.be.petition.service;

import com.caltetor.prj.be.petition.dao.PetitionBudgetRecordDao;
import com.caltetor.prj.be.petition.dao.PetitionMainDao;
import com.caltetor.prj.be.petition.dao.PetitionRltBudgetRecordDao;
import com.caltetor.prj.be.petition.dao.PetitionRltMainRecordDao;
import com.caltetor.prj.be.petition.dao.PetitionTypeDao;
import com.caltetor.prj.be.petition.entity.PetitionBudgetRecord;
import com.caltetor.prj.be.petition.entity.PetitionGlobalRule;
import com.caltetor.prj.be.petition.entity.PetitionMain;
import com.caltetor.prj.be.petition.entity.PetitionRelationVo;
import com.caltetor.prj.be.petition.entity.PetitionRltBudgetRecord;
import com.caltetor.prj.be.petition.entity.PetitionRltMainRecord;
import com.caltetor.prj.be.petition.entity.PetitionType;
import com.caltetor.spring_mvc.resolver.BaseException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PetitionRelationService implements IPetitionService 
{
	@Autowired
	PetitionRltMainRecordDao petitionRltMainRecordDao;
	@Autowired
	PetitionRltBudgetRecordDao petitionRltBudgetRecordDao;
	@Autowired
	PetitionMainDao petitionMainDao;
	@Autowired
	PetitionTypeDao petitionTypeDao;
	@Autowired
	PetitionBudgetRecordDao petitionBudgetRecordDao;
	
	/**
	 * Validation and grouping both run before the first write, so a missing busiId, busiInnerName
	 * or petitionId stops the call before anything is saved. After that, each petition group is
	 * matched against the main records already stored for this busiId. Its budget rows are then
	 * inserted or updated under that main record.
	 */
	public void saveOrUpdatePetitionRelation(int dbYear, PetitionRelationVo petitionRelateVo){
		checkPetitionRelateVo(petitionRelateVo);
		String busiId = petitionRelateVo.getBusiId();
		List<PetitionRltMainRecord> mainRecordEntities= findByBusiId(dbYear, busiId);
		// Grouping here also means each petition's main record is looked up or created once,
		// however many budget rows it has.
		Map<String,List<PetitionRltBudgetRecord>> groupMap = groupByPetitionId(petitionRelateVo);
		for(Map.Entry<String, List<PetitionRltBudgetRecord>> en:groupMap.entrySet()){
			String petitionId = en.getKey();
			List<PetitionRltBudgetRecord> rltBudgetList = en.getValue();
			PetitionRltMainRecord rltMainRecordEntity = containsPetitionId(petitionId,mainRecordEntities);
			// No stored main record for this busiId and petition, so a DRAFT one is created first;
			// its budget rows need its rltMainRecordId.
			if(rltMainRecordEntity == null){
				rltMainRecordEntity = saveRltMain(dbYear, petitionRelateVo, petitionId);
				saveOrUpdateRltBudgetRecord(dbYear,rltBudgetList,rltMainRecordEntity);				
			}else{//更新
				saveOrUpdateRltBudgetRecord(dbYear,rltBudgetList,rltMainRecordEntity);
			}
		}
		// Deletions take a comma-separated id string and run after all saves and updates.
		deleteRltBudgetRecord(dbYear,petitionRelateVo.getDeleteRltBudgetRecordIds());
	}
	
	
	private List<PetitionRltMainRecord> findByBusiId(int dbYear,String busiId){
		return petitionRltMainRecordDao.findByPropValue(dbYear, "busiId", busiId);
	}
	
	/**
	 * Linear scan that returns the first main record whose petitionId matches, or null if none
	 * does. StringUtils.equals also matches two nulls.
	 */
	private PetitionRltMainRecord containsPetitionId(String petitionId,List<PetitionRltMainRecord> mainRecordEntities){
		for(PetitionRltMainRecord entity:mainRecordEntities){
			if(StringUtils.equals(petitionId, entity.getPetitionId())){
				return entity;
			}
		}
		return null;
	}
	
	/**
	 *  关联预算记录按同一个petitionId分组
	 * @param petitionRelateVo
	 * @return
	 */
	private Map<String,List<PetitionRltBudgetRecord>> groupByPetitionId(PetitionRelationVo petitionRelateVo){
		Map<String,List<PetitionRltBudgetRecord>> retMap = new HashMap<String, List<PetitionRltBudgetRecord>>(); 
		List<PetitionRltBudgetRecord> rltBudgetRecordEntities = petitionRelateVo.getUpdateRltBudgetRecords();
		// A null update list gives an empty map, so the save loop does nothing and only deletions
		// apply.
		if(rltBudgetRecordEntities == null)return retMap;
		for(PetitionRltBudgetRecord budgetRecordEntity:rltBudgetRecordEntities){
			String rltBudgetRecordId = budgetRecordEntity.getRltBudgetRecordId();
			String petitionId = budgetRecordEntity.getPetitionId();
			// Every budget row must name its petition, because that id becomes the grouping key
			// and the main record's petitionId.
			if(StringUtils.isBlank(petitionId)){
				throw new BaseException("BM_PETITION", "petition.paramserror.petitionIdnotnull", "petitionId不能为空", null);
			}
			List<PetitionRltBudgetRecord> list = retMap.get(petitionId);
			if(list == null){
				list = new ArrayList<PetitionRltBudgetRecord>();
				retMap.put(petitionId, list);
			}
			list.add(budgetRecordEntity);
		}
		return retMap;
	}
	
	private void submitRelate(int dbYear,String busiId){
		List<PetitionRltMainRecord> mainList = petitionRltMainRecordDao.findByPropValue(dbYear, "busiId", busiId);
		for(PetitionRltMainRecord entity:mainList){
			entity.setRelateState(PetitionMain.RelateState.VALID);
			entity.setRelateTime(new Date());
			petitionRltMainRecordDao.update(dbYear, entity);
			
			String petitionId = entity.getPetitionId();
			PetitionMain mainEntity = petitionMainDao.get(dbYear, petitionId);
			PetitionType petitionTypeEntity = petitionTypeDao.get(dbYear, mainEntity.getPetitionTypeId());
			if(petitionTypeEntity.getRelateCount() == PetitionGlobalRule.RELATE_COUNT.ONE){//-----------判断是否只能被关联1次
				mainEntity.setIsCanRelate(false);
			}
			if(petitionTypeEntity.getAutoStopRelate()){//-----------判断关联金额是否已达到（可通过配置）
				BigDecimal relateTotalAmount = petitionMainDao.getRelateAmountByPetitionId(dbYear, petitionId);
				BigDecimal sub = relateTotalAmount.subtract(mainEntity.getApprovalAmount().multiply(new BigDecimal(petitionTypeEntity.getRelatePercent())).divide(new BigDecimal(100)));
				if(sub.compareTo(BigDecimal.ZERO)<=0){
					mainEntity.setIsCanRelate(false);
				}
			}
			petitionMainDao.update(dbYear, mainEntity);
			
		}
	}
	
	/**
	 * busiId is the key every later lookup and delete uses, and busiInnerName is copied onto new
	 * main records, so both must be non-blank.
	 */
	private void checkPetitionRelateVo(PetitionRelationVo petitionRelateVo){
		if(StringUtils.isBlank(petitionRelateVo.getBusiId())){
			throw new BaseException("BM_PETITION", "petition.paramserror.busiIdnotnull", "业务id不能为空", null);
		}
		
		if(StringUtils.isBlank(petitionRelateVo.getBusiInnerName())){
			throw new BaseException("BM_PETITION", "petition.paramserror.busiInnerNamenotnull", "业务类型不能为空", null);
		}
	}
	
	/**
	 * New main records start in DRAFT state with a creation time and the business's exchange rate.
	 * That state is what later lets delPetitionRelation remove them.
	 */
	private PetitionRltMainRecord saveRltMain(int dbYear,PetitionRelationVo petitionRelateVo,String petitionId){
		String busiId = petitionRelateVo.getBusiId();
		String busiInnerName = petitionRelateVo.getBusiInnerName();
		BigDecimal busiExchangeRate = petitionRelateVo.getBusiExchangeRate();
		PetitionRltMainRecord mainRecordEntity = new PetitionRltMainRecord();
		mainRecordEntity.setBusiId(busiId);
		mainRecordEntity.setBusiInnerName(busiInnerName);
		mainRecordEntity.setBusiExchangeRate(busiExchangeRate);
		mainRecordEntity.setCreateTime(new Date());
		mainRecordEntity.setPetitionId(petitionId);
		mainRecordEntity.setRelateState(PetitionMain.RelateState.DRAFT);
		petitionRltMainRecordDao.save(dbYear, mainRecordEntity);
		return mainRecordEntity;
	}
	
	private void saveOrUpdateRltBudgetRecord(int dbYear,List<PetitionRltBudgetRecord> rltBudgetList,PetitionRltMainRecord mainRecordEntity){
		String rltMainRecordId = mainRecordEntity.getRltMainRecordId();
		String petitionId = mainRecordEntity.getPetitionId();
		String busiId = mainRecordEntity.getBusiId();
		for(PetitionRltBudgetRecord budgetRecordEntity:rltBudgetList){
			String rltBudgetRecordId = budgetRecordEntity.getRltBudgetRecordId();
			// A blank rltBudgetRecordId marks a new row. It is stamped with a creation time and
			// tied to the main record's id, petitionId and busiId, whatever values the caller sent
			// for those links.
			if(StringUtils.isBlank(rltBudgetRecordId)){
				budgetRecordEntity.setCreateTime(new Date());
				budgetRecordEntity.setRltMainRecordId(rltMainRecordId);
				budgetRecordEntity.setPetitionId(petitionId);
				budgetRecordEntity.setBusiId(busiId);
				petitionRltBudgetRecordDao.save(dbYear, budgetRecordEntity);
			}else{//更新
				// Existing rows are reloaded by id and the incoming values are applied with setVo,
				// so the stored entity is the one updated.
				PetitionRltBudgetRecord budgetRecordEntityDb = petitionRltBudgetRecordDao.get(dbYear, rltBudgetRecordId);
				budgetRecordEntityDb.setVo(budgetRecordEntity);
				petitionRltBudgetRecordDao.update(dbYear, budgetRecordEntityDb);
			}
		}
	}
	
	private void deleteRltBudgetRecord(int dbYear, String deleteRltBudgetRecordIds){
		if(StringUtils.isBlank(deleteRltBudgetRecordIds)){
			return;
		}
		// For example, "a,b" deletes budget relation rows a and b, one call each.
		for(String rltBudgetRecordId:deleteRltBudgetRecordIds.split(",")){
			petitionRltBudgetRecordDao.delete(dbYear, rltBudgetRecordId);
		}
	}
	
	@Override
	public void delPetitionRelation(int dbYear,String busiId) {
		List<PetitionRltMainRecord> mainRecordEntityList = petitionRltMainRecordDao.findByPropValue(dbYear, "busiId", busiId);
		//验证是否可删除
		if(CollectionUtils.isNotEmpty(mainRecordEntityList)){
			for(PetitionRltMainRecord rltmain:mainRecordEntityList){
				if(!StringUtils.equals(rltmain.getRelateState(), PetitionMain.RelateState.DRAFT)){
					throw new RuntimeException("the relationState is not draft!");
				}
			}
		}
		
		//删除相关表
		petitionRltMainRecordDao.deleteByProperty(dbYear, "busiId", busiId);
		petitionRltBudgetRecordDao.deleteByProperty(dbYear, "busiId", busiId);	
	}
	@Override
	public void submitPetitionRelation(int dbYear, String busiId) {
		// Each main record for the busiId becomes RELATING with the current time. The petition it
		// points to may then be marked as not relatable, depending on its petition type.
		List<PetitionRltMainRecord> mainList = petitionRltMainRecordDao.findByPropValue(dbYear, "busiId", busiId);
		for(PetitionRltMainRecord entity:mainList){
			entity.setRelateState(PetitionMain.RelateState.RELATING);
			entity.setRelateTime(new Date());
			petitionRltMainRecordDao.update(dbYear, entity);
			
			String petitionId = entity.getPetitionId();
			PetitionMain mainEntity = petitionMainDao.get(dbYear, petitionId);
			PetitionType petitionTypeEntity = petitionTypeDao.get(dbYear, mainEntity.getPetitionTypeId());
			// Types that allow only one relation stop relating at once; continue skips the amount
			// check below.
			if(petitionTypeEntity.getRelateCount() == PetitionGlobalRule.RELATE_COUNT.ONE){//-----------判断是否只能被关联1次
				mainEntity.setIsCanRelate(false);
				petitionMainDao.update(dbYear, mainEntity);
				continue;
			}
			if(petitionTypeEntity.getAutoStopRelate()){//-----------判断关联金额是否已达到（可通过配置）
				BigDecimal relateTotalAmount = petitionMainDao.getRelateAmountByPetitionId(dbYear, petitionId);
				// The cap is approval amount × relatePercent / 100. For example, approval 1000 at
				// 80 percent gives 800. A related total of 850 leaves sub = 50, which is ≥ 0, so
				// the petition stops relating. A total of 700 gives −100, and the petition stays
				// open.
				BigDecimal sub = relateTotalAmount.subtract(mainEntity.getApprovalAmount().multiply(new BigDecimal(petitionTypeEntity.getRelatePercent())).divide(new BigDecimal(100)));
				if(sub.compareTo(BigDecimal.ZERO)>=0){
					mainEntity.setIsCanRelate(false);
					petitionMainDao.update(dbYear, mainEntity);
				}
			}
		}
		
		//金额锁定 紧关联金额
		List<PetitionRltBudgetRecord> rltBudgetRecordEntities = petitionRltBudgetRecordDao.findByPropValue(dbYear, "busiId", busiId);
		// Each budget relation row adds its relate amount to the budget record's related total.
		// The locked amount is then reset to approval minus that total. For example, approval
		// 1000, related 200 and relate 300 give related 500 and locked 500. Amounts add up again
		// on each call.
		for(PetitionRltBudgetRecord rltBudgetRecordEntity:rltBudgetRecordEntities){
			String budgetRecordId = rltBudgetRecordEntity.getBudgetRecordId();
			BigDecimal relateAmount = rltBudgetRecordEntity.getRelateAmount();
			
			PetitionBudgetRecord budgetRecordEntity = petitionBudgetRecordDao.get(dbYear, budgetRecordId);
			BigDecimal relatedAmount = budgetRecordEntity.getRelatedAmount();
			// A budget record that has never been related has a null total, which is treated as
			// zero.
			if(relatedAmount == null)relatedAmount = new BigDecimal(0);
			budgetRecordEntity.setRelatedAmount(relatedAmount.add(relateAmount));
			budgetRecordEntity.setLockedAmount(budgetRecordEntity.getApprovalAmount()
							.subtract(budgetRecordEntity.getRelatedAmount()));
			petitionBudgetRecordDao.update(dbYear, budgetRecordEntity);
		}
		
	}
	@Override
	public void completePetitionRelation(int dbYear, String busiId) {
		return;
	}
	@Override
	public void cancelPetitionRelation(int dbYear, String busiId) {
		return;
	}
	@Override
	public void invalidPetitionRelation(int dbYear, String busiId) {
		return;
	}
	

	

	

}
