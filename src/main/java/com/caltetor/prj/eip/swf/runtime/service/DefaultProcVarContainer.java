/*
 * Resolves the workflow process variables of one process instance by checking four sources in a
 * fixed order. The order is shared variables, getter properties of a business entity, an
 * IPropRetriever, and a map of variables loaded lazily from the database by WfProcVarService. A
 * read returns the value from the first source that has the name. A write goes to the shared
 * variables if they own the name, and is refused with a debug log if the entity or retriever owns
 * it. Otherwise the write lands in the in-memory map and, when a proc id exists and updateToDb is
 * true, is also passed to WfProcVarService. Services come from the Spring context and are cached,
 * and the shared container and the map are built on first use from the proc id current at that
 * moment.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.busi_entity.service.IPropRetriever;
import com.caltetor.prj.eip.swf.runtime.entity.IProcVarContainer;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.util.BeanUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.workflow.exceptions.ProcVarNotFoundException;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultProcVarContainer implements IProcVarContainer {

	/**
	 * propRetriever不能为空
	 * @param procId
	 * @param propRetriever
	 */
	public DefaultProcVarContainer(String procId, IPropRetriever propRetriever) {
		// The retriever is required, but procId may be null. With a null procId, variables live
		// only in an in-memory map.
		if (propRetriever == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(
					"propRetriever is null.");
			throw new RuntimeException("propRetriever is null.");
		}
		setProcId(procId);
		setPropRetriever(propRetriever);
	}
	
	/**
	 * busiEntity不能为空
	 * @param procId
	 * @param busiEntity
	 */
	public DefaultProcVarContainer(String procId, Object busiEntity) {
		if (busiEntity == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(
					"tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		setProcId(procId);
		setBusiEntity(busiEntity);
	}
	
	/**
	 * extraProcVars不能为空，其中的变量逐个设置到容器中
	 * @param procId
	 * @param extraProcVars
	 */
	public DefaultProcVarContainer(String procId, Map<String, Object> extraProcVars) {
		// Each entry is routed through setValue, so a name owned by the shared variables goes
		// there. With a non-null procId, other entries cause stored variables to be loaded, and
		// because updateToDb is still true at this point, they are also sent to WfProcVarService
		// during construction.
		if (extraProcVars == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(
					"extraProcVars is null.");
			throw new RuntimeException("extraProcVars is null.");
		}
		setProcId(procId);
		Set<String> keys = extraProcVars.keySet();
		for (String key : keys) {
			this.setValue(key, extraProcVars.get(key));
		}
	}
	
	
	/**
	 * 数据库中的流程变量
	 */
	private Map<String, Object> procVarsInDb = null;

	/**
	 * With no proc id, this returns a map kept only in memory. Otherwise the map is loaded once
	 * from the service and cached. A null result from the service is not cached, so the next call
	 * tries again. A cached map is never reloaded, so setting the proc id after first use does not
	 * load stored variables.
	 */
	private Map<String, Object> getProcVarsInDb() {
		if (getProcId() == null) {
			EIPService.getLogService().debug("getProcId() returns null.");
			if (procVarsInDb == null) {
				procVarsInDb = new HashMap<String, Object>();
			}
			return procVarsInDb;
		}
		
		if (procVarsInDb == null) {
			procVarsInDb = getProcVarService().getProcVarsInDb(
					this.getProcId());
		}
		return procVarsInDb;
	}

	private WfProcVarService procVarService = null;

	/**
	 * The bean is looked up only until a non-null instance is found. A null result is logged, and
	 * the lookup is repeated on the next call.
	 */
	public WfProcVarService getProcVarService() {
		if (procVarService != null) {
			return procVarService;
		}
		procVarService = SpringContextHolder
				.getBean(WfProcVarService.class);
		if (procVarService == null) {
			EIPService.getLogService(
					"SWF_PROC_DEBUG").error(
					"failed to get WfProcVarService instance.");
		}
		return procVarService;
	}

	private WfProcService wfProcService = null;

	/**
	 * This uses the same lazy, retry-on-null lookup as getProcVarService.
	 */
	public WfProcService getProcService() {
		if (wfProcService != null) {
			return wfProcService;
		}
		wfProcService = SpringContextHolder
				.getBean(WfProcService.class);
		if (wfProcService == null) {
			EIPService.getLogService(
					"SWF_PROC_DEBUG").error(
					"failed to get WfProcService instance.");
		}
		return wfProcService;
	}
	
	private DefaultProcSharedVarContainer sharedVarContainer = null;
	
	/**
	 * The shared container captures the proc id at its first use. A later setProcId is not passed
	 * on to it.
	 */
	private DefaultProcSharedVarContainer getSharedVarContainer(){
		if (sharedVarContainer == null) {
			sharedVarContainer = new DefaultProcSharedVarContainer(getProcId());
		}
		return sharedVarContainer;
	}
	
	/**
	 * Sources are checked in order: shared variables, entity getter, retriever, then the database
	 * map. For example, a name known both as an entity getter and in the map returns the entity's
	 * value. A blank name returns null, while a name found nowhere throws
	 * ProcVarNotFoundException.
	 */
	@Override
	public Object getValue(String procVarName) throws ProcVarNotFoundException{
		{
			// This block scopes the first trimmed key, so that the later local of the same name
			// can be declared.
			String key = CommonUtil.trim(procVarName);
			if (key.length() == 0) {
				EIPService.getLogService(
						"SWF_PROC_DEBUG").error("procVarName is empty.");
				return null;
			}
		}
		// 共享变量
		if (getSharedVarContainer().existsProcVar(procVarName)) {
			return getSharedVarContainer().getValue(procVarName);
		}
		
		//检查业务实体是否有此属性，业务实体
		Method method = null;
		// Only the existence of a getter matters here. The value itself is read through
		// BeanUtil.getPropValue.
		if (getBusiEntity() != null) {
			method = getMethod(procVarName);
			if (method != null) {
				return BeanUtil.getPropValue(this.getBusiEntity(),
						procVarName);
			}
		}
		
		// propRetriever
		String key = CommonUtil.trim(procVarName);
		if (getPropRetriever() != null
				&& getPropRetriever().propExists(key)) {
			return getPropRetriever().getPropValue(key);
		}
		
		//数据库中的流程变量
		Map<String, Object> varsInDb = getProcVarsInDb();
		if (varsInDb != null) {
			if (varsInDb.containsKey(key)) {
				return varsInDb.get(key);
			} else {
				throw new ProcVarNotFoundException("failed to find procVar:"
						+ key);
			}
		} else {
			EIPService.getLogService(
					"SWF_PROC_DEBUG").error(
					"getProcVarsInDb() returns null.");
			throw new ProcVarNotFoundException("failed to find procVar:"
					+ key);
		}
	}
	
	/**
	 * These accessors delegate to the shared container, which is created on first use.
	 */
	public String getModuleId() {
		return getSharedVarContainer().getModuleId();
	}

	public void setModuleId(String paramVal) {
		getSharedVarContainer().setModuleId(paramVal);
	}

	public String getCreatorId() {
		return getSharedVarContainer().getCreatorId();
	}

	public void setCreatorId(String paramVal) {
		getSharedVarContainer().setCreatorId(paramVal);
	}

	public String getCompanyNo() {
		return getSharedVarContainer().getCompanyNo();
	}

	public void setCompanyNo(String paramVal) {
		getSharedVarContainer().setCompanyNo(paramVal);
	}

	public String getDomainObjectId() {
		return getSharedVarContainer().getDomainObjectId();
	}

	public void setDomainObjectId(String paramVal) {
		getSharedVarContainer().setDomainObjectId(paramVal);
	}

	public int getDbYear() {
		return getSharedVarContainer().getDbYear();
	}

	public void setDbYear(int paramVal) {
		getSharedVarContainer().setDbYear(paramVal);
	}

	public String getEntityId() {
		return getSharedVarContainer().getEntityId();
	}

	public void setEntityId(String paramVal) {
		getSharedVarContainer().setEntityId(paramVal);
	}

	public String getEntityName() {
		return getSharedVarContainer().getEntityName();
	}

	public void setEntityName(String paramVal) {
		getSharedVarContainer().setEntityName(paramVal);
	}

	public String getModuleBusiType() {
		return getSharedVarContainer().getModuleBusiType();
	}

	public void setModuleBusiType(String paramVal) {
		getSharedVarContainer().setModuleBusiType(paramVal);
	}
	
	/**
	 * A blank name is logged and ignored. Entity and retriever properties are treated as
	 * read-only, so writes to them are dropped with a debug log.
	 */
	@Override
	public void setValue(String procVarName, Object value){
		
		{
			String key = CommonUtil.trim(procVarName);
			if (key.length() == 0) {
				EIPService.getLogService(
						"SWF_PROC_DEBUG").error("procVarName is empty.");
				return;
			}
		}
		
		// 共享变量
		if (getSharedVarContainer().existsProcVar(procVarName)) {
			getSharedVarContainer().setValue(procVarName, value);
			return;
		}
		
		//业务实体
		if (getBusiEntity() != null) {
			Method method = getMethod(procVarName);
			if (method != null) {
				EIPService.getLogService().debug(
						"prop value of busiEntity should not be changed:"
								+ procVarName);
				return;
			}
		}
		
		// propRetriever
		String key = CommonUtil.trim(procVarName);
		if (getPropRetriever() != null) {
			IPropRetriever propRetriever = getPropRetriever();
			if (propRetriever.propExists(key)) {
				EIPService.getLogService().debug(
						"prop value of propRetriever should not be changed:"
								+ procVarName);
				return;
			}
		}
		
		//数据库中的流程变量
		Map<String, Object> varsInDb = getProcVarsInDb();
		if (varsInDb != null) {
			// The in-memory map always takes the new value. Persisting is a separate, conditional
			// step that receives the key, the value and the whole map.
			varsInDb.put(key, value);
			// A null proc id or updateToDb set to false keeps the change in memory only.
			if (getProcId() != null && getUpdateToDb()) {
				getProcVarService().setValue(key, value, getProcId(),
						varsInDb);
			}
		} else {
			EIPService.getLogService(
					"SWF_PROC_DEBUG").error(
					"failed to get procVarsInDb, procId:" + getProcId());
		}
	}
	
	/**
	 * 判断某个procVar是否存在
	 * @param procVarName
	 * @return
	 */
	@Override
	public boolean existsProcVar(String procVarName){
		procVarName = CommonUtil.trim(procVarName);
		if (procVarName.length() == 0) {
			return false;
		}
		
		// 共享变量
		if (getSharedVarContainer().existsProcVar(procVarName)) {
			return true;
		}
		
		//业务实体
		Method method = getMethod(procVarName);
		if (method != null) {
			return true;
		}
		
		//数据库中的流程变量
		Map<String, Object> varsInDb = getProcVarsInDb();
		
		return varsInDb.containsKey(procVarName);
	}
	
	@Override
	public void init(String paramStr) {
		EIPService.getLogService().error("尚未实现.");
	}

	/**
	 * The proc id is the only value this container reports as its init parameters.
	 */
	@Override
	public String getInitParams() {
		return getProcId();
	}

	/**
	 * This is the process instance id. It is the key used to load and persist variables and to
	 * build the shared container.
	 */
	private String procInstanceId = null;

	public String getProcId() {
		return procInstanceId;
	}

	public void setProcId(String paramVal) {
		procInstanceId = paramVal;
	}

	/**
	 * The task instance is forwarded to the shared-variable container.
	 */
	public void setTaskInstance(WfTaskInstance paramVal) {
		getSharedVarContainer().setTaskInstance(paramVal);
	}

	private IPropRetriever prpRetriever = null;

	public IPropRetriever getPropRetriever() {
		return prpRetriever;
	}

	public void setPropRetriever(IPropRetriever paramVal) {
		prpRetriever = paramVal;
	}

	private Object businessEntity = null;

	public Object getBusiEntity() {
		return businessEntity;
	}

	public void setBusiEntity(Object paramVal) {
		businessEntity = paramVal;
	}

	/**
	 * Getter lookups are cached by trimmed property name. Null results are cached as well, because
	 * containsKey is checked before get, so a missing property is looked up with BeanUtil only
	 * once.
	 */
	private Map<String, Method> busiEntityMethods = new HashMap<String, Method>();

	/**
	 * 获取指定属性所对应的get方法
	 * 
	 * @param propName
	 * @return
	 */
	private Method getMethod(String propName) {
		if (getBusiEntity() == null) {
			return null;
		}
		String key = CommonUtil.trim(propName);
		if (key.length() == 0) {
			EIPService.getLogService(
					"SWF_PROC_DEBUG").error("propName is empty.");
			return null;
		}
		
		if (busiEntityMethods.containsKey(key)) {
			return busiEntityMethods.get(key);
		} else {
			Method method = BeanUtil.getPropMethod(getBusiEntity(), key);
			busiEntityMethods.put(key, method);
			return method;
		}
	}
	
	
	
	/**
	 * Defaults to true, so writes are persisted unless a caller disables it.
	 */
	private boolean updateToDb = true;

	@Override
	public boolean getUpdateToDb() {
		return updateToDb;
	}

	@Override
	public void setUpdateToDb(boolean paramVal) {
		updateToDb = paramVal;
	}
}
