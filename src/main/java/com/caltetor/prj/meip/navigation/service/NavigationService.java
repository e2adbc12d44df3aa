/*
 * Holds the business rules for mobile navigations and serves both the controller and the
 * INavigationService contract. Creation turns one submitted form into a separate stored record for
 * each selected desktop, while editing updates a single record in place. The list methods read
 * through NavigationDao ordered on displayOrder. The two methods that return INavigation lists
 * also fill each entry's page path from the module service before returning it.
 */
package com.caltetor.prj.meip.navigation.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.navigation.dao.NavigationDao;
import com.caltetor.prj.meip.navigation.entity.Navigation;
import com.caltetor.prj.meip_service.navigation.entity.INavigation;
import com.caltetor.prj.meip_service.navigation.service.INavigationService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NavigationService implements INavigationService {

    @Autowired
    private NavigationDao navigationDao;
    
    /** 获取Navigation实体 */
    public Navigation get(String appnavId) {
        return this.navigationDao.get(appnavId);
    }

    /** grid */
    public List<Navigation> getGrid(UserProfile user, JqGrid jqGrid, Navigation navigation) {     
        return this.navigationDao.findPage(jqGrid,navigation);
    }

    /** 初始化编辑页面 */
    public Navigation initEditOrViewPage(String appnavId) {
        // A blank id means a new record, which starts with the default icon path; otherwise the
        // stored record is loaded as is.
        if (StringUtils.isBlank(appnavId)) { // 新建
            Navigation entity = new Navigation();
            entity.setIconPath("eip/mobile/navigation/img/default_icon.png");
            return entity;
        }
        else { // 修改
           
            return this.navigationDao.get(appnavId);
        }

    }

    /** 创建或修改导航 */
    public Navigation saveOrUpdate(UserProfile user, Navigation navigation) {
        // A blank appnavId selects creation; any other value goes to update.
        if (StringUtils.isBlank(navigation.getAppnavId())) { // 创建
            return this.save(user, navigation);
        }
        else { // 修改
            return this.update(user, navigation);
        }
    }

    /** 创建，每个桌面各保存一条导航 */
    private Navigation save(UserProfile user, Navigation navigation) {
        // defaultString turns a null list into an empty one, so no desktops means nothing is
        // saved. For example, "d1,d2" saves two records that differ only in desktopId.
        String[] desktops = StringUtils.split(StringUtils.defaultString(navigation.getDesktopids()), ",");
        for(String desktopId:desktops){
            Navigation navigation_temp = new Navigation();   
            try {
                // Commons BeanUtils takes the destination first, so each copy receives the
                // readable properties of the submitted navigation.
                BeanUtils.copyProperties(navigation_temp, navigation);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            navigation_temp.setDesktopId(desktopId);
            this.navigationDao.save(navigation_temp);
        }
        // Returns the submitted object, not one of the saved copies.
        return navigation;
    }

    /** 修改 */
    private Navigation update(UserProfile user, Navigation navigation) {
        Navigation navigationDb = this.navigationDao.get(navigation.getAppnavId());
        // An id that matches no stored record is treated as a new navigation.
        if (navigationDb == null) {
            return this.save(user, navigation);
        }

        // Updates only the one record named by appnavId; desktopids is not split on this path.
        this.navigationDao.update(navigation);

        return navigation;
    }

    /** 批量删除 */
    public void delete(UserProfile user, String appnavIds) {
        if (StringUtils.isNotBlank(appnavIds)) {
            // Ids are comma-separated, so "a,b" issues two deletes; a blank string skips deleting
            // entirely.
            for (String appnavId : appnavIds.split(",")) {
                this.navigationDao.delete(appnavId);
            }
        }

    }

    /** 导航名称验证，导航名字不允许重复 */
    public boolean nameIsValid(String appnavId, String appnavName) {
        return this.navigationDao.nameIsValid(appnavId, appnavName);
    }
    /** 获取桌面导航 */
    public OperResult<List<INavigation>>getAppnavList_Home(String desktopId){
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("eq_desktopId", desktopId);
        // Unlike getAppnavList, this goes through a JqGrid built from fixed constructor arguments
        // and retrievePage, sorted on displayOrder.
        JqGrid grid = new JqGrid(1,11,paramMap);
        grid.addSortPropertyAsc("displayOrder");
        List<INavigation> list = new ArrayList<INavigation>();
        List<Navigation> lists = this.navigationDao.retrievePage(grid);
        if(lists != null && lists.size()>0){
            for(Navigation navigation:lists){
                this.setPagePathForNavigation(navigation);
                list.add(navigation);
            }
        }
        return OperResult.succeed(list);
    }

    public OperResult<List<INavigation>> getAppnavList(String desktopId, String moduleId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Each filter is added only when given, so two empty arguments return every navigation.
        if (StringUtils.isNotEmpty(desktopId)) {
            paramMap.put("desktopId", desktopId);
        }
        if (StringUtils.isNotEmpty(moduleId)) {
            paramMap.put("moduleId", moduleId);
        }
        Map<String, Boolean> orderMap = new HashMap<String, Boolean>();
        orderMap.put("displayOrder", true);
        List<INavigation> list = new ArrayList<INavigation>();
        List<Navigation> lists = this.navigationDao.find(paramMap, orderMap);
        if (lists != null && lists.size() > 0) {
            for (Navigation navigation : lists) {
                // Each result gets its page path set before it is added to the INavigation list.
                this.setPagePathForNavigation(navigation);
                list.add(navigation);
            }
        }
        return OperResult.succeed(list);
    }
    /**通过应用桌面类型获取应用桌面导航**/
    public List<Navigation> getNavigationByDesktopId(String desktopId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // An empty desktopId leaves the map empty and so returns all navigations.
        if(StringUtils.isNotEmpty(desktopId)){
            paramMap.put("desktopId", desktopId);
        }
        Map<String, Boolean> orderMap = new HashMap<String, Boolean>();
        orderMap.put("displayOrder", true); //按照显示顺序排序
        return this.navigationDao.find(paramMap, orderMap);
    }
    
    
    /**
     * 为导航设置页面路径
     * @param navigation
     */
    private void setPagePathForNavigation(Navigation navigation) {
        // Leaves the path untouched when the navigation is null, has no navigationId, or its page
        // cannot be found.
        if (navigation != null && StringUtils.isNotEmpty(navigation.getNavigationId())) {
            IPage page = EIPService.getModuleService().getPage(navigation.getNavigationId());
            if (page != null) {
                navigation.setPagePath(page.getPageUrl());
            }
        }
    }
}
