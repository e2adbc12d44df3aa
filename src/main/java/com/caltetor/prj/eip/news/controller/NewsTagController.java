/*
 * Maps the eip/news/newsTag actions onto NewsTagService: loading one tag to edit or view, a grid
 * query, save, batch delete and a name check. Only saveOrUpdate and batchDel carry AuthCheck, both
 * with module NewsConstant.MODULE_ID and operation AuthConstant.AUTH_OPER_NAME_SETVALNEWS. The
 * only state held is the injected service. getGrid and the two writes read the current user
 * profile, while initEditOrViewPage and nameIsValid pass only ids and names.
 */
package com.caltetor.prj.eip.news.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.news.constant.AuthConstant;
import com.caltetor.prj.eip.news.constant.NewsConstant;
import com.caltetor.prj.eip.news.constant.OperResultConstant;
import com.caltetor.prj.eip.news.service.NewsTagService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.news.entity.NewsTag;
import com.caltetor.spring_mvc.AbstractController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/news/newsTag")
public class NewsTagController extends AbstractController {

    private static final long serialVersionUID = 1L;

    @Autowired
    private NewsTagService newsTagService;

    /**
     * 进入新闻标签编辑或者查看页面
     */
    @RequestMapping("initEditOrViewPage")
    @ResponseBody
    public NewsTag initEditOrViewPage(String tagId) {
        // No user profile is read here; the tag id alone picks the tag.
        return newsTagService.initEditOrViewPage(tagId);
    }

    @RequestMapping("getGrid")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, NewsTag newsTag) throws Exception {
        UserProfile user = getUserProfile();
        // The grid is built from the request and then filled in place by the service, so the
        // returned object holds whatever the service wrote into it.
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        newsTagService.getGrid(user, jqGrid, newsTag);
        return jqGrid;
    }

    /**
     * A caller lacking the operation gets failCode AUTH-001 instead of the save.
     */
    @RequestMapping("saveOrUpdate")
    @AuthCheck(module = NewsConstant.MODULE_ID, oper = AuthConstant.AUTH_OPER_NAME_SETVALNEWS, failCode = "AUTH-001")
    @ResponseBody
    public OperResult<?> saveOrUpdate(NewsTag newsTag) {
        UserProfile user = getUserProfile();
        newsTagService.saveOrUpdate(user, newsTag);
        // Returns a fixed success code rather than the saved tag.
        return OperResult.succeed(OperResultConstant.CODE_OPER_SUCCESS, null, null);
    }

    /**
     * This uses the same AuthCheck as saveOrUpdate. tagIds reaches the service as one string, and
     * success is reported once delete returns, so a failure shows only as an exception.
     */
    @RequestMapping("batchDel")
    @AuthCheck(module = NewsConstant.MODULE_ID, oper = AuthConstant.AUTH_OPER_NAME_SETVALNEWS, failCode = "AUTH-001")
    @ResponseBody
    public OperResult<?> batchDel(String tagIds) {
        UserProfile user = getUserProfile();
        newsTagService.delete(user, tagIds);
        return OperResult.succeed(OperResultConstant.CODE_OPER_SUCCESS, null, null);
    }

    /**
     * The tag id is sent along with the name; the result comes directly from the service.
     */
    @RequestMapping("nameIsValid")
    @ResponseBody
    public Boolean nameIsValid(String tagId, String tagName) {
        return newsTagService.nameIsValid(tagId, tagName);
    }

}
