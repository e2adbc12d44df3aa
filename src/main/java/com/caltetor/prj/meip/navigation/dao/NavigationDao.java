/*
 * Runs the HQL queries behind the navigation grid and the duplicate-name check, building on the
 * paging and retrieval helpers of MainDaoSupport.
 */
package com.caltetor.prj.meip.navigation.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.meip.navigation.entity.Navigation;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class NavigationDao extends MainDaoSupport<Navigation, String> {

    public List<Navigation> findPage(JqGrid jqGrid, Navigation navigation) {
        // Each filter is added only when its field is non-empty, so a blank Navigation leaves the
        // grid unfiltered.
        if (StringUtils.isNotEmpty(navigation.getModuleId())) {
            jqGrid.addHqlFilter("moduleId = ?", navigation.getModuleId());
        }
        if (StringUtils.isNotEmpty(navigation.getSearchName())){
            // The search text is wrapped for a contains match, so "map" becomes "%map%", and it is
            // bound once for each of the four name columns.
            String pattern = "%" + navigation.getSearchName() + "%";
            jqGrid.addHqlFilter("(displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ?)",
                    pattern, pattern, pattern, pattern);
        }

        return this.retrievePage(jqGrid);
    }

    /**
     * 导航名称验证，不允许用户有重复的导航名字
     */
    public boolean nameIsValid(String appnavId, String appnavName) {
        String hql = null;
        List retList = null;
        // A blank appnavId means a new record, so any row with the name conflicts; for an existing
        // record, its own row is excluded.
        if (StringUtils.isBlank(appnavId)) {
            hql = new StringBuilder("from ").append(Navigation.class.getName())
                    .append(" where  displayNameZh = ? or displayNameEn = ? or displayName3= ? or displayName4=?").toString();
            retList = this.retrieve(hql, appnavName, appnavName, appnavName, appnavName);
        } else { // 修改
            hql = new StringBuilder("from ").append(Navigation.class.getName())
                    .append(" where appnavId != ? and (displayNameZh = ? or displayNameEn = ? or displayName3= ? or displayName4=?)").toString();
            retList = this.retrieve(hql, appnavId, appnavName, appnavName, appnavName, appnavName);
        }

        // The name is valid only when no row matched.
        if (CollectionUtils.isEmpty(retList)) {
            return true;
        }
        return false;
    }

}
