/*
 * Packages and installs a module's FAQ help as a module assembler. getDataFiles writes a zip into
 * the module's assemble directory, holding the FAQ spreadsheet and one HTML entry for each FAQ
 * with content. install reads the same zip back, imports the sheet rows through HelpFaqService,
 * attaches each HTML body to the FAQ with the matching id and saves it. If any error message is
 * recorded, that install's own transaction is rolled back. uninstall hands deletion to the
 * service, and the check hooks return null or success without doing any checks.
 */
package com.caltetor.prj.eip.help.service;

import com.caltetor.prj.eip.help.entity.HelpFaq;
import com.caltetor.prj.eip.help.entity.HelpFaqContent;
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
import java.io.IOException;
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
 * 系统帮助　帮助文档 
 */
@Service
public class HelpFaqAssembler implements IModuleAssembler {

	@Autowired
	private HelpFaqService faqService;
	@Autowired
	private HelpImportService importService;

	/**
	 * The same name is used for writing in getDataFiles and for reading in install, both inside
	 * getDir(moduleId).
	 */
	private static final String FILE_NAME = "eip_help_faq.zip";

	/**
	 * @param user　用户
	 * @param moduleId　模块编号
	 */
	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {

		// A null user gets null back rather than a failed OperResult.
		if (user == null) {
			return null;
		}
		List<File> list = new ArrayList<File>();

		long begin = System.currentTimeMillis();
		EIPService.getLogService("EIP_HELP_DEBUG").debug("开始导出 Faq ...");

		FileOutputStream os = null;
		try {
			String path = this.getClass().getResource("/").getPath();
			// Drops a leading slash before a drive letter and everything from "classes" on, so
			// "/C:/app/WEB-INF/classes/" becomes "C:/app/WEB-INF/".
			path = path.substring(path.matches("^/[A-Za-z]:.*") ? 1 : 0, path.indexOf("classes"));
			// The spreadsheet is filled on sheet SHEET_FAQ from column 0 and row 2, the same
			// position install reads from, so the data survives the round trip.
			HelpExport excelExport = new HelpExport(path + HelpConstant.EXPORT_EXCEL_FILE_PATH);
			faqService.export(HelpConstant.SHEET_FAQ, 0, 2, excelExport, moduleId);

			// FileOutputStream truncates an existing file, so an earlier package is replaced
			// rather than appended to.
			File file = new File(getDir(moduleId), FILE_NAME);
			if (!file.exists()) {
				file.createNewFile();
			}
			// 创建输出流
			os = new FileOutputStream(file);
			ZipOutputStream zipOut = new ZipOutputStream(os);
			zipOut.setEncoding("UTF-8");

			// 写入信息表
			zipOut.putNextEntry(new ZipEntry(HelpConstant.EXPORT_EXCEL_FILE_NAME));
			excelExport.write(zipOut);
			zipOut.closeEntry();

			// 帮助内容
			List<HelpFaqContent> faqContents = faqService.getFaqContentsByModule(moduleId);
			if (faqContents != null && faqContents.size() > 0) {
				String fileName;
				String html;
				String id;
				byte[] contentInBytes;
				for (HelpFaqContent content : faqContents) {
					if (content == null) {
						continue;
					}
					id = CommonUtil.trim(content.getFaqId());
					html = content.getFaqContent();
					// FAQs with null or empty content get no entry, so install leaves their stored
					// content unchanged.
					if (html == null || html.length() == 0) {
						continue;
					}
					fileName = "faqContent_" + id + ".html";
					contentInBytes = html.getBytes("UTF-8");
					zipOut.setEncoding("UTF-8");
					zipOut.putNextEntry(new ZipEntry(fileName));
					zipOut.write(contentInBytes);
					zipOut.closeEntry();
				}
			}
			// Closing zipOut also closes os; the quiet close in finally matters only when an
			// exception is thrown before this point.
			list.add(file);
			zipOut.close();
		} catch (Exception e) {
			e.printStackTrace();
			String msg = "导出 Faq 异常:" + e.getMessage();
			EIPService.getLogService("EIP_HELP_DEBUG").error(msg, e);
			return OperResult.fail("help_export_error", msg);
		} finally {
			IOUtils.closeQuietly(os);
		}
		EIPService.getLogService("EIP_HELP_DEBUG").debug(msgFormat("导出 Faq 整体耗时[{}]ms", (System.currentTimeMillis() - begin)));
		return OperResult.succeed(list);
	}

	/**
	 * 安装前的动作
	 * 
	 * @param user 操作人员
	 * @param moduleId 应用编号
	 */
	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return null;
	}

	/**
	 * 安装时处理文件
	 * 
	 * @param user 操作人员
	 * @param moduleId 应用编号
	 */
	@Transactional(value = "transactionManager_app", propagation = Propagation.REQUIRES_NEW)
	public OperResult<?> install(UserProfile user, String moduleId) {
		// module stays null for a blank or unknown id, and the result messages then lack the
		// display-name prefix.
		IModule module = null;
		if (moduleId != null && moduleId.length() > 0) {
			module = EIPService.getModuleService().getModule(moduleId);
		}
		EIPService.getLogService("EIP_HELP_DEBUG").info(msgFormat("系统帮助组件(Faq)开始安装应用[{}]", moduleId));
		// 安装过程中的提示消息
		String msg = "";
		ZipFile zipfile = null;
		InputStream subIn = null;
		try {
			File file = new File(getDir(moduleId), FILE_NAME);
			// 读取压缩文件(zip)
			zipfile = new ZipFile(file);
			// 获取文件条目
			Enumeration<ZipEntry> enume = zipfile.getEntries();

			// 所有帮助文档
			List<HelpFaq> faqs = new ArrayList<HelpFaq>();
			Map<String, String> faqContents = new HashMap<String, String>();

			// 将文件条目展开
			ZipEntry zipEntry;
			while (enume.hasMoreElements()) {
				zipEntry = enume.nextElement();
				// A directory entry is created relative to the process working directory only when
				// its canonical path stays inside that directory; file entries are never written
				// to disk.
				if (zipEntry.isDirectory()) {
					File entryDir = new File(zipEntry.getName());
					if (isInsideDir(new File(""), entryDir)) {
						entryDir.mkdirs();
					}
					continue;
				}
				// The lowercased entry name decides the handling: .xls entries are imported into
				// the faqs list, and faqcontent_ entries are read as UTF-8 text keyed by id.
				subIn = new BufferedInputStream(zipfile.getInputStream(zipEntry));
				String fileName = zipEntry.getName().toLowerCase();
				if (fileName.endsWith(".xls")) {
					// 文件名为 **.xls
					HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(subIn));
					// The sheet is read at the same sheet, column 0 and row 2 that export wrote
					// to.
					List datas = importService.getDataSheet(module, wb, HelpConstant.SHEET_FAQ, 0, 2, HelpFaqService.COL_NAMES);
					faqService.importData(datas, faqs);
				} else {
					// 分段文档
					int index = fileName.indexOf("faqcontent_");
					// An entry name containing faqcontent_ but not .html gives endIndex -1, so
					// substring throws and the generic catch below turns it into the error
					// message.
					int endIndex = fileName.indexOf(".html");
					if (index >= 0) {
						// 11 is the length of "faqcontent_", so "faqcontent_ab12.html" gives id
						// "ab12". The id is cut from the entry's own name, so its case is kept.
						String id = zipEntry.getName().substring(index + 11, endIndex);
						faqContents.put(id, IOUtils.toString(subIn, "UTF-8"));
					}
				}
				// Each entry stream is closed here, and the finally block closes only the last
				// one.
				subIn.close();
			}
			zipfile.close();

			// 将所有分段文档储存
			if (faqs.size() > 0 && faqContents.size() > 0) {
				String id;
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
			// FileNotFoundException is caught before Exception; OutOfMemoryError is an Error, so
			// it needs its own catch.
			msg = "系统帮助(Faq)不允许上传空白文件";
		} catch (OutOfMemoryError e) {
			msg = "系统帮助(Faq)装配磁盘空间不足！";
		} catch (Exception ex) {
			msg = "系统帮助(Faq)上传文件异常:" + ex.getMessage();
		} finally {
			IOUtils.closeQuietly(subIn);
			IOUtils.closeQuietly(zipfile);
		}
		if (msg.length() > 0) {
			// Any message means failure, and the rows imported in this REQUIRES_NEW transaction
			// are discarded. This needs the call to come through the Spring proxy, because without
			// an active transaction currentTransactionStatus throws.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			// 有错误信息,返回失败结果
			if (module != null) {
				msg = module.getDisplayName() + ":" + msg;
			}
			return OperResult.fail("help_install_error", msg);
		}
		msg = "系统帮助(Faq)装配成功！";
		if (module != null) {
			msg = module.getDisplayName() + ":" + msg;
		}
		return OperResult.succeed(msg);
	}

	/**
	 * 卸载文件
	 * 
	 * @param user 操作人员
	 * @param moduleId 模块编号
	 */
	@Transactional(value = "transactionManager_app")
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		IModule module = null;
		if (moduleId != null && moduleId.length() > 0) {
			module = EIPService.getModuleService().getModule(moduleId);
		}
		// Only database rows are removed; the zip in the assemble directory is left in place.
		faqService.unInstall(moduleId);
		String msg = "系统帮助(Faq)卸载成功！";
		if (module != null) {
			msg = module.getDisplayName() + ":" + msg;
		}
		return OperResult.succeed(msg);
	}

	/**
	 * 打包前的动作
	 * 
	 * @param moduleId 模块编号
	 */
	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		// Packaging always succeeds, with no payload.
		return OperResult.succeed(null);
	}

	/**
	 * 一条Log,除去 slf4j多余的参数重载
	 * 
	 * @param message 带{}参数化的message
	 * @param params 参数
	 * @return 格式化后的消息
	 */
	private String msgFormat(String message, Object... params) {
		// Each {} is replaced in order by the matching parameter, so "耗时[{}]ms" with 35 becomes
		// "耗时[35]ms".
		return MessageFormatter.arrayFormat(message, params).getMessage();
	}

	/**
	 * 判断目标路径是否位于基准目录之内
	 * 
	 * @param base 基准目录
	 * @param target 目标路径
	 * @return 位于基准目录之内返回 true
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		// Canonical paths resolve ".." and links. An exact match counts as inside, and the
		// appended separator keeps "/a/bc" from counting as inside "/a/b".
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) {
			return true;
		}
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	/**
	 * 获取附件暂存目录
	 * 
	 * @return 暂存目录
	 */
	private File getDir(String moduleId) {
		File parentDir = EIPService.getModuleService().getAssembleDirectory(moduleId);
		// mkdir creates only the EIPHELP level, so the module's assemble directory must already
		// exist.
		File dir = new File(parentDir, "EIPHELP");
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}

	/**
	 * 检查可见范围及所属人
	 * 
	 * @param user 操作人员
	 * @param moduleId 模块编号
	 */
	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		// Returns null with no check of visibility or owner.
		return null;
	}

	/**
	 * 卸载前的验证
	 * 
	 * @param user 操作人员
	 * @param moduleId 应用编号
	 */
	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		// Returns null with no validation before uninstall.
		return null;
	}
}
