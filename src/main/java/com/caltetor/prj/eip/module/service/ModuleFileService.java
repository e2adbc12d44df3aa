/*
 * Manages module file records. saveOrUpdate inserts when fileId is blank; otherwise it copies the
 * editable fields onto the stored row, and throws BaseRuntimeException if no row has that id.
 * delete takes a comma-separated list of ids.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.dao.ModuleFileDao;
import com.caltetor.prj.eip.module.entity.ModuleFile;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/*
 * 模块文件-service
 */
@Service
@Transactional("transactionManager_app")
public class ModuleFileService {

    @Autowired
    private ModuleFileDao moduleFileDao;

    public ModuleFile get(String fileId) {
        return moduleFileDao.get(fileId);
    }

    public List<ModuleFile> getGrid(UserProfile user, JqGrid jqGrid) {
        return moduleFileDao.retrievePage(jqGrid);
    }

    public ModuleFile saveOrUpdate(UserProfile user, ModuleFile moduleFile) {
        // A blank fileId (null, empty or whitespace) selects insert, and the entity is saved as
        // given.
        if (StringUtils.isBlank(moduleFile.getFileId())) {
            // 新增文件
            moduleFileDao.save(moduleFile);
            return moduleFile;
        } else {
            // 编辑文件
            ModuleFile moduleFileDb = moduleFileDao.get(moduleFile.getFileId());
            if (moduleFileDb == null) {
                // An unknown id is an error here, whereas ModuleExtendService.updateExtend inserts
                // a record when none is found.
                throw new BaseRuntimeException(null, "该文件不存在！");
            }
            this.copyProperties(moduleFileDb, moduleFile);
            moduleFileDao.update(moduleFileDb);
            return moduleFileDb;
        }
    }

    public void delete(UserProfile user, String fileIds) {
        if (StringUtils.isNotBlank(fileIds)) {
            // Ids are split on commas without trimming, and each is deleted on its own.
            for (String fileId : fileIds.split(",")) {
                moduleFileDao.delete(fileId);
            }
        }
    }

    /**
     * Copies exactly these seven fields; fileId and any other fields keep their stored values.
     */
    private void copyProperties(ModuleFile dest, ModuleFile orig) {
        dest.setFileName(orig.getFileName());
        dest.setFileCategory(orig.getFileCategory());
        dest.setFileDir(orig.getFileDir());
        dest.setFileVersion(orig.getFileVersion());
        dest.setFileSize(orig.getFileSize());
        dest.setLastModifiedTime(orig.getLastModifiedTime());
        dest.setLastModifiedPersion(orig.getLastModifiedPersion());

    }
}
