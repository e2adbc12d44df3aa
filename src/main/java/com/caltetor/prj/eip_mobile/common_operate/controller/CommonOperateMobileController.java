/*
 * Builds the mobile list of common operations for a desktop as groups, each holding its operations
 * under an appList key. It first asks the mobile common-operation service for the active groups.
 * It then makes one more call per group for the operations under that group's id, so the number of
 * calls grows with the group count. If the group query fails, the result is a failed result; if a
 * single group's query fails, only that group is dropped.
 */
package com.caltetor.prj.eip_mobile.common_operate.controller;

import com.caltetor.prj.eip_mobile.common.utils.MobileAppUtils;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.meip_service.com_operation.entity.IComOperation;
import com.caltetor.spring_mvc.AbstractController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eip_mobile/common_operate")
public class CommonOperateMobileController extends AbstractController {

	private static final long serialVersionUID = 1L;

	/**
	 * 常用操作
	 * @param desktopId
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/list/{desktopId}")
	@ResponseBody
	public OperResult<List<Map<String, Object>>> getList(@PathVariable String desktopId, HttpServletRequest request, HttpServletResponse response) {
		
		//获取分组
		OperResult<List<IComOperation>> groupResult = MEIPService.getComOperationMobileService().getActivedComOperationGroup(desktopId, null);
		// A null result and an unsuccessful one are both handled as failure in the else branch.
		if (groupResult != null && groupResult.isSuccessful()) {
			List<IComOperation> groupList = groupResult.getBody();
			List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
			for (IComOperation group : groupList) {
				//查询分组下的常用操作列表
				OperResult<List<IComOperation>> operationResult = MEIPService.getComOperationMobileService().getActivedComOperationByParentId(desktopId, null, group.getComOperationId());
				
				Map<String, Object> mapGroup = new HashMap<>();
				mapGroup.put("groupId", group.getComOperationId());
				mapGroup.put("nameZh", group.getNameZh());
				mapGroup.put("nameEn", group.getNameEn());
				mapGroup.put("name3", group.getName3());
				mapGroup.put("name4", group.getName4());
				mapGroup.put("displayOrder", group.getDisplayOrder());
				// A group whose operation query fails is left out, but a successful empty query
				// still lists the group with an empty appList.
				if (operationResult.isSuccessful()) {
					
					// The map is added to the result before it is filled. The list holds the same
					// object, so the appList put below still reaches the response.
					resultList.add(mapGroup);
					List<Map<String, Object>> operList = new ArrayList<>();
					mapGroup.put("appList", operList);
					for (IComOperation oper : operationResult.getBody()) {
						//封装返回的内容
						Map<String, Object> mapOperation = new HashMap<>();
						mapOperation.put("desktopId", oper.getDesktopId());
						mapOperation.put("moduleId", oper.getModuleId());
						// The group id is taken from the enclosing group, not from the operation
						// record.
						mapOperation.put("groupId", group.getComOperationId());
						mapOperation.put("nameZh", oper.getNameZh());
						mapOperation.put("nameEn", oper.getNameEn());
						mapOperation.put("name3", oper.getName3());
						mapOperation.put("name4", oper.getName4());
						mapOperation.put("iconPath", MobileAppUtils.getWebRequestPath(oper.getIconPath()));
						mapOperation.put("page", oper.getPagePath());
						mapOperation.put("displayOrder", oper.getDisplayOrder());
						operList.add(mapOperation);
					}
				}
			}
			return OperResult.succeed(resultList);
		} else {
			// When the service returned no result at all, both the message code and the message
			// are passed as null.
			return OperResult.fail(groupResult != null ? groupResult.getMsgCode() : null, groupResult != null ? groupResult.getMessage() : null);
		}
	}
	
}
