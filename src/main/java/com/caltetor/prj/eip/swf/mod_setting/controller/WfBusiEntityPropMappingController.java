/*
 * Spring MVC endpoints for the property-mapping page of a module's workflow link. They supply a
 * module's business-entity code table, return a jqGrid page of mappings for one module and entity,
 * and save a mapping posted as a JSON body. Each endpoint hands its work to the mapping service,
 * and the grid endpoint has the service fill the grid object in place.
 */
package com.caltetor.prj.eip.swf.mod_setting.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.swf.mod_setting.entity.vo.WfBusiEntityMappingVo;
import com.caltetor.prj.eip.swf.mod_setting.service.WfBusiEntityPropMappingService;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Title：WfBusiEntityPropMappingController
 * Description：流程关联：属性映射列表页面控制器
 */
@Controller
@RequestMapping("/eip/swf/mod_setting/attr_mapping")
public class WfBusiEntityPropMappingController extends AbstractController{
	
	private static final long serialVersionUID = 1L;
	
	@Autowired
	private WfBusiEntityPropMappingService propMappingService;
	
	/**
	 * 获取业务实体代码表
	 */
	@RequestMapping("/getDomainObjCtbl")
	@ResponseBody
	public Map<String,String> getDomainObjCtbl(String moduleId){
		return propMappingService.getDomainObjCtbl(moduleId);
	}
	
	/**
	 * 获取JqGrid
	 */
	@RequestMapping("/getGrid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
		// The grid is built from the paging and sort parameters first, so the early returns below
		// still send back a valid empty grid.
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		
		String moduleId = CommonUtil.trim(getRequest().getParameter("moduleId"));
		// moduleId and domainObjectId must both be non-empty after trimming before the service is
		// queried. If either one is blank, the empty grid is returned.
		if(moduleId.length() == 0){
			return jqGrid;
		}
		String domainObjectId = CommonUtil.trim(getRequest().getParameter("domainObjectId"));
		if(domainObjectId.length() == 0){
			return jqGrid;
		}
		propMappingService.getGrid(jqGrid, moduleId, domainObjectId);
		return jqGrid;
	}
	
	/**
	 * 保存
	 */
	@RequestMapping("/saveOrUpdate")
	@ResponseBody
	public String saveOrUpdate(@RequestBody WfBusiEntityMappingVo busiEntityMappingVo){
		// A missing body is ignored, and the empty string is returned whether or not anything was
		// saved.
		if(busiEntityMappingVo == null){
			return "";
		}
		propMappingService.saveOrUpdate(busiEntityMappingVo);
		return "";
	}
	
}
