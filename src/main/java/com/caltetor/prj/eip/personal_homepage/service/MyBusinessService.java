/*
 * Manages "my business" entries, which are PersonalHomepage rows whose parent id is "WDYW" and
 * which are grouped by module. getGrid and initEditOrViewPage load entries and fill the transient
 * pageName from the page found by the entry's navigationId. saveOrUpdate stamps the fixed parent
 * id, page path type, active flag and system flag, then delegates to the general home-page
 * service. listByModuleId returns every entry of a module in one page. getMyBusinessList filters
 * active type "2" entries into the shared interface type.
 */
package com.caltetor.prj.eip.personal_homepage.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.personal_homepage.constant.PagePathTypeEnum;
import com.caltetor.prj.eip.personal_homepage.dao.IPersonalHomepageDao;
import com.caltetor.prj.eip.personal_homepage.entity.PersonalHomepage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.personal_homepage.entity.IPersonalHomepage;
import com.caltetor.prj.meip_service.personal_homepage.service.IMyBusinessService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Public methods run inside transactions on the "transactionManager_app" transaction manager.
 */
@Service
@Transactional("transactionManager_app")
public class MyBusinessService
        implements IMyBusinessService
{

    @Autowired
    private IPersonalHomepageDao personalHomepageDao;
    @Autowired
    private IPersonalHomepageService personalHomepageService;

    public ListPage<PersonalHomepage> getGrid(UserProfile user,JqGrid jqGrid,String moduleId,String type)
    {
        ListPage<PersonalHomepage> listPage = this.personalHomepageDao.getMyBusinessGridByModuleId(jqGrid, moduleId,type);
        List<PersonalHomepage> list = listPage.getRows();
        if (CollectionUtils.isNotEmpty(list)) {
            for (PersonalHomepage personalHomepage : list) {
                String pageId = personalHomepage.getNavigationId();
                // The page is looked up by the entry's navigationId. When no page matches,
                // pageName stays null and the row is still returned.
                IPage page = EIPService.getModuleService().getPage(pageId);
                if (page != null)
                    personalHomepage.setPageName(page.getDisplayName());
            }
        }
        return listPage;
    }

    public PersonalHomepage initEditOrViewPage(String personalHomepageId,String moduleId,String type)
    {
        // A blank id means a new entry is being created. The unsaved entity is preset with the
        // module and type so that the form carries them through to save.
        if (StringUtils.isBlank(personalHomepageId))
        {
            PersonalHomepage entity = new PersonalHomepage();
            entity.setModuleId(moduleId);
            entity.setHomePageType(type);
            return entity;
        }

        PersonalHomepage entity = this.personalHomepageDao.get(personalHomepageId);
        if (entity != null) {
            String pageId = entity.getNavigationId();
            IPage page = EIPService.getModuleService().getPage(pageId);
            if (page != null)
            {
                entity.setPageName(page.getDisplayName());
            }
            return entity;
        }
        // The id was given but no row was found. A fresh entity is returned with only the module
        // set, and unlike the blank-id branch, homePageType is left unset.
        entity=new PersonalHomepage();
        entity.setModuleId(moduleId);
        return entity;
    }

    public OperResult<Map<String, Object>> saveOrUpdate(PersonalHomepage personalHomepage, UserProfile user) {
        personalHomepage.setPagePathType(PagePathTypeEnum.FROM_MODULE.getAttrInnerName());
        // Every entry saved here gets the "WDYW" parent. Both grid queries and getMyBusinessList
        // filter on that parent, so an entry saved with any other parent would not appear in them.
        personalHomepage.setParentId("WDYW");
        //设置启用此业务功能
        personalHomepage.setIsActive(true);
        //如果是开发环境，则设置为系统的，否则为非系统
        if (EIPService.getSysRegistryService().isDevelopmentEnv()) {
            personalHomepage.setIsSystem(true);
        } else {
            personalHomepage.setIsSystem(false);
        }
        return personalHomepageService.saveOrUpdate(personalHomepage, user);
    }

    public List<PersonalHomepage> listByModuleId(String moduleId)
    {
        JqGrid jqGrid = new JqGrid();
        // A page size of Integer.MAX_VALUE puts every matching row into a single page. Passing a
        // null type skips the type filter, so entries of all types are returned.
        jqGrid.setPageSize(Integer.MAX_VALUE);
        ListPage<PersonalHomepage> listPage = this.personalHomepageDao.getMyBusinessGridByModuleId(jqGrid, moduleId,null);

        return listPage.getRows();
    }

    @Override
    public OperResult<List<IPersonalHomepage>> getMyBusinessList(Boolean isSystem, String moduleId) {
        List<IPersonalHomepage> result=new ArrayList<>();
        Map<String,Object> params=new HashMap<>();
        // Only active entries of type "2" under the "WDYW" parent are returned. The module id is
        // keyed by its literal property name because no PROP constant exists for it. When isSystem
        // is null, both system and non-system entries match.
        params.put(PersonalHomepage.PROP_PARENT_ID, "WDYW");
        params.put(PersonalHomepage.PROP_HOMEPAGE_TYPE,"2");
        params.put(PersonalHomepage.PROP_IS_ACTIVE,true);
        if(isSystem!=null){
            params.put(PersonalHomepage.PROP_IS_SYSTEM,isSystem);
        }
        if(StringUtils.isNotEmpty(moduleId)){
            params.put("moduleId",moduleId);
        }
        List<PersonalHomepage> list = this.personalHomepageDao.queryByParam(params,null);
        if(list!=null && list.size()>0){
            // The entries are copied one by one because a List<PersonalHomepage> cannot be
            // assigned to a List<IPersonalHomepage> in Java generics.
            for (PersonalHomepage homePage:list) {
                result.add(homePage);
            }
        }
        return OperResult.succeed(result);
    }
}
