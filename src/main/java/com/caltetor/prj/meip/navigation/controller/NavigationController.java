/*
 * Exposes JSON endpoints under eip/mobile/navigation for editing and listing mobile navigation
 * entries, and each handler delegates to NavigationService. The save and delete handlers pass on
 * the current user from getUserProfile. The grid handler builds a JqGrid from the request, has the
 * service run on it and returns that same object.
 */
package com.caltetor.prj.meip.navigation.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.navigation.entity.Navigation;
import com.caltetor.prj.meip.navigation.service.NavigationService;
import com.caltetor.spring_mvc.AbstractController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/mobile/navigation")
public class NavigationController extends AbstractController {
    private static final long serialVersionUID = 1L;

    @Autowired
    private NavigationService navigationService;

    /**
     * 进入编辑或查看页面
     */
    @RequestMapping("initEditOrViewPage")
    @ResponseBody
    public Navigation initEditOrViewPage(String appnavId) {
        // A blank appnavId yields a new entity with the default icon path; otherwise the stored
        // record is returned.
        Navigation entity = this.navigationService.initEditOrViewPage(appnavId);

        return entity;
    }

    /**
     * 获取Grid数据
     */
    @RequestMapping("getGrid")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, Navigation navigation) throws Exception {
        UserProfile user = getUserProfile();

        // The grid parameters come from the request. The service's return value is not used, so
        // the response is this JqGrid object after the service has run its paged query on it.
        JqGrid jqGrid = jqGridReq.initJqGrid(request);

        this.navigationService.getGrid(user, jqGrid, navigation);

        return jqGrid;
    }

    /**
     * 创建或修改导航
     */
    @RequestMapping("saveOrUpdate")
    @AuthCheck(module="", oper="", failCode ="AUTH-001")
    @ResponseBody
    public OperResult<?> saveOrUpdate(Navigation navigation) {

        // Guarded by AuthCheck with fail code AUTH-001. A blank appnavId creates one record per
        // desktop id; otherwise the named record is updated.
        UserProfile user = getUserProfile();
        this.navigationService.saveOrUpdate(user, navigation);

        return OperResult.succeed("", null, null);
    }

    /**
     * 批量删除
     */
    @RequestMapping("batchDel")
    @AuthCheck(module="", oper="", failCode ="AUTH-001")
    @ResponseBody
    public OperResult<?> batchDel(String appnavIds) {
        UserProfile user = getUserProfile();
        // appnavIds is a comma-separated list, so "a1,a2" deletes two records; a blank string
        // deletes nothing.
        this.navigationService.delete(user, appnavIds);

        return OperResult.succeed("", null, null);
    }

    /**
     * 名字是否有效
     */
    @RequestMapping("nameIsValid")
    @ResponseBody
    
    public Boolean nameIsValid(String appnavId, String displayNameZh) {
        // True when no record with a different appnavId uses displayNameZh in any of its four
        // display-name columns; a blank appnavId checks every record.
        return this.navigationService.nameIsValid(appnavId, displayNameZh);
    }
    
    @ResponseBody
    @RequestMapping(value = "/getListDesktop")
    public List<IDesktop> listDesktop(){
        return EIPService.getDesktopService().getSysDesktops();
    }
    
    
    /** 根据应用桌面类型获取应用桌面导航 */
    @ResponseBody
    @RequestMapping(value = "/getNavigationByDesktopId", method = RequestMethod.POST)
    public List<Navigation> getNavigationByDesktopId(String desktopId){
        // Only mapped for POST. An empty desktopId drops the filter and returns every navigation
        // ordered by displayOrder.
        return this.navigationService.getNavigationByDesktopId(desktopId);
    }

}
