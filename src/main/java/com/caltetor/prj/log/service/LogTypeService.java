/*
 * Keeps log type records and their output positions in step with the live log4j setup and the
 * cache for the current tenant. Saving runs saveLogType, which derives the position label, the
 * database-import flag and the position codes, then checks the name, stamps the modifier, writes
 * an audit entry and merges or inserts. After that, the positions are rebuilt and the type's
 * appenders are reset through LogTypeSettingService. Deleting removes the record, its appenders
 * and its cache key, then rebuilds the cached set of tenant-qualified type names. Adding or
 * deleting a type refreshes that set; edits leave it unchanged.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.dao.LogTypeDao;
import com.caltetor.prj.log.entity.LogPosition;
import com.caltetor.prj.log.entity.LogType;
import com.caltetor.prj.log.entity.LogTypeCommon;
import com.caltetor.prj.log.exception.LogException;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service  
@Transactional("transactionManager_log")
public class LogTypeService {
	@Autowired
    private LogTypeDao logTypeDao;
	
	@Autowired
    private LogPositionService logPositionService;
	
	@Autowired
	private LogTypeSettingService logTypeSettingService;
	
	/**
	 * Order matters: the type is validated and stored first, so a duplicate name throws before any
	 * positions are touched. The old positions are then deleted and the submitted list is saved in
	 * their place, so the stored set matches the request. Appenders are rebuilt last, from the
	 * saved state.
	 */
	public void save(LogType logType, UserProfile user) throws Exception {
		
		this.saveLogType(logType, user);
		
		List<LogPosition> positions = logType.getPositions();
		
		logPositionService.deleteByLogId(logType.getLogTypeId());
		
		logPositionService.save(logType, positions, user);
		
		initLogTypeSetting(logType, positions);
	}

	/**
	 * Any failure here is printed and not rethrown, so the saved type and positions are kept even
	 * when the logger setup fails.
	 */
	private void initLogTypeSetting(LogType logType, List<LogPosition> positions) {
		try {
			String logName = logType.getLogType();
			// Existing appenders are cleared first because addAppender only appends; saving twice
			// without this would write every line twice.
			logTypeSettingService.removeAllAppender(logName);
			logTypeSettingService.addAppender(logType);
			// Marked as set up, as the start does, so the first log call adds no second appender.
			String logCategory = EIPService.getTenantService().getCurrentTenantNo() + "-" + logName;
			EIPService.getCacheService().put(LogTypeCommon.getKey(logCategory), logCategory);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存日志类型。
	 * @param logType
	 * @param user
	 * @throws Exception 
	 */
    public void saveLogType(LogType logType, UserProfile user) throws Exception {
    	List<LogPosition> positions = logType.getPositions();
    	
    	String logPositionName = "";
    	// isFile becomes true for any enabled position. isDb becomes true only if an enabled
    	// position also imports to the database.
    	boolean isDb = false, isFile = false;		
		
		String logPosition = logType.getLogPosition();
		// The console label always comes first. With console set and enabled positions "a" and
		// "b", the label becomes "控制台,a,b".
		if(StringUtils.indexOf(logPosition, LogTypeCommon.Position.CONSOLE) >= 0) {
			logPositionName = "控制台";
		}
		
		if(positions != null && positions.size() > 0) {
			for(LogPosition position : positions) {
				// Null and disabled positions add nothing to the label or the flags.
				if(position == null || !position.getEnabled()) continue;	
				isFile = true;
				if(position.getImportDb()) {
					isDb = true;
				}
				
				if(StringUtils.isNotBlank(logPositionName))
					logPositionName += ",";
				logPositionName += position.getPositionName();
			}
		}
		
		logType.setImportDB(isDb);
		logType.setLogPositionName(logPositionName);
		// Any enabled position adds code "9" once: "1" becomes "1,9", "1,9" stays, and blank becomes "9".
		if(isFile) {
			if(StringUtils.isNotBlank(logType.getLogPosition())) {
				if(!("," + logType.getLogPosition() + ",").contains(",9,")) {
					logType.setLogPosition(logType.getLogPosition() + ",9");
				}
			}
			else {
				logType.setLogPosition("9");
			}
		}
		
		this.saveOrUpdate(logType, user);
    }
    
    /**
     * 保存日志类型。
     * @param logType
     * @param user
     * @throws Exception 
     */
    public void saveOrUpdate(LogType logType, UserProfile user) throws Exception {
    	// user must be non-null because its name and person id are read below. The name check runs
    	// before anything is written.
    	if(logType == null) return;
    	
    	String logTypeName = logType.getLogType();
    	// The id is passed together with the name so the dao check can tell the type's own record
    	// apart from another record that uses the name.
    	if(!this.verifyIsAvailable(logType.getLogTypeId(), logTypeName)) {
    		throw new LogException("logType-msg-logTypeRepeat");
    	}
    	
    	String moduleId = logType.getModuleId();
    	IModule module = EIPService.getModuleService().getModule(moduleId);
    	// If no module matches the id, the stored module name is kept as it is.
    	if(module != null) {
    		logType.setModuleName(module.getDisplayName());
    	}
    	
		logType.setModifiedBy(user.getName());
		logType.setModifiedById(user.getPersonId());
		logType.setModifiedDate(new Date());
		
		// The audit entry is written before the entity is persisted, so a blank id still selects
		// the "新增" (new) message rather than "编辑" (edit).
		this.recordLog(1, logType, null, user);
		
    	this.saveOrUpdate(logType);
    }
    
    /**
     * 记录日志。
     * @param type
     * @param logType
     * @param logTypes
     * @param user
     */
    public void recordLog(int type, LogType logType, List<LogType> logTypes, UserProfile user) {
		// A type code outside 1, 2, 3, 4 and 9 still logs, but with an empty action and message.
		String action = "";
		String message = "";
		
		// 1：保存
		if(1 == type) {
			if(StringUtils.isNotBlank(logType.getLogTypeId())) {
				action = "日志类型-编辑";
	    		message = String.format("编辑日志类型：“%s”，所属应用：“%s”，变更后 最低输出级别：%s；输出位置：%s；"
	    				, logType.getLogType(), logType.getModuleName()
	    				, logType.getLogLevel(), logType.getLogPositionName());
			}
			else {
				action = "日志类型-新增";
				message = String.format("新增日志类型：“%s”，所属应用：“%s”"
	    				, logType.getLogType(), logType.getModuleName());
			}	
		}
		// 9：删除
		else if(9 == type) {
			action = "日志类型-删除";
			message = String.format("删除日志类型：“%s”"
    				, logType.getLogType());
		}
		// 2：批量删除
		else if(2 == type) {
			String logTypeNames = this.getLogTypeNames(logTypes);
			
			action = "日志类型-删除";
			message = String.format("删除日志类型：%s"
    				, logTypeNames);
		}
		// 3：导入
		else if(3 == type) {
			String logTypeNames = this.getLogTypeNames(logTypes);
			
			action = "日志类型-导入";
			message = String.format("导入日志类型：%s"
    				, logTypeNames);
		}
		// 4：导出
		else if(4 == type) {
			String logTypeNames = this.getLogTypeNames(logTypes);

			action = "日志类型-导出";
			message = String.format("导出日志类型：%s"
					, logTypeNames);
		}
		
		EIPService.getLogService("EIP_LOG").info(user, action, message, null, null);
	}

	private String getLogTypeNames(List<LogType> logTypes) {
		// Names are quoted and joined with "、", and null entries are skipped. For example, types a
		// and b give “a”、“b”, and a null or empty list gives "".
		StringBuffer logTypeNames = new StringBuffer("");
		if(logTypes != null && logTypes.size() > 0) {
			for(LogType logType : logTypes) {
				if(logType == null) continue;
				if(logTypeNames.length() > 0)
					logTypeNames.append("、");
				logTypeNames.append("“").append(logType.getLogType()).append("”");
			}
		}
		
		return logTypeNames.toString();
	}
	
	public void saveOrUpdate(LogType logType) throws Exception {
		if(logType == null) return;
		
		// Only an insert adds a name, so only inserts rebuild the cached name set. A rename done
		// through merge leaves the cached set as it was.
		if (StringUtils.isNotBlank(logType.getLogTypeId())) {
			logTypeDao.merge(logType);
		}else {
			logTypeDao.save(logType);
			this.reloadAllMapCache();
		}
	}
	
	/**
	 * 获取日志类型详情及其输出位置。
	 * @param logTypeId
	 * @param user
	 * @return
	 */
	public Map<String, Object> getDetailsInfo(String logTypeId, UserProfile user) {
		// For a blank or unknown id, the map holds a fresh init() type and an empty positions
		// list.
		Map<String, Object> map = new HashMap<String, Object>();
		
		List<LogPosition> positions = new ArrayList<LogPosition>();
		
		LogType logType = null;
		if(StringUtils.isNotBlank(logTypeId)) {
			logType = this.getById(logTypeId);
		}
		
		if(logType != null) {
			positions = logPositionService.getListByLogTypeId(logTypeId);
		}
		else {
			logType = this.init(user);
		}
		
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		
		map.put("logType", logType);
		map.put("positions", positions);
		map.put("isProductionEnv", isProductionEnv);
		return map;
	}
	
	/**
	 * 检查日志类型的 名称是否可用。
	 * @param logType
	 * @return true：可用；false：不可用
	 */
	public boolean verifyIsAvailable(String logType) {
		return this.verifyIsAvailable(null, logType);
	}
	
	/**
	 * 检查日志类型的 名称是否可用。
	 * @param logTypeId
	 * @param logType
	 * @return true：可用；false：不可用
	 */
	public boolean verifyIsAvailable(String logTypeId, String logType) {
		boolean isAvailable = true;
		
		// A blank name is never available. Otherwise the name is trimmed, so " a " is checked as
		// "a".
		if (StringUtils.isBlank(logType)) {
			isAvailable = false;
		}
		else {
			logType = StringUtils.trim(logType);
			isAvailable = logTypeDao.verifyIsAvailable(logTypeId, logType);
		}
		return isAvailable;
	}
	
	public LogType getById(String logTypeId) {
    	return logTypeDao.get(logTypeId);
    }

    public LogType getByLogType(String strLogType) {
    	LogType logType = null;
    	if (StringUtils.isNotBlank(strLogType)) {
			logType = logTypeDao.getByLogType(strLogType);
		}
    	return logType;
    }

	public List<LogType> getAll() {
		return logTypeDao.getAll();
	}
	
	/**
	 * The keys have the form tenant number, "-", type name; tenant "T1" with type "order" gives
	 * "T1-order". This matches the logger names and cache keys built in LogTypeSettingService.
	 * Null types and blank names are skipped.
	 */
	public Set<String> getAllLogTypeSet() {
		List<LogType> logTypes = this.getAll();	
		Set<String> allSet = new HashSet<String>();
		
		String currentTenantNo = EIPService.getTenantService().getCurrentTenantNo();
		if(logTypes != null && logTypes.size() > 0) {
			for(LogType logType : logTypes) {
				if(logType == null) continue;
				if(StringUtils.isNotBlank(logType.getLogType())) {
					allSet.add(currentTenantNo + "-" +logType.getLogType());
				}
			}
		}
		return allSet;
	}
	
	public Set<String> reloadAllMapCache() {
		Set<String> allKeySet = this.getAllLogTypeSet();
		// The cast always holds because getAllLogTypeSet builds a HashSet.
		EIPService.getCacheService().put(LogTypeCommon.getAllMapKey(), (HashSet<String>)allKeySet);
		return allKeySet;
	}
	
	/**
	 * 初始化新增日志类型信息。
	 * @param user
	 * @return
	 */
	public LogType init(UserProfile user) {
		
        LogType logType = new LogType();
        logType.setLogNature(LogTypeCommon.Nature.GENERAL_BUSINESS);

        return logType;
	}
	
	public ListPage<LogType> getListPage(ListPage<LogType> listPage, Map<String, Object> parameters, UserProfile userProfile) {
		// autoCount is set so the dao also fills in the total row count for paging.
		listPage.setAutoCount(true);
		return logTypeDao.getListByListPage(listPage, parameters);
	}

	public ListPage<LogType> getBaseListPage(ListPage<LogType> listPage,
			Map<String, Object> parameters, UserProfile userProfile) {
		listPage.setAutoCount(true);
		
		// With no moduleId, the second tree node is used; with fewer than two nodes, "<EMPTY>" is
		// used. The caller's parameters map is changed in place.
		String moduleId = (String)parameters.get("moduleId");
		if(StringUtils.isBlank(moduleId)) {
			List<IModuleTreeNode> modules = EIPService.getModuleService().getTreeNodes();
			if(modules != null && modules.size() > 1) {
				moduleId = modules.get(1).getId();
			}
			else {
				moduleId = "<EMPTY>";
			}
		}
		parameters.put("moduleId", moduleId);
		
		return logTypeDao.getListByListPage(listPage, parameters);
	}

	public List<LogType> getListByParames(Map<String, Object> parameters) {
		return logTypeDao.getListByParames(parameters);
	}
	
	/**
	 * 批量删除
	 * @param logTypeIds
	 * @param user
	 */
	public void deleteAll(String logTypeIds, UserProfile user) {
		this.deleteAll(logTypeIds, ",", user);
	}
	
	/**
	 * 批量删除
	 * @param logTypeIds
	 * @param separator
	 * @param user
	 */
	public void deleteAll(String logTypeIds, String separator, UserProfile user) {
		String[] ids = new String[0];
		List<String> lstIds = new ArrayList<String>();
		// StringUtils.split treats runs of separators as one, so "a,,b" gives ["a","b"]. Blank
		// input gives an empty list, and then nothing is deleted.
		if(StringUtils.isEmpty(separator)) separator = ",";
		if(StringUtils.isNotBlank(logTypeIds)) {
			ids = StringUtils.split(logTypeIds, separator);
			Collections.addAll(lstIds, ids);
		}
		this.deleteAll(lstIds, user);
	}
	
	public void deleteAll(List<String> logTypeIds, UserProfile user) {
		// The cached name set is rebuilt once, after the whole loop. LogException is unchecked, so
		// an error on any id stops the loop, skips the rebuild, and leads Spring to roll back the
		// transaction.
		if(logTypeIds != null && logTypeIds.size() > 0) {
			for(String logTypeId : logTypeIds) {
				this.delete(logTypeId, user);
			}
			
			this.reloadAllMapCache();
		}
	}
	
	/**
	 * Ids that are blank or match no record are skipped silently. For each real record, the steps
	 * run in order: delete the row, drop its appenders, write the audit entry, remove its per-type
	 * cache key.
	 */
	private void delete(String logTypeId, UserProfile user) {
		try {
			if(StringUtils.isNotBlank(logTypeId)) {
				LogType logType = this.getById(logTypeId);
				if(logType != null) {
					logTypeDao.delete(logTypeId);
					
					logTypeSettingService.removeAllAppender(logType.getLogType());
					this.recordLog(9, logType, null, user);
					
					String tNo = EIPService.getTenantService().getCurrentTenantNo();
		            EIPService.getCacheService().remove(LogTypeCommon.getKey(tNo + "-" + logType.getLogType()));
				}
			}
		}
		catch(Exception e) {
			throw new LogException("SUPP-0001", e);
		}
	}

	/**
	 * 按模块导出日志类型（JSON）
	 * 
	 * @param moduleId
	 * @return
	 */
	public String exportJson(String moduleId) {
		// Serializes the module's log types as JSON, in the form that recordLog type 4 describes
		// as an export.
		return JsonUtil.toJson(logTypeDao.queryLogTypeByModuleId(moduleId));
	}
	
	/**
	 * 按模块查询日志类型
	 * 
	 * @param moduleId
	 * @return
	 */
	public List<LogType> queryLogTypeByModuleId(String moduleId) {
		return logTypeDao.queryLogTypeByModuleId(moduleId);
	}
}
