/*
 * Packages and installs a module's workflow definitions as one zip archive kept in the module's
 * assemble directory. getDataFiles writes each definition listed for the module as an XML entry
 * produced by DefProcIOService, and install reads the same archive back, importing the XML entries
 * through that service in a transaction of its own. getDir supplies the directory both directions
 * share. The check methods do no work, and uninstall only reports success for an existing module.
 */
package com.caltetor.prj.eip.swf.def.service;

import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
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
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * 
 * 流程定义的应用打包与发布
 * 
 */
@Service
public class WfDefProcAssembler implements IModuleAssembler {
	/**
	 * 流程定义的包文件名
	 */
	private static final String FILE_NAME = "wf_def_proc.zip";

	@Autowired
	private WfDefProcService defProcService;
	@Autowired
	private WfDefProcModuleService defProcModuleService;
	@Autowired
	private DefProcIOService defProcIOService;

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return null;
	}

	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return null;
	}

	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return null;
	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		// Without a user the result is null; with no definition ids for the module it succeeds
		// with no files.
		if (user == null) return null;
		String procDefIds = CommonUtil.trim(this.defProcModuleService.getProcDefIdsByModuleId(moduleId));
		if (procDefIds.length() == 0) {
			return OperResult.succeed(null);
		}
		List<File> list = new ArrayList<File>();
		long begin = System.currentTimeMillis();
		EIPService.getLogService("SWF_DEF_PROC_DEBUG").debug("开始导出流程定义...");
		try {
			// An existing archive is truncated and rewritten, so it holds only the current
			// definitions.
			File file = new File(this.getDir(moduleId), FILE_NAME);
			if (!file.exists()) file.createNewFile();			
			FileOutputStream os = new FileOutputStream(file);
			ZipOutputStream zipOut = new ZipOutputStream(os);
			try {
				zipOut.setEncoding("UTF-8"); 
				// Ids are comma-separated; blank ids and ids with no definition are skipped.
				String[] idsArray = procDefIds.split(",");
				for (int i=0; i<idsArray.length; i++) {
					String procDefId = CommonUtil.trim(idsArray[i]);
					if (procDefId.length() == 0) continue;
					WfDefProc defProc = this.defProcService.getWfDefProcByJson(procDefId);
					if (defProc == null) continue;
					String procInnerName = CommonUtil.trim(defProc.getProcInnerName());
					int defVersion = defProc.getDefVersion();
					// The entry is named from inner name and version, e.g. "leave" at version 3
					// gives "leave_3.xml"; install imports only entries ending in ".xml".
					String xmlFileName = procInnerName + "_" + defVersion + ".xml";
					zipOut.putNextEntry(new ZipEntry(xmlFileName));
					String xml = this.defProcIOService.getXMLForIO(defProc);
					zipOut.write(xml.getBytes("UTF-8"));
					zipOut.closeEntry();
				}
			} finally {
				// Closing in finally finishes the stream even when an entry fails; the outer catch
				// then turns the failure into a failed result.
				zipOut.close();
			}
			list.add(file);
		} catch (Exception e) {
			e.printStackTrace();
			String msg = "导出流程定义异常:" + e.getMessage();
			EIPService.getLogService("SWF_DEF_PROC_DEBUG").error(msg, e);
			return OperResult.fail("wf_def_proc_error", msg);
		}
		EIPService.getLogService("SWF_DEF_PROC_DEBUG").debug("导出流程定义整体耗时[" + (System.currentTimeMillis() - begin) + "]ms");
		return OperResult.succeed(list);
	}

	@Override
	// A transaction of its own, so that a failed install rolls back its partial import and still
	// answers its failure to ModuleStoreService.install.
	@Transactional(transactionManager = "transactionManager_app", propagation = Propagation.REQUIRES_NEW)
	public OperResult<?> install(UserProfile user, String moduleId) {
		IModule module = null;
		// A missing module is answered as success with a note, whereas uninstall fails in that
		// case.
		if (moduleId != null && moduleId.length() > 0) {
			module = EIPService.getModuleService().getModule(moduleId);
		}
		if (module == null) {
			return OperResult.succeed("应用为空：moduleId=" + moduleId);
		}
		String msg = "";
		ZipFile zipfile = null;
		try {
			File file = new File(this.getDir(moduleId), FILE_NAME);
			// No archive means there is nothing to install, which also counts as success.
			if (!file.exists()) {
				return OperResult.succeed("流程定义无装配文件！");
			}
			zipfile = new ZipFile(file);
			Enumeration<?> enume = zipfile.getEntries();
			while (enume.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enume.nextElement();
				if (zipEntry.isDirectory()) {
					new File(zipEntry.getName()).mkdirs();
				} else {
					InputStream subIn = new BufferedInputStream(zipfile.getInputStream(zipEntry));
					String subfileName = zipEntry.getName().toLowerCase();
					try {
						// Only entries whose names end in ".xml", in any case, are imported; other
						// files are passed over.
						if (subfileName.endsWith(".xml")) {
							defProcIOService.importDefProcFromIn(subIn);
						}
					} finally {
						subIn.close();
					}
				}
			}
		}catch (FileNotFoundException ex) {
			// Each failure sets a message instead of throwing, so the method can mark rollback and
			// still return a result.
			msg = "流程定义不允许上传空白文件";
		} catch (OutOfMemoryError e) {
			msg = "流程定义装配磁盘空间不足！";
		} catch (Exception ex) {
			msg = "流程定义上传文件异常:" + ex.getMessage();
		} finally {
			IOUtils.closeQuietly(zipfile);
		}
		if (msg.length() > 0) {
			// Marking rollback-only undoes the definitions imported before the failing entry while
			// the fail result is still returned.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			if (module != null) {
				msg = module.getDisplayName() + ":" + msg;
			}
			return OperResult.fail("wf_def_proc_error", msg);
		}
		msg = "流程定义装配成功！";
		return OperResult.succeed("流程定义装配成功！");
	}

	@Override
	@Transactional(transactionManager = "transactionManager_app")
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		IModule module = null;
		if (moduleId != null && moduleId.length() > 0) {
			module = EIPService.getModuleService().getModule(moduleId);
		}
		if(module == null){
			return OperResult.fail("wf_def_proc_error","应用为空：moduleId=" + moduleId);
		}
		// Nothing is removed; only a success message is built.
		String msg = "流程定义卸载成功！";
		if (module != null) {
			msg = module.getDisplayName() + ":" + msg;
		}
		return OperResult.succeed(msg);
	}

	/**
	 * The EIPWORKFLOW subfolder is made with mkdir, which does not create missing parent folders.
	 */
	private File getDir(String moduleId) {
		File parentDir = EIPService.getModuleService().getAssembleDirectory(moduleId);
		File dir = new File(parentDir, "EIPWORKFLOW");
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}
}
