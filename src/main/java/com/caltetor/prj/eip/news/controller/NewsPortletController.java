/*
 * Serves a news grid for a portlet at eip/news/newsPortlet/getGrid. It gets the current user,
 * builds a JqGrid from the request and lets NewsService.getGridForPortlet fill it, then returns
 * the grid as the JSON response body.
 */
package com.caltetor.prj.eip.news.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.news.service.NewsService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.news.entity.News;
import com.caltetor.spring_mvc.AbstractController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/news/newsPortlet")
public class NewsPortletController extends AbstractController {

    private static final long serialVersionUID = 1L;

    @Autowired
    private NewsService newsService;

    @RequestMapping("getGrid")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, News news) throws Exception {
        UserProfile user = getUserProfile();
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        // This calls the portlet query rather than the getGrid used by NewsController, so the two
        // grids can return different rows for the same user and filter.
        newsService.getGridForPortlet(user, jqGrid, news);
        return jqGrid;
    }

}
