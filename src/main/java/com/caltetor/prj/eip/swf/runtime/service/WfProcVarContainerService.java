/*
 * Builds DefaultProcVarContainer objects for a workflow process and reads typed values out of any
 * IProcVarContainer. Each builder starts from a WfProcBusiEntity record, either loaded by process
 * ID through WfProcBusiEntityService or created fresh and filled from caller parameters. It copies
 * that record's company, module, year, domain object and entity fields into the container. It then
 * backs the container with one of three sources: an IPropRetriever for the business entity, a
 * caller-supplied entity bean, or a plain variable map. Retriever lookup tries entity name plus
 * entity ID first and then the domain object ID, and when neither works and no other source is
 * given, a NullPropRetriever is used. The typed getters turn a null container, a missing variable
 * or a null value into 0 or null, logging the first two, instead of throwing.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.busi_entity.service.IPropRetriever;
import com.caltetor.prj.eip.swf.runtime.entity.IProcVarContainer;
import com.caltetor.prj.eip.swf.runtime.entity.WfProcBusiEntity;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.workflow.IWfBusiEntity;
import com.caltetor.prj.eip_service.workflow.exceptions.ProcVarNotFoundException;
import com.caltetor.util.CommonUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WfProcVarContainerService {
	/**
	 * Injected by Spring; used only by loadWfProcBusiEntity to find the record stored for a
	 * process ID.
	 */
	@Autowired
	private WfProcBusiEntityService procBusiEntityService;

	/**
	 * A null procId skips the lookup, and an unknown ID ends with a null record after
	 * loadWfProcBusiEntity logs the failure. In both cases the two-argument overload reaches
	 * getProcVarContainer(procId, Map) with null extras, which repeats the lookup itself when
	 * procId is non-empty.
	 */
	public DefaultProcVarContainer loadProcVarContainer(String procId) {
		WfProcBusiEntity procBusiEntity = null;
		if(procId != null) {
			procBusiEntity = loadWfProcBusiEntity(procId);
		}
		return loadProcVarContainer(procId, procBusiEntity);
	}
	
	/**
	 * Reads a variable as int. A null container, a ProcVarNotFoundException and a null value all
	 * yield 0, so callers cannot tell a missing variable from a stored zero. An Integer is unboxed
	 * directly; anything else goes through toString and CommonUtil.parseInt with 0 as fallback, so
	 * the String "42" is parsed from its text.
	 */
	public int getValueInt(String varName, IProcVarContainer procVarContainer) {
		if(procVarContainer == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procVarContainer is null.");
			return 0;
		}
		
		Object obj = null;
		try {
			obj = procVarContainer.getValue(varName);
		} catch (ProcVarNotFoundException e) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("不支持的流程变量:"+varName);		
		}
		
		if(obj == null)
			return 0;
		
		if(obj instanceof Integer)
			return (((Integer)obj).intValue());
		else {
			// Non-Integer values, such as a Long or a String, are converted through their text
			// form.
			return CommonUtil.parseInt(obj.toString(), 0);
		}
	}
	
	/**
	 * Same contract as getValueInt for long: only a Long is unboxed, while an Integer 7 takes the
	 * text path and is parsed from "7" by CommonUtil.parseLong.
	 */
	public long getValueLong(String varName, IProcVarContainer procVarContainer) {
		if(procVarContainer == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procVarContainer is null.");
			return 0L;
		}
		
		Object obj = null;
		try {
			obj = procVarContainer.getValue(varName);
		} catch (ProcVarNotFoundException e) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("不支持的流程变量:"+varName);		
		}
		
		if(obj == null)
			return 0L;
		
		if(obj instanceof Long)
			return (((Long)obj).longValue());
		else {
			return CommonUtil.parseLong(obj.toString(), 0L);
		}
	}
	
	public double getValueDouble(String varName, IProcVarContainer procVarContainer) {
		if(procVarContainer == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procVarContainer is null.");
			return 0;
		}
		
		Object obj = null;
		try {
			obj = procVarContainer.getValue(varName);
		} catch (ProcVarNotFoundException e) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("不支持的流程变量:"+varName);		
		}
		
		if(obj == null)
			return 0.0;
		
		if(obj instanceof Double)
			return (((Double)obj).doubleValue());
		else {
			return CommonUtil.parseDouble(obj.toString(), 0.0);
		}
	}

	/**
	 * Returns null rather than 0 for a null container, a missing variable or a null value. A Date
	 * is returned as the same object, and any other value is handed to CommonUtil.parseDate as
	 * text.
	 */
	public Date getValueDate(String varName, IProcVarContainer procVarContainer) {
		if(procVarContainer == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procVarContainer is null.");
			return null;
		}
		
		Object obj = null;
		try {
			obj = procVarContainer.getValue(varName);
		} catch (ProcVarNotFoundException e) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("不支持的流程变量:"+varName);		
		}
		
		if(obj == null)
			return null;
		
		if(obj instanceof Date)
			return (Date)obj;
		else {
			return CommonUtil.parseDate(obj.toString());
		}
	}
	
	/**
	 * Returns the first WfProcBusiEntity stored for procId, or null after logging when the service
	 * gives null, an empty list or a null first element. Any further records in the list are
	 * ignored.
	 */
	private WfProcBusiEntity loadWfProcBusiEntity(String procId) {
		WfProcBusiEntity procBusiEntity = null;
		List<WfProcBusiEntity> procBusiEntities = this.procBusiEntityService.getByProcId(procId);
		
		if(procBusiEntities == null || procBusiEntities.size() == 0) { //retrieve failed!
			EIPService.getLogService("SWF_PROC_DEBUG").error("无法获取procBusiEntities, procId:"+procId);
			return null;
		} else {
			procBusiEntity = procBusiEntities.get(0);
			if(procBusiEntity == null) {
				EIPService.getLogService("SWF_PROC_DEBUG").error("无法获取procBusiEntity, procId:"+procId);
				return null;
			}
		}
		
		return procBusiEntity;
	}
	
	/**
	 * Builds a retriever-backed container. Either null argument makes it log and return null, so a
	 * caller that goes on to call setValue must pass non-null values. procId goes to the
	 * constructor and is set again through setProcId before the entity fields are copied in.
	 */
	private DefaultProcVarContainer initProcVarContainer(String procId, IWfBusiEntity wfBusiEntity, 
			IPropRetriever propRetriever) {
		if(wfBusiEntity == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procBusiEntity is null.");
			return null;
		}
		
		if(propRetriever == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("propRetriever is null.");
			return null;
		}
		
		DefaultProcVarContainer procVarContainer = new DefaultProcVarContainer(procId, propRetriever);
		procVarContainer.setProcId(procId);
		
		setVarsFromProcBusiEntity(procVarContainer, wfBusiEntity);
		
		return procVarContainer;
	}

	/**
	 * Same as the retriever version, but backs the container with an arbitrary entity bean. This
	 * overload is chosen only when the argument's static type is Object, as in the final branch of
	 * the private getProcVarContainer.
	 */
	private DefaultProcVarContainer initProcVarContainer(String procId, IWfBusiEntity procBusiEntity, 
			Object entityBean) {
		if(procBusiEntity == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procBusiEntity is null.");
			return null;
		}
		
		if(entityBean == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("entityBean is null.");
			return null;
		}
		
		DefaultProcVarContainer procVarContainer = new DefaultProcVarContainer(procId, entityBean);
		procVarContainer.setProcId(procId);
		
		setVarsFromProcBusiEntity(procVarContainer, procBusiEntity);
		
		return procVarContainer;
	}
	
	/**
	 * Builds a container from extra variables. The retriever is looked up only by entity name plus
	 * entity ID, with no domain object fallback. With a retriever, every map entry is copied
	 * through setValue, including the names isSharedVar would skip; without one, the map is handed
	 * to the container constructor instead.
	 */
	private DefaultProcVarContainer initProcVarContainer(String procId, IWfBusiEntity procBusiEntity,
			Map<String, Object> extraVars) {
		if(procBusiEntity == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procBusiEntity is null.");
			return null;
		}
		
		if(extraVars == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procVarMap is null.");
			return null;
		}
		
		String entityClassName = CommonUtil.trim(procBusiEntity.getEntityName());
		String entityId = CommonUtil.trim(procBusiEntity.getEntityId());
		int dbYear = procBusiEntity.getDbYear();
		
		IPropRetriever propRetriever = null;
		// Both names must be non-empty after trimming; otherwise propRetriever stays null and the
		// map-backed branch below is taken.
		if(entityClassName.length()>0 && entityId.length()>0)
		   propRetriever = EIPService.getBusiEntityService().getPropRetriever(dbYear, entityClassName, entityId);
		
		DefaultProcVarContainer procVarContainer = null;
		
		if(propRetriever != null) {
			// Cannot return null here because procBusiEntity and propRetriever were both checked
			// non-null, so the loop below always has a container.
			procVarContainer = initProcVarContainer(procId, procBusiEntity, propRetriever);
			
			Set<String> keys = extraVars.keySet();
			// Keys are read as String; because the caller casts the map unchecked, a non-String
			// key fails here with ClassCastException.
			for(String key : keys) {
				procVarContainer.setValue(key, extraVars.get(key));
			}
		} else {
			procVarContainer = new DefaultProcVarContainer(procId, extraVars);
	        setVarsFromProcBusiEntity(procVarContainer, procBusiEntity);
		}
		
		// These overrides must run after setVarsFromProcBusiEntity (called in both branches
		// above), which would otherwise replace them with the entity's values. Values are cast to
		// String, and a key present with a null value sets null.
		String preservedVarName = "moduleId";
		if(extraVars.containsKey(preservedVarName)) {
			procVarContainer.setModuleId((String)extraVars.get(preservedVarName));
		}
		
		preservedVarName = "companyNo";
		if(extraVars.containsKey(preservedVarName)) {
			procVarContainer.setCompanyNo((String)extraVars.get(preservedVarName));
		}

		return procVarContainer;
	}	
	
	/**
	 * Copies seven identifying fields from the entity record into the container; a null argument
	 * is logged and the container is left unchanged.
	 */
	private void setVarsFromProcBusiEntity(DefaultProcVarContainer procVarContainer, IWfBusiEntity procBusiEntity) {
		if(procVarContainer == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procVarContainer is null.");
			return;
		}
		if(procBusiEntity == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procBusiEntity is null.");
			return;
		}
		
		procVarContainer.setCompanyNo(procBusiEntity.getCompanyNo());
        procVarContainer.setModuleId(procBusiEntity.getModuleId());
        procVarContainer.setDbYear(procBusiEntity.getDbYear());
        procVarContainer.setDomainObjectId(procBusiEntity.getDomainObjectId());
        procVarContainer.setEntityId(procBusiEntity.getEntityId());
        procVarContainer.setEntityName(procBusiEntity.getEntityName());
        procVarContainer.setModuleBusiType(procBusiEntity.getModuleBusiType());
	}
	
	/**
	 * 构建流程变量对象.
	 * @param procId 流程ID, 可为null或空字符串(表示当前的ProcId未定)
	 * @param busiEntityOrMapOrPropRetriever 某业务对象, 流程变量Map,
	 *                                       或某业务对象的属性检索器(可通过IBusiEntityService.getPropRetriever获取).
	 */
	public DefaultProcVarContainer getProcVarContainer(String procId, Object busiEntityOrMapOrPropRetriever) {
		// A null record lets the private overload load one by procId. A Map argument whose static
		// type is Map selects the Map overload below instead, so a map reaches this method only
		// when the caller's variable is typed Object.
		WfProcBusiEntity procBusiEntity = null;
		return getProcVarContainer(procId, procBusiEntity, busiEntityOrMapOrPropRetriever);
	}

	/**
	 * 构建流程变量对象.
	 * @param procId 流程ID, 可为null或空字符串(表示当前的ProcId未定)
	 * @param params 流程相关的业务实体属性及流程变量
	 */
	public DefaultProcVarContainer getProcVarContainer(String procId, Map<String, Object> params) {
		// A blank procId skips the database lookup and a fresh record is used; the trimmed ID is
		// what the container receives.
		procId = CommonUtil.trim(procId);
		WfProcBusiEntity procBusiEntity = null;
		if(procId.length() > 0) {
			procBusiEntity = loadWfProcBusiEntity(procId);
		}
		
		if(procBusiEntity == null) {
		    procBusiEntity = new WfProcBusiEntity();
		} 
		
		// Each key present in params overrides the record's field, even with a null value; the
		// casts require String values and an Integer for dbYear. For example, entityName "Order"
		// and entityId "7" on a fresh record enable the first retriever lookup below.
		if(params != null) {
			String key = "moduleId";
			if(params.containsKey(key))
			   procBusiEntity.setModuleId((String)params.get(key));
			
			key = "domainObjectId";
			if(params.containsKey(key))
			   procBusiEntity.setDomainObjectId((String)params.get(key));
		
			key = "dbYear";
			if(params.containsKey(key))
			   procBusiEntity.setDbYear((Integer)params.get(key));
		
		    key = "entityName";
		    if(params.containsKey(key))
		       procBusiEntity.setEntityName((String)params.get(key));
		
		    key = "entityId";
		    if(params.containsKey(key))
		       procBusiEntity.setEntityId((String)params.get(key));
		
		    key = "companyNo";
		    if(params.containsKey(key))
		       procBusiEntity.setCompanyNo((String)params.get(key));
		    
		    key = "moduleBusiType";
		    if(params.containsKey(key))
		    	procBusiEntity.setModuleBusiType((String)params.get(key));
		}
		
		String entityClassName = CommonUtil.trim(procBusiEntity.getEntityName());
		String entityId = CommonUtil.trim(procBusiEntity.getEntityId());
		int dbYear = procBusiEntity.getDbYear();
		
		IPropRetriever propRetriever = null;
		// The first attempt needs both entity name and entity ID. The second uses the domain
		// object ID as the class argument with the same entityId, which may be empty.
		if(entityClassName.length()>0 && entityId.length()>0)
		   propRetriever = EIPService.getBusiEntityService().getPropRetriever(dbYear, entityClassName, entityId);
		
		if(propRetriever == null) {
			String domainObjectId = CommonUtil.trim(procBusiEntity.getDomainObjectId());
			if(domainObjectId.length() > 0)
     		   propRetriever = EIPService.getBusiEntityService().getPropRetriever(dbYear, domainObjectId, entityId);	
		}
		
		// Builds a log label from whichever names are set, so entityName "A" and domainObjectId
		// "B" give "A or B". It then falls back to NullPropRetriever so the container is always
		// built with a retriever.
		if(propRetriever == null) {
			String targetObjName = "";
			if(entityClassName.length()>0)
				targetObjName = entityClassName;
			
			String domainObjectId = CommonUtil.trim(procBusiEntity.getDomainObjectId());
			if(domainObjectId.length()>0) {
				if(targetObjName.length() > 0)
					targetObjName += " or ";
				targetObjName += domainObjectId;
			}
			EIPService.getLogService("SWF_PROC_DEBUG").error("failed to get propRetriever for "+targetObjName+
					   ", a NullPropRetriever instance will be used.");
			
			propRetriever = new NullPropRetriever();
		}
		
		// Cannot be null, since the record and the retriever are both non-null at this point.
		DefaultProcVarContainer container = initProcVarContainer(procId, procBusiEntity, propRetriever);
		
		// Every param is also stored as a container value except the five isSharedVar names, which
		// were applied to the record above. companyNo and moduleBusiType end up both on the record
		// and as values.
		if(params != null) {
			Set<String> keys = params.keySet();
			for(String varName : keys) {
				if(isSharedVar(varName))
					continue;
				container.setValue(varName, params.get(varName));
			}
			return container;
		}
		
		return container;
	}	
	
	/**
	 * Matches after trimming, so " entityId " counts as shared; companyNo and moduleBusiType are
	 * not in the list.
	 */
	private boolean isSharedVar(String varName) {
		varName = CommonUtil.trim(varName);
		
		if("moduleId".equals(varName) || "domainObjectId".equals(varName) ||
			"dbYear".equals(varName) || "entityName".equals(varName) ||
			"entityId".equals(varName)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 构建流程变量对象.
	 * @param procId 流程ID, 可为null或空字符串(表示当前的ProcId未定)
	 * @param procBusiEntity 流程相关的业务实体属性 
	 * @param busiEntityOrMapOrPropRetriever 某业务对象, 流程变量Map,
	 *                                       或某业务对象的属性检索器(可通过IBusiEntityService.getPropRetriever获取).
	 */
	private DefaultProcVarContainer getProcVarContainer(String procId, WfProcBusiEntity procBusiEntity, 
			Object busiEntityOrMapOrPropRetriever) {
		// procId is not trimmed here, so an empty string still goes to loadWfProcBusiEntity, which
		// logs and returns null.
		if(procBusiEntity == null && procId != null) {
			procBusiEntity = loadWfProcBusiEntity(procId);
		}
		
		// With no stored record, a Map argument fills the new record from five keys; unlike the
		// public Map overload, companyNo and moduleBusiType are not read here.
		if(procBusiEntity == null) {
		    procBusiEntity = new WfProcBusiEntity();
		    if((busiEntityOrMapOrPropRetriever instanceof Map<?, ?>)) {
		       Map<?, ?> map = (Map<?, ?>)busiEntityOrMapOrPropRetriever;
		       Map<String, Object> params = (Map<String, Object>)map;
		       String key = "moduleId";
		       if(params.containsKey(key))
		          procBusiEntity.setModuleId((String)params.get(key));
		       
		       key = "domainObjectId";
		       if(params.containsKey(key))
		    	   procBusiEntity.setDomainObjectId((String)params.get(key));
		
		       key = "dbYear";
		       if(params.containsKey(key))
		          procBusiEntity.setDbYear((Integer)params.get(key));
		
		       key = "entityName";
		       if(params.containsKey(key))
		          procBusiEntity.setEntityName((String)params.get(key));
		
		       key = "entityId";
		       if(params.containsKey(key))
		          procBusiEntity.setEntityId((String)params.get(key));
		    } 
		}
		
		// With no source given, a retriever is resolved from the record as in
		// getProcVarContainer(String, Map), with NullPropRetriever as last resort. This way the
		// dispatch below always receives a non-null source.
		if(busiEntityOrMapOrPropRetriever == null) {
			String entityClassName = CommonUtil.trim(procBusiEntity.getEntityName());
			String entityId = CommonUtil.trim(procBusiEntity.getEntityId());
			int dbYear = procBusiEntity.getDbYear();
			
			IPropRetriever propRetriever = null;
			if(entityClassName.length()>0 && entityId.length()>0)
			   propRetriever = EIPService.getBusiEntityService().getPropRetriever(dbYear, entityClassName, entityId);
			
			if(propRetriever == null) {
				String domainObjectId = CommonUtil.trim(procBusiEntity.getDomainObjectId());
				if(domainObjectId.length() > 0)
	     		   propRetriever = EIPService.getBusiEntityService().getPropRetriever(dbYear, domainObjectId, entityId);	
			}
			
			if(propRetriever == null) {
				EIPService.getLogService("SWF_PROC_DEBUG").error("failed to get propRetriever for entityClass:"+entityClassName+
						   ", a NullPropRetriever instance will be used.");
				
				propRetriever = new NullPropRetriever();
			}
			
			busiEntityOrMapOrPropRetriever = propRetriever;
		}
		
		// The order of checks matters: an object that is both a Map and an IPropRetriever takes
		// the map path. Anything else, including a plain entity bean, reaches the Object overload
		// of initProcVarContainer.
		if(busiEntityOrMapOrPropRetriever instanceof Map<?,?>) { //procVars
			Map<?, ?> map = (Map<?, ?>)busiEntityOrMapOrPropRetriever;
			Map<String, Object> procVarMap = (Map<String, Object>)map;
			return initProcVarContainer(procId, procBusiEntity, procVarMap);
		} else if(busiEntityOrMapOrPropRetriever instanceof IPropRetriever) { //propRetriever
			IPropRetriever propRetriever = (IPropRetriever)busiEntityOrMapOrPropRetriever;
			return initProcVarContainer(procId, procBusiEntity, propRetriever);
		} else { //entityObject
			return initProcVarContainer(procId, procBusiEntity, busiEntityOrMapOrPropRetriever);
		}
	}
	
	/**
	 * 加载流程变量对象, 不附加额外的流程变量.
	 * @param procId 流程ID, 可为null或空字符串
	 * @param wfBusiEntity 流程相关的业务实体
	 */
	public DefaultProcVarContainer loadProcVarContainer(String procId, IWfBusiEntity wfBusiEntity) {
		// Null extras mean no extra variables are copied, and a null wfBusiEntity sends the call
		// into the Map overload.
		Map<String, Object> extraProcVars = null;
		return getProcVarContainer(procId, wfBusiEntity, extraProcVars);
	}
	
	/**
	 * Uses the given entity directly rather than loading one. The entity-name lookup runs even
	 * when entityId is empty or null, and the domain object lookup follows if it fails. If both
	 * fail, the entity is dropped and getProcVarContainer(procId, extraProcVars) rebuilds from the
	 * stored record and the map, ending with NullPropRetriever if needed.
	 */
	public DefaultProcVarContainer getProcVarContainer(String procId, IWfBusiEntity wfBusiEntity, Map<String, Object> extraProcVars) {
		if(wfBusiEntity == null)
			return getProcVarContainer(procId, extraProcVars);
		
		IPropRetriever propRetriever = null;
		int dbYear = wfBusiEntity.getDbYear();
		String entityId = wfBusiEntity.getEntityId();
		String entityClass = CommonUtil.trim(wfBusiEntity.getEntityName());
		if(entityClass.length()>0) {
		   propRetriever = EIPService.getBusiEntityService().getPropRetriever(dbYear, entityClass, entityId);
		}
		
		if(propRetriever == null) {
			String domainObjectId = CommonUtil.trim(wfBusiEntity.getDomainObjectId());
			if(domainObjectId.length() > 0) {
				propRetriever = EIPService.getBusiEntityService().getPropRetriever(dbYear, wfBusiEntity.getDomainObjectId(), entityId);
			}
		} 
		
		if(propRetriever != null) {
			DefaultProcVarContainer procVarContainer = initProcVarContainer(procId, wfBusiEntity, propRetriever);
			
			// The five shared names are skipped; every other name, companyNo included, is passed
			// to setValue.
			if(extraProcVars != null) {
				Set<String> keys = extraProcVars.keySet();
				for(String key : keys) {
					if(isSharedVar(key))
						continue;
					procVarContainer.setValue(key, extraProcVars.get(key));
				}
				
				return procVarContainer;
			}
			
			return procVarContainer;
		} else {
			return getProcVarContainer(procId, extraProcVars);
		}
	}
	
	/**
	 * Inner retriever used when no real one can be found. It reports no property as existing and
	 * returns null for every value, for the id and from init, so lookups through it find nothing.
	 */
	private class NullPropRetriever implements IPropRetriever {
		public NullPropRetriever() {
		}
		
		public IPropRetriever init(int budgetYear, Object id) {
			return null;
		}

		public String getId() {
			return null;
		}

		@Override
		public Object getPropValue(String propName) {
			return null;
		}

		@Override
		public boolean propExists(String propName) {
			return false;
		}
	}
}
