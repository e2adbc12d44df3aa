/*
 * Serves a desktop's portal page and the JSON endpoints that manage its panels and
 * portlet-to-panel relations. Each handler takes path variables, request parameters or a bound
 * entity, works out a desktop id, and hands the work to IPortalPanelService or
 * IPortletPanelRelationService. The view and quickview paths fall back to the desktop id XTGL when
 * there is no logged-in user. Handlers that change relations or delete a panel first call
 * service.removeCache(desktopId), so the next rendered portal is rebuilt rather than served from
 * cache. Results go back as @ResponseBody objects, except the DELETE handlers, which write the
 * result's JSON text themselves through write().
 */
package com.caltetor.prj.eip.portal.controller;

import com.caltetor.prj.eip.portal.entity.PortalPanel;
import com.caltetor.prj.eip.portal.entity.PortletPanelRelation;
import com.caltetor.prj.eip.portal.service.IPortalPanelService;
import com.caltetor.prj.eip.portal.service.IPortletPanelRelationService;
import com.caltetor.prj.eip.portal.service.IPortletService;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller()
@RequestMapping(value = "/eip/portal")
public class PortalPanelController extends AbstractController {

    /**
     * Panel service: renders the portal HTML, resolves the page URL, manages panel rows, and
     * exposes removeCache keyed by desktop id.
     */
    @Autowired
    IPortalPanelService service;
    
    /**
     * Relation service for rows identified by desktop id, panel id and portlet id together.
     */
    @Autowired
    IPortletPanelRelationService relationService;
    
    @Autowired
    IPortletService portletService;
    
    /**
     * <p>方法说明　：输出当前用户桌面的门户页面，未登录时使用默认桌面</p>
     */
    @RequestMapping(value = {
        "/view" }, method = RequestMethod.GET)
    public void viewPortal(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // A null profile means nobody is logged in, and the fixed desktop id XTGL is used instead.
        UserProfile user = getUserProfile();
        String desktopId = null;
        if (null != user) {
            desktopId = user.getDesktopId();
        } else {
            desktopId = "XTGL";
        }
        // The service returns the whole page as text, and it is written straight to the response.
        String text = service.getPortalHtmlByDesktopId(desktopId);
        write(response, text);
    }
    
    
    /**
     * Same desktop choice as viewPortal, but this forwards to a server-side page chosen for the
     * desktop instead of writing HTML.
     */
    @RequestMapping(value = {
        "/view_static" }, method = RequestMethod.GET)
    public void intoPanel(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        UserProfile user = this.getUserProfile();
        String desktopId = null != user ? user.getDesktopId() : "XTGL";
        String pageUrl = service.getPageUrlByDesktop(desktopId);
        // The forward passes on the same request and response, so nothing may be written to the
        // response before this line.
        request.getRequestDispatcher(pageUrl).forward(request, response);
    }
    
    /**
     * <p>
     * 方法说明　：获取门户
     * </p>
     */
    @RequestMapping(value = "/portal/quickview", method = RequestMethod.GET)
    @ResponseBody
    public IOperResult<List<PortalPanel>> getPortal(HttpServletRequest request, HttpServletResponse response) {
        String desktopId = request.getParameter("desktop");
        // An explicit desktop parameter wins; if it is missing or empty, the user's desktop is
        // used, then XTGL. For example, ?desktop=ABC gives ABC, and no parameter while logged out
        // gives XTGL.
        if (StringUtils.isEmpty(desktopId)) {
            UserProfile user = this.getUserProfile();
            desktopId = null != user ? user.getDesktopId() : "XTGL";
        }
        return service.getReviewPortalList(desktopId);
    }
    
    /**
     * <p>
     * 方法说明　：更改模块顺序
     * </p>
     */
    @RequestMapping(value = "/relation/swop", method = RequestMethod.POST)
    @ResponseBody
    public IOperResult<String> updateRelationSwopOrder(HttpServletRequest request, HttpServletResponse response) {
        String desktopId = request.getParameter("desktopId");
        String panelId = request.getParameter("panelId");
        String portletId1 = request.getParameter("portletId1");
        String portletId2 =  request.getParameter("portletId2");
        // 移除缓存数据
        service.removeCache(desktopId);
        // Swaps the order of two portlets inside one panel of one desktop; the parameters are
        // passed on unchecked. The cache removal above runs first, so the next view reloads the
        // new order.
        return relationService.updateSwopOrder(desktopId, panelId, portletId1, portletId2);
    }
    
    /// RELATION /////////////////////////////////////////////////////////////////////
    /**
     * <p>方法说明　：获取桌面下的portletPanelRelation列表</p>
     */
    @RequestMapping(value = "/relation/list/{desktopId}", method = RequestMethod.GET)
    @ResponseBody
    public IOperResult<List<PortletPanelRelation>> getListRelation(@PathVariable String desktopId, HttpServletRequest request, HttpServletResponse response) {
        // Only the desktop id filters this call; panel id and portlet id are passed as null.
        return relationService.getList(desktopId, null, null);
    }
    
    /**
     * <p>
     * 方法说明　：保存：PORTLET_PANEL_RELATION
     * </p>
     */
    @RequestMapping(value = "/relation/save", method = RequestMethod.POST)
    @ResponseBody
    public IOperResult<String> saveRelation(PortletPanelRelation relation, HttpServletRequest request, HttpServletResponse response) {
        // 移除门户缓存
        service.removeCache(relation.getDesktopId());
        // The relation is bound from form fields, and its own desktop id chooses which cache entry
        // was cleared before the save.
        return relationService.save(relation);
    }
    
    /**
     * <p>方法说明　：通过portletPanelRelation中联合主键删除portlet</p>
     */
    @RequestMapping(value = "/relation/{desktopId}:{panelId}:{portletId}", method = RequestMethod.DELETE)
    public void deletePortletPanelRelation(@PathVariable String desktopId, @PathVariable String panelId, @PathVariable String portletId, HttpServletRequest request, HttpServletResponse response) {
        // 移除缓存
        service.removeCache(desktopId);
        // The composite key comes from the path, e.g. /relation/D1:P1:X1 gives desktop D1, panel
        // P1, portlet X1; without @ResponseBody, the result is written as JSON text.
        PortletPanelRelation relation = new PortletPanelRelation(desktopId, panelId, portletId);
        IOperResult<String> result = relationService.delete(relation);
        write(response, result.toJsonString());
    }
    
    /**
     * <p>方法说明　：更改portletPanelRelation表中的数据——更改栏目</p>
     */
    @RequestMapping(value = "/relation/{desktopId}:{panelId}:{portletId}", method = RequestMethod.PUT)
    @ResponseBody
    public IOperResult<String> updatePortletPanelRelation(@PathVariable String desktopId, @PathVariable String panelId, @PathVariable String portletId, HttpServletRequest request, HttpServletResponse response) {
        // 移除门户缓存
        service.removeCache(desktopId);
        // params holds the key fields that select the relation row(s), while values holds only the
        // fields to change.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("desktopId", desktopId);
        params.put("panelId", panelId);
        params.put("portletId", portletId);
        Map<String, Object> values = new HashMap<String, Object>();
        // Only non-empty parameters go into values, so any field left out stays as it is. For
        // example, height=300 gives {height: 300}. height is parsed with Integer.parseInt, so a
        // non-numeric value throws NumberFormatException.
        if (StringUtils.isNotEmpty(request.getParameter("height"))) {
            values.put("height", Integer.parseInt(request.getParameter("height")));
        }if (StringUtils.isNotEmpty(request.getParameter("portletNameZh"))) {
            values.put("portletNameZh", request.getParameter("portletNameZh"));
        }if (StringUtils.isNotEmpty(request.getParameter("portletNameEn"))) {
            values.put("portletNameEn", request.getParameter("portletNameEn"));
        }if (StringUtils.isNotEmpty(request.getParameter("portletName3"))) {
            values.put("portletName3", request.getParameter("portletName3"));
        }if (StringUtils.isNotEmpty(request.getParameter("portletName4"))) {
            values.put("portletName4", request.getParameter("portletName4"));
        }if (StringUtils.isNotEmpty(request.getParameter("iconPath"))) {
            values.put("iconPath", request.getParameter("iconPath"));
        }if (StringUtils.isNotEmpty(request.getParameter("params"))) {
            values.put("params", request.getParameter("params"));
        }
        // If no optional parameter was sent, values reaches the service empty.
        return relationService.update(values, params);
    }
    
    
    /**
     * <p>方法说明　：查询portletPanelRelation对象</p>
     */
    @RequestMapping(value = "/relation/{desktopId}:{panelId}:{portletId}", method = RequestMethod.GET)
    @ResponseBody
    public PortletPanelRelation getPortletPanelRelation(@PathVariable String desktopId,@PathVariable String panelId, @PathVariable String portletId, HttpServletRequest request, HttpServletResponse response) {
        // Returns the first matching relation; a null result, null body or empty list gives a
        // blank PortletPanelRelation instead of null, so the response is always an object.
        IOperResult<List<PortletPanelRelation>> result = relationService.getList(desktopId, panelId, portletId);
        if (null != result && null != result.getBody()) {
            if (result.getBody().size() > 0) {
                return result.getBody().get(0);
            }
            return new PortletPanelRelation();
        }
        return new PortletPanelRelation();
    }
    
    
    /// PANEL ////////////////////////////////////////////////////////////////////////////////
    /**
     * <p>方法说明　：保存：portal_panel</p>
     */
    @RequestMapping(value = "/panel/save", method = RequestMethod.POST)
    @ResponseBody
    public IOperResult<PortalPanel> save(PortalPanel portalPanel, HttpServletRequest request, HttpServletResponse response) {
        return service.save(portalPanel);
    }
    
    /**
     * <p>方法说明　：更改portal_panel的数据</p>
     */
    @RequestMapping(value = "/panel/update", method = RequestMethod.POST)
    @ResponseBody
    public IOperResult<String> update(PortalPanel portalPanel,HttpServletRequest request, HttpServletResponse response) {
        // Only positive width and displayOrder are copied, so 0 or a negative value counts as not
        // supplied. For example, width=0 and displayOrder=3 give {displayOrder: 3}.
        Map<String, Object> values = new HashMap<String, Object>();
        if (portalPanel.getWidth() > 0) {
            values.put("width", portalPanel.getWidth());
        }if (portalPanel.getDisplayOrder() > 0L) {
            values.put("displayOrder", portalPanel.getDisplayOrder());
        }
        // Panel id and desktop id together select the panel row to update.
        return service.update(portalPanel.getPanelId(), portalPanel.getDesktopId(), values);
    }
    
    /**
     * <p>方法说明　：获取portal_panel列表</p>
     */
    @RequestMapping(value = "/panel/list/{desktopId}", method = RequestMethod.GET)
    @ResponseBody
    public IOperResult<List<PortalPanel>> getList(@PathVariable String desktopId, HttpServletRequest request, HttpServletResponse response) {
        return service.getList(desktopId);
    }
    
    /**
     * <p>方法说明　：删除栏目已经栏目相关信息</p>
     */
    @RequestMapping(value = "/panel/{desktopId}:{panelId}", method = RequestMethod.DELETE)
    public void deletePanel(@PathVariable String desktopId, @PathVariable String panelId, HttpServletRequest request, HttpServletResponse response) {
        // 移除缓存
        service.removeCache(desktopId);
        // Deletes the panel of that desktop and its related data, then writes the result's JSON
        // text to the response.
        IOperResult<String> result = service.delete(desktopId, panelId);
        write(response, result.toJsonString());
    }

}
