/*
 * Exposes codetable administration as web endpoints under /api/codetable: paging and tree lists,
 * fetch, save, update, delete, an ID uniqueness check, Excel export and environment flags. Each
 * handler takes the current user from the base controller and passes the request-bound entity to
 * CodetableService, which does the work. The controller adds only environment-dependent rules: it
 * tags codetables saved in development as SYS and locks some fields of SYS codetables in
 * production. A fetch stores the loaded ID as oldCodetableId, so a later update can still find the
 * row if the ID was edited.
 */
package com.caltetor.prj.eip.com_codetable.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.base.BaseCodetableEntity;
import com.caltetor.prj.eip.com_codetable.service.CodetableService;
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
import java.util.List;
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
@RequestMapping(value = "/api/codetable")
public class CodetableController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private CodetableService codetableService;

	@RequestMapping("/list")
	@ResponseBody
	public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, CodetableEntity codetable, String displayName) throws Exception {
		UserProfile user = getUserProfile();
		// The grid is built from the request by JqGridReq, filled in place by the service, then
		// returned as the JSON body.
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		//根据jqGrid的条件，把查询结果设置到jqGrid中
		codetableService.getGrid(user, jqGrid, codetable, displayName);
		return jqGrid;
	}

	/**
	 * 根据码表ID获取码表信息
	 * @param codetableId
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/{codetableId}", method = RequestMethod.GET)
	public OperResult<CodetableEntity> queryCodetable(@PathVariable String codetableId) throws Exception {
		CodetableEntity entity = codetableService.get(codetableId);
		// Copies the current ID to oldCodetableId, which updateCodetable uses as its row filter.
		entity.setOldCodetableId(entity.getCodetableId());
		// In production, codetables with source type SYS come back with maxLevel, editableType and
		// isCommon listed in readonlyFields.
		if(EIPService.getSysRegistryService().isProductionEnv()&&entity.getSourceType()==CodetableEntity.SourceType.SYS) {
			entity.setReadonlyFields("maxLevel,editableType,isCommon");
		}
		return OperResult.succeed("0", "获取码表分类信息成功", entity);
	}

	@ResponseBody
	@RequestMapping(value = "/levellist", method = RequestMethod.POST)
	public Map<String, String> levellist() throws Exception {
		// Maps level values to labels. "9999" stands for no limit, and "1" to "10" are fixed
		// depths. A HashMap keeps no order, so clients cannot rely on key order.
		Map<String, String> rltMap = new HashMap<>();
		rltMap.put("9999", "不限");
		rltMap.put("1", "1级");
		rltMap.put("2", "2级");
		rltMap.put("3", "3级");
		rltMap.put("4", "4级");
		rltMap.put("5", "5级");
		rltMap.put("6", "6级");
		rltMap.put("7", "7级");
		rltMap.put("8", "8级");
		rltMap.put("9", "9级");
		rltMap.put("10", "10级");
		return rltMap;
	}

	/**
	 * 保存码表
	 * @param codetable
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public OperResult<CodetableEntity> saveCodetable(CodetableEntity codetable) {
		UserProfile user = getUserProfile();
		//从开发环境进行的维护,sourceType为0
		if (EIPService.getSysRegistryService().isDevelopmentEnv()) {
			// Saves made in the development environment are always tagged SYS, overriding whatever
			// source type the client sent.
			codetable.setSourceType(CodetableEntity.SourceType.SYS);
		}		
		// A missing isCommon flag defaults to false before saving.
		if (codetable.getIsCommon()==null )
			codetable.setIsCommon(false);
		
		codetableService.saveCodetable(user, codetable, true);
		return OperResult.succeed("0", "保存成功", codetable);
	}

	/**
	 * 更新码表。
	 * @param codetable
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public OperResult<CodetableEntity> updateCodetable(CodetableEntity codetable) {
		UserProfile user = getUserProfile();
		Map<String, Object> filterMap = new HashMap<>();
		// The update matches rows by the codetableId as loaded (oldCodetableId), if the client sent it.
		filterMap.put("codetableId", codetable.getOldCodetableId() != null ? codetable.getOldCodetableId() : codetable.getCodetableId());
		
		// 属性对应表
		Map<String, Object> datamap = getPropValues(BaseCodetableEntity.class);
		// Puts isCommon into the update data, using false when the request omitted it.
		datamap.put("isCommon", codetable.getIsCommon() == null ? false : codetable.getIsCommon());
		
		codetableService.updateCodetable(user, codetable, datamap, filterMap);
		return OperResult.succeed("0", "更新成功", codetable);
	}
	
	// 删除选中的码表
	@ResponseBody
	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	public OperResult<?> batchDel(String ids, HttpServletRequest request) {
		UserProfile user = getUserProfile();
		// The text returned by the service becomes the message of the response.
		String rltStr = codetableService.delete(user, ids);
		return OperResult.succeed("0", rltStr, null);
	}
	
	/**
	 * 根据码表ID自动校验所有相同的码表ID是否存在。如果存在返回false，
	 * 该方法可用于重复检查，可以不用做异常捕获
	 * @param codetableId
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/validity", method = RequestMethod.GET)
	public Boolean nameIsValid(String codetableId) {
		return codetableService.nameIsValid(codetableId);
	}

	@RequestMapping(value = "/excel/export", method = RequestMethod.POST)
	public void exportExcel(HttpServletResponse response, String codetableId, String moduleIds) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, WriteException, IOException, URISyntaxException {
		UserProfile user = getUserProfile();
		// getResource("/") is the classpath root. Going through a URI and a File decodes escaped
		// characters such as %20 in the path.
		String path = new File(getClass().getResource("/").toURI()).getPath();
		// The classpath root as a decoded file path, cut at "classes", e.g. /app/WEB-INF/classes
		// becomes /app/WEB-INF/, to which the template path is appended.
		path = path.substring(0, path.indexOf("classes"));

		ExcelExport excelExport = new ExcelExport(response, new StringBuilder(path).append("template_excel_def/codetable_IMP.xls").toString(), "码表分类.xls");

		// The service fills the workbook built on the template. write() then sends the workbook to
		// the response, so it must come last.
		codetableService.export(user, 0, 0, 3, excelExport, codetableId, moduleIds);

		excelExport.write();
	}
	
	@RequestMapping("/treejson")
	@ResponseBody
	public List<CodetableEntity> getTreeJson(HttpServletRequest request, String moduleIds) throws Exception {
		// Filters only by moduleIds and passes no user. It uses a fresh JqGrid with page size 0
		// instead of paging from the request, and returns the list from the service as the body.
		CodetableEntity codetable = new CodetableEntity();
		codetable.setModuleIds(moduleIds);
		JqGrid jqGrid = new JqGrid();
		jqGrid.setPageSize(0);
		return codetableService.getGrid(null, jqGrid, codetable, null);
	}

	@ResponseBody
	@RequestMapping(value = "/isDevelopmentEnv", method = RequestMethod.GET)
	public OperResult<?> isDevelopmentEnv() {
		// Both flag endpoints wrap the registry's answer as the result data, with code "0".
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
