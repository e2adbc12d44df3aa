/*
 * Serves endpoints for the extension-field settings of codetables under /api/codetableExtSetting.
 * Each endpoint delegates to CodetableExtSettingService with the current user. Besides paging,
 * fetch, save, update and delete, it suggests the next order number. It also lists the settings
 * for a codetable level, translating each physical column name into the property name the client
 * reads.
 */
package com.caltetor.prj.eip.com_codetable.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.com_codetable.constant.CodetableUtil;
import com.caltetor.prj.eip.com_codetable.entity.CodetableExtSetting;
import com.caltetor.prj.eip.com_codetable.entity.base.BaseCodetableExtSetting;
import com.caltetor.prj.eip.com_codetable.service.CodetableExtSettingService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api/codetableExtSetting")
public class CodetableExtSettingController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private CodetableExtSettingService codetableExtSettingService;

	/**
	 * 列表查询
	 * @param request
	 * @param jqGridReq
	 * @param codetableExtSetting
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/list")
	@ResponseBody
	public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, CodetableExtSetting codetableExtSetting) throws Exception {
		UserProfile user = getUserProfile();
		// Same flow as the codetable grid: the grid is built from the request, filled in place by
		// the service, and returned.
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		//根据jqGrid的条件，把查询结果设置到jqGrid中
		codetableExtSettingService.getGrid(user, jqGrid, codetableExtSetting);
		return jqGrid;
	}

	@RequestMapping(value="/maxOrderNo", method = RequestMethod.POST)
	@ResponseBody
	public OperResult<?> getMaxOrderNo(HttpServletRequest request, CodetableExtSetting codetableExtSetting) throws Exception {
		UserProfile user = getUserProfile();
		int maxOrderNo = codetableExtSettingService.getMaxOrderNo(user, codetableExtSetting);
		// Suggests the next order number as the current maximum plus 10, so 30 gives 40 and
		// numbers step by 10.
		return OperResult.succeed("0", "", maxOrderNo+10);
	}

	@ResponseBody
	@RequestMapping(value = "/{extSettingId}", method = RequestMethod.GET)
	public OperResult<CodetableExtSetting> queryCodetable(@PathVariable String extSettingId) throws Exception {
		CodetableExtSetting entity = codetableExtSettingService.get(extSettingId);
		return OperResult.succeed("0", "获取扩展项字段设置信息成功", entity);
	}

	/**
	 * 保存扩展项设置
	 * @param codetableExtSetting
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public OperResult<CodetableExtSetting> saveCodetableExtSetting(CodetableExtSetting codetableExtSetting) throws Exception {
		UserProfile user = getUserProfile();
		// The bound entity given to autoSave is returned as the response data.
		codetableExtSettingService.autoSave(user, codetableExtSetting);
		return OperResult.succeed("0", "保存成功", codetableExtSetting);
	}

	/**
	 * 更新扩展项设置
	 * @param codetableExtSetting
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public OperResult<CodetableExtSetting> updateCodetableExtSetting(CodetableExtSetting codetableExtSetting) throws Exception {
		UserProfile user = getUserProfile();

		Map<String, Object> filterMap = new HashMap<>();
		// Rows are matched only by extSettingId. The data map comes from getPropValues over the
		// properties of BaseCodetableExtSetting.
		filterMap.put("extSettingId", codetableExtSetting.getExtSettingId());

		// 属性对应表
		Map<String, Object> datamap = getPropValues(BaseCodetableExtSetting.class);
		codetableExtSettingService.updateExtSetting(user, codetableExtSetting, datamap, filterMap);
		return OperResult.succeed("0", "更新成功", codetableExtSetting);
	}

	// 删除选中的扩展项设置
	@ResponseBody
	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	public OperResult<?> batchDel(String ids, HttpServletRequest request) {
		UserProfile user = getUserProfile();
		codetableExtSettingService.delete(user, ids);
		// The success message is fixed here, unlike the codetable controller, which reports the
		// text returned by its service.
		return OperResult.succeed("0", "删除成功", null);
	}

	/**
	 * 查找扩展项字段定义列表
	 * @param codetableId
	 * @param itemLevel
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "/{codetableId}/{itemLevel}", method = RequestMethod.GET)
	public List<CodetableExtSetting> getExtItemList(@PathVariable String codetableId, @PathVariable int itemLevel) throws Exception {
		List<CodetableExtSetting> list = codetableExtSettingService.getExtItemList(codetableId, itemLevel);
		// Each setting is changed in place before the list is returned.
		for(CodetableExtSetting e: list) {
			// Replaces the column name with its property name, so "EXT_FIELD_3" becomes
			// "extField3". A column that getInnerName does not know becomes "".
			e.setPhysicalField(CodetableUtil.getInnerName(e.getPhysicalField()));
			// Must run after the line above, because it reads the converted value. "extField3"
			// yields "extField3Name", and an unknown column yields just "Name".
			e.setPhysicalFieldName(new StringBuilder(e.getPhysicalField()).append("Name").toString());
		}
		
		return list;
	}

}
