package com.caltetor.prj.eip.swf.def.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.swf.def.entity.WfBusiAuth;
import com.caltetor.prj.eip.swf.def.service.WfBusiAuthService;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/eip/swf/busi_auth")
public class BusiAuthController extends AbstractController{

	private static final long serialVersionUID = 1L;
	
	@Autowired
	private WfBusiAuthService busiAuthService;
	/**
	 * 获取对象
	 * @param recId 记录Id
	 * @return 配置信息对象，记录Id为空时返回null
	 */
	@RequestMapping("/getOrNew")
	public @ResponseBody WfBusiAuth getOrNew(String recId){
		WfBusiAuth busiAuth = null;
		if(CommonUtil.trim(recId).length() > 0){
			busiAuth = busiAuthService.getWfBusiAuth(recId);
		}
		return busiAuth;
	}
	
	/**
	 * 保存业务权限配置信息的过滤条件
	 * @param busiAuth 业务权限配置对象
	 * @return 保存后的配置对象
	 */
	@RequestMapping("/saveOrUpdate")
	@ResponseBody
	public WfBusiAuth saveOrUpdate(@RequestBody WfBusiAuth busiAuth){
		WfBusiAuth targetObj = this.getOrNew(busiAuth.getRecId());
		if(targetObj == null){
			targetObj = busiAuth;
		}
		targetObj.setFilter(busiAuth.getFilter());
		busiAuthService.saveOrUpdate(targetObj);
		return targetObj;
	}
	
	/**
	 * 获取业务权限配置分页列表
	 * @param jqGridReq jqGrid请求对象
	 * @return JqGrid对象
	 * @throws Exception Exception对象
	 */
	@RequestMapping("/getBusiAuthGrid")
	@ResponseBody
	public JqGrid getBusiAuthGrid(JqGridReq jqGridReq) throws Exception{
		JqGrid jqGrid = jqGridReq.initJqGrid(this.getRequest());
		String moduleId = this.getRequestPara("moduleId");
		String busiType = this.getRequestPara("busiType");
		busiAuthService.getGrid(jqGrid, moduleId, busiType);
		return jqGrid;
	}
	
	/**
	 * 删除业务权限配置信息
	 * @param recId 记录Id
	 * @return 空字符串
	 */
	@RequestMapping("/deleteBusiAuth")
	public @ResponseBody String deleteBusiAuth(String recId) {
		busiAuthService.deleteBusiAuth(recId);
		return "";
	}
	
	/**
	 * 删除业务权限配置信息
	 * @param moduleId MODULE_ID
	 * @param busiType BUSI_TYPE
	 * @return 空字符串
	 */
	@RequestMapping("/deleteBusiAuths")
	public @ResponseBody String deleteBusiAuths(String moduleId, String busiType) {
		busiAuthService.deleteBusiAuths(moduleId, busiType);
		return "";
	}
	
	/**
	 * 添加业务权限配置信息
	 * @param moduleId MODULE_ID
	 * @param busiType BUSI_TYPE
	 * @param procInnerNames 流程内部名称
	 * @return 空字符串
	 */
	@RequestMapping("/addBusiAuth")
	public @ResponseBody String addBusiAuth(String moduleId, String busiType, String procInnerNames) {
		busiAuthService.addBusiAuth(moduleId, busiType, procInnerNames);
		return "";
	}
	
	/**
	 * 改变列表排序
	 * @param sourceId 源记录Id
	 * @param sourceOrder 源记录当前排序值
	 * @param targetId 目标记录Id
	 * @param targetOrder 目标记录当前排序值
	 * @return 空字符串
	 */
	@RequestMapping("/changeDisplayOrder")
	public @ResponseBody String changeDisplayOrder(String sourceId, long sourceOrder, String targetId, long targetOrder){
		busiAuthService.changeDisplayOrder(sourceId, sourceOrder, targetId, targetOrder);
		return "";
	}
}
