package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.eip.module.util.MessageFormat;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.springframework.stereotype.Service;

/**
 * 模块系统编译/安装 日志管理服务
 * <p>
 * 说明：本服务提供：
 * <ol>
 * <li> 获得 模块安装 日志文件 / 使用时本文件可以任意使用 
 * <li> getXxxxxLogFile(), clearXxxxxxxxLog(), writeXxxxLog()
 * 三个必备动作系列
 * </ol>
 * <p>
 * 仅针对租户相关： WEB运行目录/tenant_files/当前租户号/assembler/log 路径
 * 
 * @Package: com.caltetor.prj.eip.module.service
 * @Component: ModuleAssembleLogService
 *
 */
@Service
public class ModuleAssembleLogService {
	// 基于当前租户，写入日志文件的路径
	private static final String TENANT_FILES_TENANT_PACKAGE_LOG_DIR = "/tenant_files/{}/assembler/log";
	/* 功能分类：成员方法 
	 * 说明：	这里整理的是关于模块编译的所有类方法相关。
	 * 			编译多个模块，但是写入的路径都是一个。
	 * 			可以做成日志。
	 */
	
	/** 获得编译日志文件(Web运行目录)
	 * <p>
	 * 功能说明：返回 编译日志文件
	 * <p>
	 * 返回当前租户，指定 模块的 编译 过程日志
	 * 
	 * @param moduleId
	 * @return NEW File()
	 */
	public File getPackageLogFile(String moduleId) {
		// > 目标路径：编译模块先获取日志文件，用于日志记录
		String tenantLogDir = MessageFormat.format(TENANT_FILES_TENANT_PACKAGE_LOG_DIR,
				EIPService.getTenantService().getCurrentTenantNo());
		// Package, install and health logs all land in the same tenant log directory, and only the
		// file suffix keeps them apart. For example, module "M01" gives M01_pack.txt,
		// M01_install.txt and M01_health.txt side by side.
		File file = new File(ModuleUtils.getContextPath() + tenantLogDir, moduleId + "_pack.txt");
		try {
			// Every get, clear and write call rebuilds the path from the tenant that is current at
			// that moment and re-runs forceMkdir. A deleted directory is therefore recreated, and
			// each entry goes to whichever tenant is current. A failure to create the directory is
			// only printed.
			FileUtils.forceMkdir(file.getParentFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/** 清空编译日志
	 * <p>
	 * 功能说明：执行 编译过程 之前，清空 现存的日志
	 * 
	 * @param moduleId
	 */
	public void clearPackageLog(String moduleId) {
		File file = getPackageLogFile(moduleId);
		try {
			// Writing an empty string empties an existing file or creates a missing one. Since the
			// write methods only append, calling this first is what gives each run a fresh log.
			FileUtils.writeStringToFile(file, "", "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 编译过程：一般记录
	 * <p>
	 * 功能说明：执行 编译 的过程记录
	 * 
	 * @param moduleId
	 * @param message 
	 */
	public void writePackageLog(String moduleId, String message) {
		File file = getPackageLogFile(moduleId);
		// This uses the project's own FileUtils rather than the commons-io class imported above,
		// hence the fully qualified name.
		com.caltetor.prj.eip.module.util.FileUtils.appendStringToFile(file, message);
	}

	/**  编译过程：异常记录
	 * <p>
	 * 功能说明：执行 编译 的过程，发生异常的时候记录
	 * 
	 * @param moduleId
	 * @param e
	 */
	public void writePackageLog(String moduleId, Throwable e) {
		File file = getPackageLogFile(moduleId);
		com.caltetor.prj.eip.module.util.FileUtils.appendExceptionToFile(file, e);
	}
	
	/*	============== 安装模块 相关日志 ==============	*/
	private static final String TENANT_FILES_SUPP_INSTALL_LOG_DIR = "/tenant_files/{}/assembler/log";
	
	/** 获得安装联机 日志文件
	 * <p>
	 * 功能说明：返回 安装模块 日志文件
	 * <p>
	 * 返回当前租户，指定 模块的 安装 过程日志
	 * 
	 * @param moduleId
	 * @return NEW File()
	 */
	public File getInstallLogFile(String moduleId) {
		// > 目标路径：安装模块先获取日志文件，用于日志记录
		String installDir = MessageFormat.format(TENANT_FILES_SUPP_INSTALL_LOG_DIR,
				EIPService.getTenantService().getCurrentTenantNo());
		// The install constant holds the same directory string as the package-log constant. The
		// two are separate but equal.
		File file = new File(ModuleUtils.getContextPath() + installDir, moduleId + "_install.txt");
		try {
			FileUtils.forceMkdir(file.getParentFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/** 清空安装日志
	 * <p>
	 * 功能说明：执行 安装过程 之前，清空 现存的安装日志
	 * 
	 * @param moduleId
	 */
	public void clearInstallLog(String moduleId) {
		File file = getInstallLogFile(moduleId);
		try {
			FileUtils.writeStringToFile(file, "", "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 安装过程：一般记录
	 * <p>
	 * 功能说明：执行 安装 的过程记录
	 * 
	 * @param moduleId
	 * @param message
	 */
	public void writeInstallLog(String moduleId, String message) {
		File file = getInstallLogFile(moduleId);
		com.caltetor.prj.eip.module.util.FileUtils.appendStringToFile(file, message);
	}

	/**  安装过程：异常记录
	 * <p>
	 * 功能说明：执行 安装 的过程，发生异常的时候记录
	 * 
	 * @param moduleId
	 * @param e
	 */
	public void writeInstallLog(String moduleId, Throwable e) {
		File file = getInstallLogFile(moduleId);
		com.caltetor.prj.eip.module.util.FileUtils.appendExceptionToFile(file, e);
	}
	
	/*	============== 模块自检相关 ==============	*/

	/** 获得 模块健康检查 日志文件
	 * <p>
	 * 功能说明：返回 模块健康检查 日志文件
	 * <p>
	 * 返回当前租户，指定 模块的 健康检查 过程日志
	 * 
	 * @param moduleId
	 * @return NEW File()
	 */
	public File getHealthLogFile(String moduleId) {
		// > 目标路径：健康检测 先获取日志文件，用于日志记录
		String healthDir = MessageFormat.format(TENANT_FILES_TENANT_PACKAGE_LOG_DIR,
				EIPService.getTenantService().getCurrentTenantNo());
		// Health logs reuse the package-log constant, not the install one. Because both hold the
		// same path, the file still sits beside the other two.
		File file = new File(ModuleUtils.getContextPath() + healthDir, moduleId + "_health.txt");
		try {
			FileUtils.forceMkdir(file.getParentFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/** 清空 模块健康检查 日志
	 * <p>
	 * 功能说明：执行 健康检测 过程之前，清空 现存的日志文本内容
	 * 
	 * @param moduleId
	 */
	public void clearHealthLog(String moduleId) {
		File file = getHealthLogFile(moduleId);
		try {
			FileUtils.writeStringToFile(file, "", "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 模块健康检查过程：一般记录
	 * <p>
	 * 功能说明：执行 健康检测 的过程记录
	 * 
	 * @param moduleId
	 * @param message
	 */
	public void writeHealthLog(String moduleId, String message) {
		File file = getHealthLogFile(moduleId);
		com.caltetor.prj.eip.module.util.FileUtils.appendStringToFile(file, message);
	}

	/**  模块健康检查过程：异常记录
	 * <p>
	 * 功能说明：执行 健康检测 的过程，发生异常的时候记录
	 * 
	 * @param moduleId
	 * @param e
	 */
	public void writeHealthLog(String moduleId, Throwable e) {
		File file = getHealthLogFile(moduleId);
		com.caltetor.prj.eip.module.util.FileUtils.appendExceptionToFile(file, e);
	}

}
