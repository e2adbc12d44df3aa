/*
 * Manages application settings held by AppSettingDao and mirrors them in the shared cache from
 * EIPService. Each setting is cached under "EIPAPPSETTING_<innerName>", and each module's list of
 * inner names is cached under "EIPAPPSETTING_IDS_<moduleId>". Reads go through getValueFromBuffer,
 * which reloads every setting on a cache miss and records names that are still missing in
 * invalidInnerNames, so later lookups skip the reload. Writes change the database first and then
 * evict the setting's entry and its module lists through putAndUpdateBuffer or updateBuffer, so
 * the next read fills them again. CACHE_SERVERS is kept out of the shared cache, in the static
 * localBuffer.
 */
package com.caltetor.prj.eip.app_setting.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.app_setting.dao.AppSettingDao;
import com.caltetor.prj.eip.app_setting.entity.AppSetting;
import com.caltetor.prj.eip.app_setting.log.MyLog;
import com.caltetor.prj.eip.app_setting.log.MyMsg;
import com.caltetor.prj.eip.app_setting.util.AuthUtils;
import com.caltetor.prj.eip.com_codetable.util.ExcelExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AppSettingService {
    @Autowired
    private AppSettingDao appSettingDao;

    /**
     * The only inner name that getValueFromBuffer, containsKey, put and loadAllSettingsToBuffer
     * route to localBuffer instead of the shared cache.
     */
    public static final String CACHE_SERVERS = "CACHE_SERVERS";

    /**
     * Static and shared by every instance; the shown code only ever stores the CACHE_SERVERS entry
     * here.
     */
    private static Map<String, String> localBuffer = new Hashtable<String, String>();

    /**
     * Names found missing after a full reload, keyed "<tenantNo>.<innerName>", e.g. ".FOO" when
     * there is no tenant. A listed name returns "" without any further cache or database lookup,
     * until a setting of that name is saved, updated or deleted.
     */
    private static Set<String> invalidInnerNames = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Log type for every MyLog entry written by this service.
     */
    private static final String LOG_TYPE = "EIP_APP_SETTING";

    /**
     * 从缓存中移除指定的实体，并更新相关模块的缓存（清除缓存）。
     *
     * @param appSetting
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void putAndUpdateBuffer(AppSetting appSetting) {
        // getEntityFromBufer passes the DAO result straight in, so a missing row arrives here as
        // null and changes nothing.
        if (appSetting == null) {
            return;
        }

        // Evicts rather than stores the entity, then clears the current tenant's missing-name
        // marker, so the next getValueFromBuffer takes the reload path instead of returning "".
        // After that, updateBuffer drops the module lists.
        String key = getKeyForAppSetting(appSetting.getInnerName());
        EIPService.getCacheService().remove(key);
        invalidInnerNames.remove(getKeyForInvalidInnerName(appSetting.getInnerName()));
        updateBuffer(appSetting);
    }

    /**
     * 根据 innerName 获取对应的参数设置
     *
     * @param innerName
     * @return
     */
    public AppSetting get(String innerName) {
        return appSettingDao.get(innerName);
    }

    /**
     * 从缓存中获取指定的实体（不存在则从数据库加载）。
     *
     * @param innerName
     * @return
     */
    public AppSetting getEntityFromBufer(String innerName) {
        String key = getKeyForAppSetting(innerName);
        AppSetting appSetting = (AppSetting) EIPService.getCacheService().get(key);
        if (appSetting == null) {
            // On a cache miss the row is read from the database; the module lists are evicted, and
            // the entity is returned without being put into the cache.
            appSetting = appSettingDao.get(innerName);
            // 清除该实体及相关模块的缓存
            putAndUpdateBuffer(appSetting);
        }

        return appSetting;
    }

    /**
     * 查询列表
     *
     * @param user
     * @param jqGrid
     * @return
     */
    public List<AppSetting> getGrid(UserProfile user, JqGrid jqGrid) {
        return appSettingDao.retrievePage(jqGrid);
    }

    public List<AppSetting> getGrid(UserProfile user, JqGrid jqGrid, AppSetting appSetting) {
        // findPage uses the fields of the given entity as filter values; export builds such an
        // entity from innerName and moduleIds.
        return appSettingDao.findPage(user, jqGrid, appSetting);
    }

    /**
     * 初始化编辑和查看页面
     *
     * @param settingId
     * @return
     */
    public AppSetting initEditOrViewPage(String settingId) {
        //新增
        if (StringUtils.isBlank(settingId)) {
            // A blank id means a new record, so an empty entity is returned without touching the
            // database.
            return new AppSetting();
        }
        //编辑或查看
        return appSettingDao.get(settingId);
    }

    /**
     * 保存参数
     *
     * @param user
     * @param appSetting
     * @param log
     * @return
     */
    @Transactional(transactionManager = "transactionManager_app")
    public AppSetting saveAppSetting(UserProfile user, AppSetting appSetting, boolean log) {
        // Both the creator and the modifier are set to the saving user before the permission check
        // and the insert.
        appSetting.setCreateUserProp(user);
        appSetting.setModifyUserProp(user);

        // Runs before save, so anything it throws leaves the row unwritten.
        AuthUtils.canExecute(user, "EIPAPPSET", "setVal", appSetting.getInnerName(), appSetting);

        appSettingDao.save(appSetting);
        // 清除该实体及相关模块的缓存
        putAndUpdateBuffer(appSetting);

        Map<String, String> dataMap = new HashMap<>();
        // Module display names go only into the log data, e.g. moduleIds "a,b" with "a" unknown
        // gives "“未知应用”，“<name of b>”".
        dataMap.put("moduleNames", getModuleNamesByIds(appSetting.getModuleIds()));
        if (log) {
            new MyLog<>(LOG_TYPE, MyMsg.get("appsetting_msg1"), null, appSetting, user, "参数-新增", "", dataMap).info();
        }
        return appSetting;
    }

    /**
     * An empty id list reads as "全部"; otherwise each id is resolved through the module service and
     * wrapped in full-width quotes, with a full-width comma after each name.
     */
    private String getModuleNamesByIds(String moduleIds) {
        if (CommonUtils.isEmpty(moduleIds)) {
            return "全部";
        }

        StringBuffer nameSb = new StringBuffer("");
        for (String moduleId : moduleIds.split(",")) {
            IModule module = EIPService.getModuleService().getModule(moduleId);
            if (module == null) {
                nameSb.append("“未知应用”，");
            } else {
                nameSb.append("“" + module.getDisplayName() + "”，");
            }
        }
        // Drops the full-width comma left after the last name.
        nameSb.deleteCharAt(nameSb.length() - 1);
        return nameSb.toString();
    }

    /**
     * 普通删除，支持普通删除和开发环境删除。
     *
     * @param user
     * @param ids
     */
    @Transactional(transactionManager = "transactionManager_app")
    public String delete(UserProfile user, String ids) {
        // 删除次数统计
        int delCount = 0;
        // 不为空，批量删除
        if (StringUtils.isNotBlank(ids)) {
            // Ids are used as split, without trimming; a row that is not found is skipped and not
            // counted.
            for (String settingId : ids.split(",")) {
                AppSetting appSetting = appSettingDao.get(settingId);
                if (appSetting == null) {
                    continue;
                }
                // The permission check runs for each row before that row is deleted.
                AuthUtils.canExecute(user, "EIPAPPSET", "setVal", appSetting.getInnerName(), appSetting);
                // 来源类型为 1 的参数可直接删除
                if (AppSetting.SourceType.USER == appSetting.getSourceType()) {
                    appSettingDao.delete(settingId);
                    delCount++;

                    // After the row is gone, its cache entry and the lists of every module it
                    // belonged to are evicted.
                    String key = getKeyForAppSetting(appSetting.getInnerName());
                    EIPService.getCacheService().remove(key);
                    updateBuffer(appSetting);
                    // 是否开发环境，开发环境可直接删除其他参数
                } else if (EIPService.getSysRegistryService().isDevelopmentEnv()) {
                    appSettingDao.delete(settingId);
                    delCount++;

                    String key = getKeyForAppSetting(appSetting.getInnerName());
                    EIPService.getCacheService().remove(key);
                    updateBuffer(appSetting);
                }
            }
        }
        //记录删除次数
        Map<String, String> dataMap = new HashMap<>();
        // For example, ids "a,b,c" where b does not exist and c is not USER outside development
        // log a count of "1".
        dataMap.put("count", "" + delCount);

        // 记录删除日志
        new MyLog<>(LOG_TYPE, MyMsg.get("appsetting_msg3"), null, null, user, "参数-删除", "", dataMap).info();

        // Returns "" whatever was deleted.
        return "";
    }

    public boolean nameIsValid(String innerName) {
        return appSettingDao.nameIsValid(innerName);
    }

    /**
     * 根据，命名获取
     *
     * @param settingName
     * @return
     */
    public AppSetting getAppSettingBySettingName(String settingName) {
        // Looks a row up by inner name; initMemCachedServer, getAppSettingsFromBuffer and the
        // single-value updateAppSetting rely on it.
        return appSettingDao.getAppSettingBySettingName(settingName);
    }

    public List<AppSetting> getAllAppSettings() {
        // Source of the full reload in loadAllSettingsToBuffer.
        return appSettingDao.getAllObjects();
    }

    /**
     * 根据模块Id获取属于该模块的参数设置
     *
     * @param moduleId 模块Id
     * @return
     */
    public List<AppSetting> getAppSettingsByModuleId(String moduleId) {
        moduleId = CommonUtil.trim(moduleId);
        // The id is wrapped in %, so the query finds any moduleIds value containing it; only rows
        // listing it as one of their ids are kept.
        String hql = "from " + AppSetting.class.getName() + " where moduleIds like ?";

        List<AppSetting> candidates = appSettingDao.retrieve(hql, new Object[]{"%" + moduleId + "%"});
        List<AppSetting> result = new ArrayList<AppSetting>();
        for (AppSetting candidate : candidates) {
            if (candidate != null && candidate.getModuleIds() != null) {
                // Drops LIKE false hits: for moduleId "12", the rows "112,5" and "12,7" both match
                // the query, but only "12,7" has a segment equal to "12".
                for (String id : candidate.getModuleIds().split(",")) {
                    if (CommonUtil.trim(id).equals(moduleId)) {
                        result.add(candidate);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 修改参数设置
     *
     * @param user       用户信息
     * @param appSetting 参数实体信息
     * @param datamap    修改的字段信息
     * @param filterMap  过滤条件
     */
    @SuppressWarnings("unchecked")
    @Transactional(transactionManager = "transactionManager_app")
    public void updateAppSetting(UserProfile user, AppSetting appSetting, Map<String, Object> datamap,
                                 Map<String, Object> filterMap) {
        // The row is located by datamap's innerName, not by appSetting's, so the caller must put
        // that key into the map.
        String innerName = datamap.get("innerName").toString();

        // The modifier fields are written together with the changed columns in the same DAO
        // update.
        datamap.put("modifiedById", user.getPersonId());
        datamap.put("modifiedByName", user.getName());
        datamap.put("modifiedDate", new Date());

        //保存修改前数据
        AppSetting dbEntity = get(innerName);

        //记录修改日志
        new MyLog<>(LOG_TYPE, MyMsg.get("appsetting_msg2"), dbEntity, appSetting, user, "参数-编辑", "", null).info();

        // The permission check is made on the incoming entity's inner name.
        AuthUtils.canExecute(user, "EIPAPPSET", "setVal", appSetting.getInnerName(), appSetting);

        //修改
        appSettingDao.update(datamap, filterMap);

        // 清除该实体及相关模块的缓存
        putAndUpdateBuffer(dbEntity);
        // Two evictions are needed because the update may change moduleIds: the stored entity
        // clears the lists of the old modules, and the incoming entity clears those of the new
        // ones.
        updateBuffer(appSetting);
    }

    /**
     * 更新主键（innerName 字段） 用于参数收集区的辅助功能。
     *
     * @param appSetting 参数实体信息
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void updateAppSettingKey(AppSetting appSetting) {
        String oldInnerName = appSetting.getOldInnerName();
        String newInnerName = appSetting.getInnerName();
        // The old row is read before the rename, while it can still be found under its old key.
        AppSetting oldEntity = get(oldInnerName);

        appSettingDao.updateAppSettingKey(oldInnerName, newInnerName);

        // Drops the entry under the old name and the old module lists, then clears the new name's
        // entry, marker and module lists.
        EIPService.getCacheService().remove(getKeyForAppSetting(oldInnerName));
        updateBuffer(oldEntity);
        putAndUpdateBuffer(appSetting);
    }

    /**
     * 查询memcached服务器
     */
    @Autowired
    public void initMemCachedServer() {
        // An @Autowired method with no parameters is invoked by Spring once while this bean is
        // injected, after the field injection, so the DAO is already available here.
        AppSetting appSetting = getAppSettingBySettingName(CACHE_SERVERS);
        String cachedServers = "";
        if (appSetting != null && appSetting.getSettingVal() != null) {
            cachedServers = appSetting.getSettingVal();
        }
        // A missing row or value stores "", so localBuffer holds the key from then on.
        localBuffer.put(CACHE_SERVERS, cachedServers);
    }

    public String getValueFromBuffer(String innerName) {
        innerName = CommonUtil.trim(innerName);

        // CACHE_SERVERS skips both the missing-name set and the shared cache.
        if (CACHE_SERVERS.equals(innerName)) {
            return localBuffer.get(innerName);
        }

        String key = getKeyForAppSetting(innerName);

        // The tenant is used only in the error message below.
        String tenantNo = EIPService.getContextService().getTenantNo();
        if (tenantNo == null) {
            tenantNo = "";
        }

        String keyForInvalidInnerNames = getKeyForInvalidInnerName(innerName);
        // A name recorded as missing returns "" at once, with no reload.
        if (invalidInnerNames.contains(keyForInvalidInnerNames)) {
            return "";
        }

        // Any single missing key triggers a reload of every setting, not just this one.
        if (!EIPService.getCacheService().keyExists(key)) {
            loadAllSettingsToBuffer();
        }

        // A null after the reload means the database has no row of this name in the current
        // context.
        AppSetting appSetting = (AppSetting) EIPService.getCacheService().get(key);
        if (appSetting != null) {
            return CommonUtil.trim(appSetting.getSettingVal());
        }

        String msg = "无效的注册项：" + innerName + ", 租户:" + tenantNo;
        // Names containing "LOG" but not "LOGON" are printed to standard output rather than
        // logged, e.g. "SYS_LOG_LEVEL" is printed and "LOGON_URL" goes to the error log.
        if (innerName.indexOf("LOG") >= 0 && innerName.indexOf("LOGON") < 0) {
            System.out.println(msg);
        } else {
            EIPService.getLogService("EIP_APPSET").error(msg);
        }

        // Later calls for this name in this tenant return "" until put or putAndUpdateBuffer
        // removes the marker.
        invalidInnerNames.add(keyForInvalidInnerNames);
        return "";
    }

    /**
     * Overwrites cache entries under trimmed inner names; it neither clears the missing-name
     * markers nor builds the module lists.
     */
    private void loadAllSettingsToBuffer() {
        List<AppSetting> appSettings = this.getAllAppSettings();
        for (int i = 0; i < appSettings.size(); i++) {
            AppSetting appSetting = appSettings.get(i);

            String innerName = CommonUtil.trim(appSetting.getInnerName());
            String value = CommonUtil.trim(appSetting.getSettingVal());
            if (CACHE_SERVERS.equals(innerName)) {
                localBuffer.put(innerName, value);
            } else {
                String key = getKeyForAppSetting(innerName);
                EIPService.getCacheService().put(key, appSetting);
            }
        }
    }

    /**
     * 从缓存中获取参数设置集合
     *
     * @param category 即：moduleId
     * @return
     */
    public List<AppSetting> getAppSettingsFromBuffer(String category) {
        // With a cached list of names, each name is served from the cache, and misses are read by
        // inner name and written back. Without one, the module's rows come from the database and
        // their names are cached comma-joined, e.g. "A,B".
        List<AppSetting> appSettings = new ArrayList<AppSetting>();

        String key = getKeyForCategoryAppSettings(CommonUtil.trim(category));
        if (EIPService.getCacheService().keyExists(key)) {
            String appSettingInnerNames = (String) EIPService.getCacheService().get(key);
            String[] larr_InnerNames = appSettingInnerNames.split(",");
            for (int i = 0; i < larr_InnerNames.length; i++) {
                String innerName = CommonUtil.trim(larr_InnerNames[i]);
                // A module with no settings is cached as "", which splits to one empty segment and
                // yields nothing. Because the key now exists, the database is not queried again
                // until updateBuffer evicts it.
                if (innerName.length() == 0) {
                    continue;
                }
                String keyForAppSetting = getKeyForAppSetting(innerName);
                if (EIPService.getCacheService().keyExists(keyForAppSetting)) {
                    AppSetting appSetting = (AppSetting) EIPService.getCacheService().get(keyForAppSetting);
                    appSettings.add(appSetting);
                } else {
                    AppSetting appSetting = this.getAppSettingBySettingName(innerName);
                    appSettings.add(appSetting);

                    EIPService.getCacheService().put(keyForAppSetting, appSetting);
                }
            }
        } else {
            List<AppSetting> appSettingsFromDB = this.getAppSettingsByModuleId(category);
            String appSettingInnerNames = "";
            for (AppSetting appSetting : appSettingsFromDB) {
                if (appSetting != null) {
                    String innerName = CommonUtil.trim(appSetting.getInnerName());
                    if (appSettingInnerNames.length() > 0) {
                        appSettingInnerNames = appSettingInnerNames + ",";
                    }
                    appSettingInnerNames += innerName;

                    appSettings.add(appSetting);
                }
            }
            EIPService.getCacheService().put(key, appSettingInnerNames);
        }

        return appSettings;
    }

    /**
     * 更新指定key的参数设置的值。
     *
     * @param innerName
     * @param value
     * @param user
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void updateAppSetting(String innerName, String value, UserProfile user) {
        // An unknown name makes the call a no-op.
        AppSetting appSetting = getAppSettingBySettingName(innerName);
        if (appSetting == null) {
            return;
        }

        // The new value is set on the loaded entity, so the edit log and later cache updates see
        // it.
        appSetting.setSettingVal(value);

        // innerName lets the map-based update find the old row; settingVal is the one changed
        // column, and the filter selects the row by innerName.
        Map<String, Object> datamap = new HashMap<String, Object>();
        datamap.put("innerName", innerName);
        datamap.put("settingVal", value);

        Map<String, Object> filterMap = new HashMap<String, Object>();
        filterMap.put("innerName", innerName);
        this.updateAppSetting(user, appSetting, datamap, filterMap);

        // 清除该实体及相关模块的缓存
        putAndUpdateBuffer(appSetting);
        // CACHE_SERVERS is held in localBuffer, which the eviction above does not reach
        if (CACHE_SERVERS.equals(innerName)) {
            put(appSetting);
        }
    }

    /**
     * 存入缓存，不更新缓存。
     *
     * @param appSetting 要存入的实体对象
     */
    public void put(AppSetting appSetting) {
        // A null entity or a blank name only logs a warning; nothing is cached.
        if (appSetting == null) {
            EIPService.getLogService("EIP_APPSET").warn("put() : appSetting is null");
            return;
        }

        String innerName = CommonUtil.trim(appSetting.getInnerName());
        if (innerName.length() == 0) {
            EIPService.getLogService("EIP_APPSET").warn("put() : settingName is empty.");
            return;
        }

        if (CACHE_SERVERS.equals(innerName)) {
            // The CACHE_SERVERS value is stored untrimmed, unlike in loadAllSettingsToBuffer.
            localBuffer.put(innerName, appSetting.getSettingVal());
        } else {
            // 存入缓存
            String key = getKeyForAppSetting(innerName);

            EIPService.getCacheService().put(key, appSetting);
        }

        // Clears the missing-name marker so getValueFromBuffer reads the new entry.
        invalidInnerNames.remove(getKeyForInvalidInnerName(innerName));
    }

    /**
     * 更新的缓存
     *
     * @param appSetting
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void updateBuffer(AppSetting appSetting) {
        // Only module lists are evicted here, never the setting's own entry; e.g. moduleIds "3,7"
        // removes "EIPAPPSETTING_IDS_3" and "EIPAPPSETTING_IDS_7", and empty moduleIds removes
        // nothing.
        if (appSetting == null) {
            return;
        }

        String moduleIds = appSetting.getModuleIds();
        if (!CommonUtils.isEmpty(moduleIds)) {
            String[] moduleIdsArr = moduleIds.split(",");
            for (String moduleId : moduleIdsArr) {
                String key = getKeyForCategoryAppSettings(moduleId);
                EIPService.getCacheService().remove(key);
            }
        }
    }

    /**
     * innerName is used as given; callers trim it first where needed.
     */
    private String getKeyForAppSetting(String innerName) {
        return "EIPAPPSETTING_" + innerName;
    }

    /**
     * e.g. "FOO" of tenant "supp" gives "supp.FOO"; no tenant gives ".FOO".
     */
    private String getKeyForInvalidInnerName(String innerName) {
        String tenantNo = EIPService.getContextService().getTenantNo();
        return (tenantNo == null ? "" : tenantNo) + "." + CommonUtil.trim(innerName);
    }

    private String getKeyForCategoryAppSettings(String category) {
        return "EIPAPPSETTING_IDS_" + category;
    }

    /**
     * Checks only whether the key is present, without a reload, so an existing setting reads as
     * absent until something has cached it.
     */
    public boolean containsKey(String innerName) {
        innerName = CommonUtil.trim(innerName);

        if (CACHE_SERVERS.equals(innerName)) {
            return localBuffer.containsKey(innerName);
        }

        String key = getKeyForAppSetting(innerName);
        return EIPService.getCacheService().keyExists(key);
    }

    /**
     * 导出
     *
     * @param user
     * @param sheetNo
     * @param colNo
     * @param beginRow
     * @param excelExport
     * @param innerName
     * @param moduleIds
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public void export(UserProfile user, int sheetNo, int colNo, int beginRow, ExcelExport excelExport,
                       String innerName, String moduleIds) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        AppSetting appSetting = new AppSetting();
        appSetting.setModuleIds(moduleIds);
        appSetting.setInnerName(innerName);

        JqGrid jqGrid = new JqGrid();
        // Page size 0 is passed to findPage together with the example entity as the filter.
        jqGrid.setPageSize(0);
        List<AppSetting> list = appSettingDao.findPage(user, jqGrid, appSetting);
        List<Map<String, Object>> dataList = new ArrayList<>();
        int i = 1;
        for (AppSetting bean : list) {
            // Each bean becomes a property-to-string map, with a 1-based "number" added as the
            // first column.
            Map<String, Object> map = BeanUtils.describe(bean);
            map.put("number", i++);
            dataList.add(map);
        }

        // 记录日志
        new MyLog<>(LOG_TYPE, MyMsg.get("appsetting_msg5"), null, null, user, "参数-导出", "", null).info();

        // Column order of the sheet; each key must be "number" or a property name produced by
        // BeanUtils.describe.
        excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, new String[]{
                "number",
                "innerName",
                "displayNameZh",
                "displayNameEn",
                "displayName3",
                "displayName4",
                "settingVal",
                "initVal",
                "valDesc",
                "inputModeDesc",
                "inputSrcCodetableId",
                "moduleIds",
                "sourceTypeDesc",
                "editableTypeDesc",
        }, dataList);
    }

    public int updateAppSettingModuleIds(String innerName, String moduleIds) {
        // Changes only the database row; the cached entries and module lists stay as they are.
        return appSettingDao.updateAppSettingModuleIds(innerName, moduleIds);
    }

    /**
     * 根据ids删除参数，直接删除，不保存
     *
     * @param user
     * @param ids
     *            需要删除的参数innerName，多个以，号分隔
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void forceDelete(UserProfile user, String ids) {
        // Unlike delete, there is no permission, source-type or environment check and no log
        // entry.
        if (StringUtils.isNotBlank(ids)) {
            for (String settingId : ids.split(",")) {
            	// The row is read before deletion so that its inner name and module ids are still
            	// available for the cache eviction.
            	AppSetting appSetting = appSettingDao.get(settingId);
            	appSettingDao.delete(settingId);

                String key = getKeyForAppSetting(appSetting.getInnerName());
                EIPService.getCacheService().remove(key);
                updateBuffer(appSetting);
            }
        }
    }
}
