/*
 * Plugs navigation data into module packaging and installation through IModuleAssembler.
 * getDataFiles exports a module's navigations as JSON to NAVIGATION/BASE inside the module's
 * assemble directory, and install reads that same file back and saves each entry. uninstall
 * deletes every navigation with the module's id. The check methods accept every module
 * unconditionally. Export and install both locate the file through getFile, so they agree on the
 * path.
 */
package com.caltetor.prj.meip.navigation.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.navigation.dao.NavigationDao;
import com.caltetor.prj.meip.navigation.entity.Navigation;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 导航组装接口
 *
 */
@Service
public class NavigationAssemblerService implements IModuleAssembler {
    
    @Autowired
    private NavigationService service;
    @Autowired
    private NavigationDao dao;

 

    @Override
    public OperResult<?> checkBeforePackage(String moduleId) {
        return OperResult.succeed(null);
    }
    
    @Override
    public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
         OperResult<List<File>> op = null;
         List<File> list = new ArrayList<File>();
        try {
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("moduleId", moduleId);
            // Selects navigations by moduleId equality through the DAO's parameter map.
            List<Navigation> navigationList = this.dao.find(params);
            //设置导航数据
            if(navigationList != null && navigationList.size()>0){
                File navigationFile = getFile(moduleId, "NAVIGATION/BASE");
                String navigationJson = JsonUtil.toJson(navigationList);
                FileUtils.writeStringToFile(navigationFile, navigationJson, "UTF-8");
                list.add(navigationFile)  ;
                
            }
       
        } catch (Exception e) {
            // Any failure while querying, serialising or writing becomes a fail result carrying
            // the exception text instead of being thrown.
            op = OperResult.fail("navigation_json_error", "导出移动配置-导航装配文件失败" + e.toString());
            return op;
        }
         op = OperResult.succeed(list);
         return op;
    }
    
    
    
    @Override
    public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
        return OperResult.succeed(null);
    }

    @Override
    public OperResult<?> install(UserProfile user, String moduleId) {
        try {
            File navigationFile = getFile(moduleId, "NAVIGATION/BASE");
            // A missing file is not an error; the module then installs without navigations.
            if(navigationFile.exists()){
                String navigationJson = FileUtils.readFileToString(navigationFile, "UTF-8");
                List<Navigation> navigationList = JsonUtil.toList(navigationJson,Navigation.class);
                if(navigationList != null && navigationList.size()>0){
                    for(Navigation navigation:navigationList){
                        // The identifier is cleared before each save, so the stored record does
                        // not reuse the appnavId written at export.
                        navigation.setAppnavId("");
                        this.dao.save(navigation);
                    }
                }
                
            }
        
       
        } catch (IOException e) {
            // Read failures are rethrown unchecked, unlike getDataFiles, which reports them in the
            // result.
            throw new RuntimeException(e);
        }
        return OperResult.succeed(null);
    }

    @Override
    public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
        return OperResult.succeed(null);
    }

    @Override
    public OperResult<?> uninstall(UserProfile user, String moduleId) {
        // 卸载导航
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("moduleId", moduleId);
        List<Navigation> navigationList = this.dao.find(params);
        if(navigationList != null && navigationList.size()>0){
            for(Navigation navigation:navigationList){
                // Deletes each entity one at a time; a module without navigations still succeeds.
                this.dao.delete(navigation);
            }
        }
        return OperResult.succeed(null);
    }

    @Override
    public OperResult<?> checkInService(UserProfile user, String moduleId) {
        return OperResult.succeed(null);
    }
    
    
    private File getFile(String moduleId, String position) {
        // position is a relative path resolved against the module's assemble directory.
        return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), position);
    }
}
