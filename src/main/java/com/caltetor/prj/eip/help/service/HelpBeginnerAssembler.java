/*
 * Exports and installs one module's beginner-guide (新手入门) help data as a zip archive that holds a
 * single spreadsheet. getDataFiles fills the beginner sheet of an Excel template through
 * HelpBeginnerService, writes the workbook as the archive's only entry under the module's EIPHELP
 * directory, and returns that archive. install reopens the same archive, parses the first .xls
 * entry it meets, and passes the beginner sheet's rows to the service inside a transaction of its
 * own. uninstall asks the service to remove the module's rows.
 */
package com.caltetor.prj.eip.help.service;

import com.caltetor.prj.eip.help.util.HelpConstant;
import com.caltetor.prj.eip.help.util.HelpExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;
import org.slf4j.helpers.MessageFormatter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * 新手入门
 */
@Service
public class HelpBeginnerAssembler implements IModuleAssembler {

    /**
     * Exports, imports and removes the module's beginner rows.
     */
    @Autowired
    private HelpBeginnerService beginnerService;

    /**
     * Turns a worksheet into row data for install.
     */
    @Autowired
    private HelpImportService importService;

    /**
     * getDataFiles and install both resolve this name in the directory from getDir, so they always
     * meet the same archive.
     */
    private static final String FILE_NAME = "eip_help_beginner.zip";

    @Override
    public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
        // A null user yields null rather than a failure result.
        if (user == null) {
            return null;
        }

        List<File> list = new ArrayList<File>();
        long begin = System.currentTimeMillis();
        EIPService.getLogService("EIP_HELP_DEBUG").debug("开始导出新手入门...");
        FileOutputStream os = null;
        try {
            // The classpath root must contain "classes". Otherwise indexOf returns -1, substring
            // throws, and the catch below reports an export failure.
            String path = this.getClass().getResource("/").getPath();
            // Drops a leading slash before a drive letter and cuts at "classes", so "/D:/app/WEB-INF/classes/"
            // becomes "D:/app/WEB-INF/".
            path = path.substring(path.matches("^/[A-Za-z]:.*") ? 1 : 0, path.indexOf("classes"));
            // The template is loaded from the web root. Its sheet is filled before the workbook is
            // written into the archive.
            HelpExport excelExport = new HelpExport(path + HelpConstant.EXPORT_EXCEL_FILE_PATH);

            // Only sheet 0 is exported. install reads back that same sheet with the same (0, 2)
            // arguments.
            beginnerService.export(HelpConstant.SHEET_BEGINNER, 0, 2, excelExport, moduleId);// 新手入门

            // This shares the EIPHELP directory with HelpAllAssembler. The distinct file name
            // keeps the two archives from overwriting each other.
            File file = new File(getDir(moduleId), FILE_NAME);
            if (!file.exists()) {
                file.createNewFile();
            }

            // The stream truncates any earlier archive of the same name.
            os = new FileOutputStream(file);
            ZipOutputStream zipOut = new ZipOutputStream(os);

            // This sets the encoding of entry names only.
            zipOut.setEncoding("UTF-8");
            zipOut.putNextEntry(new ZipEntry(HelpConstant.EXPORT_EXCEL_FILE_NAME));
            excelExport.write(zipOut);
            zipOut.closeEntry();

            // The file is added before close. If close then throws, the catch returns a failure
            // and this list is dropped.
            list.add(file);

            // Closing writes the zip directory that install needs to read the archive. The finally
            // block closes os again for paths that threw before this point.
            zipOut.close();

        } catch (Exception e) {
            e.printStackTrace();

            String msg = "导出新手入门异常:" + e.getMessage();
            EIPService.getLogService("EIP_HELP_DEBUG").error(msg, e);
            return OperResult.fail("help_export_error", msg);
        } finally {
            IOUtils.closeQuietly(os);
        }

        // The elapsed time is reported only on success, because every failure has already
        // returned.
        EIPService.getLogService("EIP_HELP_DEBUG").debug(msgFormat("导出新手入门整体耗时[{}]ms", System.currentTimeMillis() - begin));
        return OperResult.succeed(list);
    }

    /**
     * REQUIRES_NEW gives install its own transaction, so the rollback below undoes only this
     * import.
     */
    @Transactional(transactionManager = "transactionManager_app", propagation = Propagation.REQUIRES_NEW)
    @Override
    public OperResult<?> install(UserProfile user, String moduleId) {
        IModule module = null;
        // With a null or empty id, module stays null. Messages then get no name prefix, and
        // getDataSheet receives null.
        if (moduleId != null && moduleId.length() > 0) {
            module = EIPService.getModuleService().getModule(moduleId);
        }

        EIPService.getLogService("EIP_HELP_DEBUG").info(msgFormat("系统帮助组件(新手入门)开始安装应用[{}]", moduleId));
        String msg = "";
        ZipFile zipfile = null;
        InputStream subIn = null;
        try {
            File file = new File(getDir(moduleId), FILE_NAME);
            // A missing archive makes this constructor throw FileNotFoundException, which the
            // first catch maps to its own message.
            zipfile = new ZipFile(file);

            Enumeration<ZipEntry> enume = zipfile.getEntries();
            ZipEntry zipEntry;
            String fileName;
            while (enume.hasMoreElements()) {
                zipEntry = enume.nextElement();
                if (zipEntry.isDirectory()) {
                    // The path is relative to the process working directory, not to the archive
                    // directory.
                    new File(zipEntry.getName()).mkdirs();
                    continue;
                }

                // subIn holds only the current entry's stream. The finally block closes it if an
                // exception leaves it open.
                subIn = new BufferedInputStream(zipfile.getInputStream(zipEntry));

                fileName = zipEntry.getName().toLowerCase();
                // Entries that are not spreadsheets are skipped. Each skipped entry's stream is
                // closed before moving on.
                if (!fileName.endsWith(".xls")) {
                    subIn.close();
                    continue;
                }

                // Only the legacy binary .xls format is parsed here.
                HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(subIn));

                // The sheet and the (0, 2) arguments match those used by export in getDataFiles.
                List datas = importService.getDataSheet(module, wb, HelpConstant.SHEET_BEGINNER, 0, 2, HelpBeginnerService.COL_NAMES);// 新手入门
                beginnerService.importData(datas);

                subIn.close();

                // 只导入第一个excel的第一个sheet,其余的不再处理
                break;
            }

            // This is the normal-path close. The finally block closes the archive again quietly.
            zipfile.close();

        } catch (FileNotFoundException ex) {
            // An empty msg means success. Any catch sets a non-empty msg and produces a failure
            // result.
            msg = "系统帮助(新手入门)不允许上传空白文件";
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error and not an Exception, so it needs its own catch to
            // become a failure message.
            msg = "系统帮助(新手入门)装配磁盘空间不足！";
        } catch (Exception ex) {
            msg = "系统帮助(新手入门)上传文件异常:" + ex.getMessage();
        } finally {
            IOUtils.closeQuietly(subIn);
            IOUtils.closeQuietly(zipfile);
        }

        if (msg.length() > 0) {
            // Marking the transaction rollback-only undoes rows imported before the failure, while
            // the method still returns normally with a failure result.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            if (module != null) {
                msg = module.getDisplayName() + ":" + msg;
            }
            return OperResult.fail("help_install_error", msg);
        } else {
            msg = "系统帮助(新手入门)装配成功！";
            if (module != null) {
                msg = module.getDisplayName() + ":" + msg;
            }
            return OperResult.succeed(msg);
        }
    }

    /**
     * Unlike install, this uses the default propagation and joins any transaction the caller
     * already has.
     */
    @Transactional(transactionManager = "transactionManager_app")
    @Override
    public OperResult<?> uninstall(UserProfile user, String moduleId) {
        IModule module = null;
        if (moduleId != null && moduleId.length() > 0) {
            module = EIPService.getModuleService().getModule(moduleId);
        }

        // Exceptions from here are not caught, so they reach the caller instead of becoming a
        // failure result.
        beginnerService.unInstall(moduleId);

        String msg = "系统帮助(新手入门)卸载成功！";
        if (module != null) {
            msg = module.getDisplayName() + ":" + msg;
        }

        return OperResult.succeed(msg);
    }

    /**
     * Returns null rather than a result object, unlike checkBeforePackage.
     */
    @Override
    public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
        // 缺省都满足安装条件
        return null;
    }

    @Override
    public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
        // 缺省都满足卸载条件
        return null;
    }

    @Override
    public OperResult<?> checkBeforePackage(String moduleId) {
        // 缺省都满足装配条件
        return OperResult.succeed(null);
    }

    @Override
    public OperResult<?> checkInService(UserProfile user, String moduleId) {
        // 无业务数据判断

        return null;
    }

    /**
     * Fills SLF4J "{}" placeholders in order. For example, ("耗时[{}]ms", 5) gives "耗时[5]ms".
     */
    private String msgFormat(String message, Object... params) {
        return MessageFormatter.arrayFormat(message, params).getMessage();
    }

    /**
     * 获取装配目录,后面添加子目录EIPHELP
     */
    private File getDir(String moduleId) {
        // mkdir creates only the last level, so the assemble directory must already exist.
        File parentDir = EIPService.getModuleService().getAssembleDirectory(moduleId);
        // HelpAllAssembler also uses this EIPHELP folder. The two archives are told apart only by
        // file name.
        File dir = new File(parentDir, "EIPHELP");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }
}
