/*
 * Looks up the single template content record of a petition type in one year's database.
 */
package com.caltetor.prj.be.petition.dao;

import com.caltetor.prj.be.petition.entity.PetitionTypeTplContent;
import com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport;
import com.caltetor.prj.core.orm.hibernate.ListPage;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Repository;

@Repository
public class PetitionTypeTplContentDao extends HibernateYearDaoSupport<PetitionTypeTplContent, String> {
    /**
     * Runs an equality filter on petitionTypeId through the paging query. Returns null when
     * nothing matches, otherwise the first row, so any further matches are ignored.
     */
    public PetitionTypeTplContent getByPetitionTypeId(int dbYear, String petitionTypeId) {
        ListPage<PetitionTypeTplContent> listPage = new ListPage<>();
        listPage.addEq("petitionTypeId", petitionTypeId);
        List<PetitionTypeTplContent> list = retrievePage(dbYear, listPage);

        if (CollectionUtils.isEmpty(list)) {
            return null;
        } else {
            return list.get(0);
        }
    }
}
