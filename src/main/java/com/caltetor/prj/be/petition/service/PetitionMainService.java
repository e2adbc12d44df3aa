/*
 * Drives a petition's lifecycle and assembles a petition for display. Draft creation and editing,
 * deletion, withdrawal, redirection and submission are each handed to a PetitionStateContext built
 * from the main entity, the dbDate and the acting user. The end-state and can-relate flags are
 * changed directly instead: each entity is loaded by id, the flag is set and the entity is updated
 * through the DAO. The read methods build a PetitionMain by attaching its type, content and budget
 * records, each taken from its own DAO. Because the class is @Transactional, each public call made
 * through Spring's proxy runs in one transaction.
 */
package com.caltetor.prj.be.petition.service;

import com.caltetor.prj.be.petition.dao.PetitionBudgetRecordDao;
import com.caltetor.prj.be.petition.dao.PetitionContentDao;
import com.caltetor.prj.be.petition.dao.PetitionExtendRecordDao;
import com.caltetor.prj.be.petition.dao.PetitionMainDao;
import com.caltetor.prj.be.petition.dao.PetitionTypeDao;
import com.caltetor.prj.be.petition.dao.PetitionTypeTplContentDao;
import com.caltetor.prj.be.petition.entity.MultiPetitionMainPo;
import com.caltetor.prj.be.petition.entity.PetitionBudgetRecord;
import com.caltetor.prj.be.petition.entity.PetitionContent;
import com.caltetor.prj.be.petition.entity.PetitionGlobalRule;
import com.caltetor.prj.be.petition.entity.PetitionMain;
import com.caltetor.prj.be.petition.entity.PetitionType;
import com.caltetor.prj.be.petition.entity.PetitionTypeTplContent;
import com.caltetor.prj.be.petition.state.petition.PetitionStateContext;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.workflow.exceptions.ProcVarNotFoundException;
import com.caltetor.util.CommonUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PetitionMainService
{

	@Autowired
	PetitionMainDao					petitionMainDao;
	@Autowired
	PetitionContentDao				petitionContentDao;
	@Autowired
	PetitionBudgetRecordDao			petitionBudgetRecordDao;
	@Autowired
	PetitionExtendRecordDao			petitionExtendRecordDao;
	@Autowired
	PetitionTypeDao					petitionTypeDao;
	@Autowired
	PetitionTypeTplContentDao		petitionTypeTplContentDao;

	/**
	 * A null, empty or whitespace-only id means the petition has never been saved, so newDraft is
	 * used. Any other id goes to editDraft. The state context's result is returned as it is.
	 */
	public PetitionMain saveOrUpdateDraftTX(int dbDate, UserProfile user, PetitionMain mainEntity)
	{
		PetitionStateContext stateContext = new PetitionStateContext(mainEntity, dbDate, user);
		String petitionId = mainEntity.getPetitionId();
		if (StringUtils.isBlank(petitionId))
		{
			return stateContext.newDraft();
		}
		else
		{
			return stateContext.editDraft();
		}
	}

	public void redirectPassApprovaledTX(int dbDate, UserProfile user, PetitionMain mainEntity) throws Exception
	{
		PetitionStateContext stateContext = new PetitionStateContext(mainEntity, dbDate, user);
		stateContext.redirectPassApprovaled();
	}

	public void delDraft(int dbDate, PetitionMain mainEntity) throws Exception
	{
		// No user is passed to the state context for deletion, so draft deletion runs without user
		// information.
		PetitionStateContext stateContext = new PetitionStateContext(mainEntity, dbDate, null);
		stateContext.delDraft();
	}

	/**
	 * Each id is loaded and handed to delDraft. The call on this object bypasses Spring's proxy,
	 * so every deletion runs in the batch's single transaction.
	 */
	public void batchDelDraft(int dbDate, MultiPetitionMainPo multiPetitionMainPo) throws Exception
	{
		for (String petitionId : multiPetitionMainPo.getPetitionIds())
		{
			PetitionMain mainEntity = petitionMainDao.get(dbDate, petitionId);
			this.delDraft(dbDate, mainEntity);
		}
	}

	/**
	 * The ids are split on commas without trimming, so "a,b" gives "a" and "b", while "a, b" gives
	 * "a" and " b". Each petition gets its own state context and is withdrawn in turn.
	 */
	public void withdrawApply(int dbDate, UserProfile user, String petitionIds) throws Exception
	{
		for (String petitionId : petitionIds.split(","))
		{
			PetitionMain mainEntity = petitionMainDao.get(dbDate, petitionId);
			PetitionStateContext stateContext = new PetitionStateContext(mainEntity, dbDate, user);
			stateContext.withdrawApply();
		}
	}

	public void passApproval() throws Exception
	{
	}

	public void giveupApproval() throws Exception
	{
	}

	public void rejectApproval() throws Exception
	{
	}

	public List<PetitionMain> getList(int dbDate, ListPage pageLimit, UserProfile user)
	{
		return petitionMainDao.retrievePage(dbDate, pageLimit);
	}

	/**
	 * The entity is loaded by id, and then its type (found through the entity's petitionTypeId),
	 * its content and every budget record whose petitionId matches are attached to it.
	 */
	public PetitionMain get(int dbDate, String petitionId)
	{
		PetitionMain mainEntity = null;
		mainEntity = petitionMainDao.get(dbDate, petitionId);
		PetitionType petitionTypeEntity = petitionTypeDao.get(dbDate, mainEntity.getPetitionTypeId());
		mainEntity.setPetitionTypeEntity(petitionTypeEntity);
		PetitionContent contentEntity = petitionContentDao.getByPetitionId(dbDate, petitionId);
		mainEntity.setContentEntity(contentEntity);
		List<PetitionBudgetRecord> budgetRecordList = petitionBudgetRecordDao.findByPropValue(dbDate, "petitionId", petitionId);
		mainEntity.setUpdateBudgetRecordEntities(budgetRecordList);
		return mainEntity;
	}

	/**
	 * 返回呈批主实体
	 * @param dbDate
	 * @param user
	 * @param petitionTypeName
	 * @param petitionId
	 * @return
	 * @throws ProcVarNotFoundException
	 */
	public PetitionMain get(int dbDate, UserProfile user, String petitionTypeName, String petitionId) throws ProcVarNotFoundException
	{
		// With an id, the stored petition is loaded with its type and content attached, but unlike
		// the two-argument get no budget records are attached. Without an id, a new petition is
		// built from the type found by name, that type's template content and the user.
		PetitionMain mainEntity = null;
		if (StringUtils.isNotBlank(petitionId))
		{
			mainEntity = petitionMainDao.get(dbDate, petitionId);
			PetitionType petitionTypeEntity = petitionTypeDao.get(dbDate, mainEntity.getPetitionTypeId());
			PetitionContent contentEntity = petitionContentDao.getByPetitionId(dbDate, petitionId);
			mainEntity.setPetitionTypeEntity(petitionTypeEntity);
			mainEntity.setContentEntity(contentEntity);
		}
		else
		{
			List<PetitionType> petitionTypeEntitys = petitionTypeDao.findByPropValue(dbDate, "petitionTypeName", petitionTypeName);
			// Exactly one type must carry the name, so both no match and a duplicate name (a list
			// of size 2) throw.
			if (petitionTypeEntitys == null || petitionTypeEntitys.size() != 1)
			{
				throw new RuntimeException("系统中不存在事前呈批类型[" + petitionTypeName + "]!");
			}
			PetitionType typeEntity = petitionTypeEntitys.get(0);
			PetitionTypeTplContent content = petitionTypeTplContentDao.getByPetitionTypeId(dbDate, typeEntity.getPetitionTypeId());
			mainEntity = new PetitionMain(typeEntity, content, user);
		}
		return mainEntity;
	}

	/**
	 * 手动设置为已结束
	 * @param dbDate
	 * @param petitionIds
	 */
	public void manualSetToEnd(int dbDate, String petitionIds)
	{
        // Each comma-separated id is loaded, marked as ended and updated on its own;
        // manualSetToNotEnd below does the same with false.
        for (String petitionId : petitionIds.split(","))
        {
        	PetitionMain mainEntity = petitionMainDao.get(dbDate, petitionId);
        	mainEntity.setEndState(true);
        	petitionMainDao.update(dbDate, mainEntity);
        }
	}
	
	public void manualSetToNotEnd(int dbDate, String petitionIds)
	{
        for (String petitionId : petitionIds.split(","))
        {
        	PetitionMain mainEntity = petitionMainDao.get(dbDate, petitionId);
        	mainEntity.setEndState(false);
        	petitionMainDao.update(dbDate, mainEntity);
        }
	}
	
	/**
	 * 手动设置为不可被关联
	 * @param dbDate
	 * @param petitionIds
	 */
	public void stopRelate(int dbDate, String petitionIds)
	{
        // Each comma-separated id is loaded, marked as not relatable and updated; startRelate
        // below sets the same flag back to true.
        for (String petitionId : petitionIds.split(","))
        {
        	PetitionMain mainEntity = petitionMainDao.get(dbDate, petitionId);
    		mainEntity.setIsCanRelate(false);
    		petitionMainDao.update(dbDate, mainEntity);
        }
	}
	
	public void startRelate(int dbDate, String petitionIds)
	{
        for (String petitionId : petitionIds.split(","))
        {
        	PetitionMain mainEntity = petitionMainDao.get(dbDate, petitionId);
    		mainEntity.setIsCanRelate(true);
    		petitionMainDao.update(dbDate, mainEntity);
        }
	}
	
	/**
	 * 根据呈批id获取已关联呈批总金额
	 * @param dbDate
	 * @param petitionId
	 * @return
	 */
	public BigDecimal getRelateAmount(int dbDate, String petitionId)
	{
		return petitionMainDao.getRelateAmountByPetitionId(dbDate, petitionId);
	}
	
	/**
	 * This method is the only one here that passes budgetYear rather than dbDate to the DAO,
	 * together with the user and the grid's paging.
	 */
	public List<Map<String, Object>> getCurrencyTypeTotal(int budgetYear, UserProfile user, JqGrid grid)
	{
		return petitionMainDao.getCurrencyTypeTotal(budgetYear, user, grid);
	}
	
	/**
	 * 提交申请，需将下一节点参与者和下一节点id传输过来
	 * @param dbDate
	 * @param user
	 * @param petitionId
	 * @param nextActorId
	 * @param transition
	 * @return
	 */
	public PetitionMain submitApply(int dbDate,UserProfile user,String petitionId,String nextActorId,String transition)
	{
		// The next actor and the transition are set on the loaded entity before the state context
		// is built, so the submit methods find them on the entity.
		PetitionMain mainEntityDb = petitionMainDao.get(dbDate, petitionId);
		mainEntityDb.setNextActorId(nextActorId);
		mainEntityDb.setTransition(transition);
		
		PetitionStateContext stateContext = new PetitionStateContext(mainEntityDb, dbDate, user);
		// NO_LOCK submits without locking the budget. Any other lock type reads EXEC_CONTROL_TYPE
		// from the registry and trims it, uses NO_CHECK when the value is blank, and stores the
		// result on the entity. ASYN_CHECK then runs the asynchronous check, and every other value
		// runs the synchronous check. For example, an empty registry value becomes NO_CHECK,
		// matches neither constant and takes the synchronous branch.
		int lockBudgetType = mainEntityDb.getLockBudgetType();
		if(lockBudgetType==PetitionGlobalRule.LOCK_BUDGET_TYPE.NO_LOCK)
		{
			//提交申请：不锁定预算
			stateContext.submitApplyNoLockbudget();
		}else
		{
			// 执行控制类型
			String execControlType = CommonUtil.trim(EIPService.getRegistryService().get(
					"EXEC_CONTROL_TYPE"));
			if (StringUtils.isBlank(execControlType))
			{
				execControlType = PetitionMain.ExecControlCheckType.NO_CHECK;// 默认值
			}
			mainEntityDb.setExecControlType(execControlType);
			
			if (StringUtils.equals(execControlType, PetitionMain.ExecControlCheckType.ASYN_CHECK))
			{
				//提交申请：锁定预算，异步执行
				stateContext.submitApplyLockbudgetAsynCheck();
			}
			else if (StringUtils.equals(execControlType, PetitionMain.ExecControlCheckType.SYN_CHECK))
			{
				//提交申请：锁定预算，同步执行
				stateContext.submitApplyLockbudgetSynCheck();
			}
			else
			{
				//提交申请：锁定预算，同步执行
				stateContext.submitApplyLockbudgetSynCheck();
			}
		}
		// The same instance the state methods acted on is returned, including the execution
		// control type set above.
		return mainEntityDb;
	}
}
