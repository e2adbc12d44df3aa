/*
 * Packages a module's help topics into a zip and loads such a zip back into the database.
 * getDataFiles fills a HelpExport workbook, built from a template under the class path's parent
 * folder, with the topic sheet. It stores that workbook and one UTF-8 HTML entry per topic content
 * as EIPHELP/eip_help_topic.zip under the module's assemble directory. install reads the same zip
 * in a new transaction: .xls entries import the topic and related-topic sheets, HTML entries are
 * collected by topic id, and matching topics get their HTML once all entries are read. uninstall
 * hands removal to topicService.
 */
package com.caltetor.prj.eip.help.service;

import com.caltetor.prj.eip.help.entity.HelpTopic;
import com.caltetor.prj.eip.help.entity.HelpTopicContent;
import com.caltetor.prj.eip.help.util.HelpConstant;
import com.caltetor.prj.eip.help.util.HelpExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * 系统帮助(功能说明)的用户手册导入和导出类
 */
@Service
public class HelpTopicAssembler implements IModuleAssembler {

    /**
     * 功能说明服务类
     */
    @Autowired
    private HelpTopicService topicService;

    /**
     * 帮助相关功能说明服务类
     */
    @Autowired
    private HelpTopicReleativeService releativeService;

    /**
     * 帮助导入服务类
     */
    @Autowired
    private HelpImportService importService;

    /**
     * 导出Zip文件的名称
     */
    private static final String FILE_NAME = "eip_help_topic.zip";

    @Override
    @SuppressWarnings("rawtypes")
    public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {

        // A null user yields null, not a failed OperResult, so callers must handle both.
        if (user == null) {
            return null;
        }
        // On success this holds exactly one file, the zip; every failure returns OperResult.fail
        // instead.
        List<File> list = new ArrayList<File>();

        long begin = System.currentTimeMillis();
        EIPService.getLogService("EIP_HELP_DEBUG").debug("开始导出功能说明...");
        // Declared outside the try so the finally block can close the file stream when any step
        // throws.
        FileOutputStream os = null;
        try {
            String path = this.getClass().getResource("/").getPath();
            // Drops a leading slash before a drive letter and everything from "classes" onward. For
            // example, "/D:/app/WEB-INF/classes/" becomes "D:/app/WEB-INF/". A path without "classes"
            // makes substring throw, and the call ends as an export failure.
            path = path.substring(path.matches("^/[A-Za-z]:.*") ? 1 : 0, path.indexOf("classes"));
            // The template path is resolved against the trimmed class-path folder computed just
            // above.
            HelpExport excelExport = new HelpExport(path + HelpConstant.EXPORT_EXCEL_FILE_PATH);

            // 功能说明Excel Sheet名称
            topicService.export(HelpConstant.SHEET_TOPIC, 0, 2, excelExport, moduleId);

            // 创建用于生成zip包文件
            File file = new File(getDir(moduleId), FILE_NAME);

            // An existing zip from an earlier export is replaced, because FileOutputStream
            // truncates the file it opens.
            if (!file.exists()) {
                file.createNewFile();
            }

            os = new FileOutputStream(file);
            // Closing zipOut writes the archive's central directory and closes os as well.
            ZipOutputStream zipOut = new ZipOutputStream(os);
            zipOut.setEncoding("UTF-8");
            // The workbook entry comes first, but install does not depend on entry order.
            zipOut.putNextEntry(new ZipEntry(HelpConstant.EXPORT_EXCEL_FILE_NAME));
            excelExport.write(zipOut);
            zipOut.closeEntry();

            // 获取功能说明的Html内容
            List<HelpTopicContent> topicContents = topicService.getTopicContentsByModule(moduleId);
            if (topicContents != null && topicContents.size() > 0) {
                for (HelpTopicContent content : topicContents) {
                    if (content == null) {
                        continue;
                    }
                    // Trimmed here, and install trims topic ids too, so both sides compare the
                    // same key.
                    String id = CommonUtil.trim(content.getTopicId());
                    String html = content.getTopicContent();

                    // Topics with null or empty HTML get no entry, so install leaves their stored
                    // content as the sheet import set it.
                    if (html == null || html.length() == 0)
                        continue;

                    // Install finds the lower-cased prefix "topiccontent_" and the ".html" suffix
                    // and keeps the id's case. For example, "topicContent_A1.html" gives back "A1".
                    String fileName = "topicContent_" + id + ".html";
                    // These bytes are UTF-8, as install reads them. setEncoding only governs entry
                    // names.
                    byte[] contentInBytes = html.getBytes("UTF-8");

                    zipOut.setEncoding("UTF-8");
                    zipOut.putNextEntry(new ZipEntry(fileName));
                    zipOut.write(contentInBytes);
                    zipOut.closeEntry();
                }
            }

            // The file is added before close, but a throwing close returns a failure, so the list
            // is only returned after the archive is complete.
            list.add(file);
            zipOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            String msg = "导出功能说明异常:" + e.getMessage();
            EIPService.getLogService("EIP_HELP_DEBUG").error(msg, e);
            return OperResult.fail("help_export_error", msg);
        } finally {
            IOUtils.closeQuietly(os);
        }

        // Logs elapsed milliseconds through msgFormat, for example "[350]" in the template.
        EIPService.getLogService("EIP_HELP_DEBUG").debug(
                msgFormat("导出功能说明整体耗时[{}]ms", System.currentTimeMillis() - begin));

        return OperResult.succeed(list);
    }

    @Override
    @Transactional(transactionManager = "transactionManager_app", propagation = Propagation.REQUIRES_NEW)
    public OperResult<?> install(UserProfile user, String moduleId) {
        // Stays null for a null or empty moduleId; it is then passed to getDataSheet as null and
        // only prefixes messages when set.
        IModule module = null;

        if (moduleId != null && moduleId.length() > 0) {
            module = EIPService.getModuleService().getModule(moduleId);
        }

        EIPService.getLogService("EIP_HELP_DEBUG").info(
                msgFormat("系统帮助组件(功能说明)开始安装应用[{}]", moduleId));
        String msg = "";
        ZipFile zipfile = null;
        InputStream subIn = null;
        try {

            // Same name as FILE_NAME, the zip that getDataFiles writes.
            File file = new File(getDir(moduleId), "eip_help_topic.zip");
            zipfile = new ZipFile(file);
            @SuppressWarnings("unchecked")
            Enumeration<ZipEntry> enume = zipfile.getEntries();
            // topics is filled by topicService.importData from the sheet; topicContents maps each
            // id, in its original case, to its HTML text.
            List<HelpTopic> topics = new ArrayList<HelpTopic>();
            Map<String, String> topicContents = new HashMap<String, String>();
            while (enume.hasMoreElements()) {
                ZipEntry zipEntry = enume.nextElement();

                // A directory entry is only created when its name is relative and its canonical
                // path stays inside the working directory, so a name like "../x" is skipped.
                if (zipEntry.isDirectory()) {
                    File entryDir = new File(zipEntry.getName());
                    if (!entryDir.isAbsolute()
                            && isWithin(new File("").getCanonicalFile(), entryDir.getCanonicalFile())) {
                        entryDir.mkdirs();
                    }
                    continue;
                }
                // subIn is reassigned for each entry and closed at the end of the loop body; the
                // finally block closes whichever stream was open when an exception hit.
                subIn = new BufferedInputStream(zipfile.getInputStream(zipEntry));
                // Lower-cased only for matching; the id is cut from the original name, so its case
                // is kept.
                String fileName = zipEntry.getName().toLowerCase();
                if (fileName.endsWith(".xls")) {

                    HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(subIn));

                    // 功能说明Excel Sheet名称
                    List datas = importService.getDataSheet(module, wb, HelpConstant.SHEET_TOPIC, 0, 2, HelpTopicService.COL_NAMES);
                    topicService.importData(datas, topics);

                    // 帮助相关功能说明Excel Sheet名称
                    datas = importService.getDataSheet(module, wb, HelpConstant.SHEET_TOPIC_RELE, 0, 2, HelpTopicReleativeService.COL_NAMES);
                    releativeService.importData(datas);

                } else {
                    // For "topicContent_A1.html", index is 0 and endIndex is 15, so substring(13,
                    // 15) gives "A1"; 13 is the length of "topiccontent_".
                    int index = fileName.indexOf("topiccontent_");
                    int endIndex = fileName.indexOf(".html");

                    if (index >= 0) {
                        // 功能说明的Html内容
                        String id = zipEntry.getName().substring(index + 13, endIndex);
                        topicContents.put(id, IOUtils.toString(subIn, "UTF-8"));
                    }
                }
                subIn.close();
            }

            // Closed here on success; the finally block repeats the close quietly.
            zipfile.close();

            // 将功能说明的Html内容设置到功能说明
            if (topics.size() > 0 && topicContents.size() > 0) {
                for (HelpTopic topic : topics) {
                    if (topic == null) {
                        continue;
                    }
                    String id = CommonUtil.trim(topic.getTopicId());
                    if (topicContents.containsKey(id)) {
                        topic.getTopicContent().setTopicContent(topicContents.get(id));
                        topicService.saveOrUpdate(topic);
                    }
                }
            }

        } catch (FileNotFoundException ex) {
            // Each caught error only sets msg; the rollback and failure result follow after the
            // finally block.
            msg = "系统帮助(功能说明)不允许上传空白文件";
        } catch (OutOfMemoryError e) {
            msg = "系统帮助(功能说明)装配磁盘空间不足！";
        } catch (Exception ex) {
            msg = "系统帮助(功能说明)上传文件异常:" + ex.getMessage();
        } finally {
            IOUtils.closeQuietly(subIn);
            IOUtils.closeQuietly(zipfile);
        }

        if (msg.length() > 0) {
            // The services' @Transactional importData methods, called through their beans, join
            // this REQUIRES_NEW transaction, so marking it rollback-only also undoes rows already
            // imported from the sheets.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            if (module != null) {
                msg = module.getDisplayName() + ":" + msg;
            }

            return OperResult.fail("help_install_error", msg);
        }

        msg = "系统帮助(功能说明)装配成功！";

        if (module != null) {
            msg = module.getDisplayName() + ":" + msg;
        }

        return OperResult.succeed(msg);
    }

    @Override
    @Transactional(transactionManager = "transactionManager_app")
    public OperResult<?> uninstall(UserProfile user, String moduleId) {

        IModule module = null;

        if (moduleId != null && moduleId.length() > 0) {
            module = EIPService.getModuleService().getModule(moduleId);
        }

        // Runs in the caller's transaction if there is one, unlike install.
        topicService.unInstall(moduleId);

        String msg = "系统帮助(功能说明)卸载成功！";

        if (module != null) {
            msg = module.getDisplayName() + ":" + msg;
        }

        return OperResult.succeed(msg);

    }

    @Override
    public OperResult<?> checkBeforePackage(String moduleId) {
        // Packaging has no preconditions here; it always succeeds with a null payload.
        return OperResult.succeed(null);
    }

    /**
     * <h4>说明</h4> <blockquote>
     * 格式化消息：消息模版变量：{} 消息参数：params, 其值替换到对应模版{}，依次批配；
     * </blockquote>
     * 
     * @param message
     *            消息模版
     * @param params
     *            消息参数
     * @return 已格式化消息
     */
    private String msgFormat(String message, Object... params) {
        // Placeholders are filled in order, for example msgFormat("耗时[{}]ms", 42) gives
        // "耗时[42]ms".
        return MessageFormatter.arrayFormat(message, params).getMessage();
    }

    /**
     * 判断目标路径是否位于基准目录之内
     */
    private boolean isWithin(File base, File target) {
        String basePath = base.getPath();
        String targetPath = target.getPath();
        // The trailing separator stops sibling names from matching, for example base "/app" and
        // target "/app2/x" give prefix "/app/" and no match.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * 获取模块EIPHELP目录
     * 
     * @param moduleId
     *            模块ID
     * @return 文件
     */
    private File getDir(String moduleId) {
        // mkdir creates only the EIPHELP folder itself, and its result is not checked.
        File parentDir = EIPService.getModuleService().getAssembleDirectory(moduleId);
        File dir = new File(parentDir, "EIPHELP");

        if (!dir.exists()) {
            dir.mkdir();
        }

        return dir;
    }

    @Override
    public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
        // Returns null, which callers get in place of an OperResult.
        return null;
    }

    @Override
    public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
        return null;
    }

    @Override
    public OperResult<?> checkInService(UserProfile user, String moduleId) {
        return null;
    }

}
