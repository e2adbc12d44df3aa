/*
 * Keeps one extension record per module, keyed by moduleId. saveExtend inserts, updateExtend
 * merges into the stored record or inserts when none exists, delete removes records by a
 * comma-separated id list, and exportJson serializes a module's record.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.eip.module.dao.ModuleExtendDao;
import com.caltetor.prj.eip.module.entity.ModuleExtend;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/*
 * 模型扩展-service
 */
@Service
@Transactional("transactionManager_app")
public class ModuleExtendService {

    @Autowired
    private ModuleExtendDao moduleExtendDao;
    @Autowired
    private ModuleService moduleService;

    public ModuleExtend get(String moduleId) {
        return moduleExtendDao.get(moduleId);
    }

    public ModuleExtend saveExtend(UserProfile user, String moduleId, ModuleExtend moduleExtend) {
        // A null extension returns null and writes nothing.
        if(moduleExtend == null)return null;
        moduleExtend.setModuleId(moduleId);
        moduleExtendDao.save(moduleExtend);
        return moduleExtend;
    }

    public ModuleExtend updateExtend(UserProfile user, String moduleId, ModuleExtend moduleExtend) {
        if(moduleExtend == null)return null;
        // Looks up by moduleId, which also keys the stored record.
        ModuleExtend moduleExtendDb = moduleExtendDao.get(moduleId);
        if(moduleExtendDb == null){
            moduleExtend.setModuleId(moduleId);
            moduleExtendDao.save(moduleExtend);
            return moduleExtend;
        }

        // The stored entity is updated from the incoming one, and the stored entity is what gets
        // returned.
        ModuleUtils.copyPropertiesExcludeNullProperty(moduleExtend, moduleExtendDb);
        moduleExtendDao.update(moduleExtendDb);
        return moduleExtendDb;
    }


    public void delete(UserProfile user, String moduleIds) {
        if (StringUtils.isNotBlank(moduleIds)) {
            // Ids are split on commas without trimming, and each is deleted by its moduleId
            // property.
            for (String moduleId : moduleIds.split(",")) {
                moduleExtendDao.deleteByProperty("moduleId", moduleId);
            }
        }
    }

    public String exportJson(String moduleId) {
        ModuleExtend extend = this.get(moduleId);
        return JsonUtil.toJson(extend);
    }
}
