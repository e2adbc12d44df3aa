/*
 * Lists the system desktops for the mobile client as maps holding an id, four names and an icon
 * path. The tenant number from the URL path goes to the tenant service first. Then the desktop
 * service's system desktops are read, and each one is copied into its own map before the list is
 * wrapped in a success result.
 */
package com.caltetor.prj.eip_mobile.desktop.controller;

import com.caltetor.prj.eip_mobile.common.utils.MobileAppUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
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
@RequestMapping("/eip_mobile/desktop")
public class DesktopMobileController extends AbstractController {

	@RequestMapping("/sys/list/{tenantNo}")
	@ResponseBody
	public OperResult<List<Map<String, Object>>> getSysList(@PathVariable String tenantNo, HttpServletRequest request, HttpServletResponse response) {
		// A blank path value skips the tenant call, and the desktop lookup still runs.
		if (StringUtils.isNotBlank(tenantNo)) {
			EIPService.getTenantService().setCurrentTenantNo(tenantNo);
		}
		List<IDesktop> desktopList = EIPService.getDesktopService().getSysDesktops();
		//需要封装返回结果
		List<Map<String, Object>> desktopReturnList = new ArrayList<>();
		for (IDesktop desktop : desktopList) {
			// With an initial capacity of 10, the table holds the six keys put below without
			// resizing.
			Map<String, Object> data = new HashMap<>(10);
			data.put("desktopId", desktop.getDesktopId());
			// getCnName and getEnName are exposed as nameZh and nameEn, the same keys the other
			// mobile endpoints use.
			data.put("nameZh", desktop.getCnName());
			data.put("nameEn", desktop.getEnName());
			data.put("name3", desktop.getName3());
			data.put("name4", desktop.getName4());
			// The icon path is normalised the same way as in the other mobile controllers.
			data.put("iconPath", MobileAppUtils.getWebRequestPath(desktop.getIconPath()));
			desktopReturnList.add(data);
		}
		return OperResult.succeed(desktopReturnList);
	}
}
