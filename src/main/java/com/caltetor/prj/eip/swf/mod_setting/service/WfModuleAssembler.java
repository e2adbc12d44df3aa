/*
 * Packs and unpacks a module's workflow configuration as a zip holding one Excel workbook, kept in
 * an EIPWORKFLOW folder under the module's assemble directory. getDataFiles fills a template
 * workbook with six sheets, one per service, and zips it. install reads the first .xls entry of
 * that zip and hands each sheet back to the matching service's import. uninstall deletes the
 * module's rows through each service. The SHEET_* numbers tie every sheet to one service on both
 * the export and the import side.
 */
package com.caltetor.prj.eip.swf.mod_setting.service;

import com.caltetor.prj.eip.swf.util.ExcelUtil;
import com.caltetor.prj.eip.swf.util.WfExcelExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class WfModuleAssembler implements IModuleAssembler {
	private static final String FILE_NAME = "wf_module_setting.zip";
	private static final String EXCEL_TEMPLATE = "template_excel_def/wf_mod_setting_template.xls";

	@Autowired
	private WfModuleSettingService moduleSettingService;
	@Autowired
	private WfModuleVarService moduleVarService;
	@Autowired
	private WfModulePageService modulePageService;
	@Autowired
	private WfModuleHandlerService moduleHandlerService;
	@Autowired
	private WfModuleTitleService moduleTitleService;
	@Autowired
	private WfBusiEntityPropMappingService propMappingService;

	/**
	 * Sheet indices inside the template workbook; export and import pass the same index to the
	 * same service.
	 */
	private static final int SHEET_SETTING = 0;
	private static final int SHEET_VAR = 1;
	private static final int SHEET_PAGE = 2;
	private static final int SHEET_HANDLER = 3;
	private static final int SHEET_TITLE = 4;
	private static final int SHEET_PROP_MAPPING = 5;

	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		// A missing user gives null rather than a failed result.
		if (user == null) {
			return null;
		}
		List<File> list = new ArrayList<File>();

		long begin = System.currentTimeMillis();
		EIPService.getLogService("SWF_DEF_PROC_DEBUG").debug("开始导出流程配置...");
		try {
			// 取classes目录的上级目录作为模板根路径
			String path = this.getClass().getResource("/").getPath();
			// Drops a leading slash before a drive letter and cuts at the first "classes".
			// Example: "/C:/app/WEB-INF/classes/" becomes "C:/app/WEB-INF/", and
			// "/opt/app/WEB-INF/classes/" becomes "/opt/app/WEB-INF/".
			path = path.substring(path.matches("^/[A-Za-z]:.*") ? 1 : 0, path.indexOf("classes"));

			WfExcelExport excelExport = new WfExcelExport(path + EXCEL_TEMPLATE);

			// All six exports write into the same in-memory workbook, which is written out once
			// below; the settings sheet starts at column 1 row 3, the others at column 0 row 2.
			moduleSettingService.export(SHEET_SETTING, 1, 3, excelExport, moduleId);
			moduleVarService.export(SHEET_VAR, 0, 2, excelExport, moduleId);
			modulePageService.export(SHEET_PAGE, 0, 2, excelExport, moduleId);
			moduleHandlerService.export(SHEET_HANDLER, 0, 2, excelExport, moduleId);
			moduleTitleService.export(SHEET_TITLE, 0, 2, excelExport, moduleId);
			propMappingService.export(SHEET_PROP_MAPPING, 0, 2, excelExport, moduleId);

			File file = new File(this.getDir(moduleId), FILE_NAME);
			if (!file.exists()) {
				file.createNewFile();
			}
			// FileOutputStream truncates the file, so each export replaces the previous zip.
			FileOutputStream os = new FileOutputStream(file);
			ZipOutputStream zipOut = new ZipOutputStream(os);
			try {
				// Entry names are stored as UTF-8.
				zipOut.setEncoding("UTF-8");
				zipOut.putNextEntry(new ZipEntry("wf_module_setting.xls"));
				excelExport.write(zipOut);
				zipOut.closeEntry();
				// The file is listed only after the workbook has been written into the entry.
				list.add(file);
			} finally {
				zipOut.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			String msg = "导出流程配置异常:" + e.getMessage();
			EIPService.getLogService("SWF_DEF_PROC_DEBUG").error(msg, e);
			return OperResult.fail("wf_mod_setting_error", msg);
		}
		EIPService.getLogService("SWF_DEF_PROC_DEBUG").debug("导出流程配置整体耗时[" + (System.currentTimeMillis() - begin) + "]ms");
		return OperResult.succeed(list);
	}

	// A transaction of its own, so that a failed install rolls back its partial import and still
	// answers its failure to ModuleStoreService.install.
	@Transactional(transactionManager = "transactionManager_app", propagation = Propagation.REQUIRES_NEW)
	public OperResult<?> install(UserProfile user, String moduleId) {
		String msg = "";
		ZipFile zipfile = null;
		InputStream subIn = null;
		try {
			File file = new File(this.getDir(moduleId), FILE_NAME);
			zipfile = new ZipFile(file);
			Enumeration<ZipEntry> enume = zipfile.getEntries();
			while (enume.hasMoreElements()) {
				ZipEntry zipEntry = enume.nextElement();
				// Directory entries are created relative to the working directory, and only when
				// their canonical path stays inside it; nothing else is read from them.
				if (zipEntry.isDirectory()) {
					File entryDir = new File(zipEntry.getName());
					if (isWithinDir(new File(""), entryDir)) {
						entryDir.mkdirs();
					}
				} else {
					subIn = new BufferedInputStream(zipfile.getInputStream(zipEntry));
					String fileName = zipEntry.getName().toLowerCase();
					// Entries that are not .xls files (ignoring case) are closed and skipped.
					if (!fileName.endsWith(".xls")) {
						subIn.close();
						continue;
					}
					HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(subIn));

					// The settings sheet is read as one map for this module; each other sheet is
					// read as a list of rows, which the services import in sheet order.
					Map<String, Object> dataMap = ExcelUtil.getDataSheetV(moduleId, wb, SHEET_SETTING, 1, 2, WfModuleSettingService.COL_NAMES);
					moduleSettingService.importData(dataMap);

					List datas = ExcelUtil.getDataSheet(wb, SHEET_VAR, 0, 2, WfModuleVarService.COL_NAMES);
					moduleVarService.importData(moduleId, datas);

					datas = ExcelUtil.getDataSheet(wb, SHEET_PAGE, 0, 2, WfModulePageService.COL_NAMES);
					modulePageService.importData(moduleId, datas);

					datas = ExcelUtil.getDataSheet(wb, SHEET_HANDLER, 0, 2, WfModuleHandlerService.COL_NAMES);
					moduleHandlerService.importData(moduleId, datas);

					datas = ExcelUtil.getDataSheet(wb, SHEET_TITLE, 0, 2, WfModuleTitleService.COL_NAMES);
					moduleTitleService.importData(moduleId, datas);

					datas = ExcelUtil.getDataSheet(wb, SHEET_PROP_MAPPING, 0, 2, WfBusiEntityPropMappingService.COL_NAMES);
					// The per-row error map returned here is not inspected, so row errors in this
					// sheet do not fail the install.
					propMappingService.importData(moduleId, datas);

					subIn.close();

					// Only the first workbook in the zip is imported; later entries are not read.
					break;
				}
			}
		} catch (FileNotFoundException ex) {
			// A missing zip file ends up here.
			msg = "流程配置不允许上传空白文件";
		} catch (OutOfMemoryError e) {
			msg = "流程配置装配磁盘空间不足！";
		} catch (Exception ex) {
			msg = "流程配置上传文件异常:" + ex.getMessage();
		} finally {
			if (subIn != null) {
				try {
					subIn.close();
				} catch (IOException e) {
					// ignore
				}
			}
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}

		// Any recorded failure marks the transaction rollback-only, so none of the rows imported
		// so far are kept.
		if (msg.length() > 0) {
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return OperResult.fail("wf_mod_setting_error", msg);
		}

		msg = "流程配置装配成功！";
		return OperResult.succeed(msg);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		// Each service deletes its rows for the module inside this one transaction, and success is
		// reported unless one of them throws.
		moduleSettingService.delSetting(moduleId);
		moduleVarService.delVarByModule(moduleId);
		modulePageService.delPageByModule(moduleId);
		moduleHandlerService.delHandlerByModule(moduleId);
		moduleTitleService.delTitleByModule(moduleId);
		propMappingService.delPropMappingByModuleId(moduleId);
		String msg = "流程配置卸载成功！";
		return OperResult.succeed(msg);
	}

	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. The separator is appended so that
	 * "/a/bc" does not count as inside "/a/b".
	 */
	private static boolean isWithinDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}

	/**
	 * mkdir creates only the EIPWORKFLOW folder itself, so the assemble directory must already
	 * exist.
	 */
	private File getDir(String moduleId) {
		File parentDir = EIPService.getModuleService().getAssembleDirectory(moduleId);
		File dir = new File(parentDir, "EIPWORKFLOW");
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}

	/**
	 * Returns null instead of an OperResult, as do the two checks below.
	 */
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return null;
	}

	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return null;
	}

	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return null;
	}
}
