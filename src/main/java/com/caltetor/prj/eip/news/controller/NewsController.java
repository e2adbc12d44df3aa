/*
 * Spring MVC endpoints under eip/news/news that return JSON response bodies. Each handler gets the
 * current user with getUserProfile and hands the request to NewsService, returning the service's
 * result unchanged. The save handlers also collect the submitted News property values with
 * getPropValues and pass them along with the bound News object. The remaining handlers take a
 * newsIds string and move news through the audit and publish workflow or fetch a preview by token.
 */
package com.caltetor.prj.eip.news.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.news.constant.OperResultConstant;
import com.caltetor.prj.eip.news.service.NewsService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.news.entity.News;
import com.caltetor.spring_mvc.AbstractController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/news/news")
public class NewsController extends AbstractController {

    private static final long serialVersionUID = 1L;

    @Autowired
    private NewsService newsService;

    /**
     * 进入新闻动态编辑或者查看页面
     */
    @RequestMapping("initEditOrViewPage")
    @ResponseBody
    public News initEditOrViewPage(String typeId, String newsId) {
        // typeId and newsId are passed to the service unchecked, so the service decides what a
        // null or blank value means.
        UserProfile user = getUserProfile();
        return newsService.initEditOrViewPageFromPc(user, typeId, newsId);
    }

    @RequestMapping("getGrid")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, News news) throws Exception {
        UserProfile user = getUserProfile();
        // The JqGrid is built from the request before the service call. The service fills the same
        // object, which is then returned.
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        newsService.getGrid(user, jqGrid, news);
        return jqGrid;
    }

    @RequestMapping("saveOrUpdate")
    @ResponseBody
    public OperResult<News> saveOrUpdate(HttpServletRequest request, News news) {
        UserProfile user = getUserProfile();
        // The service gets this property map in addition to the bound entity, so it can tell which
        // News fields were submitted.
        Map<String, Object> valueMap = getPropValues(News.class);
        return newsService.saveOrUpdate(user, news, valueMap);
    }

    @RequestMapping("saveOrUpdateAndRedirectPublish")
    @ResponseBody
    public OperResult<News> saveOrUpdateAndRedirectPublish(News news) {
        UserProfile user = getUserProfile();
        Map<String, Object> valueMap = getPropValues(News.class);
        return newsService.saveOrUpdateAndRedirectPublish(user, news, valueMap);
    }

    @RequestMapping("batchDel")
    @ResponseBody
    public OperResult batchDel(String newsIds) {
        UserProfile user = getUserProfile();
        newsService.delete(user, newsIds);
        // The success code is returned whenever delete finishes without throwing.
        return OperResult.succeed(OperResultConstant.CODE_OPER_SUCCESS, null, null);
    }

    @RequestMapping("redirectPublish")
    @ResponseBody
    public OperResult<?> redirectPublish(String newsIds) {
        UserProfile user = getUserProfile();
        return newsService.redirectPublish(user, newsIds);
    }

    @RequestMapping("saveOrUpdateAndSubmitAudit")
    @ResponseBody
    public OperResult<?> saveOrUpdateAndSubmitAudit(News news) {
        UserProfile user = getUserProfile();
        Map<String, Object> valueMap = getPropValues(News.class);
        return newsService.saveOrUpdateAndSubmitAudit(user, news, valueMap);
    }

    @RequestMapping("withdraw")
    @ResponseBody
    public OperResult<?> withdraw(String newsIds) {
        return newsService.withdraw(getUserProfile(), newsIds);
    }

    @RequestMapping("passAuditAndPublish")
    @ResponseBody
    public OperResult<?> passAuditAndPublish(String newsIds) {
        return newsService.passAuditAndPublish(getUserProfile(), newsIds);
    }

    @RequestMapping("rejectAudit")
    @ResponseBody
    public OperResult<?> rejectAudit(String newsIds, String rejectReason) {
        return newsService.rejectAudit(getUserProfile(), newsIds, rejectReason);
    }

    /**
     * This mapping is spelled canclePublish while the service method is cancelPublish, so clients
     * must call the URL as spelled here.
     */
    @RequestMapping("canclePublish")
    @ResponseBody
    public OperResult<?> canclePublish(String newsIds) {
        return newsService.cancelPublish(getUserProfile(), newsIds);
    }

    @RequestMapping("endPublish")
    @ResponseBody
    public OperResult<?> endPublish(String newsIds) {
        return newsService.endPublish(getUserProfile(), newsIds);
    }

    @RequestMapping("stick")
    @ResponseBody
    public OperResult<?> stick(String newsIds) {
        return newsService.stick(getUserProfile(), newsIds);
    }

    /**
     * The same spelling rule holds here: the URL is cancleStick and the service method is
     * cancelStick.
     */
    @RequestMapping("cancleStick")
    @ResponseBody
    public OperResult<?> cancleStick(String newsIds) {
        return newsService.cancelStick(getUserProfile(), newsIds);
    }

    @RequestMapping("createPreviewToken")
    @ResponseBody
    public OperResult<String> createPreviewToken(News news) {
        return newsService.createPreviewToken(getUserProfile(), news);
    }

    @RequestMapping("getByPreviewToken")
    @ResponseBody
    public News getByPreviewToken(String previewToken) {
        return newsService.getByPreviewToken(previewToken);
    }

}
