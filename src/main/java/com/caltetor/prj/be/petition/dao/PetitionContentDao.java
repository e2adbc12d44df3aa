/*
 * Looks up the single content record of a petition in one year's database.
 */
package com.caltetor.prj.be.petition.dao;

import com.caltetor.prj.be.petition.entity.PetitionContent;
import com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport;
import com.caltetor.prj.core.orm.hibernate.ListPage;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Repository;

@Repository
public class PetitionContentDao extends HibernateYearDaoSupport<PetitionContent, String> {
    /**
     * Runs an equality filter on petitionId through the paging query. Returns null when nothing
     * matches, otherwise the first row, so any further matches are ignored.
     */
    public PetitionContent getByPetitionId(int dbYear, String petitionId) {
        ListPage<PetitionContent> listPage = new ListPage<>();
        listPage.addEq("petitionId", petitionId);
        List<PetitionContent> list = retrievePage(dbYear, listPage);

        if (CollectionUtils.isEmpty(list)) {
            return null;
        } else {
            return list.get(0);
        }
    }
}
