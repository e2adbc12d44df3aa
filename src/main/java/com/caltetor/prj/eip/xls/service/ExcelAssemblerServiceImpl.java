/*
 * Packages and reinstalls a module's Excel settings through a JSON file named "Excel" in the
 * module's assemble directory. getDataFiles serializes every setting of the module into that file.
 * install later reads the same file back and stores each setting, then its nested column lists,
 * user-parameter lists and advanced configs, through the DAOs. uninstall works from the database
 * rather than the file and deletes each current setting through the setting service. getFile is
 * the only place the path is built, so the writer and the reader always agree on the location.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.eip.xls.dao.ExcelSettingAdvancedDao;
import com.caltetor.prj.eip.xls.dao.ExcelSettingDao;
import com.caltetor.prj.eip.xls.dao.ExcelSettingXlsColDao;
import com.caltetor.prj.eip.xls.dao.ExcelUserParametersDao;
import com.caltetor.prj.eip.xls.entity.ExcelSetting;
import com.caltetor.prj.eip.xls.entity.ExcelSettingAdvanced;
import com.caltetor.prj.eip.xls.entity.ExcelSettingXlsCol;
import com.caltetor.prj.eip.xls.entity.ExcelUserParameters;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("eipExcelAssemblerService")
public class ExcelAssemblerServiceImpl implements IModuleAssembler {
    /**
     * Used for reading settings by module and deleting them; install bypasses it and writes
     * through the four DAOs below.
     */
    @Autowired
    private IExcelSettingService excelSettingService;
    @Autowired
    private ExcelSettingAdvancedDao excelSettingAdvancedDao;
    @Autowired
    private ExcelSettingDao excelSettingDao;
    @Autowired
    private ExcelSettingXlsColDao excelSettingXlsColDao;
    @Autowired
    private ExcelUserParametersDao excelUserParametersDao;

    public ExcelAssemblerServiceImpl() {
        super();
    }

    @Override
    public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
        // Pre-install and pre-package checks accept every module and carry no payload.
        return OperResult.succeed(null);
    }

    @Override
    public OperResult<?> checkBeforePackage(String moduleId) {
        return OperResult.succeed(null);
    }

    @Override
    public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
        return null;
    }

    @Override
    public OperResult<?> checkInService(UserProfile user, String moduleId) {
        return null;
    }

    @Override
    public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
        List<File> list = new ArrayList<File>();

        // Each returned setting is expected to carry its nested column, parameter and advanced
        // lists, since install restores children only from what is inside this JSON.
        List<ExcelSetting> appSettings = excelSettingService.getByModuleId(moduleId);

        String json = JsonUtil.toJson(appSettings);

        // Same path install reads from, so a packaged file is found again at install time.
        File file = getFile(moduleId);
        try {
            // Overwrites any earlier content of the file with the current settings.
            FileUtils.writeStringToFile(file, json, "UTF-8");
        } catch (IOException e) {
            // IO failure is rethrown unchecked, so the caller gets an exception instead of a
            // failed OperResult.
            throw new RuntimeException(e);
        }

        list.add(file);

        // The list always holds exactly one file.
        return OperResult.succeed(list);
    }

    @Override
    public OperResult<?> install(UserProfile user, String moduleId) {
        try {
            File file = getFile(moduleId);
            // A module without an Excel file still installs successfully, with only a message in
            // the result.
            if (!file.exists()) {
                return OperResult.succeed(null, "该应用没有相关安装文件", null);
            }
            String fileContent = FileUtils.readFileToString(file, "UTF-8");

            List<ExcelSetting> list = JsonUtil.toList(fileContent, ExcelSetting.class);

            List<List<ExcelSettingXlsCol>> excelSettingXlsColList = null;
            List<List<ExcelUserParameters>> excelUserParametersList = null;
            List<ExcelSettingAdvanced> excelSettingAdvancedList = null;

            if (list != null) {
                for (ExcelSetting setting : list) {
                    // The parent setting is stored before its children in every iteration.
                    excelSettingDao.saveOrUpdate(setting);
                    excelSettingXlsColList = setting.getExcelSettingXlsColList();
                    excelUserParametersList = setting.getExcelUserParametersList();
                    excelSettingAdvancedList = setting.getExcelSettingAdvancedList();

                    if (excelSettingXlsColList != null) {
                        // Columns arrive as a list of lists; null inner lists are skipped and the
                        // rest are flattened into individual saves.
                        for (List<ExcelSettingXlsCol> colList : excelSettingXlsColList) {
                            if(colList == null) {
                                continue;
                            }
                            for (ExcelSettingXlsCol col : colList) {
                                excelSettingXlsColDao.saveOrUpdate(col);
                            }
                        }
                    }

                    if (excelUserParametersList != null) {
                        // Same flattening as the columns, applied to user parameters.
                        for (List<ExcelUserParameters> paramList : excelUserParametersList) {
                            if(paramList == null) {
                                continue;
                            }
                            for (ExcelUserParameters param : paramList) {
                                excelUserParametersDao.saveOrUpdate(param);
                            }
                        }
                    }

                    if (excelSettingAdvancedList != null) {
                        // Advanced configs form a flat list, so only null elements need skipping.
                        for (ExcelSettingAdvanced adv : excelSettingAdvancedList) {
                            if(adv == null) {
                                continue;
                            }
                            excelSettingAdvancedDao.saveOrUpdate(adv);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A read failure is rethrown unchecked, like the write failure in getDataFiles.
            throw new RuntimeException(e);
        }
        return OperResult.succeed(null);
    }

    @Override
    public OperResult<?> uninstall(UserProfile user, String moduleId) {
        // Deletes what is in the database now, not what the install file lists.
        List<ExcelSetting> appSettings = excelSettingService.getByModuleId(moduleId);

        if (appSettings != null) {
            for (ExcelSetting setting : appSettings) {
                if(setting == null) continue;
                // Each id goes through the setting service together with the user, rather than a
                // DAO delete.
                excelSettingService.delete(setting.getId(), user);
            }
        }
        return OperResult.succeed(null);
    }

    /**
     * 模块安装目录下存放 Excel 配置数据的文件
     * @param moduleId
     * @return
     */
    private File getFile(String moduleId) {
        // Resolves to the file named "Excel" inside the module's assemble directory.
        return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), "Excel");
    }



}
