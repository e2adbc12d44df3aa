/*
 * Serves mobile clients JSON views of installed app versions under /eip_mobile/app. Each handler
 * fetches entities through MEIPService's services, which wrap results in OperResult, and flattens
 * every entity into a HashMap with short keys (nameZh, nameEn, name3, name4, iconPath,
 * displayOrder), passing icon and image paths through MobileAppUtils.getWebRequestPath. The list
 * endpoint rewrites the rows of a JqGrid page in place, the basic endpoint returns one converted
 * version, and the details endpoint assembles one map from six separate service queries. The
 * private toMap and toMobileAppVersion helpers are shared by these handlers, and the class keeps
 * no field besides serialVersionUID.
 */
package com.caltetor.prj.eip_mobile.app.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_mobile.common.utils.MobileAppUtils;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.meip_service.app_config.entity.IConfig;
import com.caltetor.prj.meip_service.app_version.entity.IAppVersion;
import com.caltetor.prj.meip_service.com_operation.entity.IComOperation;
import com.caltetor.prj.meip_service.navigation.entity.INavigation;
import com.caltetor.prj.meip_service.personal_homepage.entity.IPersonalHomepage;
import com.caltetor.prj.meip_service.widget.entity.IPortalLayout;
import com.caltetor.prj.meip_service.widget.entity.IWidget;
import com.caltetor.prj.meip_service.widget.entity.IWidgetAction;
import com.caltetor.spring_mvc.AbstractController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/eip_mobile/app")
public class AppMobileController extends AbstractController  {
	private static final long serialVersionUID = 1L;


	/**
	 * Pages through the latest version of each app for the current user's profile, then swaps each
	 * IAppVersion row for its mobile map, keeping the JqGrid paging data the service filled in.
	 */
	@RequestMapping(value = { "/list" })
	@ResponseBody
	public OperResult<JqGrid> getList(JqGrid jqGrid,
			HttpServletRequest request,
			HttpServletResponse response) {
		
		UserProfile user = getUserProfile();
		// The jqGrid argument is bound by Spring from the request parameters and carries the
		// paging and sorting settings into the service.
		OperResult<JqGrid> appResult = MEIPService.getAppVersionService().getAllLatestAppInfo(user, jqGrid);
		if(appResult.isSuccessful() && appResult.getBody() != null){
			List<IAppVersion> appVersionList = appResult.getBody().getRows();
			List<Map<String, Object>> appList = new ArrayList<Map<String, Object>>(appVersionList.size());
			// The new list is installed as the rows before it is filled; because the same list
			// object is then filled, the returned body ends up holding the maps rather than the
			// entities.
			appResult.getBody().setRows(appList);
			for (IAppVersion app : appVersionList) {
					Map<String, Object> mapApp = toMobileAppVersion(app);
					appList.add(mapApp);
			}
			return appResult;
		}
		// On failure or a null body the service result is passed back untouched, so the client
		// sees the service's own message and the original rows.
		return appResult;
	}

	@RequestMapping(value = { "/view/basic/{moduleId}" })
	@ResponseBody
	public OperResult<Map<String, Object>> getAppInfo(@PathVariable String moduleId,
			HttpServletRequest request,
			HttpServletResponse response) {
		OperResult<IAppVersion> appResult = MEIPService.getAppVersionService().getAppVersionByModuleId(moduleId);
		// A successful lookup with a null body is treated as a failure, and that failure reuses
		// the message code and text of the service result.
		if(appResult.isSuccessful() && appResult.getBody() != null){
			Map<String, Object> mapData = toMobileAppVersion(appResult.getBody());
			return OperResult.succeed(mapData);
		}else{
			return OperResult.fail(appResult.getMsgCode(), appResult.getMessage());
		}
	}


	@RequestMapping(value = { "/view/details/{moduleId}" })
	@ResponseBody
	public OperResult<Map<String, Object>> getAppDetails(@PathVariable String moduleId,
			HttpServletRequest request,
			HttpServletResponse response) {
		// Collects the keys data, appnav, widget, my, comOperGroup, comOper and setting into one
		// response.
		Map<String, Object> mapDetails = new HashMap<String, Object>();
		//基本信息
		OperResult<IAppVersion> appResult = MEIPService.getAppVersionService().getAppVersionByModuleId(moduleId);
		Map<String, Object> mapData = null;
		// Only success is checked here; a null body still works because toMobileAppVersion returns
		// null, leaving "data" null.
		if(appResult.isSuccessful()){
			mapData = toMobileAppVersion(appResult.getBody());
		}
		mapDetails.put("data", mapData);
		
		OperResult<List<INavigation>> navResult = MEIPService.getNavigationService().getAppnavList(null, moduleId);
		List<Map<String, Object>> navList = new ArrayList<Map<String, Object>>();
		// Each list is put into the response before it is filled, so a failed sub-query yields an
		// empty list under its key instead of a missing key; the same order is used for every
		// section below.
		mapDetails.put("appnav", navList);
		if(navResult.isSuccessful() && navResult.getBody() != null){
			for (INavigation nav : navResult.getBody()) {
				Map<String, Object> mapNav = new HashMap<String, Object>();
				mapNav.put("desktopId", nav.getDesktopId());
				mapNav.put("appnavId", nav.getAppnavId());
				// moduleId comes from the path variable, not from the entity, so every entry in
				// the response carries the requested id.
				mapNav.put("moduleId", moduleId);
				
				mapNav.put("nameZh", nav.getDisplayNameZh());
				mapNav.put("nameEn", nav.getDisplayNameEn());
				mapNav.put("name3", nav.getDisplayName3());
				mapNav.put("name4", nav.getDisplayName4());
				mapNav.put("iconPath", MobileAppUtils.getWebRequestPath(nav.getIconPath()));
				mapNav.put("page", nav.getPagePath());
				// Navigation entries are always marked visible, unlike widgets whose flag comes
				// from the entity.
				mapNav.put("isShow", "T");
				mapNav.put("displayOrder", nav.getDisplayOrder());
				
				navList.add(mapNav);
			}
		}
		OperResult<List<IWidget>> widgetResult = MEIPService.getWidgetService().getWidgetByModuleId(moduleId);
		List<Map<String, Object>> widgetList = new ArrayList<Map<String, Object>>();
		mapDetails.put("widget", widgetList);
		if(widgetResult.isSuccessful() && widgetResult.getBody() != null){
			for (IWidget widget : widgetResult.getBody()) {
				List<IPortalLayout> layoutList = widget.getIPortalLayouts();
				// One entry is produced per portal layout, not per widget: a widget placed on
				// three layouts gives three entries that share its names, icon and actions but
				// differ in desktopId and widgetId.
				for (IPortalLayout layout : layoutList) {
					Map<String, Object> mapWidget = new HashMap<String, Object>();
					mapWidget.put("desktopId", layout.getDesktopId());
					mapWidget.put("moduleId", moduleId);
					mapWidget.put("widgetId", layout.getWidgetId());
					
					mapWidget.put("nameZh", widget.getNameZh());
					mapWidget.put("nameEn", widget.getNameEn());
					mapWidget.put("name3", widget.getName3());
					mapWidget.put("name4", widget.getName4());
					
					mapWidget.put("isWidget", "T");
					// The home-page flag is turned into the "T"/"F" text form the other flags in
					// this response use.
					mapWidget.put("isShow", widget.getIsShowhome() ? "T" : "F");
					mapWidget.put("displayOrder", widget.getDisplayOrder());
					mapWidget.put("iconPath", MobileAppUtils.getWebRequestPath(widget.getIconPath()));
					mapWidget.put("url", widget.getPageUrl());
					widgetList.add(mapWidget);
					//widget_action
					List<Map<String, Object>> actionList = new ArrayList<Map<String, Object>>();
					// Each layout entry gets its own action list, attached before filling, so a
					// widget with no actions still has an empty "action" list.
					mapWidget.put("action", actionList);
					if(widget.getIwidgetActions() != null){
						for (IWidgetAction action : widget.getIwidgetActions()) {
							Map<String, Object> mapAction = new HashMap<String, Object>();
							mapAction.put("nameZh", action.getNameZh());
							mapAction.put("nameEn", action.getNameEn());
							mapAction.put("name3", action.getName3());
							mapAction.put("name4", action.getName4());
							mapAction.put("page", action.getPageUrl());
							mapAction.put("displayOrder", action.getDisplayOrder());
							actionList.add(mapAction);
						}
					}
				}
			}
		}
		//个人应用
		OperResult<List<IPersonalHomepage>> myPageResult = MEIPService.getMyBusinessMobileService().getMyBusinessList(null, moduleId);
		List<Map<String, Object>> myPageList = new ArrayList<Map<String, Object>>(
				myPageResult.getBody() != null ? myPageResult.getBody().size() : 0);
		mapDetails.put("my", myPageList);
		if(myPageResult.isSuccessful() && myPageResult.getBody() != null){
			for (IPersonalHomepage my : myPageResult.getBody()) {
				Map<String, Object> mapMy = new HashMap<String, Object>();
				mapMy.put("moduleId", moduleId);
				mapMy.put("myId", my.getPersonalHomepageId());
				
				mapMy.put("nameZh", my.getNameZh());
				mapMy.put("nameEn", my.getNameEn());
				mapMy.put("name3", my.getName3());
				mapMy.put("name4", my.getName4());
				// The system flag is reported as "T" or "F" under the key systemPreset.
				mapMy.put("systemPreset", my.getIsSystem() ? "T" : "F");
				mapMy.put("iconPath", MobileAppUtils.getWebRequestPath(my.getIconPath()));
				mapMy.put("page", my.getPagePath());
				mapMy.put("displayOrder", my.getDisplayOrder());
				
				myPageList.add(mapMy);
			}
		}
		//公共操作
		OperResult<List<IComOperation>> groupResult = 
			MEIPService.getComOperationMobileService().getActivedComOperationGroup(null, moduleId);
		List<Map<String, Object>> comGroupList = new ArrayList<Map<String, Object>>();
		mapDetails.put("comOperGroup", comGroupList);
		// Groups and their operations are returned as two flat lists; each operation carries its
		// group's id as groupId so the client can join them back together.
		List<Map<String, Object>> comOperList = new ArrayList<Map<String, Object>>();
		mapDetails.put("comOper", comOperList);
		if(groupResult.isSuccessful() && groupResult.getBody() != null){
			for (IComOperation group : groupResult.getBody()) {
				Map<String, Object> mapGroup = toMapComOperGroup(group);
				comGroupList.add(mapGroup);
				
				OperResult<List<IComOperation>> operationResult = 
					MEIPService.getComOperationMobileService().getActivedComOperationByParentId(null, moduleId, group.getComOperationId());
				// Only success is checked before iterating; groups whose operation query fails
				// simply add nothing to comOper.
				if(operationResult.isSuccessful()){
					for (IComOperation oper : operationResult.getBody()) {
						Map<String, Object> mapOperation = toMapComOper(group, oper);
						comOperList.add(mapOperation);
					}
				}
			}
		}
		//应用设置
		OperResult<List<IConfig>> settingResult = MEIPService.getAppConfigService().getConfigList(null, moduleId);
		List<Map<String, Object>> settingList = new ArrayList<Map<String, Object>>();
		mapDetails.put("setting", settingList);
		if(settingResult.isSuccessful() && settingResult.getBody() != null){
			for (IConfig cfg : settingResult.getBody()) {
				Map<String, Object> mapConfig = new HashMap<String, Object>();
				mapConfig.put("desktopId", cfg.getDesktopId());
				mapConfig.put("settingId", cfg.getSettingId());
				mapConfig.put("moduleId", moduleId);
				
				mapConfig.put("nameZh", cfg.getDisplayNameZh());
				mapConfig.put("nameEn", cfg.getDisplayNameEn());
				mapConfig.put("name3", cfg.getDisplayName3());
				mapConfig.put("name4", cfg.getDisplayName4());
				mapConfig.put("iconPath", MobileAppUtils.getWebRequestPath(cfg.getIconPath()));
				mapConfig.put("page", cfg.getPageUrl());
				mapConfig.put("displayOrder", cfg.getDisplayOrder());
				settingList.add(mapConfig);
			}
		}
		// Always reports success, even when the version lookup or any section query failed;
		// failures show up only as null data or empty lists.
		return OperResult.succeed(mapDetails);
	}

	/**
	 * 
	 * <p>描述：查询应用的公共操作。</p>
	 * @param moduleId
	 * @return
	 */
	private List<Map<String, Object>> getComOperation(String moduleId){
		// Builds a nested form of the common operations, where each group map holds its operations
		// under the key appList.
		OperResult<List<IComOperation>> groupResult = 
			MEIPService.getComOperationMobileService().getActivedComOperationGroup(null, moduleId);
		// A null or failed group result yields an empty list rather than an error.
		if(groupResult != null && groupResult.isSuccessful()){
			List<IComOperation> groupList = groupResult.getBody();
			List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
			for (IComOperation group : groupList) {
				Map<String, Object> mapGroup = toMapComOperGroup(group);
				resultList.add(mapGroup);
				
				OperResult<List<IComOperation>> operationResult = 
					MEIPService.getComOperationMobileService().getActivedComOperationByParentId(null, moduleId, group.getComOperationId());
				if(operationResult.isSuccessful()){
					List<Map<String, Object>> operList = new ArrayList<Map<String, Object>>();
					// appList is added only when the operation query succeeds, so a group whose
					// query failed has no appList key at all.
					mapGroup.put("appList", operList);
					for (IComOperation oper : operationResult.getBody()) {
						Map<String, Object> mapOperation = toMapComOper(group, oper);
						operList.add(mapOperation);
					}
				}
			}
			return resultList;
		}
		return new ArrayList<Map<String, Object>>();
	}

	/**
	 * <p>描述：公共操作转换为Map。</p>
	 * @param comoper
	 * @param oper
	 * @return
	 */
	private Map<String, Object> toMapComOper(IComOperation comoper , IComOperation oper) {
		// The group argument supplies only groupId; every other field, including moduleId, is
		// taken from the operation itself.
		Map<String, Object> mapOperation = new HashMap<String, Object>();
		mapOperation.put("desktopId", oper.getDesktopId());
		mapOperation.put("groupId", comoper.getComOperationId());
		mapOperation.put("moduleId", oper.getModuleId());
		
		mapOperation.put("nameZh", oper.getNameZh());
		mapOperation.put("nameEn", oper.getNameEn());
		mapOperation.put("name3", oper.getName3());
		mapOperation.put("name4", oper.getName4());
		mapOperation.put("iconPath", MobileAppUtils.getWebRequestPath(oper.getIconPath()));
		mapOperation.put("page", oper.getPagePath());
		mapOperation.put("displayOrder", oper.getDisplayOrder());
		return mapOperation;
	}

	/**
	 * <p>描述：公共应用组转换Map。</p>
	 * @param group
	 * @return
	 */
	private Map<String, Object> toMapComOperGroup(IComOperation group) {
		// Groups carry only their id, names and display order; icon and page belong to the
		// operations inside them.
		Map<String, Object> mapGroup = new HashMap<String, Object>();
		mapGroup.put("groupId", group.getComOperationId());
		mapGroup.put("nameZh", group.getNameZh());
		mapGroup.put("nameEn", group.getNameEn());
		mapGroup.put("name3", group.getName3());
		mapGroup.put("name4", group.getName4());
		mapGroup.put("displayOrder", group.getDisplayOrder());
		return mapGroup;
	}

	/**
	 * 
	 * <p>描述：将应用转换为移动端Map对象。</p>
	 * @param app
	 * @return
	 */
	private Map<String, Object> toMobileAppVersion(IAppVersion app) {
		// Null in gives null out, which lets getAppDetails store a null "data" entry when the
		// lookup returned no body.
		if(app == null){
			return null;
		}
		Map<String, Object> mapApp = new HashMap<String, Object>();
		mapApp.put("moduleId", app.getModuleId());
		// Display names and the icon come from the version's module, while size, version numbers,
		// credits and introductions come from the version itself.
		mapApp.put("nameZh", app.getModule().getDisplayNameZh());
		mapApp.put("nameEn", app.getModule().getDisplayNameEn());
		mapApp.put("name3", app.getModule().getDisplayName3());
		mapApp.put("name4", app.getModule().getDisplayName4());
		// The package size is divided by 1024 twice into a float, so a value of 3145728 gives 3.0
		// and 1572864 gives 1.5.
		mapApp.put("size", app.getPackageSize() / 1024F / 1024F);
		mapApp.put("meipVersion", app.getMeipVersion());
		mapApp.put("version", app.getAppVersion());
		// praiseCount is always reported as zero.
		mapApp.put("praiseCount", 0);
		mapApp.put("developer", app.getDeveloper());
		mapApp.put("machinator", app.getMachinator());
		mapApp.put("designer", app.getDesigner());
		mapApp.put("developer", app.getDeveloper());
		mapApp.put("introZh", app.getIntroductionZh());
		mapApp.put("introEn", app.getIntroductionEn());
		mapApp.put("intro3", app.getIntroduction3());
		mapApp.put("intro4", app.getIntroduction4());
		
		mapApp.put("iconPath", MobileAppUtils.getWebRequestPath(app.getModule().getModuleIcon()));
		// The download path is built by appending the package file id to the upload service's
		// download route.
		mapApp.put("appPath", "/service/eip_mobile/file_upload/download/"+app.getPackageFileId());
		List<String> diagramList = new ArrayList<String>(4);

		// Up to four screenshots are collected in diagram order, skipping any that are null or
		// empty; with only diagram1 and diagram3 set the list holds two paths.
		if(StringUtils.isNotEmpty(app.getDiagram1()))
			diagramList.add(MobileAppUtils.getWebRequestPath(app.getDiagram1()));
		if(StringUtils.isNotEmpty(app.getDiagram2()))
			diagramList.add(MobileAppUtils.getWebRequestPath(app.getDiagram2()));
		if(StringUtils.isNotEmpty(app.getDiagram3()))
			diagramList.add(MobileAppUtils.getWebRequestPath(app.getDiagram3()));
		if(StringUtils.isNotEmpty(app.getDiagram4()))
			diagramList.add(MobileAppUtils.getWebRequestPath(app.getDiagram4()));
		mapApp.put("appImages", diagramList);
		
		return mapApp;
	}
}
