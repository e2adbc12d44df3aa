/*
 * Pages petition types for a grid view. Rows are limited by state and creator, with an optional
 * text search on name, group and remark.
 */
package com.caltetor.prj.be.petition.dao;

import com.caltetor.prj.be.petition.entity.PetitionType;
import com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class PetitionTypeDao extends HibernateYearDaoSupport<PetitionType, String> {
    public List<PetitionType> getGrid(int bmYear, UserProfile user, final String searchContent, JqGrid jqGrid) {

        // States 1 and 2 are visible to everyone; state 3 is visible only when its creator is the
        // current user's personId.
        jqGrid.addHqlFilter("petitionTypeState=? or petitionTypeState=? or (petitionTypeState=? and creator=?)", new Object[]{1, 2, 3, user.getPerson().getPersonId()});

        if (StringUtils.isNotBlank(searchContent)) {
            // Wraps the text in % for a contains match; blank or null input adds no search filter.
            String newContent = "%" + searchContent + "%";
            jqGrid.addHqlFilter("petitionTypeName like ? or groupName like ? or remark like ?", new Object[]{newContent, newContent, newContent});
        }
        // The cast needs the JqGrid object to also be a ListPage, otherwise it throws
        // ClassCastException.
        return retrievePage(bmYear, (ListPage) jqGrid);
    }
}
