/*
 * Base of a state pattern over one petition record: each subclass stands for one stored petition
 * status, overrides only the actions allowed in that status and moves the shared context on by
 * calling setPetitionState. The constructor unpacks the entity, budget year and user from the map
 * the context builds, and it looks up the five DAOs from the Spring context. Actions a subclass
 * does not override fall back to the empty bodies here, so calling one in the wrong state does
 * nothing, or returns null for the two draft methods. canOperate and chkCanOperate guard actions
 * by comparing the stored status with getState().
 */
package com.caltetor.prj.be.petition.state.petition;

import com.caltetor.prj.be.petition.dao.PetitionBudgetRecordDao;
import com.caltetor.prj.be.petition.dao.PetitionContentDao;
import com.caltetor.prj.be.petition.dao.PetitionMainDao;
import com.caltetor.prj.be.petition.dao.PetitionMoreAttrValueDao;
import com.caltetor.prj.be.petition.dao.PetitionMoreRecordDao;
import com.caltetor.prj.be.petition.entity.PetitionMain;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.resolver.BaseException;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class AbstractPetitionState implements IPetitionState{
	Logger logger = LoggerFactory.getLogger(this.getClass());
	
	PetitionStateContext context;
	/**
	 * The context hands this same map to every state it builds, so all of them read the same
	 * entity instance.
	 */
	Map<String, Object> paramMap;
	
	// state需要的数据
	int bmYear;	
	PetitionMain mainEntity;
	UserProfile user;
	
	// DAO
    PetitionMainDao petitionMainDao;
    PetitionContentDao petitionContentDao;
    PetitionBudgetRecordDao petitionBudgetRecordDao;
    PetitionMoreRecordDao petitionMoreRecordDao;
    PetitionMoreAttrValueDao petitionMoreAttrValueDao;
	
	public final static String MAIN_ENTITY = "mainEntity";
	public final static String BM_YEAR = "bmYear";
	public final static String USER = "user";
	
	public final static String MAIN_DAO = "mainDao";
	public final static String CONTENT_DAO = "contentDao";
	public final static String BUDGETRECORD_DAO = "budgetRecordDao";
	public final static String EXTEND_RECORD_DAO = "extendRecordDao";
	
	public AbstractPetitionState(PetitionStateContext context,Map<String, Object> paramMap) {
		this.context = context;
		this.paramMap = paramMap;
		
		// A null map leaves the entity, the user and all DAOs null and bmYear 0.
		if(paramMap!=null){
			Object o = paramMap.get(MAIN_ENTITY);
			if(o!=null) {
				mainEntity = (PetitionMain) o;
			}
			o = paramMap.get(BM_YEAR);
			if(o!=null) {
				// Accepts any value whose text is an integer: Integer 2024 and String "2024" both
				// give 2024, while text that is not a number throws NumberFormatException.
				bmYear = NumberUtils.createInteger(o.toString());
			}
			o = paramMap.get(USER);
			if(o!=null) {
				user = (UserProfile) o;
			}
			
			// DAO
			petitionMainDao = SpringContextHolder.getBean(PetitionMainDao.class);
			petitionContentDao = SpringContextHolder.getBean(PetitionContentDao.class);
			petitionBudgetRecordDao = SpringContextHolder.getBean(PetitionBudgetRecordDao.class);
			petitionMoreRecordDao = SpringContextHolder.getBean(PetitionMoreRecordDao.class);
			petitionMoreAttrValueDao = SpringContextHolder.getBean(PetitionMoreAttrValueDao.class);
		}
	}

	/**
	 * 新建草稿
	 */
	@Override
	public PetitionMain newDraft()  {
		return null;
	}

	/**
	 * DRAFT: 非锁定预算提交申请
	 */
	@Override
	public void submitApplyNoLockbudget()  {
		
	}

	/**
	 * DRAFT: 锁定预算不检查提交申请
	 */
	@Override
	public void submitApplyLockbudgetNoCheck() {
	}

	/**
	 * DRAFT: 锁定预算同步检查提交申请
	 */
	@Override
	public void submitApplyLockbudgetSynCheck() {
	}

	/**
	 * DRAFT: 锁定预算异步检查提交申请
	 */
	@Override
	public void submitApplyLockbudgetAsynCheck() {
	}

	/**
	 * COMMITING:提交申请并检查
	 */
	@Override
	public void commitApplyAndCheck() {
	}

	/**
	 * COMMITING, CHECKINGFAILED: 刚性违规
	 */
	@Override
	public void violationRigidity() {
	}

	/**
	 * COMMITING,CHECKINGFAILED: 柔性违规,通过
	 */
	@Override
	public void passOrviolationFlexibility() {
	}

	/**
	 * DRAFT:提交未锁定预算的申请直接通过
	 */
	@Override
	public void redirectPassApprovaled() {
	}
	
	@Override
	public void withdrawApply() {
	}
	
	/**
	 * COMMITING: 检查通过
	 */
	@Override
	public void startProcess() {
	}

	/**
	 * CONFIRMING: 审批通过
	 */
	@Override
	public void passApproval() {
	}

	/**
	 * CONFIRMING: 放弃审批
	 */
	@Override
	public void giveupApproval() {
	}

	/**
	 * REJECT: 驳回
	 */
	@Override
	public void rejectApproval() {
	}

	/**
	 * DRAFT: 编辑草稿
	 */
	@Override
	public PetitionMain editDraft()  {
		return null;
	}

	/**
	 * DRAFT: 删除草稿
	 */
	@Override
	public void delDraft() {
	}
	
	/**
	 * The stored status value this state stands for, which canOperate matches against
	 * PetitionMain.getPetitionStatus().
	 */
	abstract String getState();

	/**
	 * 校验当前状态是否能执行动作,不能则抛出异常
	 * @param mainDb
	 */
	protected void chkCanOperate(PetitionMain mainDb){
		// Turns a false from canOperate into a BaseException, for callers that must abort the
		// whole action rather than just skip it.
		if(!canOperate(mainDb)){
			throw new BaseException("操作失败!");
		}
	}
	
	/**
	 * 校验当前状态是否能执行动作
	 * @param mainDb
	 * @return
	 */
	protected boolean canOperate(PetitionMain mainDb){
		// The string compare tolerates null: a petition with status DRAFT passes only in
		// DraftState, and in FreeState, whose getState is null, only a petition with a null status
		// passes.
		if(mainDb==null){
			return false;
		}else if(StringUtils.equals(mainDb.getPetitionStatus(), getState())){
			return true;
		}else{
			return false;
		}
	}
}
