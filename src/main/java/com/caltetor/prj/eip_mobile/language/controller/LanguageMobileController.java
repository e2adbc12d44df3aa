/*
 * Returns the language options as JSON, optionally switching the current tenant to the one named
 * in the path first. Each code in the registry's language code table becomes a map with its code,
 * display name and a 1-based position.
 */
package com.caltetor.prj.eip_mobile.language.controller;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eip_mobile/language")
public class LanguageMobileController extends AbstractController{

	@RequestMapping("/list/{tenantNo}")
	@ResponseBody
	public OperResult<List<Map<String, Object>>> getList(@PathVariable String tenantNo,HttpServletRequest request,
			HttpServletResponse response){
		// A blank tenant leaves the current tenant unchanged, so the table comes from whichever
		// tenant is already set.
		if(StringUtils.isNotBlank(tenantNo)){
			EIPService.getTenantService().setCurrentTenantNo(tenantNo);
		}		
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		//获取多语言配置项
		ICodeTable lang = EIPService.getSysRegistryService().getLanguageCodetable();
		lang.getDataValues();
		// Output order follows getDataValues. The index is the list size plus one, so the first
		// code gets 1 and the third gets 3.
		for(String code : lang.getDataValues()){
			Map<String, Object> data = new HashMap<>();
			data.put("code", code);
			data.put("displayName", lang.getDisplay(code));
			data.put("index", list.size() + 1);
			list.add(data);
		}
		// Always a success, even when the table holds no codes.
		return OperResult.succeed(list);
	}

}
