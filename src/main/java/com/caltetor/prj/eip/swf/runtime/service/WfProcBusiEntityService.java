/*
 * Records which business entities belong to a workflow process instance, as WfProcBusiEntity rows
 * kept through WfProcBusiEntityDao. constructWfProcBusiEntity builds one row from an
 * IWfBusiEntity. It fills module and company names from the EIP module and department services
 * and, when the entity names a domain object, pulls mapped fields out of the process variables in
 * an ExecContext. saveBusiEntities builds and inserts one row per entity, while
 * saveOrUpdateBusiEntities matches existing rows by process id and entity key and updates them
 * instead. The other methods read rows by record or process id and rewrite the entity number
 * across all rows of a process.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.swf.mod_setting.service.WfBusiEntityPropMappingService;
import com.caltetor.prj.eip.swf.runtime.dao.WfProcBusiEntityDao;
import com.caltetor.prj.eip.swf.runtime.entity.WfProcBusiEntity;
import com.caltetor.prj.eip.swf.runtime.entity.base.BaseWfProcBusiEntity;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.prj.eip_service.workflow.IWfBusiEntity;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WfProcBusiEntityService {
	@Autowired
	private WfProcBusiEntityDao wfProcBusiEntityDao;
	@Autowired
	private WfBusiEntityPropMappingService wfBusiEntityPropMappingService;
	
	public WfProcBusiEntity get(String recordId){
		return wfProcBusiEntityDao.get(recordId);
	}
	
	/**
	 * Returns an unsaved row, or null after logging to the SWF_PROC_DEBUG log when the trimmed
	 * procId is empty or busiEntity or execContext is null; saveBusiEntities skips such nulls.
	 */
	public WfProcBusiEntity constructWfProcBusiEntity(String procId,String createdById,String createdByName,IWfBusiEntity busiEntity,ExecContext execContext){
		procId=CommonUtil.trim(procId);
		if(procId.length()==0){
			EIPService.getLogService("SWF_PROC_DEBUG").error("procId is empty.");
			return null;
		}
		if(busiEntity==null){
			EIPService.getLogService("SWF_PROC_DEBUG").error("busiEntity is null.");
			return null;
		}
		if(execContext==null){
			EIPService.getLogService("SWF_PROC_DEBUG").error("execContext is null.");
			return null;
		}
		WfProcBusiEntity wfProcBusiEntity = new WfProcBusiEntity();
		wfProcBusiEntity.setProcId(procId);
		wfProcBusiEntity.setCreatedById(createdById);
		wfProcBusiEntity.setCreatedByName(createdByName);
		wfProcBusiEntity.setModuleId(busiEntity.getModuleId());
		// The module display name is looked up by the entity's module id; if the module service
		// finds nothing, moduleName stays unset and the method goes on.
		IModule module = EIPService.getModuleService().getModule(busiEntity.getModuleId());
		if(module != null)
			wfProcBusiEntity.setModuleName(module.getDisplayName());
		wfProcBusiEntity.setDbYear(busiEntity.getDbYear());
		wfProcBusiEntity.setEntityName(busiEntity.getEntityName());
		wfProcBusiEntity.setEntityId(busiEntity.getEntityId());
		wfProcBusiEntity.setCompanyNo(busiEntity.getCompanyNo());
		// companyNo is used as the department key, so the company name comes from the department
		// service and stays unset when no department matches.
		Dept company = EIPService.getDeptService().getDept(busiEntity.getCompanyNo());
		if(company != null)
			wfProcBusiEntity.setCompanyName(company.getName());
		wfProcBusiEntity.setModuleBusiType(busiEntity.getModuleBusiType());
		String domainObjectId=CommonUtil.trim(busiEntity.getDomainObjectId());
		// Without a domain object id none of the mapped fields below are filled, so entityNo,
		// operator, dept, amount and project stay empty.
		if(domainObjectId.length()>0){
			wfProcBusiEntity.setDomainObjectId(domainObjectId);
			// A null mapping leaves the row with only the fields copied directly above.
			Map<String, IDomainObjectAttr> mapping=wfBusiEntityPropMappingService.getMappingAttrs(domainObjectId);
			if(mapping!=null){
				IDomainObjectAttr attr=null;
				attr=mapping.get(BaseWfProcBusiEntity.PROP_ENTITY_NO);
				if(attr!=null){
					// Each mapped field works the same way: the attribute's HQL name is the
					// process-variable name, and the value read from execContext is cast to String
					// and trimmed; e.g. if PROP_ENTITY_NO maps to an attribute with HQL name
					// billCode, the trimmed variable billCode becomes entityNo. A variable of
					// another type throws ClassCastException.
					wfProcBusiEntity.setEntityNo(CommonUtil.trim((String)execContext.getProcVar(attr.getHqlName())));
					attr=null;
				}
				//module_busi_type_name
				attr=mapping.get(BaseWfProcBusiEntity.PROP_MODULE_BUSI_TYPE_NAME);
				if(attr!=null){
					wfProcBusiEntity.setModuleBusiTypeName(CommonUtil.trim((String)execContext.getProcVar(attr.getHqlName())));
					attr=null;
				}
				//operator_id
				attr=mapping.get(BaseWfProcBusiEntity.PROP_OPERATOR_ID);
				if(attr!=null){
					wfProcBusiEntity.setOperatorId(CommonUtil.trim((String)execContext.getProcVar(attr.getHqlName())));
					attr=null;
				}
				attr=mapping.get(BaseWfProcBusiEntity.PROP_OPERATOR_NAME);
				if(attr!=null){
					wfProcBusiEntity.setOperatorName(CommonUtil.trim((String)execContext.getProcVar(attr.getHqlName())));
					attr=null;
				}
				//dept_id
				attr=mapping.get(BaseWfProcBusiEntity.PROP_DEPT_ID);
				if(attr!=null){
					wfProcBusiEntity.setDeptId(CommonUtil.trim((String)execContext.getProcVar(attr.getHqlName())));
					// The department name is resolved from the trimmed id just stored, so it stays
					// unset when that id matches no department.
					Dept dept=EIPService.getDeptService().getDept(wfProcBusiEntity.getDeptId());
					if(dept!=null) wfProcBusiEntity.setDeptName(dept.getName());
					attr=null;
				}
				//amount
				attr=mapping.get(BaseWfProcBusiEntity.PROP_AMOUNT);
				if(attr!=null){
					// Unlike the string fields, amount is cast to Double and not trimmed; a
					// variable holding another numeric type such as Integer throws
					// ClassCastException here.
					wfProcBusiEntity.setAmount((Double)execContext.getProcVar(attr.getHqlName()));
					attr=null;
				}
				//project_id
				attr=mapping.get(BaseWfProcBusiEntity.PROP_PROJECT_ID);
				if(attr!=null){
					wfProcBusiEntity.setProjectId(CommonUtil.trim((String)execContext.getProcVar(attr.getHqlName())));
					attr=null;
				}
				//project_name
				attr=mapping.get(BaseWfProcBusiEntity.PROP_PROJECT_NAME);
				if(attr!=null){
					wfProcBusiEntity.setProjectName(CommonUtil.trim((String)execContext.getProcVar(attr.getHqlName())));
					attr=null;
				}
			}
		}
		return wfProcBusiEntity;
	}
	
	/**
	 * Inserts one new row per entity in list order; entities rejected by constructWfProcBusiEntity
	 * are skipped and the loop continues, while a null list is logged and nothing is saved.
	 */
	public void saveBusiEntities(String procId,String createdById,String createdByName,List<IWfBusiEntity> busiEntityList,ExecContext execContext){
		if(busiEntityList==null){
			EIPService.getLogService("SWF_PROC_DEBUG").error("busiEntityList is null.");
			return;
		}
		for(IWfBusiEntity busiEntity:busiEntityList){
			WfProcBusiEntity wfProcBusiEntity = constructWfProcBusiEntity(procId, createdById, createdByName, busiEntity, execContext);
			if(wfProcBusiEntity==null) continue;
			wfProcBusiEntityDao.save(wfProcBusiEntity);
		}
	}
	
	/**
	 * Upserts one row per entity, keyed on procId plus the trimmed key values; entities whose key
	 * is empty are skipped without logging. Fields are copied straight from the entity, so no
	 * names are looked up and no ExecContext is needed.
	 */
	public void saveOrUpdateBusiEntities(String procId,List<IWfBusiEntity> busiEntityList){
		for(IWfBusiEntity entity : busiEntityList){
			String entityId=CommonUtil.trim(entity.getKeyValues());
			if(entityId.length()>0){
				WfProcBusiEntity wfProcBusiEntity=wfProcBusiEntityDao.getByBusiEnity(procId, entityId);
				if(wfProcBusiEntity==null){
					wfProcBusiEntity=new WfProcBusiEntity();
					wfProcBusiEntity.setProcId(procId);
					wfProcBusiEntity.setAmount(entity.getAmount());
					wfProcBusiEntity.setCompanyNo(entity.getCompanyNo());
					// entityNo takes the entity's key properties, while entityId takes its key
					// values.
					wfProcBusiEntity.setEntityNo(entity.getKeyProps());
					wfProcBusiEntity.setEntityId(entityId);
					wfProcBusiEntity.setDeptId(entity.getDeptId());
					wfProcBusiEntity.setModuleBusiType(entity.getModuleBusiType());
					wfProcBusiEntity.setModuleId(entity.getModuleId());
					wfProcBusiEntity.setOperatorId(entity.getOperatorId());
					wfProcBusiEntity.setProjectId(entity.getProjectId());
					wfProcBusiEntity.setEntityName(entity.getEntityName());
					wfProcBusiEntity.setDbYear(entity.getDbYear());
					wfProcBusiEntityDao.save(wfProcBusiEntity);
				}else{
					// This branch refreshes the same fields as the insert branch but keeps the
					// stored procId and entityId, since those identified the row.
					wfProcBusiEntity.setAmount(entity.getAmount());
					wfProcBusiEntity.setCompanyNo(entity.getCompanyNo());
					wfProcBusiEntity.setEntityNo(entity.getKeyProps());
					wfProcBusiEntity.setDeptId(entity.getDeptId());
					wfProcBusiEntity.setModuleBusiType(entity.getModuleBusiType());
					wfProcBusiEntity.setModuleId(entity.getModuleId());
					wfProcBusiEntity.setOperatorId(entity.getOperatorId());
					wfProcBusiEntity.setProjectId(entity.getProjectId());
					wfProcBusiEntity.setEntityName(entity.getEntityName());
					wfProcBusiEntity.setDbYear(entity.getDbYear());
					wfProcBusiEntityDao.update(wfProcBusiEntity);
				}
			}
		}
	}
	/**
	 * 获取业务实体的活动流程ID
	 * 
	 * @param entityId
	 * @return null或ProcId
	 */
	public String getProcIdByBusiEntity(String entityId) {
		return wfProcBusiEntityDao.getProcIdByBusiEntityId(entityId);
	}

	
	public void setHandlerDeptId(String procId,String handlerDeptId){
		EIPService.getLogService().error("尚未实现");
	}
	
	/**
	 * Writes the same entity number to every row linked to procId, one update per row; when the
	 * process has no rows it only logs.
	 */
	public void setBusiEntityNo(String procId,String busiEntityNo){
		List<WfProcBusiEntity> procBusiEntityList=getByProcId(procId);
		if(procBusiEntityList==null||procBusiEntityList.isEmpty()){
			EIPService.getLogService("SWF_PROC_DEBUG").error(new StringBuilder("failed to get procBusiEntity by procId:").append(procId).toString());
			return ;
		}
		for(WfProcBusiEntity procBusiEntity:procBusiEntityList){
			procBusiEntity.setEntityNo(busiEntityNo);
			wfProcBusiEntityDao.update(procBusiEntity);
		}
	}
	
	public List<WfProcBusiEntity> getByProcIds(String procIds){
		return wfProcBusiEntityDao.getByProcIds(procIds);
	}
	
	public List<WfProcBusiEntity> getByProcId(String procId){
		return wfProcBusiEntityDao.getByProcId(procId);
	}
}
