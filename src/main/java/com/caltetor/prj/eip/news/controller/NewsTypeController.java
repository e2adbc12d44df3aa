/*
 * Maps the eip/news/newsType actions onto NewsTypeService for news types: loading one, grid and
 * list queries, save, batch delete, a name check, enable, disable and a buffered map. Each write
 * (saveOrUpdate, batchDel, enable, disable) carries AuthCheck with operation
 * AUTH_OPER_NAME_SETVALNEWS_TYPE and failCode AUTH-001, and the reads carry none. Unlike the tag
 * controller, saveOrUpdate also sends the property map from getPropValues and returns the saved
 * NewsType itself. enable and disable take no user profile, so the AuthCheck annotation is the
 * only user-related step on those paths.
 */
package com.caltetor.prj.eip.news.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.news.constant.AuthConstant;
import com.caltetor.prj.eip.news.constant.NewsConstant;
import com.caltetor.prj.eip.news.service.NewsTypeService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.news.entity.NewsType;
import com.caltetor.spring_mvc.AbstractController;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/news/newsType")
public class NewsTypeController extends AbstractController {

    private static final long serialVersionUID = 1L;

    @Autowired
    private NewsTypeService newsTypeService;

    /**
     * 进入新闻类别编辑或者查看页面
     */
    @RequestMapping("initEditOrViewPage")
    @ResponseBody
    public NewsType initEditOrViewPage(String typeId) {
        // No user profile is read here; only the type id reaches the service.
        return newsTypeService.initEditOrViewPage(typeId);
    }

    @RequestMapping("getGrid")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, NewsType newsType) throws Exception {
        UserProfile user = getUserProfile();
        // The grid is filled in place by the service; the list that getGrid returns is discarded
        // here, while getList returns it instead.
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        newsTypeService.getGrid(user, jqGrid, newsType);
        return jqGrid;
    }

    @RequestMapping("saveOrUpdate")
    @AuthCheck(module = NewsConstant.MODULE_ID, oper = AuthConstant.AUTH_OPER_NAME_SETVALNEWS_TYPE, failCode = "AUTH-001")
    @ResponseBody
    public NewsType saveOrUpdate(NewsType newsType) {
        UserProfile user = getUserProfile();
        // The property map travels with the bound NewsType, and the service's returned type is the
        // response body, not wrapped in an OperResult.
        Map<String, Object> valueMap = getPropValues(NewsType.class);
        return newsTypeService.saveOrUpdate(user, newsType, valueMap);
    }

    @RequestMapping("batchDel")
    @AuthCheck(module = NewsConstant.MODULE_ID, oper = AuthConstant.AUTH_OPER_NAME_SETVALNEWS_TYPE, failCode = "AUTH-001")
    @ResponseBody
    public OperResult batchDel(String typeIds) {
        UserProfile user = getUserProfile();
        newsTypeService.delete(user, typeIds);
        // This success result carries no code, unlike the deletes in NewsController and
        // NewsTagController.
        return OperResult.succeed(null);
    }

    @RequestMapping("nameIsValid")
    @ResponseBody
    public Boolean nameIsValid(String typeId, String typeName) {
        // The Boolean comes straight from the service; typeId goes along with the name.
        return newsTypeService.nameIsValid(typeId, typeName);
    }

    @RequestMapping("enable")
    @AuthCheck(module = NewsConstant.MODULE_ID, oper = AuthConstant.AUTH_OPER_NAME_SETVALNEWS_TYPE, failCode = "AUTH-001")
    @ResponseBody
    public OperResult<?> enable(String typeIds) {
        // typeIds goes to the service as one string, and the service builds the OperResult.
        return newsTypeService.enable(typeIds);
    }

    @RequestMapping("disable")
    @AuthCheck(module = NewsConstant.MODULE_ID, oper = AuthConstant.AUTH_OPER_NAME_SETVALNEWS_TYPE, failCode = "AUTH-001")
    @ResponseBody
    public OperResult<?> disable(String typeIds) {
        // Like enable, the AuthCheck annotation is the only check applied before the service call.
        return newsTypeService.disable(typeIds);
    }

    /**
     * Served from getAllObjectsMapFromBuffer, with no paging or filter arguments.
     */
    @RequestMapping("getMap")
    @ResponseBody
    public Map<String, String> getMap() {
        return newsTypeService.getAllObjectsMapFromBuffer();
    }

    /**
     * Runs the same query as getGrid but returns only the list the service yields, not the jqGrid
     * wrapper.
     */
    @RequestMapping("getList")
    @ResponseBody
    public List<NewsType> getList(HttpServletRequest request, JqGridReq jqGridReq, NewsType newsType) throws Exception {
        UserProfile user = getUserProfile();
        // The jqGrid built from the request is passed in but never returned, so any totals the
        // service writes into it are left out of the response.
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        return newsTypeService.getGrid(user, jqGrid, newsType);
    }

}
