/*
 * Keeps the records that bind database tables to domain objects. It offers paged grids, creation,
 * editing and deletion, Excel and JSON import/export, and a lookup of live column metadata. Every
 * save or update ends in putToBuffer, which stores the entity in a per-table cache and adds its id
 * to a per-domain-object cache. removeFromBuffer clears only the per-table entry. update reads the
 * existing row through the per-table cache rather than the DAO, and falls back to save when that
 * cache returns null. Deleting a table removes the table row first and then its attribute rows.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.cache.ModuleTableByDomainObjectCacheManager;
import com.caltetor.prj.eip.module.cache.ModuleTableCacheManager;
import com.caltetor.prj.eip.module.dao.IModuleDaoSupport;
import com.caltetor.prj.eip.module.dao.ModuleDomainObjectAttrDao;
import com.caltetor.prj.eip.module.dao.ModuleDomainObjectTableDao;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectTable;
import com.caltetor.prj.eip.module.entity.Tablet;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectTable;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/*
 * 模型-业务对象-表-service
 */
@Service
@Transactional("transactionManager_app")
public class ModuleDomainObjectTableService {

    @Autowired
    private ModuleDomainObjectTableDao moduleDomainObjectTableDao;
    @Autowired
    private ModuleService moduleService;
    @Autowired
    private ModuleDomainObjectAttrDao moduleDomainObjectAttrDao;
    @Autowired
    ModuleDomainObjectService moduleDomainObjectService;

    /**
     * Maps a table's dbSchema value to the name of the Spring bean implementing IModuleDaoSupport
     * that getTableMetaData uses; a schema not listed here gives a null bean name. getNames
     * declares a local variable with the same name that hides this field.
     */
    private static Map<String, String> map = new HashMap<>();

    static {
        map.put("app", "moduleMainDaoSupport");
        map.put("sys", "moduleSysDaoSupport");
        map.put("dw", "moduleDwDaoSupport");
        map.put("log", "moduleLogDaoSupport");
        map.put("year", "moduleYearDaoSupport");
        map.put("suppapp", "moduleSuppAppDaoSupport");
        map.put("suppsys", "moduleSuppSysDaoSupport");
    }

    public ModuleDomainObjectTable get(String tableId) {
        return moduleDomainObjectTableDao.get(tableId);
    }

    /**
     * Returns the page described by jqGrid alone, with no module filter applied.
     */
    public List<ModuleDomainObjectTable> getGrid(UserProfile user, JqGrid jqGrid) {
        return moduleDomainObjectTableDao.retrievePage(jqGrid);
    }

    /**
     * Assert.notNull throws IllegalArgumentException for null criteria. The module id is expanded
     * by moduleService into the set of its child module ids, and the DAO filters with that set
     * together with the example entity.
     */
    public List<ModuleDomainObjectTable> getGrid(UserProfile user, JqGrid jqGrid, ModuleDomainObjectTable moduleDomainObjectTable) {
        Assert.notNull(moduleDomainObjectTable);
        String moduleIds = moduleDomainObjectTable.getModuleId();
        Set<String> childrenIds = moduleService.getChildrenModuleIds(moduleIds);
        return moduleDomainObjectTableDao.findPage(jqGrid, moduleDomainObjectTable, childrenIds);
    }

    // 开始编辑,查看的页面
    public ModuleDomainObjectTable initEditOrViewPage(String tableId, String domainObjectId) {

        // A blank id (null, empty or whitespace) means "add": it returns an unsaved entity preset
        // to a master relation, the default schema and the given domain object.
        if (StringUtils.isBlank(tableId)) {
            // 增加
            ModuleDomainObjectTable entity = new ModuleDomainObjectTable();
            entity.setRelationType(IDomainObjectTable.RelationType.MASTER);
            entity.setDbSchema(ModuleDomainObjectTable.DEFAULT_DB_SCHEMA);
            entity.setDomainObjectId(domainObjectId);
            return entity;
        } else {
            // 编辑,查看
            ModuleDomainObjectTable entity = moduleDomainObjectTableDao.get(tableId);
            // 如果不可编辑,设置只读属性
            if (!entity.getIsEditable()) {
                // Lists, as one comma-separated string, the structural fields the page should lock
                // for a non-editable table; update enforces the same split by copying only display
                // names for such tables.
                entity.setReadonlyFields("tableName,dbSchema,className,relationType,pkFieldName,pkHqlName,fkFieldName,fkHqlName");
            }
            return entity;
        }
    }

    // 保存或编辑
    public ModuleDomainObjectTable saveOrUpdate(UserProfile user, ModuleDomainObjectTable moduleDomainObjectTable) {

        // A blank tableId selects save, which generates the id; anything else goes to update.
        if (StringUtils.isBlank(moduleDomainObjectTable.getTableId())) {
            return this.save(user, moduleDomainObjectTable);
        } else {
            return this.update(user, moduleDomainObjectTable);
        }
    }

    // 新增功能
    private ModuleDomainObjectTable save(UserProfile user, ModuleDomainObjectTable moduleDomainObjectTable) {
        // Records created here are never marked as default.
        moduleDomainObjectTable.setIsDefault(false);
        // The id is derived as dbSchema + "_" + tableName, so schema "app" and table "t_order"
        // give "app_t_order". Both fields must be set before saving, and the same table name in
        // two schemas gets two ids.
        moduleDomainObjectTable.setTableId(moduleDomainObjectTable.getDbSchema() + "_" + moduleDomainObjectTable.getTableName());
        moduleDomainObjectTableDao.save(moduleDomainObjectTable);
        // The cache is written after the DAO save, so it holds the generated id.
        putToBuffer(moduleDomainObjectTable);
        return moduleDomainObjectTable;
    }

    // 编辑功能
    private ModuleDomainObjectTable update(UserProfile user, ModuleDomainObjectTable moduleDomainObjectTable) {
        // The existing row is looked up through the per-table cache, not the DAO.
        ModuleDomainObjectTable moduleDomainObjectTableDb = this.getTableFromBuffer(moduleDomainObjectTable.getTableId());
        if (moduleDomainObjectTableDb == null) {
            // On a cache miss the incoming record is inserted instead. save overwrites its tableId
            // with schema_tableName, so the stored id may differ from the one passed in.
            return this.save(user, moduleDomainObjectTable);
        }
        // The per-table entry is removed before the entity changes and re-added by putToBuffer
        // after the DAO update.
        this.removeFromBuffer(moduleDomainObjectTableDb);
        // 根据是否可编辑来处理
        if (!moduleDomainObjectTableDb.getIsEditable()) {
            // 不可编辑
            // 只能修改显示名
            String[] excludes = {"displayNameZh", "displayNameEn", "displayName3", "displayName4"};
            // The array passed here names the only properties copied. For a non-editable table,
            // just the four display names are copied by reflection, and all structural fields keep
            // their stored values.
            this.copyProperties(moduleDomainObjectTableDb, moduleDomainObjectTable, excludes);
            moduleDomainObjectTableDao.update(moduleDomainObjectTableDb);
        } else {
            // 可编辑
            this.copyProperties(moduleDomainObjectTableDb, moduleDomainObjectTable);
            moduleDomainObjectTableDao.update(moduleDomainObjectTableDb);
        }
        putToBuffer(moduleDomainObjectTableDb);
        return moduleDomainObjectTableDb;
    }

    // 删除
    public void deleteByDomainObjectId(UserProfile user, String domainObjectId, boolean isUninstall) {
        // Collects every table of the domain object and joins their ids with commas, trimming the
        // trailing one. For example, "app_a" and "app_b" become "app_a,app_b". An empty result
        // skips the delete call.
        List<ModuleDomainObjectTable> list = moduleDomainObjectTableDao.findBy("domainObjectId", domainObjectId);
        StringBuffer sb = new StringBuffer();
        for (ModuleDomainObjectTable m : list) {
            sb.append(m.getTableId()).append(",");
        }
        String ids = sb.toString();
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
            this.delete(user, ids, isUninstall);
        }
    }

    // 批量删除
    public void delete(UserProfile user, String tableIds, boolean isUninstall) {
        if (StringUtils.isNotBlank(tableIds)) {
            // Ids are split on commas without trimming, so "a, b" yields " b" with a leading
            // space.
            for (String tableId : tableIds.split(",")) {
                ModuleDomainObjectTable moduleDomainObjectTableDb = moduleDomainObjectTableDao.get(tableId);
                // 删除附属的表字段属性
                // 卸载删除:可删除的,不可删除的都删除
                // 非卸载删除:可删除的
                if ((moduleDomainObjectTableDb != null && moduleDomainObjectTableDb.getIsDeletable()) || isUninstall) {
                    // This guard is needed because isUninstall lets a null row reach this point.
                    if (moduleDomainObjectTableDb != null) {
                        removeFromBuffer(moduleDomainObjectTableDb);
                    }
                    // The table row is deleted before the attribute rows that share its tableId.
                    moduleDomainObjectTableDao.delete(tableId);
                    moduleDomainObjectAttrDao.deleteByTableId(tableId);
                }
            }
        }
    }

    // 拷贝
    private void copyProperties(ModuleDomainObjectTable dest, ModuleDomainObjectTable orig, String... properties) {
        // With names given, exactly those properties are copied by PropertyUtils, with no type
        // conversion. Any failure, such as a misspelt name, becomes a RuntimeException; that
        // aborts the update and, under Spring's default rules, rolls back the transaction.
        if (!ArrayUtils.isEmpty(properties)) {
            for (String property : properties) {
                try {
                    Object value = PropertyUtils.getProperty(orig, property);
                    PropertyUtils.setProperty(dest, property, value);
                } catch (Exception e) {
                    throw new RuntimeException("copy property error", e);
                }
            }
        } else {
            dest.setTableName(orig.getTableName());
            dest.setDbSchema(orig.getDbSchema());
            dest.setClassName(orig.getClassName());
            dest.setRelationType(orig.getRelationType());
            dest.setPkFieldName(orig.getPkFieldName());
            dest.setPkHqlName(orig.getPkHqlName());
            dest.setFkFieldName(orig.getFkFieldName());
            dest.setFkHqlName(orig.getFkHqlName());
            dest.setDomainObjectId(orig.getDomainObjectId());
            dest.setModuleId(orig.getModuleId());
        }
    }

    /**
     * 检查业务对象表名称是否有效
     */
    public boolean checkNameIsValid(String tableId, String tableName) {
        return moduleDomainObjectTableDao.checkNameIsValid(tableId, tableName);
    }

    /**
     * 返回{id:name}
     */
    public Map<String, String> getNames(UserProfile user, JqGrid jqGrid, ModuleDomainObjectTable table) {
        // Sets page size 0 on the caller's JqGrid before querying, so the object passed in is
        // changed; the DAO decides what 0 means.
        jqGrid.setPageSize(0);
        Map<String, String> map = new HashMap<>();
        List<ModuleDomainObjectTable> list = this.getGrid(user, jqGrid, table);
        for (ModuleDomainObjectTable m : list) {
            // Ids are the keys, so each table appears once, with its table name as the value.
            map.put(m.getTableId(), m.getTableName());
        }
        return map;
    }

    /***********************************************************************************************************************************************************************************************************
     * 缓存.模型-业务对象-表
     *********************************************************************************************************************************************************************************************************/
    /**
     * 根据表ID获取缓存表
     */
    public ModuleDomainObjectTable getTableFromBuffer(String tableId) {

        // Each call builds a manager bound to this tableId and returns what it holds for that id.
        ModuleTableCacheManager cacheManager = new ModuleTableCacheManager(tableId);

        return cacheManager.get();
    }

    /**
     * 根据表名获取表
     */
    public ModuleDomainObjectTable getTable(String tableName) {
        return moduleDomainObjectTableDao.getTable(tableName);
    }

    /**
     * 根据业务对象获取缓存表
     */
    public List<IDomainObjectTable> getTablesFromBuffer(IDomainObject domainObject) {
        // A null domain object yields an empty, mutable list rather than null.
        if (domainObject == null) {
            return new ArrayList<IDomainObjectTable>();
        }
        ModuleTableByDomainObjectCacheManager byDomainObjectCacheManager = new ModuleTableByDomainObjectCacheManager(domainObject.getId());

        // Keyed by the domain object's id; putToBuffer adds table ids to this entry.
        return byDomainObjectCacheManager.getDomainObjects();
    }

    /*************************************************************************************************************************************************************************************************************
     * Excel导入导出
     ************************************************************************************************************************************************************************************************************/
    // 导入
    public Map<Integer, String> importDomainObjectTable(UserProfile user, String moduleId, List<Map<String, Object>> data) {
        Map<Integer, String> errorMap = new HashMap<>();
        // Key 0 holds the total row count as a string, and failed rows are keyed by their
        // rowIndex. A row whose rowIndex is 0 would therefore overwrite the count.
        errorMap.put(0, data.size() + "");//０索引存所有行记录数
        for (Map<String, Object> map : data) {
            // rowIndex is parsed outside the try, so a missing or non-numeric value ends the whole
            // import instead of being recorded for that row.
            int rowIndex = Integer.parseInt(map.get("rowIndex").toString());//当前导入行索引
            ModuleDomainObjectTable bean = new ModuleDomainObjectTable();
            // moduleId is set before populate, so a "moduleId" key in the row map overwrites it.
            bean.setModuleId(moduleId);
            try {
                BeanUtils.populate(bean, map);
                String tableName = bean.getTableName();

                // Duplicates are checked by table name alone, across all schemas.
                ModuleDomainObjectTable entity = this.getTable(tableName);
                if (entity != null) {
                    throw new RuntimeException("表名不能重复");
                }

                // 设置关系类型
                String relationTypeName = bean.getRelationTypeName();
                // Converts the sheet's relation type name to its numeric code, the inverse of the
                // mapping used in export.
                int relationType = ModuleDomainObjectTable.RelationType.getRelationTypeByName(relationTypeName);

                bean.setRelationType(relationType);

                // Rows without a tableId are inserted with a schema_tableName id; a row that
                // supplies a tableId goes through update.
                this.saveOrUpdate(user, bean);
            } catch (Exception e) {
                // A failing row is logged and recorded, and the loop goes on with the next row.
                // The recorded message can be null for exceptions without one, such as a
                // NullPointerException.
                EIPService.getLogService()
                        .error(rowIndex + "行发生错误,表ID：" + bean.getDbSchema() + "_" + bean.getTableName() + ";错误信息：" + e.toString());
                errorMap.put(rowIndex, e.getMessage());
            }
        }
        return errorMap;
    }

    // 导出
    public void export(int sheetNo, int colNo, int beginRow, ExcelExport excelExport, String moduleId)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Fetches every table of the module, whatever its domain object.
        List<ModuleDomainObjectTable> list = moduleDomainObjectTableDao.findBy("moduleId", moduleId);
        List<Map<String, Object>> dataList = new ArrayList<>();
        for (ModuleDomainObjectTable bean : list) {
            // BeanUtils.describe turns each readable property into a String value.
            Map<String, Object> map = BeanUtils.describe(bean);
            // 对相应的值进行转换
            map.put("relationTypeName", ModuleDomainObjectTable.RelationType.getNameByRelationType(bean.getRelationType()));
            dataList.add(map);

        }
        // Column order of the sheet; relationTypeName is exported in place of the numeric
        // relationType.
        String[] fields = new String[]{
                "domainObjectId",
                "dbSchema",
                "tableName",
                "className",
                "relationTypeName",
                "pkHqlName",
                "pkFieldName",
                "fkHqlName",
                "fkFieldName"
        };
        excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, fields, dataList);
    }

    /*************************************************************************************************************************************************************************************************************
     * Json导入导出
     ************************************************************************************************************************************************************************************************************/
    public String exportJson(String moduleId) {
        // Serializes the same per-module list as the Excel export, as one JSON array.
        List<ModuleDomainObjectTable> list = this.findByModuleId(moduleId);
        return JsonUtil.toJson(list);
    }

    /**
     * 根据模型ID查找模型下的业务对象表列表
     */
    public List<ModuleDomainObjectTable> findByModuleId(String moduleId) {
        return moduleDomainObjectTableDao.findBy("moduleId", moduleId);
    }

    /**
     * 业务对象是否存在多对多中间类型
     */
    public boolean checkRelationTypeIsValid(String domainObjectId, String tableId, int relationType) {
        return moduleDomainObjectTableDao.checkRelationTypeIsValid(domainObjectId, tableId, relationType);
    }

    /**
     * 获取业务表名称
     */
    public String getTableName(String id) {
        // Resolves the table through EIPService's module service, not this class's DAO or caches,
        // and returns null when it finds none.
        IDomainObjectTable table = EIPService.getModuleService().getDomainObjectTable(id);
        if (table != null) {
            return table.getName();
        }
        return null;
    }

    /**
     * 查找表的字段元数据
     */
    public Tablet getTableMetaData(ModuleDomainObjectTable table) {
        if (table == null) {
            return null;
        }
        try {
            String schema = table.getDbSchema();
            // The dbSchema value selects the DAO bean through the static map.
            String daoBean = map.get(schema);
            IModuleDaoSupport support = (IModuleDaoSupport) SpringContextHolder.getBean(daoBean);
            // The table name is upper-cased before the lookup, and only the first match is
            // returned.
            List<Tablet> list = support.getTablesList(table.getTableName().toUpperCase());
            if (CollectionUtils.isEmpty(list)) {
                return null;
            }
            return list.get(0);
        } catch (Exception e) {
            // Any exception is printed and ends in null, the same result as "not found", so
            // callers cannot tell the two apart.
            e.printStackTrace();
        }
        return null;
    }

    /***********************************************************************************************************************************************************************************************************
     * 缓存.模型-业务对象-表
     *********************************************************************************************************************************************************************************************************/
    // 保存的时候,同步缓存
    public void putToBuffer(ModuleDomainObjectTable moduleDomainObjectTable) {
        // 保存表ID为key时缓存
        ModuleTableCacheManager cacheManager = new ModuleTableCacheManager(moduleDomainObjectTable.getTableId());
        // The per-table cache stores the whole entity under its tableId.
        cacheManager.put(moduleDomainObjectTable);

        // 保存业务对象ID为key时缓存
        ModuleTableByDomainObjectCacheManager byDomainObjectCacheManager = new ModuleTableByDomainObjectCacheManager(moduleDomainObjectTable.getDomainObjectId());
        // The per-domain-object cache receives only the table id, not the entity.
        byDomainObjectCacheManager.addDomainObject(moduleDomainObjectTable.getTableId());
    }

    // 删除的时候,同步缓存
    public void removeFromBuffer(ModuleDomainObjectTable moduleDomainObjectTable) {
        // 移除表ID为key时缓存
        ModuleTableCacheManager cacheManager = new ModuleTableCacheManager(moduleDomainObjectTable.getTableId());
        // Only the per-table entry is removed; the id stays in its domain object's cache entry.
        cacheManager.remove();
    }
}
