/*
 * Keeps the install check settings for each module: which checks to run, the minimum JDK and EIP
 * versions, and an optional assemble handler class. It also runs those checks. Settings come from
 * the database through the DAO or from a JSON file that getFromFile may first restore from the
 * module package, are saved by saveOrUpdate, and are filled from an Excel sheet by importItem.
 * list turns a settings record into an ordered list of check entries, each naming a Spring bean.
 * validateInstallCheckItem and checkHealthInService take one entry at a time, look up that bean,
 * run it and write the outcome to the install log or the health log.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.assembler.ModuleInstallCheckItemAssembler;
import com.caltetor.prj.eip.module.assembler.validator.IAssembleValidator;
import com.caltetor.prj.eip.module.dao.ModuleInstallCheckItemDao;
import com.caltetor.prj.eip.module.entity.ModuleInstallCheckItem;
import com.caltetor.prj.eip.module.entity.ModuleInstallCheckItemVO;
import com.caltetor.prj.eip.module.util.MessageFormat;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang3.ClassUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务类
 */
@Service
public class ModuleInstallCheckItemService {
    
    @Autowired
    private ModuleInstallCheckItemDao moduleInstallCheckItemDao;
    
    @Autowired
    private ModuleService moduleService;
    
    @Autowired
    private ModuleInstallCheckItemAssembler moduleInstallCheckItemAssembler;
    
    @Autowired
    private ModuleStoreService moduleStoreService;
    
    @Autowired
    private ModuleAssembleLogService moduleAssembleLogService;
    
    /**
     * This is the key under which each row map of the check item sheet holds its value cell.
     */
    private static final String MODULE_VALUE_COL_NAME="propertyValue";
    
    /**
     * 根据模块id查询检查项
     * 
     * @param moduleId
     * @return
     */
    public ModuleInstallCheckItem get(String moduleId) {
        return this.moduleInstallCheckItemDao.get(moduleId);
    }
    
    
    /**
     * 通过文件获取检查项信息
     * 
     * @param moduleId
     * @return
     */
    public ModuleInstallCheckItem getFromFile(String moduleId){
        // Returns null when the file cannot be read, for example when it is still missing after
        // the restore attempt below.
        try {
            File file=moduleInstallCheckItemAssembler.getFile(moduleId);
            // When the JSON file is absent, each entry of the module's package directory is copied
            // into the context path, in the hope that this puts the file where getFile points. The
            // same file object is read afterwards.
            if(!file.exists()){
                //从模块安装包里获取
                File packageFile= ModuleUtils.getPackageDir(moduleId);
                File[] assembleFiles=packageFile.listFiles();
                if(assembleFiles!=null){
                for(File f:assembleFiles){
                    FileUtils.copyDirectoryToDirectory(f, new File(ModuleUtils.getContextPath()));
                }
                }
                
            }
            // The content is parsed as UTF-8 JSON straight into the entity.
            String fileContent=FileUtils.readFileToString(file, "UTF-8");
            return JsonUtil.toObject(fileContent, ModuleInstallCheckItem.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        
    }

    /**
     * 安装检查项初始化操作
     * 
     * @param moduleId
     */
    public ModuleInstallCheckItem initEditOrViewPage(String moduleId) {
        ModuleInstallCheckItem entity = moduleInstallCheckItemDao.get(moduleId);
        // When nothing is stored, the page gets an unsaved default entity, so the first save goes
        // through the insert branch of saveOrUpdate.
        if (entity == null) {
            entity = getDefaultEntity(moduleId);
        }
        return entity;

    }

    /**
     * 添加或修改
     * 
     * @param user
     * @param moduleInstallCheckItem
     */
    @Transactional("transactionManager_app")
    public ModuleInstallCheckItem saveOrUpdate(UserProfile user, ModuleInstallCheckItem moduleInstallCheckItem) {
        // The lookup uses the incoming moduleId, so there is at most one record per module: insert
        // it when it is absent, otherwise update it.
        ModuleInstallCheckItem moduleInstallCheckItemDb = moduleInstallCheckItemDao.get(moduleInstallCheckItem.getModuleId());
        if (moduleInstallCheckItemDb == null) {
            this.moduleInstallCheckItemDao.save(moduleInstallCheckItem);
            moduleInstallCheckItemDb = moduleInstallCheckItem;
        } else {
            // The incoming values are merged onto the stored row by
            // ModuleUtils.copyPropertiesExcludeNullProperty, and the stored object is what gets
            // updated and returned.
            ModuleUtils.copyPropertiesExcludeNullProperty(moduleInstallCheckItem, moduleInstallCheckItemDb);
           this.moduleInstallCheckItemDao.update(moduleInstallCheckItemDb);
        }
        return moduleInstallCheckItemDb;
    }

    /**
     * 获取默认实体
     * 
     * @param moduleId
     * @return
     */
    public ModuleInstallCheckItem getDefaultEntity(String moduleId) {
        // Dependency, handler, table and attribute checks are switched on, with minimum EIP 6.0
        // and JDK 1.6. checkComponent and assembleHandler are left as the constructor sets them.
        ModuleInstallCheckItem entity = new ModuleInstallCheckItem(moduleId);
        entity.setCheckAttr(true);
        entity.setCheckDependent(true);
        entity.setCheckHandler(true);
        entity.setCheckTable(true);
        entity.setEipMinVersion("6.0");
        entity.setModuleId(moduleId);
        entity.setJdkMinVersion("1.6");
        
        return entity;
    }

    /**
     * 批量删除
     * 
     * @param user
     * @param moduleIds
     */
    @Transactional("transactionManager_app")
    public void delete(UserProfile user, String moduleIds) {
        if (StringUtils.isNotBlank(moduleIds)) {
            // Takes a comma-separated id list. For example, "a,b" leads to two deleteByProperty
            // calls, and a blank string deletes nothing.
            String[] moduleIdArray = moduleIds.split(",");
            for (String moduleId : moduleIdArray) {
                this.moduleInstallCheckItemDao.deleteByProperty("moduleId", moduleId);
            }
        }
    }
    
    /**
     * Serializes the database record, not the file copy.
     */
    public String exportJson(String moduleId){
        ModuleInstallCheckItem item=this.get(moduleId);
        return JsonUtil.toJson(item);
    }
    
    /**
     * 应用安装检查项列表,如果fromFile=true,则从应用的检查项文件读取
     * @param moduleId
     * @param fromFile
     * @return
     */
    public List<ModuleInstallCheckItemVO> list(String moduleId, boolean fromFile){
        List<ModuleInstallCheckItemVO> list=new ArrayList<ModuleInstallCheckItemVO>();
        ModuleInstallCheckItem item=null;
        // fromFile chooses between the JSON file next to the module and the database record.
        if(fromFile){
            item=getFromFile(moduleId);
        }else{
            item=this.get(moduleId);
        }
        if(item==null){
            return list;
        }
        // The order of the entries is fixed: component (optional), then JDK and EIP (always), then
        // dependency, handler and table (each optional), then the custom check. Callers rely on
        // index 0 being the first entry.
        if(item.getCheckComponent()){
            ModuleInstallCheckItemVO vo=new ModuleInstallCheckItemVO("应用组件", "moduleComponentValidator", null);
            list.add(vo);
        }
        // The version entries carry the minimum version as handlerParams, and their validators
        // receive it as the second argument.
        ModuleInstallCheckItemVO vo1=new ModuleInstallCheckItemVO("JDK版本", "jdkVersionValidator",item.getJdkMinVersion());
        ModuleInstallCheckItemVO vo2=new ModuleInstallCheckItemVO("EIP平台版本", "eipVersionValidator",item.getEipMinVersion());
        list.add(vo1);
        list.add(vo2);
        if(item.getCheckDependent()){
            ModuleInstallCheckItemVO vo=new ModuleInstallCheckItemVO("应用依赖关系", "moduleDependencyValidator", null);
            list.add(vo);
        }
        if(item.getCheckHandler()){
            ModuleInstallCheckItemVO vo=new ModuleInstallCheckItemVO("应用服务类", "moduleHandlerValidator", null);
            list.add(vo);
        }
        if(item.getCheckTable()){
            ModuleInstallCheckItemVO vo=new ModuleInstallCheckItemVO("应用物理表和元数据", "moduleTableValidator", null);
            list.add(vo);
        }
        
        // A custom check is added only when the class named by assembleHandler can be loaded.
        // Otherwise a warning is logged and the entry is left out.
        String handler=item.getAssembleHandler();
        //自定义检查项
        if(StringUtils.isNotBlank(handler)){
            try {
                Class<?> c=ClassUtils.getClass(handler);
                
                // The bean name is taken to be the simple class name with its first letter
                // lowercased. For example, com.x.MyAssembler becomes myAssembler, which the
                // validate methods then look up in Spring.
                String beanName=c.getSimpleName().substring(0,1).toLowerCase()+c.getSimpleName().substring(1);
                ModuleInstallCheckItemVO vo=new ModuleInstallCheckItemVO("应用自身检查", beanName, null);
                list.add(vo);
            } catch (ClassNotFoundException e) {
                EIPService.getLogService("EIP_APPMANAGE_DEBUG").warn("应用装配服务handler："+handler+"不存在，不需要进行应用自身检查");
            }
        }
        return list;
    }
    
    /**
     * 校验环境能否安装此应用
     * @param user
     * @param moduleId
     * @param vo
     * @param index
     * @return
     */
    public OperResult<?> validateInstallCheckItem(UserProfile user, String moduleId, ModuleInstallCheckItemVO vo, int index){
        // Index 0 marks the start of a new run. The old install log is cleared and a header is
        // written with the installer, the time, and the current JDK and EIP versions. Callers must
        // therefore send the first entry with index 0.
        if(index==0){
            this.moduleAssembleLogService.clearInstallLog(moduleId);
            String eipVersion=null;
            IModule eipModule=EIPService.getModuleService().getModule("EIP");
            if(eipModule!=null){
                eipVersion=eipModule.getModuleVersion();
            }
            String message=MessageFormat.format("开始安装应用[{}]，安装人[{}]，安装时间[{}]，当前环境[JDK:{},EIP平台:{}]", moduleId,user.getName(),DateFormatUtils.format(new Date(), "yyyyMMdd HH:mm:ss"),System.getProperty("java.version"),eipVersion);
            this.moduleAssembleLogService.writeInstallLog(moduleId, message);
        }
        String handler=vo.getItemHandler();
        String itemName=vo.getItemName();
        String handlerParams=vo.getHandlerParams();
        this.moduleAssembleLogService.writeInstallLog(moduleId, MessageFormat.format("开始检查[{}]", itemName));
        OperResult<?> result=null;
        try {
            // A bean that implements IAssembleValidator is called with handlerParams. Any other
            // bean is cast to IModuleAssembler, so a bean of neither type throws a
            // ClassCastException and is reported as a failure by the catch block.
            Object o=SpringContextHolder.getBean(handler);
            if(o instanceof IAssembleValidator){
                IAssembleValidator validator=(IAssembleValidator)SpringContextHolder.getBean(handler);
                result=validator.validateInstalltion(moduleId, handlerParams);
            }else{
                IModuleAssembler assembler=(IModuleAssembler)SpringContextHolder.getBean(handler);
                result=assembler.checkBeforeInstall(null, moduleId);
            }
            // A null result counts as success.
            if(result==null){
                result= OperResult.succeed(null);
            }
            // The success log line joins the fixed prefix with the result's message and body, for
            // example "检查结果[成功]." followed by "ok" and then the body text.
            if(result.isSuccessful()){
                StringBuffer message=new StringBuffer("检查结果[成功].");
                if(result.getMessage()!=null){
                    message.append(result.getMessage());
                }
                if(result.getBody()!=null){
                    message.append((Object) result.getBody());
                }
                this.moduleAssembleLogService.writeInstallLog(moduleId, message.toString());
            }else{
                this.moduleAssembleLogService.writeInstallLog(moduleId, MessageFormat.format("检查结果[失败].原因：{}", result.getMessage()));
            }
        } catch (Exception e) {
            // Any exception becomes a failed result that carries the exception message, and the
            // full exception is logged as well.
            result=OperResult.fail(null, e.getMessage());
            this.moduleAssembleLogService.writeInstallLog(moduleId, MessageFormat.format("检查结果[失败].原因：{}", e.getMessage()));
            this.moduleAssembleLogService.writeInstallLog(moduleId, e);
        }
        return result;
    }
    
    /**
     * 校验环境能否运行应用
     * @param moduleId
     * @param vo
     * @return
     */
    public OperResult<?> checkHealthInService(String moduleId, ModuleInstallCheckItemVO vo){
        // This works like validateInstallCheckItem but writes to the health log, never clears it,
        // and calls the health-check methods of the validator or assembler.
        String handler=vo.getItemHandler();
        String itemName=vo.getItemName();
        String handlerParams=vo.getHandlerParams();
        this.moduleAssembleLogService.writeHealthLog(moduleId, MessageFormat.format("开始检查[{}]", itemName));
        OperResult<?> result=null;
        try {
            Object o=SpringContextHolder.getBean(handler);
            if(o instanceof IAssembleValidator){
                IAssembleValidator validator=(IAssembleValidator)SpringContextHolder.getBean(handler);
                result=validator.validateHealth(moduleId, handlerParams);
            }else{
                IModuleAssembler assembler=(IModuleAssembler)SpringContextHolder.getBean(handler);
                result=assembler.checkInService(null, moduleId);
            }
            if(result==null){
                result= OperResult.succeed(null);
            }
            if(result.isSuccessful()){
                StringBuffer message=new StringBuffer("检查结果[成功].");
                if(result.getMessage()!=null){
                    message.append(result.getMessage());
                }
                if(result.getBody()!=null){
                    message.append((Object) result.getBody());
                }
                this.moduleAssembleLogService.writeHealthLog(moduleId, message.toString());
            }else{
                this.moduleAssembleLogService.writeHealthLog(moduleId, MessageFormat.format("检查结果[失败].原因：{}", result.getMessage()));
            }
        } catch (Exception e) {
            result=OperResult.fail(null, e.getMessage());
            this.moduleAssembleLogService.writeHealthLog(moduleId, MessageFormat.format("检查结果[失败].原因：{}", e.getMessage()));
            this.moduleAssembleLogService.writeHealthLog(moduleId, e);
        }
        return result;
    }
    
    /**
     * Reads a sheet of at least seven rows in a fixed order: component, JDK, EIP, dependency,
     * table, handler, assemble handler. The value of each row sits in its propertyValue column.
     */
    public Map<Integer, String> importItem(UserProfile user, String moduleId,
            List<Map<String, Object>> data) {
        Map<Integer, String> errorMap = new HashMap<Integer, String>();
        // Key 0 always holds the row count as text. Key 1 appears only when the sheet is too
        // short, for example {0:"5", 1:"该sheet页格式不正确"} for five rows, and then nothing is saved.
        errorMap.put(0, data.size()+"");
        if(data.size()<7){
            errorMap.put(1, "该sheet页格式不正确");
            return errorMap;
        }
        String component=data.get(0).get(MODULE_VALUE_COL_NAME).toString();
        String jdk=data.get(1).get(MODULE_VALUE_COL_NAME).toString();
        String eip=data.get(2).get(MODULE_VALUE_COL_NAME).toString();
        String dependency=data.get(3).get(MODULE_VALUE_COL_NAME).toString();
        String table=data.get(4).get(MODULE_VALUE_COL_NAME).toString();
        String handler=data.get(5).get(MODULE_VALUE_COL_NAME).toString();
        String assembleHandler=data.get(6).get(MODULE_VALUE_COL_NAME).toString();
        
        ModuleInstallCheckItem item=new ModuleInstallCheckItem(moduleId);
        // Only the exact text "否" turns a check off. Any other value, including an empty cell,
        // turns it on.
        item.setCheckComponent(!StringUtils.equals(component, "否"));
        item.setJdkMinVersion(jdk);
        item.setEipMinVersion(eip);
        item.setCheckDependent(!StringUtils.equals(dependency, "否"));
        item.setCheckTable(!StringUtils.equals(table, "否"));
        item.setCheckHandler(!StringUtils.equals(handler, "否"));
        item.setAssembleHandler(assembleHandler);
        
        // This goes through saveOrUpdate, so re-importing the same module updates its existing
        // record instead of adding a second one.
        this.saveOrUpdate(user, item);
        return errorMap;
    }
}
