/*
 * Spring MVC controller under "eip/module/modulePageElement" that serves page-element operations
 * as JSON, passing each request to ModulePageElementService. Most endpoints first take the current
 * UserProfile from AbstractController. The two write endpoints, saveOrUpdate and batchDel, carry
 * the same AuthCheck, and each writes a ModuleLogService entry only after its service call returns
 * without throwing. The grid endpoints build a JqGrid from the request's grid parameters and hand
 * it to the service.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.module.entity.ModulePageElement;
import com.caltetor.prj.eip.module.service.ModuleLogService;
import com.caltetor.prj.eip.module.service.ModulePageElementService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/module/modulePageElement")
public class ModulePageElementController extends AbstractController
{
	private static final long serialVersionUID = 1L;

	@Autowired
	private ModulePageElementService modulePageElementService;
	@Autowired
	ModuleLogService moduleLogService;
	
	@RequestMapping("initEditOrViewPage")
	@ResponseBody
	public ModulePageElement initEditOrViewPage(String pageElementId,String pageId)
	{
		return modulePageElementService.initEditOrViewPage(pageElementId, pageId);
	}

	@RequestMapping("getGrid")
	@ResponseBody
	public  JqGrid getGrid(HttpServletRequest request,JqGridReq jqGridReq,ModulePageElement modulePageElement) throws Exception
	{
		UserProfile user=getUserProfile();
		// The JqGrid is built from the request. The service's return value is discarded here, so
		// the response is whatever the service put into this same object.
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		modulePageElementService.getGrid(user,jqGrid,modulePageElement);
		return  jqGrid;
	}
	
	@RequestMapping("saveOrUpdate")
	@AuthCheck(module="EIPAPPMANAGE",oper = "SETVALMODULE",failCode = "AUTH-001")
	@ResponseBody
	public OperResult<ModulePageElement> saveOrUpdate(ModulePageElement modulePageElement){
		UserProfile user=getUserProfile();
		// Decided before the save, from the incoming id: null, "" or "  " all count as an add, so
		// the add or edit log entry matches what the client sent.
		boolean isAdd = StringUtils.isBlank(modulePageElement.getPageElementId());//是新增吗?
		// Property values gathered for the ModulePageElement class are passed to the service
		// alongside the bound entity.
		Map<String,Object> valueMap = getPropValues(ModulePageElement.class);
		// The logged entity is the one returned by the service, not the request-bound object.
		ModulePageElement entity=modulePageElementService.saveOrUpdate(user,modulePageElement,valueMap);
		if(isAdd)
		{
			moduleLogService.write(user,ModuleLogService.ModuleLogEnum.PAGEELE_ADD, entity);
		}
		else
		{
			// Edits add the display names of the three coded fields to the log, each looked up
			// from the entity's stored key through its enum's getValueByKey.
			Properties properties = new Properties();
			properties.setProperty("controlModeName",ModulePageElement.ControlMode.getValueByKey(entity.getControlMode()));
			properties.setProperty("visibilityCheckTypeName",ModulePageElement.CheckLevel.getValueByKey(entity.getVisibilityCheckLevel()));
			properties.setProperty("executableCheckTypeName",ModulePageElement.CheckLevel.getValueByKey(entity.getExecutableCheckLevel()));
			moduleLogService.write(user,ModuleLogService.ModuleLogEnum.PAGEELE_EDIT, entity, properties);
		}
		return OperResult.succeed("saveSuccess", null, null);
	}
	
	@RequestMapping("batchDel")
	@AuthCheck(module="EIPAPPMANAGE",oper = "SETVALMODULE",failCode = "AUTH-001")
	@ResponseBody
	public OperResult batchDel(String pageElementIds)
	{
		UserProfile user=getUserProfile();
		modulePageElementService.delete(user,pageElementIds,false);
		// The log writer gets no entity or properties here, so the deleted ids are not passed to
		// it.
		moduleLogService.write(user,ModuleLogService.ModuleLogEnum.PAGEELE_DEL, null, null);
		return OperResult.succeed("deleteSuccess");
	}

	@RequestMapping("pageElementNoIsValid")
	@ResponseBody
	public Boolean pageElementNoIsValid(String pageId,String pageElementId,String pageElementNo)
	{
		return modulePageElementService.pageElementNoIsValid(pageId,pageElementId,pageElementNo);
	}
	
	@RequestMapping("find")
	@ResponseBody
	public Map<String, String> find(ModulePageElement modulePageElement){
		// LinkedHashMap keeps insertion order, so the fixed PAGE and ALL entries come first, then
		// elements in service order. An element whose id is "PAGE" or "ALL" replaces that value
		// but keeps the earlier position.
		Map<String, String> map=new LinkedHashMap<String, String>();
		map.put("PAGE", "PAGE");
		map.put("ALL", "ALL");
		UserProfile user = getUserProfile();
		JqGrid jqGrid=new JqGrid();
		// The page size is set to 0 before the query. The list the service returns, not the grid,
		// supplies the entries.
		jqGrid.setPageSize(0);
		List<ModulePageElement> list=modulePageElementService.getGrid(user,jqGrid,modulePageElement);
		for(ModulePageElement element:list){
			map.put(element.getPageElementId(), element.getPageElementName());
		}
		return map;
	}

	@RequestMapping("getNames")
	@ResponseBody
	public Map<String,String> getNames(HttpServletRequest request,JqGridReq jqGridReq)
	{
		UserProfile user = getUserProfile();
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		return modulePageElementService.getNames(user,jqGrid);
	}

	@RequestMapping("pageElementNoAuthSectIsValid")
	@ResponseBody
	public Boolean pageElementNoAuthSectIsValid(String pageElementId,String pageElementNo,String moduleId)
	{
		return modulePageElementService.pageElementNoAuthSectIsValid(pageElementId,pageElementNo,moduleId);
	}
}
