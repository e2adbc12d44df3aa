/*
 * Manages the portal panels of a desktop and renders them, together with their portlets, into
 * portal HTML through a template, caching the result per desktop. Panels are read from panelDao
 * sorted by displayOrder. getReviewPortalList attaches each panel's portlet-panel relations, and
 * getPortalList attaches the matching Portlet objects. getPageUrlByDesktop writes the rendered
 * page to a per-tenant static file and caches its path, while getPortalHtmlByDesktopId finishes
 * each relation's URL, renders HTML to a string and caches it with a time argument. The save,
 * update, delete and deleteByDesktopId methods each call removeCache, so both cached forms are
 * rebuilt on the next read.
 */
package com.caltetor.prj.eip.portal.service;

import com.caltetor.prj.eip.portal.dao.IPortalPanelDao;
import com.caltetor.prj.eip.portal.entity.PortalPanel;
import com.caltetor.prj.eip.portal.entity.Portlet;
import com.caltetor.prj.eip.portal.entity.PortletPanelRelation;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.context.service.IContextService;
import com.caltetor.util.TemplateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * 类作用描述：门户面板Service <br />
 *
 */
@Service
@Transactional("transactionManager_app")
public class PortalPanelService implements IPortalPanelService {

	@Autowired
	IPortalPanelDao panelDao;
	/**
	 * Used for reading relations and for deleting them together with their panels.
	 */
	@Autowired
	IPortletPanelRelationService portletPanelRelationService;
	@Autowired
	IPortletService portletService;

	/**
	 * 保存 显示顺序默认取当前系统时间
	 * 
	 * @param 门户面板模型
	 * @return OperResult<门户面板模型>
	 */
	@Override
	public OperResult<PortalPanel> save(PortalPanel portalPanel) {
		// 设置索引为系统时间
		long displayOrder = Long.parseLong(new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
		// The yyMMddHHmmss digits parse into a 12-digit number that grows with time, so getList's
		// displayOrder sort places newer panels after older ones. Two saves within the same second
		// receive equal values.
		portalPanel.setDisplayOrder(displayOrder);

		OperResult<PortalPanel> result = new OperResult();
		panelDao.save(portalPanel);
		// The body is the same instance that was passed in and saved, so the caller sees whatever
		// state the DAO left on it.
		result.setBody(portalPanel);
		// 删除缓存的页面
		removeCache(portalPanel.getDesktopId());

		EIPService.getLogService("EIP_PORTAL_DEBUG").debug("添加Portal面板：desktopId=" + portalPanel.getDesktopId() + "，panelId=" + portalPanel.getPanelId());
		return result;
	}

	/**
	 * 根据桌面id获取面板
	 * 
	 * @param 桌面id
	 * @return IOperResult<List<PortalPanel>>
	 */
	@Override
	public IOperResult<List<PortalPanel>> getList(String desktopId) {
		Map<String, Object> params = new HashMap<>(2);
		params.put("desktopId", desktopId);

		// Each key is a field to sort by, and its Boolean is handed to panelDao.query. The
		// LinkedHashMap keeps the sort fields in insertion order.
		Map<String, Boolean> orders = new LinkedHashMap<>(2);
		orders.put("displayOrder", true);

		OperResult<List<PortalPanel>> result = new OperResult<List<PortalPanel>>();
		result.setBody(this.panelDao.query(params, orders));

		return result;
	}

	/**
	 * 删除portal面板
	 * 
	 * @param desktopId
	 * @param panelId
	 * @return IOperResult<String>
	 */
	@Override
	public IOperResult<String> delete(String desktopId, String panelId) {
		Map<String, Object> params = new HashMap<>();
		// The one map, holding only panelId, filters both the panel delete and the relation
		// delete, so every relation of the panel goes with it. desktopId is used only to pick the
		// cache to clear.
		params.put("panelId", panelId);
		this.panelDao.delete(params);
		this.portletPanelRelationService.delete(params);
		// 删除缓存的页面
		removeCache(desktopId);

		EIPService.getLogService("EIP_PORTAL_DEBUG").debug("删除Portal面板：desktopId=" + desktopId + "，panelId=" + panelId);
		return new OperResult<>();
	}

	/**
	 * 门户演示效果 根据桌面id获取面板及面板对应的portlet
	 * 
	 * @param 桌面id
	 * @return IOperResult<List<PortalPanel>>
	 */
	@Override
	public IOperResult<List<PortalPanel>> getPortalList(String desktopId) {

		// Loads the desktop's panels, all of its relations and every portlet, then matches them in
		// memory. A relation whose portletId matches no portlet adds nothing. A portlet linked
		// twice to one panel appears twice in that panel's list.
		IOperResult<List<PortalPanel>> result = this.getList(desktopId);
		List<PortletPanelRelation> relationList = this.portletPanelRelationService.getList(desktopId, null, null).getBody();
		List<Portlet> portletList = this.portletService.getListAll().getBody();
		for (PortalPanel panel : result.getBody()) {
			List<Portlet> panelPortlet = new ArrayList<>();
			for (PortletPanelRelation relation : relationList) {
				if (StringUtils.equals(relation.getPanelId(), panel.getPanelId())) {
					for (Portlet portlet : portletList) {
						if (StringUtils.equals(relation.getPortletId(), portlet.getPortletId())) {
							panelPortlet.add(portlet);
						}
					}
				}
			}
			// Every panel gets a new list, which is empty when no relation names it, so the
			// template never sees a null list.
			panel.setPortlets(panelPortlet);
		}
		// Wraps the same list whose panels were changed in place above.
		return OperResult.succeed(result.getBody());
	}

	@Override
	public IOperResult<String> update(String id, String desktopId, Map<String, Object> values) {
		Map<String, Object> limitParams = new LinkedHashMap<>();
		// values are written to rows whose panelId equals id. desktopId is only used to clear the
		// cache, so a wrong desktopId leaves the real desktop's cached page in place.
		limitParams.put("panelId", id);
		panelDao.update(values, limitParams);

		// 删除缓存的页面
		removeCache(desktopId);

		EIPService.getLogService("EIP_PORTAL_DEBUG").debug("修改Portal面板：desktopId=" + desktopId + "，panelId=" + id);
		return new OperResult<>(true);
	}

	/**
	 * 加载桌面门户界面
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String getPageUrlByDesktop(String desktopId) {
		// 读取缓存 ,如果有，直接返回门户页面的地址
		final String CACHE_KEY = getCacheKey(desktopId);
		Object url = EIPService.getCacheService().get(CACHE_KEY);
		if (url != null) {
			// A cached hit returns the stored relative path without checking that the file is
			// still on disk.
			return url.toString();
		}

		IContextService contextService = EIPService.getContextService();
		String rootDir = contextService.getRootDirPath();
		// Backslashes are turned into forward slashes so that the lastIndexOf("/") used for
		// appName also works on Windows paths.
		rootDir = StringUtils.replace(rootDir, "\\", "/"); // windows 路径处理
		String templateFile = "/eip/portal/template/portal_panel.flt";
		// Relative to rootDir, per tenant and desktop. For example, tenant "t1" and desktop "d1"
		// give "/eip/portal/static_files/t1/d1.html", and this relative form is what is cached and
		// returned.
		String outFile = "/eip/portal/static_files/" + contextService.getTenantNo() + "/" + desktopId + ".html";

		IOperResult<List<PortalPanel>> result = this.getReviewPortalList(desktopId);

		Map<String, Object> model = new HashMap<String, Object>();
		model.put("data", result.getBody());
		// Keeps the leading slash. For example, rootDir "/srv/app" gives "/app", and a rootDir
		// ending in "/" gives just "/".
		model.put("appName", rootDir.substring(rootDir.lastIndexOf("/")));

		TemplateUtils.generateFile(rootDir + templateFile, rootDir + outFile, model);
		// 放入缓存
		EIPService.getCacheService().put(CACHE_KEY, outFile);
		// put is called here without the time argument that the HTML form passes.
		return outFile;

	}

	/**
	 * 预览portal ,不带Portlet 对象，只带对应的面板和portlet 关系
	 */
	@Override
	public IOperResult<List<PortalPanel>> getReviewPortalList(String desktopId) {
		// Like getPortalList, but only relations are attached. The Portlet table is not read.
		IOperResult<List<PortalPanel>> result = this.getList(desktopId);
		// 取所有面板和Portlet 关系
		List<PortletPanelRelation> relationList = this.portletPanelRelationService.getList(desktopId, null, null).getBody();
		for (PortalPanel panel : result.getBody()) {
			List<PortletPanelRelation> relations = new ArrayList<>();
			for (PortletPanelRelation relation : relationList) {
				if (StringUtils.equals(relation.getPanelId(), panel.getPanelId())) {
					relations.add(relation);
				}
			}
			panel.setPortletPanelRelations(relations);
		}
		return OperResult.succeed(result.getBody());
	}

	@Override
	public void deleteByDesktopId(String desktopId) {
		// Removes every panel and then every relation that carries this desktopId, and then clears
		// both cached forms.
		Map<String, Object> panelParams = new HashMap<String, Object>(1);
		panelParams.put("desktopId", desktopId);
		panelDao.delete(panelParams);

		Map<String, Object> params = new HashMap<String, Object>(1);
		params.put("desktopId", desktopId);
		portletPanelRelationService.delete(params);
		// 删除缓存的页面
		removeCache(desktopId);
		EIPService.getLogService("EIP_PORTAL_DEBUG").debug("删除工作平台[" + desktopId + "]对应的所有Portal。");
	}

	/***************************** 前台调用页面渲染 ***********************************/
	@SuppressWarnings("unchecked")
	@Override
	public String getPortalHtmlByDesktopId(String desktopId) {
		// Uses its own key, so the cached HTML and the cached file path for one desktop are stored
		// and expire independently.
		final String CACHE_KEY = getCacheKey(desktopId) + "-html";
		Object text = EIPService.getCacheService().get(CACHE_KEY);
		if (text != null) {
			return text.toString();
		}

		IContextService contextService = EIPService.getContextService();
		String rootDir = contextService.getRootDirPath();
		rootDir = StringUtils.replace(rootDir, "\\", "/"); // windows 路径处理
		String templateFile = "/eip/portal/template/portal_panel.flt";
		// The relation objects returned here are changed in place below. Only their webUrl is
		// rewritten for rendering, and nothing is written back to the DAO.
		IOperResult<List<PortalPanel>> result = this.getReviewPortalList(desktopId);

		if (result.getBody() != null && result.getBody().size() > 0) {
			for (PortalPanel panel : result.getBody()) {
				if (panel.getPortletPanelRelations() != null && panel.getPortletPanelRelations().size() > 0) {
					for (PortletPanelRelation relation : panel.getPortletPanelRelations()) {
						String weburl = relation.getWebUrl();
						if (StringUtils.isNotEmpty(relation.getParams())) {
							String params = "";
							// params is read as a JSON object, and each key is appended as given.
							// For example, {"a":1,"b":"x"} becomes "&a=1&b=x".
							net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject.fromObject(relation.getParams());
							Iterator<?> keys = jsonObject.keys();
							while (keys.hasNext()) {
								String key = (String) keys.next();
								String value = jsonObject.get(key).toString();
								params += "&" + key + "=" + value;
							}
							if (params.length() > 0) {
								// The check is > 0 rather than >= 0, so a URL that starts with "?"
								// counts as having no query. When there is no query, the leading
								// "&" is replaced with "?", as in "/p/view" plus "&a=1" giving
								// "/p/view?a=1".
								if (weburl.indexOf("?") > 0) {
									weburl = weburl + params;
								} else {
									weburl = weburl + "?" + params.substring(1);
								}
							}
						}

						// 编码portlet 名称和 iconPath
						String iconPath = "", portletName = "";
						// Both values stay empty when absent. The name and icon path are
						// URL-encoded as UTF-8, but the JSON parameter values above are not.
						try {
							if (StringUtils.isNotEmpty(relation.getIconPath())) {
								iconPath = URLEncoder.encode(relation.getIconPath(), "UTF-8");
							}
							if (StringUtils.isNotEmpty(relation.getPortletName())) {
								portletName = URLEncoder.encode(relation.getPortletName(), "UTF-8");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						// Using the earlier example, the final URL reads
						// "/p/view?a=1&portletName=…&iconPath=…&height=" followed by the
						// relation's height.
						if (weburl.indexOf("?") > 0) {
							weburl = weburl + "&portletName=" + portletName + "&iconPath=" + iconPath + "&height=" + relation.getHeight();
						} else {
							weburl = weburl + "?portletName=" + portletName + "&iconPath=" + iconPath + "&height=" + relation.getHeight();
						}
						relation.setWebUrl(weburl);
					}
				}
			}
		}

		Map<String, Object> model = new HashMap<String, Object>();
		model.put("data", result.getBody());
		model.put("appName", rootDir.substring(rootDir.lastIndexOf("/")));

		// 返回html字符串
		String html = TemplateUtils.generate(rootDir + templateFile, model);
		// This evaluates to 36000 and is passed as the time argument of the cache entry.
		final int ON_DAY_TIME = 10 * 60 * 60;// 缓存有效时间
		// 处理完之后，放到缓存
		EIPService.getCacheService().put(CACHE_KEY, html, ON_DAY_TIME);
		return html;
	}

	/**
	 * @desc 获取桌面对应portal 缓存key值
	 * @param desktopId
	 * @return
	 */
	public String getCacheKey(String desktopId) {
		// There is one key per desktop: desktop "d1" gives "EIPPORTAL#desktop-d1". The HTML
		// renderer appends "-html" to it, and removeCache clears both.
		return "EIPPORTAL#desktop-" + desktopId;
	}

	/**
	 * @desc 清空对应桌面的portal缓存
	 * @param desktopId
	 */
	public void removeCache(String desktopId) {
		// 如果门户面板有变动，删除对应平台的缓存
		final String CACHE_KEY = getCacheKey(desktopId);
		// Only the cached path is dropped, not the generated file. The next getPageUrlByDesktop
		// renders the page again to the same path.
		EIPService.getCacheService().remove(CACHE_KEY);
		EIPService.getCacheService().remove(CACHE_KEY + "-html");
	}

}
