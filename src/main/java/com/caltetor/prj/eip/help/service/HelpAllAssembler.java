/*
 * Exports a module's help data into one zip archive and installs it back. getDataFiles has five
 * sheet services fill one shared workbook, then writes that workbook and one HTML entry per FAQ
 * and topic content into eip_help_all.zip in the module's EIPHELP assembly folder. It returns that
 * zip followed by any training attachment files. install reads the same archive: the .xls entry
 * drives the five sheet imports, which collect topic and FAQ entities into lists, while HTML
 * entries are buffered by id; contents are attached and saved only after every entry is read.
 * uninstall clears the beginner, topic, FAQ and training data.
 */
package com.caltetor.prj.eip.help.service;

import com.caltetor.prj.eip.help.entity.HelpFaq;
import com.caltetor.prj.eip.help.entity.HelpFaqContent;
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
 * 系统帮助总管理
 */
@Service
public class HelpAllAssembler implements IModuleAssembler {
    /**
     * Each sheet service below is called with the same sheet name and the arguments 0 and 2 on
     * both export and import, so the two layouts must stay matched.
     */
    @Autowired
    private HelpTopicService topicService;

    @Autowired
    private HelpBeginnerService beginnerService;

    @Autowired
    private HelpTopicReleativeService releativeService;

    @Autowired
    private HelpFaqService faqService;

    @Autowired
    private HelpTrainingService trainingService;

    /**
     * Turns one named sheet of an uploaded workbook into a row list that the matching service's
     * importData consumes.
     */
    @Autowired
    private HelpImportService importService;

    /**
     * getDataFiles and install both resolve this name through getDir(moduleId), so install reads
     * exactly what export wrote.
     */
    private static final String FILE_NAME = "eip_help_all.zip";

    @Override
    public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
        // A null user yields null rather than a failed OperResult, so callers must check for null.
        if (user == null) {
            return null;
        }

        List<File> list = new ArrayList<File>();
        long begin = System.currentTimeMillis();
        EIPService.getLogService("EIP_HELP_DEBUG").debug("开始导出系统帮助...");
        FileOutputStream os = null;
        try {
            String path = this.getClass().getResource("/").getPath();
            // Drops a leading slash before a drive letter and cuts at "classes", so "/D:/app/WEB-INF/classes/"
            // becomes "D:/app/WEB-INF/", the folder that holds template_excel_def.
            path = path.substring(path.matches("^/[A-Za-z]:.*") ? 1 : 0, path.indexOf("classes"));
            // One workbook is shared by all five exports below; it is written into the zip only
            // after all of them have filled their sheets.
            HelpExport excelExport = new HelpExport(path + HelpConstant.EXPORT_EXCEL_FILE_PATH);

            beginnerService.export(HelpConstant.SHEET_BEGINNER, 0, 2, excelExport, moduleId);// 新手入门

            topicService.export(HelpConstant.SHEET_TOPIC, 0, 2, excelExport, moduleId);// 系统帮助

            releativeService.export(HelpConstant.SHEET_TOPIC_RELE, 0, 2, excelExport, moduleId);// 帮助关联

            faqService.export(HelpConstant.SHEET_FAQ, 0, 2, excelExport, moduleId);// 常见问题

            // Only the training export returns a value: the ids used later to fetch attachment
            // files. An empty string adds no attachments.
            String trainingIds = trainingService.export(HelpConstant.SHEET_TRAIN, 0, 2, excelExport, moduleId);// 培训信息

            // An existing archive is truncated by the FileOutputStream below, so each export
            // replaces the previous one.
            File file = new File(getDir(moduleId), FILE_NAME);
            if (!file.exists()) {
                file.createNewFile();
            }

            os = new FileOutputStream(file);
            ZipOutputStream zipOut = new ZipOutputStream(os);

            // Entry names are written as UTF-8 so that install reads back the same names.
            zipOut.setEncoding("UTF-8");
            // install recognises the workbook only by an .xls suffix, so this entry name must keep
            // that suffix.
            zipOut.putNextEntry(new ZipEntry(HelpConstant.EXPORT_EXCEL_FILE_NAME));
            excelExport.write(zipOut);
            zipOut.closeEntry();

            // 常见问题内容
            String id, html, fileName;
            byte[] contentInBytes;

            List<HelpFaqContent> faqContents = faqService.getFaqContentsByModule(moduleId);
            if (faqContents != null && faqContents.size() > 0) {
                // Null contents and empty HTML are skipped, so install finds no entry for that id
                // and sets no content for it.
                for (HelpFaqContent content : faqContents) {
                    if (content == null) {
                        continue;
                    }

                    id = CommonUtil.trim(content.getFaqId());
                    html = content.getFaqContent();
                    if (html == null || html.length() == 0) {
                        continue;
                    }

                    // For id "F01" this gives "faqContent_F01.html"; install lowercases it, finds
                    // "faqcontent_" at 0 and takes the original name from 11 up to ".html",
                    // recovering "F01".
                    fileName = "faqContent_" + id + ".html";

                    // The bytes are UTF-8, as install decodes them.
                    contentInBytes = html.getBytes("UTF-8");
                    zipOut.setEncoding("UTF-8");
                    zipOut.putNextEntry(new ZipEntry(fileName));
                    zipOut.write(contentInBytes);
                    zipOut.closeEntry();
                }
            }

            // 系统帮助内容
            List<HelpTopicContent> topicContents = topicService.getTopicContentsByModule(moduleId);
            if (topicContents != null && topicContents.size() > 0) {
                for (HelpTopicContent content : topicContents) {
                    if (content == null) {
                        continue;
                    }

                    id = CommonUtil.trim(content.getTopicId());
                    html = content.getTopicContent();
                    if (html == null || html.length() == 0) {
                        continue;
                    }

                    // "topicContent_" has 13 characters, so "topicContent_T7.html" yields id "T7"
                    // on install.
                    fileName = "topicContent_" + id + ".html";

                    contentInBytes = html.getBytes("UTF-8");
                    zipOut.setEncoding("UTF-8");
                    zipOut.putNextEntry(new ZipEntry(fileName));
                    zipOut.write(contentInBytes);
                    zipOut.closeEntry();
                }
            }

            // The zip is always the first element of the result, and attachments follow it.
            list.add(file);

            // Closing finishes the archive and closes os; the closeQuietly in finally only matters
            // when an exception skips this line.
            zipOut.close();

            if (trainingIds.length() > 0) {
                // Attachments are looked up under the "EIPHELP" category for the training ids and
                // returned as separate files, not packed into the zip.
                List<File> files = EIPService.getFileUploadService().getFileListByEntityIds(trainingIds, moduleId, "EIPHELP");
                if (files != null && files.size() > 0) {
                    list.addAll(files);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            String msg = "导出系统帮助异常:" + e.getMessage();
            EIPService.getLogService("EIP_HELP_DEBUG").error(msg, e);
            // On any failure the partly built list is dropped and only the error message is
            // returned.
            return OperResult.fail("help_export_error", msg);
        } finally {
            IOUtils.closeQuietly(os);
        }

        // Elapsed time is logged only on the success path.
        EIPService.getLogService("EIP_HELP_DEBUG").debug(msgFormat("导出系统帮助整体耗时[{}]ms", System.currentTimeMillis() - begin));
        return OperResult.succeed(list);
    }

    /**
     * Every exception is caught inside the method, so failures are reported through the returned
     * OperResult. A failure rolls back this install's own transaction, not the caller's.
     */
    @Transactional(transactionManager = "transactionManager_app", propagation = Propagation.REQUIRES_NEW)
    @Override
    public OperResult<?> install(UserProfile user, String moduleId) {

        // With an empty moduleId the module stays null: messages get no display-name prefix and
        // the sheet imports receive a null module.
        IModule module = null;
        if (moduleId != null && moduleId.length() > 0) {
            module = EIPService.getModuleService().getModule(moduleId);
        }

        EIPService.getLogService("EIP_HELP_DEBUG").info(msgFormat("系统帮助组件开始安装应用[{}]", moduleId));
        String msg = "";
        ZipFile zipfile = null;
        InputStream subIn = null;
        try {
            // If the archive is missing, opening it throws FileNotFoundException, reported below
            // as the blank-file message.
            File file = new File(getDir(moduleId), FILE_NAME);
            zipfile = new ZipFile(file);

            Enumeration<ZipEntry> enume = zipfile.getEntries();

            List<HelpTopic> topics = new ArrayList<HelpTopic>();
            List<HelpFaq> faqs = new ArrayList<HelpFaq>();

            // HTML contents are buffered by id because a content entry may come before the
            // workbook entry that creates its entity.
            Map<String, String> topicContents = new HashMap<String, String>();
            Map<String, String> faqContents = new HashMap<String, String>();
            String fileName;
            String id;
            int index;
            int endIndex;
            ZipEntry zipEntry;
            while (enume.hasMoreElements()) {
                zipEntry = enume.nextElement();
                // Directory entries create folders relative to the process working directory, not
                // the assembly folder.
                if (zipEntry.isDirectory()) {
                    new File(zipEntry.getName()).mkdirs();
                    continue;
                }

                // A new stream is opened for each entry and closed at the end of the loop body;
                // finally closes only the last one if an exception breaks the loop.
                subIn = new BufferedInputStream(zipfile.getInputStream(zipEntry));

                // The name is lowercased before matching; ids are taken from the original name
                // so their case is kept.
                fileName = zipEntry.getName().toLowerCase();
                if (fileName.endsWith(".xls")) {
                    // Only .xls (HSSF) workbooks are read; a workbook in another format fails here
                    // and the whole install is reported as failed.
                    HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(subIn));

                    List datas = importService.getDataSheet(module, wb, HelpConstant.SHEET_BEGINNER, 0, 2, HelpBeginnerService.COL_NAMES);// 新手入门
                    beginnerService.importData(datas);

                    datas = importService.getDataSheet(module, wb, HelpConstant.SHEET_TOPIC, 0, 2, HelpTopicService.COL_NAMES);// 系统帮助
                    // The topic and FAQ imports add their entities to topics and faqs, which the
                    // loops after the archive is read use to attach HTML.
                    topicService.importData(datas, topics);

                    datas = importService.getDataSheet(module, wb, HelpConstant.SHEET_TOPIC_RELE, 0, 2, HelpTopicReleativeService.COL_NAMES);// 帮助关联
                    releativeService.importData(datas);

                    datas = importService.getDataSheet(module, wb, HelpConstant.SHEET_FAQ, 0, 2, HelpFaqService.COL_NAMES);// 常见问题
                    faqService.importData(datas, faqs);

                    datas = importService.getDataSheet(module, wb, HelpConstant.SHEET_TRAIN, 0, 2, HelpTrainingService.COL_NAMES);// 培训信息
                    trainingService.importData(datas);
                } else {
                    index = fileName.indexOf("faqcontent_");
                    // If a content name lacks ".html", endIndex is -1 and substring throws,
                    // failing the whole install.
                    endIndex = fileName.indexOf(".html");
                    if (index >= 0) {
                        // 11 is the length of "faqcontent_".
                        id = zipEntry.getName().substring(index + 11, endIndex);
                        faqContents.put(id, IOUtils.toString(subIn, "UTF-8"));
                    } else {
                        index = fileName.indexOf("topiccontent_");
                        if (index >= 0) {
                            id = zipEntry.getName().substring(index + 13, endIndex);
                            topicContents.put(id, IOUtils.toString(subIn, "UTF-8"));
                        }
                    }
                }

                subIn.close();
            }

            // The archive is released before the saves start; the repeated close in finally is
            // guarded and ignores errors.
            zipfile.close();

            // Ids are trimmed before lookup, as export trimmed them when naming entries; a topic
            // without a matching entry is not saved again here.
            if (topics.size() > 0 && topicContents.size() > 0) {
                for (HelpTopic topic : topics) {
                    if (topic == null) {
                        continue;
                    }

                    id = CommonUtil.trim(topic.getTopicId());
                    if (topicContents.containsKey(id)) {
                        topic.getTopicContent().setTopicContent(topicContents.get(id));
                        topicService.saveOrUpdate(topic);
                    }
                }
            }

            if (faqs.size() > 0 && faqContents.size() > 0) {
                for (HelpFaq faq : faqs) {
                    if (faq == null) {
                        continue;
                    }

                    id = CommonUtil.trim(faq.getFaqId());
                    if (faqContents.containsKey(id)) {
                        faq.getFaqContent().setFaqContent(faqContents.get(id));
                        faqService.saveOrUpdate(faq);
                    }
                }
            }

        } catch (FileNotFoundException ex) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to be
            // turned into a message.
            msg = "系统帮助不允许上传空白文件";
        } catch (OutOfMemoryError e) {
            msg = "系统帮助装配磁盘空间不足！";
        } catch (Exception ex) {
            msg = "系统帮助上传文件异常:" + ex.getMessage();
        } finally {
            IOUtils.closeQuietly(subIn);
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e) {
                }
            }
        }

        // A non-empty msg marks failure; setRollbackOnly needs the active transaction that
        // REQUIRES_NEW opens when the call goes through the Spring proxy.
        if (msg.length() > 0) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            if (module != null) {
                msg = module.getDisplayName() + ":" + msg;
            }
            return OperResult.fail("help_install_error", msg);
        } else {
            msg = "系统帮助装配成功！";
            if (module != null) {
                msg = module.getDisplayName() + ":" + msg;
            }
            return OperResult.succeed(msg);
        }
    }

    /**
     * Default propagation joins the caller's transaction, unlike install, and exceptions from the
     * unInstall calls propagate to the caller uncaught.
     */
    @Transactional(transactionManager = "transactionManager_app")
    @Override
    public OperResult<?> uninstall(UserProfile user, String moduleId) {
        IModule module = null;
        if (moduleId != null && moduleId.length() > 0) {
            module = EIPService.getModuleService().getModule(moduleId);
        }

        beginnerService.unInstall(moduleId);

        topicService.unInstall(moduleId);

        faqService.unInstall(moduleId);

        trainingService.unInstall(moduleId);

        String msg = "系统帮助卸载成功！";
        if (module != null) {
            msg = module.getDisplayName() + ":" + msg;
        }

        return OperResult.succeed(msg);
    }

    /**
     * Returns null, unlike checkBeforePackage, which returns a success result.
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
     * Placeholders "{}" are filled in order, so "[{}]ms" with 42 becomes "[42]ms".
     */
    private String msgFormat(String message, Object... params) {
        return MessageFormatter.arrayFormat(message, params).getMessage();
    }

    /**
     * 获取装配目录,后面添加子目录EIPHELP
     */
    private File getDir(String moduleId) {
        // mkdir creates only the last folder level, so the assembly directory must already exist
        // or creating the zip fails.
        File parentDir = EIPService.getModuleService().getAssembleDirectory(moduleId);
        File dir = new File(parentDir, "EIPHELP");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }
}
