/*
 * Manages codetable categories: it reads them from the DAO or through the shared cache, and it
 * saves, updates, deletes and exports them. Save, update and every delete path remove the
 * category's cache key, so the next getCodetableFromBuffer call reloads from the database. Deletes
 * also drop the category's extension settings and items through the two collaborating services.
 * Save, update and delete check object-level permission through AuthUtils before writing, and save
 * (when asked), update, delete and export write a MyLog entry. The class is transactional on the
 * app transaction manager, so the DAO and service calls made inside one method share that
 * transaction.
 */
package com.caltetor.prj.eip.com_codetable.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.com_codetable.cache.CacheKey;
import com.caltetor.prj.eip.com_codetable.dao.CodetableDao;
import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableExportVO;
import com.caltetor.prj.eip.com_codetable.entity.CodetableExtSetting;
import com.caltetor.prj.eip.com_codetable.log.MyLog;
import com.caltetor.prj.eip.com_codetable.log.MyMsg;
import com.caltetor.prj.eip.com_codetable.util.AuthUtils;
import com.caltetor.prj.eip.com_codetable.util.ExcelExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(transactionManager = "transactionManager_app")
public class CodetableService {

    @Autowired
    private CodetableDao codetableDao;

    @Autowired
    private CodetableItemService codetableItemService;

    @Autowired
    private CodetableExtSettingService codetableExtSettingService;

    /**
     * Log type passed as the first argument of every MyLog entry written by this service.
     */
    private static final String LOG_TYPE = "EIP_CODETABLE";

    /**
     * 根据codetableId获取码表分类
     *
     * @param codetableId
     * @return
     */
    public CodetableEntity get(String codetableId) {
        return codetableDao.get(codetableId);
    }

    /**
     * 根据codetableId从缓存获取码表分类定义
     *
     * @param codetableId
     * @return
     */
    public CodetableEntity getCodetableFromBuffer(String codetableId) {
        // An empty id returns null at once, so neither the cache nor the database is touched.
        if (CommonUtils.isEmpty(codetableId)) {
            return null;
        }
        //首先尝试从缓存读取码表分类定义
        String key = CacheKey.getKeyByCodetableId(codetableId);
        // Cache-aside read. The cast assumes only CodetableEntity values are stored under keys
        // built by getKeyByCodetableId.
        if (EIPService.getCacheService().keyExists(key)) {
            return (CodetableEntity) EIPService.getCacheService().get(key);
        }
        //尝试读取失败，从数据库获取该码表分类定义，并将其放入缓存中
        CodetableEntity codetable = this.get(codetableId);
        // The database result is put into the cache whatever it is, including a null result for an
        // unknown id.
        EIPService.getCacheService().put(key, codetable);
        return codetable;
    }

    /**
     * 获取码表管理列表
     *
     * @param jqGrid
     * @param codetable
     * @return
     */
    public List<CodetableEntity> getGrid(UserProfile user, JqGrid jqGrid, CodetableEntity codetable, String displayName) {
        return codetableDao.findPage(user, jqGrid, codetable, displayName);
    }

    /**
     * 初始化码表管理编辑或者显示页面
     *
     * @param codetableId
     * @return
     */
    public CodetableEntity initEditOrViewPage(String codetableId) {

        CodetableEntity entity;
        // A blank id gives a fresh empty entity for a create page. Any other id is loaded straight
        // from the DAO, bypassing the cache.
        if (StringUtils.isBlank(codetableId)) {
            entity = new CodetableEntity();
        }
        else {
            entity = codetableDao.get(codetableId);
        }

        return entity;
    }

    /**
     * 暂未实现，始终返回 null。
     *
     * @param codetableId
     * @param moduleIds
     * @return
     */
    public CodetableEntity initEditOrViewPage(String codetableId, String moduleIds) {
        CodetableEntity entity = null;

        return entity;
    }

    /**
     * 保存码表管理
     *
     * @param user
     * @param codetableEntity
     * @return
     */
    public CodetableEntity saveCodetable(UserProfile user, CodetableEntity codetableEntity, boolean log) {
        //设置初始值
        codetableEntity.setCreateUserProp(user);

        // Create and modify user properties are both filled from the same user before the
        // permission check sees the entity.
        codetableEntity.setModifyUserProp(user);
        // 获取可操作的对象级权限
        AuthUtils.canExecute(user, "EIPCODETABLE", "setVal", codetableEntity.getCodetableId(), codetableEntity);
        // The cache key is removed after the save so that a cached copy of the old definition is
        // not served afterwards.
        codetableDao.save(codetableEntity);
        EIPService.getCacheService().remove(CacheKey.getKeyByCodetableId(codetableEntity.getCodetableId()));
        Map<String, String> dataMap = new HashMap<String, String>();
        // Module names are resolved even when log is false, so every module id must resolve
        // whether or not a log entry is written.
        dataMap.put("moduleNames", getModuleNamesByIds(codetableEntity.getModuleIds()));
        if (log) {
            new MyLog<CodetableEntity>(LOG_TYPE, MyMsg.get("codetable_msg1"), null, codetableEntity, user, "码表分类-新增", "", dataMap).info();
        }
        return codetableEntity;
    }

    private String getModuleNamesByIds(String moduleIds) {
        // An empty or null module id string is rendered as "全部", meaning the category is not
        // restricted to particular modules.
        if (CommonUtils.isEmpty(moduleIds)) {
            return "全部";
        }
        StringBuffer nameSb = new StringBuffer("");
        // Example: "m1,m2" with display names A and B appends “A”，“B”，, and deleteCharAt then
        // removes the trailing full-width comma.
        for (String moduleId : moduleIds.split(",")) {
            IModule module = EIPService.getModuleService().getModule(moduleId);
            nameSb.append("“" + module.getDisplayName() + "”，");
        }
        nameSb.deleteCharAt(nameSb.length() - 1);
        return nameSb.toString();
    }

    /**
     * 更新码表分类。
     *
     * @param user
     * @param codetable
     * @param datamap
     * @param filterMap
     */
    public void updateCodetable(UserProfile user, CodetableEntity codetable, Map<String, Object> datamap, Map<String, Object> filterMap) {
        // The permission check runs against the stored record, not the submitted one, and the log
        // receives both the old and the new entity.
        CodetableEntity dbEntity = this.get(codetable.getCodetableId());
        // 获取可操作的对象级权限
        AuthUtils.canExecute(user, "EIPCODETABLE", "setVal", dbEntity.getCodetableId(), dbEntity);
        // Audit fields are written into datamap so that the DAO update sets them together with the
        // caller's changes.
        datamap.put("modifiedById", user.getPersonId());
        datamap.put("modifiedByName", user.getName());
        datamap.put("modifiedDate", new Date());
        new MyLog<CodetableEntity>(LOG_TYPE, MyMsg.get("codetable_msg2"), dbEntity, codetable, user, "码表分类-编辑", "", null).info();

        // The update is driven by datamap and filterMap, not by the entity, and the log entry is
        // written before this update runs.
        codetableDao.update(datamap, filterMap);
        // Precondition: datamap must contain a non-null "codetableId", since its toString builds
        // the cache key to evict.
        EIPService.getCacheService().remove(CacheKey.getKeyByCodetableId(datamap.get("codetableId").toString()));
    }

    /**
     * 删除码表分类。
     *
     * @param user
     * @param codetableIds
     * @return
     */
    public String delete(UserProfile user, String codetableIds) {
        // Ids are comma separated; an id with no codetable is skipped. Codetables with sourceType
        // 1 are always deleted. Any other source type is deleted only in a development
        // environment; otherwise it is skipped and not counted. Only the count reaches the log,
        // and the return value is always an empty string.
        int delCount = 0;
        // A blank id string skips the loop but still writes a log entry with a count of 0.
        if (StringUtils.isNotBlank(codetableIds)) {
            for (String codetableId : codetableIds.split(",")) {
                CodetableEntity codetable = codetableDao.get(codetableId);
                if (codetable == null) {
                    continue;
                }
                //对象级权限检查
                AuthUtils.canExecute(user, "EIPCODETABLE", "setVal", codetable.getCodetableId(), codetable);

                if (CodetableEntity.SourceType.USER == codetable.getSourceType()) {
                    // Cleanup order is the same in both branches: the category row, its extension
                    // settings, its cache key, then its items.
                    codetableDao.delete(codetableId);
                    delCount++;
                    // 删除码表分类仅从数据库删除对应的扩展属性值
                    codetableExtSettingService.deleteExtSettingByCodetableId(codetableId);
                    // The cache key is evicted only after the database row is deleted, so a
                    // concurrent reload finds no row.
                    EIPService.getCacheService().remove(CacheKey.getKeyByCodetableId(codetableId));
                    // 删除码表分类仅从数据库删除对应的所有码表项
                    codetableItemService.deleteItemByCodetableId(codetableId);
                }
                // 开发模式需要真实删除码表分类数据
                else if (EIPService.getSysRegistryService().isDevelopmentEnv()) {
                    // 删除码表分类从数据库删除对应的项
                    codetableDao.delete(codetableId);
                    delCount++;
                    // 删除码表分类仅从数据库删除对应的扩展属性值
                    codetableExtSettingService.deleteExtSettingByCodetableId(codetableId);
                    EIPService.getCacheService().remove(CacheKey.getKeyByCodetableId(codetableId));
                    // 删除码表分类仅从数据库删除对应的所有码表项
                    codetableItemService.deleteItemByCodetableId(codetableId);
                }
            }
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        // The count is stored as a string because dataMap is typed Map<String, String>.
        dataMap.put("count", delCount + "");
        new MyLog<CodetableEntity>(LOG_TYPE, MyMsg.get("codetable_msg3"), null, null, user, "码表分类-删除", "", dataMap).info();
        return "";
    }

    /**
     * 码表名称校验。
     *
     * @param codetableId
     * @return
     */
    public boolean nameIsValid(String codetableId) {
        return codetableDao.nameIsValid(codetableId);
    }

    /**
     * 导出码表
     *
     * @param sheetNo
     * @param colNo
     * @param excelExport
     * @throws Exception
     */
    public void export(UserProfile user, int sheetNo, int colNo, int beginRow, ExcelExport excelExport, String codetableId, String moduleIds) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Probe entity carrying only the id and module ids, used by findPage as the export filter.
        CodetableEntity codetable = new CodetableEntity();
        codetable.setCodetableId(codetableId);
        codetable.setModuleIds(moduleIds);
        JqGrid jqGrid = new JqGrid();
        // Page size 0 is passed to findPage for the export query.
        jqGrid.setPageSize(0);
        List<CodetableExportVO> exportList = new ArrayList<CodetableExportVO>();
        List<CodetableEntity> list = codetableDao.findPage(user, jqGrid, codetable, null);
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        int i = 1;
        for (CodetableEntity bean : list) {
            // One export row is produced per extension setting. For example, a category with 3
            // settings yields 3 rows that repeat the category fields, and a category with none
            // yields a single row built from a null setting.
            List<CodetableExtSetting> settingList = codetableExtSettingService.getListByProperty("codetableId", bean.getCodetableId());
            if (settingList != null && settingList.size() > 0) {
                for (CodetableExtSetting setting : settingList) {
                    CodetableExportVO codetableExportVO = new CodetableExportVO(setting);
                    // Spring BeanUtils takes (source, target), so the category's fields are copied
                    // onto the VO.
                    BeanUtils.copyProperties(bean, codetableExportVO);
                    exportList.add(codetableExportVO);
                }
            }
            else {
                CodetableExportVO codetableExportVO = new CodetableExportVO(null);
                // Commons BeanUtils takes (dest, orig), the reverse order; this line copies the
                // same direction as the Spring call above.
                org.apache.commons.beanutils.BeanUtils.copyProperties(codetableExportVO, bean);
                exportList.add(codetableExportVO);
            }
        }
        for (CodetableExportVO bean : exportList) {
            // describe turns the VO into a map keyed by property name. "number" then numbers the
            // rows 1, 2, 3 and so on across all categories.
            Map<String, Object> map = org.apache.commons.beanutils.BeanUtils.describe(bean);
            map.put("number", i++);
            dataList.add(map);
        }

        new MyLog<CodetableEntity>(LOG_TYPE, MyMsg.get("codetable_msg5"), null, null, user, "码表分类-导出", "", null).info();
        // 创建自定义导出格式的Sheet
        excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, new String[]{"number", "codetableId", "displayNameZh", "displayNameEn", "displayName3", "displayName4", "maxLevel", "moduleIds", "editableTypeDesc", "commonDesc", "sourceTypeDesc",
                "displayNameZhSetting", "displayNameEnSetting", "displayName3Setting", "displayName4Setting", "inputModeDescSetting", "inputSrcCodetableIdSetting", "minLevelSetting", "maxLevelSetting", "lengthTypeDescSetting", "physicalFieldSetting", "displayOrderSetting"}, dataList);
    }

    public List<CodetableEntity> getCodetablesByModuleId(String moduleId) {
        return codetableDao.getCodetablesByModuleId(moduleId);
    }

    public int updateCodetableModuleIds(String codetableId, String moduleIds) {
        return codetableDao.updateCodetableModuleIds(codetableId, moduleIds);
    }

    /**
     * 该方法用于彻底删除码表分类。
     */
    public void forceDelete(UserProfile user, String codetableId) {
        // 删除码表分类从数据库删除对应的项
        codetableDao.delete(codetableId);
        // 删除码表分类仅从数据库删除对应的扩展属性值
        codetableExtSettingService.deleteExtSettingByCodetableId(codetableId);
        EIPService.getCacheService().remove(CacheKey.getKeyByCodetableId(codetableId));
        // 删除码表分类仅从数据库删除对应的所有码表项
        codetableItemService.deleteItemByCodetableId(codetableId);
    }

}
