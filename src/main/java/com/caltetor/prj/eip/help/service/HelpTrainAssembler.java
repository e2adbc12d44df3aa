/*
 * Packs a module's help trainings into a zip for packaging and reads them back when the module is
 * installed. getDataFiles asks HelpTrainingService to write the trainings into an Excel workbook,
 * zips it under FILE_NAME in the module's EIPHELP directory, and returns that zip with the
 * trainings' uploaded attachments. install opens the same zip and hands the sheet rows to the
 * import service and then to HelpTrainingService.importData; any failure marks its own new
 * transaction for rollback. Export and install must agree on the file name, the directory from
 * getDir and the sheet, column and start row.
 */
package com.caltetor.prj.eip.help.service;

import com.caltetor.prj.eip.help.entity.HelpTraining;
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
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * 系统帮助培训教材装配监听器
 *
 */
@Service
public class HelpTrainAssembler implements IModuleAssembler {
	@Autowired
	private HelpTrainingService trainingService;
	@Autowired
	private HelpImportService importService;
	/**
	 * getDataFiles writes this name and install reads it, both in getDir(moduleId).
	 */
	private final static String FILE_NAME = "eip_help_train.zip";
	
	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user,String moduleId) {
		// A null user gives null rather than a failed OperResult, so callers must handle both.
		if (user==null) return null;
		List<File> list = new ArrayList<File>();
		long begin = System.currentTimeMillis();
		EIPService.getLogService("EIP_HELP_DEBUG").debug("\u5f00\u59cb\u5bfc\u51fa\u57f9\u8bad\u6559\u6750...");
		FileOutputStream os = null;
		try {
			// The path is cut to the part before "classes", dropping a leading slash before a drive letter.
			// "/C:/app/WEB-INF/classes/" becomes "C:/app/WEB-INF/".
			String path = this.getClass().getResource("/").getPath();
			// When the path has no "classes", indexOf gives -1 and substring throws; the catch
			// below turns that into a failed result.
			path = path.substring(path.matches("^/[A-Za-z]:.*") ? 1 : 0, path.indexOf("classes"));

			HelpExport excelExport = new HelpExport(path + HelpConstant.EXPORT_EXCEL_FILE_PATH);
			
			// Sheet 4, column 0, row 2 must match the values install() reads back.
			int sheetNo = HelpConstant.SHEET_TRAIN;
			int colNo = 0;
			int beginRow = 2;
			// The returned id string decides below whether attachments are looked up; an empty
			// string means none.
			String trainingIds = trainingService.export(sheetNo, colNo, beginRow, excelExport, moduleId);
			
			// The zip has a fixed name in the module's EIPHELP directory, so each export
			// overwrites the previous one.
			File file = new File(getDir(moduleId), FILE_NAME);
			// When the file exists, FileOutputStream truncates it on open, so no stale content
			// remains.
			if (!file.exists())
				file.createNewFile();

			os = new FileOutputStream(file);
			ZipOutputStream zipOut = new ZipOutputStream(os);
			// Entry names are written as UTF-8.
			zipOut.setEncoding("UTF-8");
			zipOut.putNextEntry(new ZipEntry(HelpConstant.EXPORT_EXCEL_FILE_NAME)); 
			// The workbook is the zip's single entry and must be written before closeEntry.
			excelExport.write(zipOut);
			zipOut.closeEntry();
			// The zip is listed first, so any attachments follow it in the result.
			list.add(file);
			
			// When an exception skips this close, the finally block still closes the file stream.
			zipOut.close();
			
			if (trainingIds.length()>0){
				// Attachments of the exported trainings are returned next to the zip, looked up by
				// the comma-joined ids under "EIPHELP".
				List<File> files = EIPService.getFileUploadService().getFileListByEntityIds(trainingIds, moduleId, "EIPHELP");
				if (files != null && files.size() >0){
					list.addAll(files);
				}
			}
		} catch (Exception e) {
			// Errors are not rethrown; the caller gets a failed OperResult and the partial file
			// list is dropped.
			e.printStackTrace();
			String msg = "\u5bfc\u51fa\u57f9\u8bad\u6559\u6750\u5f02\u5e38:" + e.getMessage();
			EIPService.getLogService("EIP_HELP_DEBUG").error(msg,e);
			return OperResult.fail("help_export_error",msg);
		} finally {
			IOUtils.closeQuietly(os);
		}
		// Elapsed time is logged only on success, because the catch returns earlier.
		EIPService.getLogService("EIP_HELP_DEBUG").debug(msgFormat("\u5bfc\u51fa\u57f9\u8bad\u6559\u6750\u6574\u4f53\u8017\u65f6[{}]ms", System.currentTimeMillis()-begin));
		return OperResult.succeed(list);
	}

	@Override
	@Transactional(transactionManager = "transactionManager_app", propagation = Propagation.REQUIRES_NEW)	
	public OperResult<?> install(UserProfile user, String moduleId) {
		// 导入数据
		IModule module = null;
		// With a blank or null id the module stays null, and the messages below get no
		// display-name prefix.
		if (moduleId != null && moduleId.length() > 0)
			module = EIPService.getModuleService().getModule(moduleId);
		
		EIPService.getLogService("EIP_HELP_DEBUG").info(msgFormat("\u7cfb\u7edf\u5e2e\u52a9\u7ec4\u4ef6(\u57f9\u8bad\u6559\u6750)\u5f00\u59cb\u5b89\u88c5\u5e94\u7528[{}]",moduleId));
		
		String msg = "";

		ZipFile zipfile = null;
		InputStream subIn = null;
		try {
			// When no zip exists, the ZipFile constructor's FileNotFoundException reaches the
			// first catch.
			File file = new File(getDir(moduleId), FILE_NAME);
			zipfile = new ZipFile(file);
			Enumeration<ZipEntry> enume = zipfile.getEntries();

			while (enume.hasMoreElements()) {
				ZipEntry zipEntry = enume.nextElement();
				if (zipEntry.isDirectory()) {
					(new File(zipEntry.getName())).mkdirs();
					continue;
				}
				subIn = new BufferedInputStream(
						zipfile.getInputStream(zipEntry));
				// Lower-casing lets ".XLS" match too.
				String fileName = zipEntry.getName().toLowerCase();
				// Only the first .xls entry is imported, because of the break below. All other
				// entries are skipped.
				if (!fileName.endsWith(".xls")) {
					subIn.close();
					continue;
				}
				// HSSF through POIFS reads only the binary .xls format.
				HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(subIn));
				int sheetNo = HelpConstant.SHEET_TRAIN;
				int colNo = 0;
				int beginRow = 2;
				// Rows are read from the same sheet, column 0 and row 2 that getDataFiles writes,
				// and mapped by HelpTrainingService.COL_NAMES; module may be null here.
				List dataList = importService.getDataSheet(module, wb, sheetNo,
						colNo, beginRow, HelpTrainingService.COL_NAMES);
				
				// An exception from importData lands in a catch below, which sets msg and leads to
				// rollback.
				trainingService.importData(dataList);
				subIn.close();
				break;
			}
			// When the zip holds no .xls entry, nothing is imported and success is still reported.
			zipfile.close();
		} catch (FileNotFoundException ex) {
			msg = "\u7cfb\u7edf\u5e2e\u52a9(\u57f9\u8bad\u6559\u6750)\u4e0d\u5141\u8bb8\u4e0a\u4f20\u7a7a\u767d\u6587\u4ef6";
		} catch (OutOfMemoryError e) {
			msg = "\u7cfb\u7edf\u5e2e\u52a9(\u57f9\u8bad\u6559\u6750)\u88c5\u914d\u78c1\u76d8\u7a7a\u95f4\u4e0d\u8db3\uff01";
		} catch (Exception ex) {
			msg = "\u7cfb\u7edf\u5e2e\u52a9(\u57f9\u8bad\u6559\u6750)\u4e0a\u4f20\u6587\u4ef6\u5f02\u5e38:" + ex.getMessage();
		} finally {
			IOUtils.closeQuietly(subIn);
			IOUtils.closeQuietly(zipfile);
		}
		// Any message set in the catches means failure. The module display name is prefixed when
		// the module is known.
		if (msg.length()>0){
			// REQUIRES_NEW gives install its own transaction, so this rollback leaves the caller's
			// transaction untouched.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			if (module != null) msg = module.getDisplayName() + ":" + msg;	
			return OperResult.fail("help_install_error",msg);
		}
		
		List<HelpTraining> list = trainingService.getByModule(moduleId);
		String trainingIds = "";//所有培训的
		for (HelpTraining helpTraining:list){
			if (helpTraining==null) continue;
			if (trainingIds.length()>0) trainingIds += ",";
			trainingIds += helpTraining.getTrainingId();
		}
		
		msg = "\u7cfb\u7edf\u5e2e\u52a9(\u57f9\u8bad\u6559\u6750)\u88c5\u914d\u6210\u529f\uff01";
		if (module != null) msg = module.getDisplayName() + ":" + msg;
		
		return OperResult.succeed(msg);
	}

	@Override
	@Transactional(transactionManager = "transactionManager_app")
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		IModule module = null;
		if (moduleId != null && moduleId.length() > 0){
			module = EIPService.getModuleService().getModule(moduleId);
		}
		// Removal runs even when no module was found; only the message prefix depends on it.
		trainingService.unInstall(moduleId);
		
		String msg = "\u7cfb\u7edf\u5e2e\u52a9(\u57f9\u8bad\u6559\u6750)\u5378\u8f7d\u6210\u529f\uff01";
		if (module != null) msg = module.getDisplayName() + ":" + msg;
		
		return OperResult.succeed(msg);
	}

	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		// Returns a success with no payload, unlike the check hooks below.
		return OperResult.succeed(null);
	}
	
	/**
	 * This fills slf4j-style "{}" placeholders in order.
	 */
	private String msgFormat(String message,Object...param) {
		// For example, "[{}]ms" with 42 gives "[42]ms".
		FormattingTuple formattingTuple = MessageFormatter.arrayFormat(message, param);
		return formattingTuple.getMessage();
	}
	/**
	 * 获取路径
	 * @param moduleId
	 * @return
	 */
	private File getDir(String moduleId){
		// Creates only the last directory level, and only if it is absent.
		File parentDir = EIPService.getModuleService().getAssembleDirectory(moduleId);
		// Both export and install resolve the zip through this directory.
		File dir = new File(parentDir, "EIPHELP");
		if (!dir.exists()){
			dir.mkdir();
		}
		return dir;
	}

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user,
			String moduleId) {
		// These check hooks return null, not a result object.
		return null;
	}
	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user,
			String moduleId) {
		return null;
	}
	@Override
	public OperResult<?> checkInService(UserProfile user,
			String moduleId) {
		return null;
	}
}
