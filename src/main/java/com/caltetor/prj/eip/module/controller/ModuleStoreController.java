/*
 * Spring MVC controller under "eip/module/moduleStore" for the module store. It lists and searches
 * installed modules, lists pre-install candidates, installs, checks before uninstall, uninstalls
 * and runs health checks, all through ModuleStoreService. It also streams the per-module package,
 * install and health log files located by ModuleAssembleLogService. Install, uninstall and
 * rollBackInstall carry the same AuthCheck. rollBackInstall reuses the uninstall call and records
 * its start and outcome in the module's install log.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.service.ModuleAssembleLogService;
import com.caltetor.prj.eip.module.service.ModuleStoreService;
import com.caltetor.prj.eip.module.util.MessageFormat;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 功能组件库controller
 */
@Controller
@RequestMapping("eip/module/moduleStore")
public class ModuleStoreController extends AbstractController
{
	private static final long serialVersionUID = 1L;
	@Autowired
	private ModuleStoreService moduleStoreService;
	@Autowired
	private ModuleAssembleLogService moduleAssembleLogService;

	/**
	 * 获取已安装功能组件，有搜索值时按搜索值查找
	 */
	@RequestMapping("getList")
	@ResponseBody
	public Set<Module> getList(String searchValue, boolean showAll)
	{
		// Only a blank search value uses showAll. With any search text, showAll is ignored and the
		// search result is returned instead.
		if (StringUtils.isBlank(searchValue)) return moduleStoreService.getList(showAll);
		else return moduleStoreService.searchList(searchValue);
	}
	/**
	 * 根据父ID查找子模块
	 * 
	 * @param moduleId
	 */
	@RequestMapping("getSubModules")
	@ResponseBody
	public List<Module> getSubModules(String moduleId)
	{
		return moduleStoreService.getSubModules(moduleId);
	}
	/**
	 * 安装组件
	 * 
	 * @param moduleId
	 */
	@RequestMapping("install")
	@AuthCheck(module = "EIPAPPMANAGE", oper = "SETVALMODULE", failCode = "AUTH-001")
	@ResponseBody
	public OperResult<?> install(String moduleId, String assemblerBean, String assemblerName) throws Exception
	{
		UserProfile user = getUserProfile();
		return moduleStoreService.install(user, moduleId, assemblerBean, assemblerName);
	}
	
	/**
	 * 预安装组件
	 */
	@RequestMapping("getPreInstallModules")
	@ResponseBody
	public List<Module> getPreInstallModules(String searchValue) throws IOException
	{
		return moduleStoreService.getPreInstallModules(searchValue);
	}
	
	/**
	 * 卸载前进行的健康检查 
	 * 
	 * @param moduleId
	 */
	@RequestMapping("checkBeforeUninstall")
	@ResponseBody
	public OperResult<?> checkBeforeUninstall(String moduleId)
	{
		return moduleStoreService.checkBeforeUninstall(moduleId);
	}
	
	/**
	 * 卸载组件
	 * 
	 * @param moduleId
	 */
	@RequestMapping("uninstall")
	@AuthCheck(module = "EIPAPPMANAGE", oper = "SETVALMODULE", failCode = "AUTH-001")
	@ResponseBody
	public OperResult<?> uninstall(String moduleId) throws Exception
	{
		UserProfile user = getUserProfile();
		return moduleStoreService.uninstall(user, moduleId);
	}
	
	@RequestMapping("downloadPackLog")
	public void downloadPackLog(HttpServletRequest request,HttpServletResponse response, String moduleId) throws IOException
	{
		// The download endpoints share one pattern. The whole file is read into memory as UTF-8
		// and written to the response, and the attachment name is the file's own name. If the file
		// is absent, readFileToString throws an IOException, which exsitPackLog lets a client
		// avoid for the package log.
		File file = moduleAssembleLogService.getPackageLogFile(moduleId);
		response.setContentType("application/x-msdownload; charset=utf-8");
		response.setHeader("Content-Disposition", "attachment; filename=" + file.getName());
		String content = FileUtils.readFileToString(file, "utf-8");
		write(response, content);
	}
	
	@RequestMapping("exsitPackLog")
	@ResponseBody
	public boolean exsitPackLog(HttpServletRequest request,HttpServletResponse response, String moduleId) throws IOException
	{
		File file = moduleAssembleLogService.getPackageLogFile(moduleId);
		// Returns the same answer as file.exists(): true only when the package log file is
		// present.
		if(file.exists())
		{
			return true;
		}
		return false;
	}
	
	@RequestMapping("downloadInstallLog")
	public void downloadInstallLog(HttpServletRequest request,HttpServletResponse response, String moduleId) throws IOException
	{
		File file = moduleAssembleLogService.getInstallLogFile(moduleId);
		response.setContentType("application/x-msdownload; charset=utf-8");
		response.setHeader("Content-Disposition", "attachment; filename=" + file.getName());
		String content = FileUtils.readFileToString(file, "utf-8");
		write(response, content);
	}
	
	@RequestMapping("rollBackInstall")
	@AuthCheck(module = "EIPAPPMANAGE", oper = "SETVALMODULE", failCode = "AUTH-001")
	@ResponseBody
	public OperResult<?> rollBackInstall(String moduleId)
	{
		// Written before the uninstall starts, so the install log shows the rollback began ahead
		// of its outcome line.
		moduleAssembleLogService.writeInstallLog(moduleId, "安装失败后开始回滚...");
	
		UserProfile user = getUserProfile();
		
		// Rollback is simply the normal uninstall path for the module.
		OperResult<?> op=moduleStoreService.uninstall(user, moduleId);
		if(op.isSuccessful()){
			moduleAssembleLogService.writeInstallLog(moduleId, "回滚结果[成功]");
		}
		else{
			// On failure the uninstall result's message is put into the {} slot, so the log
			// records why the rollback failed.
			moduleAssembleLogService.writeInstallLog(moduleId, MessageFormat.format("回滚结果[失败],原因：{}",op.getMessage()));
		}
		// The uninstall result is returned unchanged, so the caller sees the same success flag and
		// message that went into the log.
		return op;
	}
	
	/**
	 * 组件安装后调用组件暴露的健康检查方法进行健康检查
	 * 
	 * @param moduleId
	 */
	@RequestMapping("checkHealth")
	@ResponseBody
	public List<OperResult<?>> checkHealth(String moduleId)
	{
		UserProfile user = getUserProfile();
		// Returns a list of results from the service rather than a single one.
		return moduleStoreService.checkHealth(user, moduleId);
	}
	
	/**
	 * 下载健康检查日志
	 * 
	 * @param moduleId
	 */
	@RequestMapping("downloadHealthLog")
	public void downloadHealthLog(HttpServletRequest request,HttpServletResponse response, String moduleId) throws IOException
	{
		// Same streaming pattern as the package and install log downloads, applied to the
		// health-check log.
		File file = moduleAssembleLogService.getHealthLogFile(moduleId);
		response.setContentType("application/x-msdownload; charset=utf-8");
		response.setHeader("Content-Disposition", "attachment; filename=" + file.getName());
		String content = FileUtils.readFileToString(file, "utf-8");
		write(response, content);
	}
}
