/*
 * Manages workflow process instances (WfProc) through WfProcDao: creating or updating them,
 * reading and setting status and business summary, deleting aborted or simulated ones and listing
 * timed-out ones. Questions about the active process of a business entity, and the entity number a
 * process produced, go to WfProcBusiEntityService, which keeps the process-to-entity rows.
 * getCurrWaitingActorNames combines WfNodeInstanceDao and WfTaskPfmDao to list who must act next.
 * updateProc is the one transactional method, and it assigns a process id through TableSetUtil
 * before the first save.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.busi_entity.IBusiEntity;
import com.caltetor.prj.eip.swf.runtime.dao.WfNodeInstanceDao;
import com.caltetor.prj.eip.swf.runtime.dao.WfProcDao;
import com.caltetor.prj.eip.swf.runtime.dao.WfTaskPfmDao;
import com.caltetor.prj.eip.swf.runtime.entity.WfProc;
import com.caltetor.prj.eip.swf.runtime.entity.WfProcBusiEntity;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
import com.caltetor.prj.eip.swf.util.TableSetUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.workflow.ProcStatus;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * 业务流程实例的管理服务
 * 
 */
@Service
public class WfProcService {
	/**
	 * Holds authorization operation names as string constants; MANAGE_PROC is its only entry.
	 */
	public static final  class AuthOper{
		public static final String MANAGE_PROC="manageProc";
	};
	
	@Autowired
	private WfProcDao wfProcDao;
	@Autowired
	private WfProcBusiEntityService wfProcBusiEntityService;
	@Autowired
	private WfNodeInstanceDao nodeInstanceDao;
	@Autowired
	private WfTaskPfmDao wfTaskPfmDao;
	
	public WfProc getWfProc(String procId){
		return wfProcDao.get(procId);
	}
	
	/**
	 * 更新流程实例的基本信息
	 * @param proc
	 */
	@Transactional(value="transactionManager_app")
	public void updateProc(WfProc proc){
		if(proc==null) return ;
		if(CommonUtil.trim(proc.getProcId()).length()==0){
			initProcId(proc);
			wfProcDao.save(proc);
		}else wfProcDao.update(proc);
	}
	
	/**
	 * @description 	判断指定的ProcId是否为‘模拟’ProcId。
	 * @param procId	待判断的ProcId
	 * @return			返回true表示参数ProcId是‘模拟’ProcId,否则否。
	 */
	public boolean isSimulateProcId(String procId){
		procId=CommonUtil.trim(procId);
		if(procId.length()==0) return false;
		// Empty ids are answered false here, so TableSetUtil only receives trimmed, non-empty ids.
		return TableSetUtil.isSimulateProcId(procId);
	}
	
	private void initProcId(WfProc proc){
		if(proc==null){
			EIPService.getLogService("SWF_PROC_DEBUG").error("proc is null.");
			return ;
		}
		// TableSetUtil derives the id from the current id and the simulate flag, and it is set on
		// the proc before updateProc saves it.
		String procId=TableSetUtil.initProcId(proc.getProcId(), proc.isSimulate());
		proc.setProcId(procId);
	}
	
	public WfProc getSimpleWfProc(String procId){
		return wfProcDao.getSimpleWfProc(procId);
	}
	
	/**
	 * 修改流程状态
	 * @param procId
	 * @param procStatus
	 */
	public void updateProcStatus(String procId,ProcStatus procStatus){
		wfProcDao.setProcStatus(procId, procStatus);
	}
	
	/**
	 * 获取流程实例的创建人的员工编号
	 * @param procId
	 * @return
	 */
	public String getCreatorId(String procId){
		return wfProcDao.getCreatorId(procId);
	}
	
	/**
	 * 获取流程实例的当前状态
	 * @param procId
	 * @return
	 */
	public ProcStatus getProcStatus(String procId){
		int procStatus=wfProcDao.getProcStatus(procId);
		// The DAO's -1 becomes null; any other int is mapped through ProcStatus.valueOf.
		if(procStatus==-1) return  null;
		else return ProcStatus.valueOf(procStatus);
	}
	
	/**
	 * 获取流程实例的业务摘要
	 * @param procId
	 * @return
	 */
	public String getBusiSummary(String procId){
		return wfProcDao.getBusiSummary(procId);
	}
	
	/**
	 * 获取业务实体的活动流程
	 * @param busiEntity
	 * @return null或ProcId
	 */
	public String getActiveProcId(IBusiEntity busiEntity){
		if(busiEntity==null){
			EIPService.getLogService("SWF_PROC_DEBUG").error("busiEntity is null.");
			return null;
		}
		// The entity is identified by its key values, the same value saveOrUpdateBusiEntities
		// stores as entityId.
		return wfProcBusiEntityService.getProcIdByBusiEntity(busiEntity.getKeyValues());
	}
	
	/**
	 * 获取业务实体的活动流程
	 * @param busiEntityId
	 * @return null或ProcId
	 */
	public String getActiveProcIdByBusiEntity(String busiEntityId){
		// An id that trims to empty is logged and answered null before any lookup.
		if(CommonUtil.trim(busiEntityId).length()==0){
			EIPService.getLogService("SWF_PROC_DEBUG").error("busiEntityId is empty.");
			return null;
		}
		return wfProcBusiEntityService.getProcIdByBusiEntity(busiEntityId);
	}
	
	
	/**
	 * 删除流程实例
	 * 注意:
	 * 只有模拟流程实例或ProcStatus.ABORTED状态的流程实例才可以删除
	 * @param procId
	 */
	public void deleteProc(String procId){
		WfProc proc=getWfProc(procId);
		deleteProc(proc);
	}
	
	private void deleteProc(WfProc proc){
		if(proc==null) {
			EIPService.getLogService().debug("delete(),proc is null");
			return;
		}
		// Deletion goes ahead only for a simulated instance or one whose status is ABORTED; e.g. a
		// real ACTIVE instance returns here silently with nothing removed.
		if(!proc.isSimulate()
				&&proc.getProcStatus()!= ProcStatus.ABORTED.getValue())	return ;
		//1.删除WfProc对象
		String procId=proc.getProcId();
		wfProcDao.delete(procId);
		EIPService.getLogService().error("尚未实现.");
	}
	
	/**
	 * 返回处理该流程的部门
	 * @param procId
	 * @return
	 */
	public String getHandlerDeptId(String procId){
		WfProcBusiEntity procBusiEntity=wfProcBusiEntityService.get(procId);
		if(procBusiEntity==null) return null;
		//尚未实现.
		EIPService.getLogService().error("尚未实现");
		return null;
	}
	
	public void setHandlerDeptId(String procId,String handlerDeptId){
		wfProcBusiEntityService.setHandlerDeptId(procId, handlerDeptId);
	}
	
	/**
	 * 返回流程实例成功提交后，产生的业务实体编号
	 * @param procId
	 * @return
	 */
	public String getBusiEntityNo(String procId){
		// Returns null when no WfProcBusiEntity is found for the given id, otherwise the entity
		// number stored on that row.
		WfProcBusiEntity procBusiEntity=wfProcBusiEntityService.get(procId);
		if(procBusiEntity==null) return null;
		else return procBusiEntity.getEntityNo();
	} 
	
	public void setBusiEntityNo(String procId,String busiEntityNo){
		// Delegates, so the number is written to every business-entity row of the process.
		wfProcBusiEntityService.setBusiEntityNo(procId, busiEntityNo);
	} 
	
	/**
	 * 
	 * 返回该流程实例当前(待处理)的处理人名称列表
	 * 
	 * 参见:WfTaskPfm
	 * 	empName
	 * @param proc 流程实例实体
	 * 
	 * @return 处理人的员工名称列表(逗号分隔)
	 */
	public String getCurrWaitingActorNames(WfProc proc){
		// proc must be non-null, since its id is read before any check.
		WfTaskInstance act = nodeInstanceDao.getActiveTaskInstance(proc.getProcId());
		if( act == null )
			return "";
		List<WfTaskPfm> pfms = wfTaskPfmDao.getActPfms(act.getId(), 0);
		if( pfms == null || pfms.size() == 0 )
			return "";
		StringBuffer names = new StringBuffer(""); 
		int pfmCount=pfms.size();
		for( int i=0; i<pfmCount; i++ ){
			WfTaskPfm pfm = pfms.get(i);
			// Names are joined in list order with a comma and no space, e.g. performers A and B
			// give "A,B"; with no active task or no performers the result is an empty string.
			if(names.length()>0) names.append(",");
			names.append(pfm.getEmpName());
		}
		return names.toString();
	}

	public boolean isActiveProc(String procId) {
		int procStatus=wfProcDao.getProcStatus(procId);
		// Only ACTIVE counts; a -1 from the DAO or any other status yields false.
		if(procStatus==ProcStatus.ACTIVE.getValue()) return true;
		else return false;
	}

	public boolean existProcs(String procInnerName) {
		return wfProcDao.existProcs(procInnerName);
	}
	
	/**
	 * 流程业务摘要
	 * @param procId
	 * @param busiSummary
	 */
	public void setBusiSummary(String procId,String busiSummary){
		wfProcDao.setBusiSummary(procId, busiSummary);
	}
	
	/**
	 * 获取业务实体的活动关联的流程ProcId
	 * @param entityId 
	 * @return null或ProcId
	 */
	public String getProcIdByBusiEntityId(String entityId){
		// Unlike getActiveProcIdByBusiEntity, this asks WfProcDao directly and does no empty-id
		// check.
		return wfProcDao.getProcIdByBusiEntityId(entityId);
	}
	
	/**
	 * 提取所有超过有效期的流程
	 * @return
	 */
	public List<WfProc> getTimeoutProcs(){
		return wfProcDao.getTimeoutProcs();
	}
	
}
