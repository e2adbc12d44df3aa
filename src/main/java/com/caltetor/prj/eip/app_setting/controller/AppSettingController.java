/*
 * Serves the /api/appSetting HTTP endpoints for listing, reading, saving, updating, deleting, name
 * checks, Excel export and environment flags of application settings. Most handlers take the
 * current user from the base controller and hand the work to AppSettingService. Results are
 * wrapped in OperResult with code "0". The read endpoint copies innerName into oldInnerName so
 * that the edit form can send the original key back, and the update endpoint filters on that key.
 * Save chooses the source type from the registry's environment flags before it persists the
 * setting.
 */
package com.caltetor.prj.eip.app_setting.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.app_setting.entity.AppSetting;
import com.caltetor.prj.eip.app_setting.entity.base.BaseAppSetting;
import com.caltetor.prj.eip.app_setting.service.AppSettingService;
import com.caltetor.prj.eip.com_codetable.util.ExcelExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.write.WriteException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;


@Controller
@RequestMapping(value = "/api/appSetting")
public class AppSettingController extends AbstractController {
	private static final long serialVersionUID = 1L;

	@Autowired
	private AppSettingService appSettingService;

	/**
	 * Builds the paging state from request parameters; the service fills the same JqGrid in place,
	 * and the handler returns it as the response body.
	 */
	@RequestMapping("/list")
	@ResponseBody
	public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, AppSetting appSetting) throws Exception {
		UserProfile user = getUserProfile();
		JqGrid jqGrid = jqGridReq.initJqGrid(request);

		appSettingService.getGrid(user, jqGrid, appSetting);

		return jqGrid;
	}

	@ResponseBody
	@RequestMapping(value = "/{innerName}", method = RequestMethod.GET)
	public OperResult<AppSetting> queryAppSetting(@PathVariable String innerName) throws Exception {

		AppSetting entity = appSettingService.get(innerName);
		// Records the current key so a later update request can still find the row after the
		// client edits innerName.
		entity.setOldInnerName(entity.getInnerName());
		return OperResult.succeed("0", "获取参数信息成功", entity);
	}

	@ResponseBody
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public OperResult<AppSetting> saveAppSetting(AppSetting appSetting) {

		UserProfile user = getUserProfile();
		// Development marks the setting as system-level and production marks it as user-level. If
		// neither flag is set, the submitted sourceType is kept. If both are set, the second check
		// runs last, so the setting ends up user-level.
		if (EIPService.getSysRegistryService().isDevelopmentEnv()) {
			appSetting.setSourceType(AppSetting.SourceType.SYS);
		}
		if (EIPService.getSysRegistryService().isProductionEnv()) {
			appSetting.setSourceType(AppSetting.SourceType.USER);
		}

		appSettingService.saveAppSetting(user, appSetting, true);
		return OperResult.succeed("0", "保存成功", appSetting);
	}

	@ResponseBody
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public OperResult<AppSetting> updateAppSetting(AppSetting appSetting) {

		// Both maps key on the original name rather than the possibly edited innerName, so a
		// renamed setting still matches its stored row.
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("innerName", appSetting.getOldInnerName());
		Map<String, Object> datamap = getPropValues(BaseAppSetting.class);
		// Overwrites any innerName gathered from the BaseAppSetting properties with the original
		// name.
		datamap.put("innerName", appSetting.getOldInnerName());
		UserProfile user = getUserProfile();
		appSettingService.updateAppSetting(user, appSetting, datamap, filterMap);
		return OperResult.succeed("0", "更新成功", appSetting);

	}

	@ResponseBody
	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	public OperResult<?> batchDel(String ids, HttpServletRequest request) {

		UserProfile user = getUserProfile();
		// The ids string is passed through unparsed, and the service's returned text becomes the
		// result message.
		String rltStr = appSettingService.delete(user, ids);

		return OperResult.succeed("0", rltStr, null);
	}

	@ResponseBody
	@RequestMapping(value = "/validity", method = RequestMethod.GET)
	public Boolean nameIsValid(String innerName) {
		// The DAO's check returns true only when no stored row already uses this name.
		return appSettingService.nameIsValid(innerName);
	}

	@RequestMapping(value = "/excel/export", method = RequestMethod.POST)
	public void exportExcel(HttpServletResponse response, String innerName, String moduleIds)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, WriteException,
			IOException {

		EIPService.getLogService().info("innerName：" + innerName + "|" + "moduleIds：" + moduleIds);

		// The template folder is the classpath root, as a decoded file path, cut before "classes".
		// For example, "/app/WEB-INF/classes/" gives "/app/WEB-INF/".
		String path;
		try {
			path = new File(this.getClass().getResource("/").toURI()).getPath();
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		// If the path does not contain "classes", indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		path = path.substring(0, path.indexOf("classes"));
		ExcelExport excelExport = new ExcelExport(response, path + "template_excel_def/appSetting_IMP.xls", "业务参数.xls");

		UserProfile user = getUserProfile();

		// The export fills excelExport from the filtered settings; write must come after it,
		// because write streams the finished workbook into the response.
		appSettingService.export(user, 0, 0, 2, excelExport, innerName, moduleIds);

		excelExport.write();
	}

	@ResponseBody
	@RequestMapping(value = "/isDevelopmentEnv", method = RequestMethod.GET)
	public OperResult<?> isDevelopmentEnv() {
		Boolean f = EIPService.getSysRegistryService().isDevelopmentEnv();
		return OperResult.succeed("0", "", f);
	}

	@ResponseBody
	@RequestMapping(value = "/isProductionEnv", method = RequestMethod.GET)
	public OperResult<?> isProductionEnv() {
		Boolean f = EIPService.getSysRegistryService().isProductionEnv();
		return OperResult.succeed("0", "", f);
	}

}
