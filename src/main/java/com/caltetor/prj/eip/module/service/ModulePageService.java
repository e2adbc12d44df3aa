/*
 * Spring service for module pages: it reads, saves, deletes, imports and exports page records and
 * keeps a set of page cache entries in step with the database. Writes go through saveOrUpdate,
 * which either creates a page whose id is built from module id and page name, or updates the
 * cached copy from a value map. Every save or update ends in putToBuffer and every delete ends in
 * removeFromBuffer, so the cache keys by id, by module and display name, by module and synonym,
 * and by URL follow the stored row. Lookups by id, URL or name read the cache first; grid and
 * export queries go to the DAO directly.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.cache.ModulePageByModuleCacheManager;
import com.caltetor.prj.eip.module.cache.ModulePageCacheManager;
import com.caltetor.prj.eip.module.dao.ModulePageDao;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.prj.eip.module.util.I18nPropertyUtil;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Title:页面表Service
 * 
 * @Description:页面表Service
 */
@Service
@Transactional("transactionManager_app")
public class ModulePageService{
    /**
     * DAO for page rows; every database read and write in this class goes through it.
     */
    @Autowired 
    private ModulePageDao modulePageDao;
    @Autowired
    private ModuleService moduleService;
    @Autowired
    private ModulePageElementService modulePageElementService;
    
    /**
     * Flag value compared with showChildrenModule; getNames and getGrid use it to query one module
     * only, without its children.
     */
    public final String NO = "N";
    /**
     * 画面:添加时只读字段
     */
    private final static String ADD_ENTITY_READONLY_FIELDS = "moduleDisplayName";
    
    /**
     * 开发环境:编辑画面的只读字段
     */
    private final static String ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS = "pageName,moduleDisplayName";
    
    /**
     * 生产环境:编辑画面的只读字段
     */
    private final static String ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS = ModuleUtils.getReadonlyFieldsWithLangFields(
            ModulePage.class, null, new String[] {"moduleDisplayName" });
    
    
    /**
     * 根据实体主键，获取实体
     * 
     * @param pageId pageId
     * @return ModulePage
     * 
     */
    @Transactional(readOnly = true, transactionManager = "transactionManager_app")
    public ModulePage get(final String pageId) {
        // Direct database read with no cache lookup, unlike getPageFromBuffer.
        return modulePageDao.get(pageId);
    }
    
    /**
     * 
     * <pre>
     * 获取某个模块以及所有下级模块的grid结果集
     * </pre>
     *
     * @param user
     * @param jqGrid
     * @param modulePage
     * @param showChildrenModule
     * @param shownInTree
     * @return
     */
    public List<ModulePage> getGrid(UserProfile user,JqGrid jqGrid, ModulePage modulePage, String showChildrenModule,boolean shownInTree)
    {
        // Module ids that limit the query; with "N" and a blank module id it stays empty.
        Set<String> childrenIds=new HashSet<>();
        String moduleIds=modulePage.getModuleId();
        if(StringUtils.equals(showChildrenModule, NO))
        {
            // Only the module itself is queried; for example module "m1" gives the set {m1}.
            if(StringUtils.isNotBlank(moduleIds)) childrenIds.add(moduleIds);
        }else
        {
            //包含下级模块
            childrenIds=moduleService.getChildrenModuleIds(moduleIds,shownInTree);
        }
        // The DAO query gets the grid's paging and the filter entity together with the collected
        // module ids.
        List<ModulePage> list=modulePageDao.findPage(jqGrid, modulePage,childrenIds);
        //用模块显示名称替换moduleId的显示值
        for(ModulePage bean:list){
            // The module's display name is put into the extMap under "moduleId", so the grid shows
            // a readable name; the moduleId field itself is left unchanged.
            IModule m = EIPService.getModuleService().getModule(bean.getModuleId());
            if(m!=null){
                bean.getExtMap().put("moduleId", m.getDisplayName());
            }
        }
        return list;
    }
    /**
     * 画面:初始化画面数据
     * @param pageId 编辑时传入
     * @param moduleIds 查询时传入
     * @param pageType 写入到新增的画面实体中（包含区分画面、契约画面、用户画面）
     * @return ModulePage
     */
    public ModulePage initEditOrViewPage(String pageId,String moduleIds,Integer pageType)
    {
        // A blank pageId means a new page is being added; otherwise the stored page is loaded for
        // editing or viewing.
        if(StringUtils.isBlank(pageId))
        {
            ModulePage entity = new ModulePage();
            //增加时，才有初始化
            entity.setReadonlyFields(ADD_ENTITY_READONLY_FIELDS);
            entity.setPageType(pageType);
            // The module is only preset when exactly one id is passed: "m1" presets m1, while
            // "m1,m2" leaves the module empty.
            if(StringUtils.isNotBlank(moduleIds) && moduleIds.split(",").length==1){
                Module module =  moduleService.get(moduleIds.split(",")[0]);
                if(module!=null){
                    entity.setModuleId(module.getModuleId());
                }
            }
            return entity;
        }else
        {
            ModulePage entity = modulePageDao.get(pageId);
            //特殊处理参数设定画面
            String paramSetPageId=entity.getParamSetPageId();
            if(StringUtils.isNotBlank(paramSetPageId)){
                IPage page =  EIPService.getModuleService().getPage(paramSetPageId);
                if(page!=null){
                    entity.getExtMap().put("paramSetPageId", page.getDisplayName());
                }
            }
            // Editable pages lock only the page name and module name; for other pages the locked
            // set is the production list, which ModuleUtils builds from the entity's language
            // fields.
            if(entity.getIsEditable()){
                entity.setReadonlyFields(ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS);
            }else{
                entity.setReadonlyFields(ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS);
            }
            return entity;
        }
    }
    
    /**
     * 保存或修改实体。
     * 
     * @param user user
     * @param modulePage modulePage
     * @param valueMap valueMap
     * @return ModulePage
     * 
     */
    public ModulePage saveOrUpdate(UserProfile user, ModulePage modulePage, Map<String, Object> valueMap) {
        // A blank pageId is taken to mean a new record; any other id is sent to update, which may
        // still fall back to save.
        if (StringUtils.isBlank(modulePage.getPageId())) {
            return this.save(user, modulePage);
        } else {
            return this.update(user, modulePage,valueMap);
        }
    }
    /**
     * 新增实体。
     * 
     * @param user
     * @param modulePage
     * @return ModulePage
     *
     */
    private ModulePage save(UserProfile user, ModulePage modulePage) {
        // New pages are never the default page.
        modulePage.setIsDefault(false);
        // The id is derived, not chosen: moduleId "m1" with pageName "list" gives pageId
        // "m1_list", so any pageId on the incoming entity is replaced.
        modulePage.setPageId(modulePage.getModuleId()+"_"+modulePage.getPageName());
        modulePageDao.save(modulePage);
        // The new page is cached under all its keys at once, so cache lookups find it right after
        // the save.
        putToBuffer(modulePage);
        return modulePage;
    }
    /**
     * 修改实体。
     * 
     * @param user user
     * @param modulePage modulePage
     * @param valueMap valueMap
     * @return ModulePage
     * 
     */
    private ModulePage update(UserProfile user, ModulePage modulePage,Map<String, Object> valueMap) {
        // The current state is read from the cache, not from the database; a page that is missing
        // from the cache is treated as new.
        ModulePage modulePageDb=this.getPageFromBuffer(modulePage.getPageId());
        if(modulePageDb==null){
            //缓存中没有，直接保存即可
            return save(user, modulePage);
        }else
        {
            // Old cache keys are removed before the values change; once displayName, synonym or
            // URL are overwritten, the keys built from the old values could no longer be found and
            // removed.
            removeFromBuffer(modulePageDb);
            // Only the properties in valueMap are copied onto the cached copy, which is then
            // written and cached again under its new keys.
            ModuleUtils.map2Bean(modulePageDb, valueMap);
            modulePageDao.update(modulePageDb);
            putToBuffer(modulePageDb);
            return modulePageDb;
        }
        
    }
    
    /**
     * 
     * <pre>
     * 根据moduleId删除所有的page记录
     * </pre>
     *
     * @param user
     * @param moduleId
     * @param isUninstall
     */
    public void deleteByModuleId(UserProfile user, String moduleId,boolean isUninstall) {
        // All pages of the module are collected into one comma list for delete; for example pages
        // p1 and p2 give "p1,p2".
        List<ModulePage> list=modulePageDao.findBy("moduleId", moduleId);
        StringBuffer sb=new StringBuffer();
        for(ModulePage m:list){
            sb.append(m.getPageId()).append(",");
        }
        String ids=sb.toString();
        // With no pages the string is empty and nothing is deleted; otherwise the trailing comma
        // is cut off first.
        if(ids.length()>0){
            ids=ids.substring(0,ids.length()-1);
            this.delete(user, ids,isUninstall);
        }
    }
    /**
     * 画面:删除画面表记录
     * @param user user
     * @param pageIds pageIds
     */
    public void delete(UserProfile user,String pageIds,boolean isUninstall)
    {
        if(StringUtils.isNotBlank(pageIds))
        {
            // Each id is handled on its own, so one id that is not found does not stop the others.
            for(String pageId:pageIds.split(","))
            {
                ModulePage modulePageDb = modulePageDao.get(pageId);
                // && binds tighter than ||, so the test reads (found and deletable) or
                // uninstalling; when uninstalling, every id is deleted whatever its deletable
                // flag.
                if (modulePageDb != null
                        && modulePageDb.getIsDeletable() || isUninstall)
                {
                    // The row is deleted first, then its elements, then the cache entries;
                    // removeFromBuffer returns at once if the page was not found.
                    modulePageDao.delete(pageId);
                    //将其所有元素一并删除!!!
                    modulePageElementService.deleteByPageId(user, pageId,isUninstall);
                    //从缓存中删除相应的键值对
                    removeFromBuffer(modulePageDb);
                    
                }
            }
            
        }
    }
    /**
     * 验证功能是否重复， 重复返回false
     */
    public boolean checkNameIsValid(String moduleId, String pageId, String pageName)
    {
        // Per the method comment, false means the name is a duplicate; the DAO does the check and
        // gets pageId along with module and name.
        return modulePageDao.checkNameIsValid(moduleId, pageId, pageName);
    }
    
    /**
     * Builds a pageId to display-name map for the grid's query: an empty filter, "N" and a blank
     * module id, so the DAO gets an empty module-id set.
     */
    public Map<String, String> getNames(UserProfile user,JqGrid jqGrid) {
        Map<String,String>map=new HashMap<>();
        // The page size is set to 0 on the caller's grid object before the query.
        jqGrid.setPageSize(0);
        ModulePage modulePage=new ModulePage();
        List<ModulePage> pages=this.getGrid(user, jqGrid, modulePage, NO,false);
        for(ModulePage m:pages){
            map.put(m.getPageId(), m.getDisplayName());
        }
        return map;
        
    }
    /**
     * 从缓存中获取页面对象
     * 
     * @param pageIdOrUrl 页面ID或页面URL
     * @return
     */
    public ModulePage getPageFromBuffer(String pageIdOrUrl)
    {
        // Blank keys return null without touching the cache.
        if(StringUtils.isBlank(pageIdOrUrl))
        {
            return null;
        }
        // One cache manager serves both id and URL lookups, because putToBuffer stores the same
        // entity under each key.
        ModulePageCacheManager cacheManager=new ModulePageCacheManager(pageIdOrUrl);
        return cacheManager.get();
        
    }
    /**
     * 根据模块和页面名称从缓存中获取页面对象
     * 
     * @param pageName 页面名称
     * @param module
     * @return
     */
    public ModulePage getPageFromBuffer(String pageName,IModule module)
    {
        // Both guard failures are logged and return null, so callers only need to check for null.
        if(module==null){
            EIPService.getLogService().error("module is null.");
            return null;
        }
        
        pageName=CommonUtil.trim(pageName);
        if(pageName.length()==0){
            EIPService.getLogService().error("pageName is empty.");
            return null;
        }
        
        // This key is the same one putToBuffer uses for module and display name, and also for
        // module and synonym, so either one finds the page.
        ModulePageCacheManager cacheManager=new ModulePageCacheManager(module.getModuleId(),pageName);
        return cacheManager.get();
        
    }

    private ModulePage getPage(String pageIdOrUrl){
        return this.modulePageDao.getPageByIdOrUrl(pageIdOrUrl);
    }
    /**
     * Returns a map keyed by row index holding the error message of each failed row; key 0 holds
     * the total row count as text, for example "25" for 25 rows.
     */
    public Map<Integer, String> importPage(UserProfile user, String moduleId, List<Map<String,Object>> data)
    {
        Map<Integer, String> errorMap = new HashMap<Integer, String>();
        errorMap.put(0, data.size()+"");
        int rowIndex;
        for (Map<String,Object> map : data){
            // rowIndex is parsed outside the try block, so a missing or non-numeric rowIndex ends
            // the whole import instead of being recorded as a row error.
            rowIndex = Integer.parseInt(map.get("rowIndex").toString());
            ModulePage bean = new ModulePage();
            // Every imported page belongs to the module passed in; it is set before populate, so a
            // moduleId value in the row map would override it.
            bean.setModuleId(moduleId);
            try{
                BeanUtils.populate(bean, map);
                
                // Yes/no columns arrive under *Name keys and are turned into booleans here, the
                // reverse of what export writes.
                bean.setForNav(ModuleUtils.convertPropertyToBooleanFromMap(map, "forNavName"));
                bean.setIsEditable(ModuleUtils.convertPropertyToBooleanFromMap(map, "isEditableName"));
                
                Object pageTypeName = map.get("pageTypeName");
                if(pageTypeName!=null){
                    // The page type comes from its display label; rows without the column become
                    // PC pages.
                    bean.setPageType(ModulePage.PageType.getKeyByValue(pageTypeName.toString()));
                }else{
                    bean.setPageType(IPage.PageType.PC);
                }
                bean.splitDesignerNoName();
                bean.splitDeveloperNoName();
                bean.splitTesterNoName();
                
                // No pageId column means a new page with id moduleId_pageName; a pageId found in
                // the cache is updated from the same row map.
                this.saveOrUpdate(user, bean, map);
            }catch(Exception e){
                // Errors are logged and recorded per row, so the remaining rows are still
                // imported.
                EIPService.getLogService().error(rowIndex + "行发生错误:"+e.toString());
                errorMap.put(rowIndex, e.getMessage());
            }
        }
        return errorMap;
    }
    
    public void export(int sheetNo, int colNo, int beginRow, ExcelExport excelExport, String moduleId)throws IllegalAccessException,
            InvocationTargetException,  NoSuchMethodException{
        List<ModulePage> list=modulePageDao.findBy("moduleId", moduleId);
        List<Map<String,Object>> dataList=new ArrayList<>();
        for(ModulePage bean:list){
            // describe turns the bean into a property map, and the extra *Name entries add the
            // display forms that importPage reads back.
            Map<String,Object> map=BeanUtils.describe(bean);
            map.put("forNavName", ModuleUtils.boolean2String(bean.getForNav()));
            map.put("isEditableName", ModuleUtils.boolean2String(bean.getIsEditable()));
            map.put("designerNoName", bean.getDesignerNoName());
            map.put("developerNoName", bean.getDeveloperNoName());
            map.put("testerNoName", bean.getTesterNoName());
            
            dataList.add(map);
        }
        
        // The column order here sets the sheet layout starting at sheetNo, colNo and beginRow; the
        // keys match the names importPage reads.
        excelExport.createHorizontalSheet(sheetNo, colNo, beginRow,
                new String[]{"pageName","displayNameZh","displayNameEn","displayName3","displayName4",
                "pageUrl","pageDiagram", "forNavName", "navIcon", "remark", "designerNoName", "developerNoName", "testerNoName",   "isEditableName", "pageVersion"}, 
                dataList);
    }
    
    public String exportJson(String moduleId){
        List<ModulePage> list=findPages(moduleId);
        // The full page list of the module is serialized, without the display fields that export
        // adds.
        return JsonUtil.toJson(list);
    }

    public List<ModulePage> findPages(String moduleId) {
        return modulePageDao.findBy("moduleId", moduleId);
    }
    
    
    public ListPage<IPage> findPages(String moduleIds,String likePageName,int pageSize,int pageNo)
    {
        JqGrid jqGrid=new JqGrid();
        jqGrid.setPageSize(pageSize);
        jqGrid.setPageNo(pageNo);
        ModulePage page=new ModulePage();
        page.setPageName(likePageName);
        Set<String> ids=new HashSet<>();
        if(StringUtils.isNotBlank(moduleIds)){
            // Comma-separated module ids become the filter set; a blank string leaves it empty.
            for(String id:moduleIds.split(",")){
                ids.add(id);
            }
        }
        List<ModulePage> list=modulePageDao.findPage(jqGrid, page, ids);
        // The rows are stored on the grid object, which is returned cast to ListPage, so paging
        // data and rows come back together.
        jqGrid.setRows(list);
        return (ListPage) jqGrid;
    }
    /**
     * 添加同义词
     * @param page
     * @param synonym
     * @return
     */
    public OperResult<?> addSynonym(IPage page, String synonym){
        // Each check returns at once with a fail result and error code ERROR_CODE_PARAMS_INVALID;
        // success carries no data.
        OperResult<?> result=null;
        if(page==null){
            result=OperResult.fail("ERROR_CODE_PARAMS_INVALID", "page不能为null");
            return result;
        }
        if(StringUtils.isBlank(synonym)){
            result=OperResult.fail("ERROR_CODE_PARAMS_INVALID", "synonym不能为空");
            return result;
        }
        
        String pageId=page.getPageId();
        // The page is reloaded from the cache by id, so the synonym is added to the cached state
        // and not to the caller's object.
        page=getPageFromBuffer(pageId);//此处，必须调用从缓存中获取的方法，不能调用非缓存方法
        if(page==null){
            result=OperResult.fail("ERROR_CODE_PARAMS_INVALID", "page不能为null");
            return result;
        }
        String synonymDb=page.getSynonym();
        ModulePage modulePage=(ModulePage)page;
        if(StringUtils.isBlank(synonymDb))
        {
            // An empty stored synonym is simply replaced by the new one.
            I18nPropertyUtil.setPropValue(modulePage, "synonym", synonym);
            saveOrUpdate(null, modulePage, null);
        }else
        {
            // Synonyms are kept as a comma list: "a,b" plus "c" becomes "a,b,c", while adding "b"
            // again changes nothing and nothing is saved.
            if(!ArrayUtils.contains(synonymDb.split(","), synonym)){
                //如果不包含在数据库中，则插入
                synonymDb=synonymDb+","+synonym;
                //触发更新
                I18nPropertyUtil.setPropValue(modulePage, "synonym", synonymDb);
                // The save goes through update with a null value map and a null user, which
                // refreshes the synonym cache keys.
                saveOrUpdate(null, modulePage, null);
            }
        }
        
        return OperResult.succeed(null);
    }

    /*
     * 向缓存中加入页面
     * <pre>
     *      包括如下键值对： 
     *          1.Key:pageId, Value:ModulePage
     *          2.Key:moduleId、displayName,Value:ModulePage
     *          3.Key:moduleId、synonym,Value:ModulePage
     *          4.Key:pageUrl,Value:ModulePage
     *      并将pageId加入所属模块的页面缓存
     * </pre>
     * 
     * @param entity entity
     */ 
    private void putToBuffer(ModulePage entity)
    {
        // A null entity adds nothing to the cache.
        if (entity == null)
        {
            return;
        }
        
        // Four keys point at the same entity: page id, module with display name, module with
        // synonym, and URL.
        ModulePageCacheManager cacheManager=new ModulePageCacheManager(entity.getPageId());
        cacheManager.put(entity);
        
        ModulePageCacheManager cacheManager1=new ModulePageCacheManager(entity.getModuleId(),entity.getDisplayName());
        cacheManager1.put(entity);
        
        ModulePageCacheManager cacheManager2=new ModulePageCacheManager(entity.getModuleId(),entity.getSynonym());
        cacheManager2.put(entity);
        
        //增加url缓存
        ModulePageCacheManager cacheManager3=new ModulePageCacheManager(entity.getPageUrl());
        cacheManager3.put(entity);
        
        // The per-module page list is only updated when the page has a module; removeFromBuffer
        // does not take the id off this list.
        if(StringUtils.isNotBlank(entity.getModuleId()))
        {
            ModulePageByModuleCacheManager byModuleCacheManager=new ModulePageByModuleCacheManager(entity.getModuleId());
            byModuleCacheManager.addPage(entity.getPageId());
        }
    }
    /**
     * 从缓存中删除页面
     * <pre>
     *      包括如下键值对： 
     *          1.Key:pageId, Value:ModulePage
     *          2.Key:moduleId、displayName,Value:ModulePage
     *          3.Key:moduleId、synonym,Value:ModulePage
     *          4.Key:pageUrl,Value:ModulePage
     * </pre>
     * 
     * @param entity entity
     */ 
    private void removeFromBuffer(ModulePage entity)
    {
        // Removal uses the entity's current values to build the keys, so it must run before those
        // values change, as update does.
        if (entity == null)
        {
            return;
        }
        ModulePageCacheManager cacheManager=new ModulePageCacheManager(entity.getPageId());
        cacheManager.remove();
        
        ModulePageCacheManager cacheManager1=new ModulePageCacheManager(entity.getModuleId(),entity.getDisplayName());
        cacheManager1.remove();
        
        ModulePageCacheManager cacheManager2=new ModulePageCacheManager(entity.getModuleId(),entity.getSynonym());
        cacheManager2.remove();
        
        //删除url缓存
        ModulePageCacheManager cacheManager3=new ModulePageCacheManager(entity.getPageUrl());
        cacheManager3.remove();
    }
}
