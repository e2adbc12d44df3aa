/*
 * Updates petition status fields and computes petition aggregates in one year's database. Amount
 * totals join budget links to main links on rltMainRecordId and filter by petitionId. The currency
 * report takes its from/where clause and parameter list from a JqGrid through getUserHQL, then
 * adds its own select and group by.
 */
package com.caltetor.prj.be.petition.dao;

import com.caltetor.prj.be.petition.entity.PetitionMain;
import com.caltetor.prj.be.petition.entity.PetitionRltBudgetRecord;
import com.caltetor.prj.be.petition.entity.PetitionRltMainRecord;
import com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class PetitionMainDao extends HibernateYearDaoSupport<PetitionMain, String> {

    /**
     * One bulk update for the matching petitionId. It writes the entity's approval amount and
     * status and always sets isCanRelate to true; no other field of the entity is written.
     */
    public void redirectPassApprovaled(int dbYear, PetitionMain entity) {
        String hql = "update " + PetitionMain.class.getName()
                + " set approvalAmount = ?,petitionStatus=?,isCanRelate=? where petitionId=?";

        this.execUpdate(dbYear, hql, new Object[]{entity.getApprovalAmount(), entity.getPetitionStatus(), true, entity.getPetitionId()});
    }

    /**
     * Sets the petition's status to APPROVALING_STATE with a bulk update, without loading the
     * entity.
     */
    public void setStatusToApprovaling(int dbYear, String petitionId) {
        String hql = "update " + PetitionMain.class.getName() + " set petitionStatus=? where petitionId=?";
        this.execUpdate(dbYear, hql, new Object[]{PetitionMain.PetitionState.APPROVALING_STATE, petitionId});
    }

    /**
     * 获取指定申请id下，已分配的总金额
     *
     * @param dbYear
     * @param petitionId
     * @return
     */
    public BigDecimal getRelateAmountByPetitionId(int dbYear, final String petitionId) {
        // Sums relateAmount across all budget links whose main link points at this petition.
        String hql = "select sum(t1.relateAmount)"
                + " from " + PetitionRltBudgetRecord.class.getName()
                + " t1, " + PetitionRltMainRecord.class.getName()
                + " t2 where t1.rltMainRecordId = t2.rltMainRecordId"
                + " and t2.petitionId = ?";
        List<BigDecimal> list = this.find(dbYear, hql, new Object[]{petitionId});
        // A null sum (no links) or a missing row both give zero.
        if (list!=null&&list.size()==1){
            BigDecimal relateAmount = list.get(0);
            if(relateAmount!=null){
                return relateAmount;
            }
        }
        return new BigDecimal(0);
    }
    /**
     * Asks the grid for the where HQL of PetitionMain. objs[0] holds the HQL text and objs[1] the
     * parameter values.
     */
    public Object[] getUserHQL(UserProfile user, JqGrid grid) {
        Object[] objs = grid.getWhereHQL(PetitionMain.class);

        // Stores the clause back into the array as a String.
        String newhql = objs[0].toString() + "";
        objs[0] = newhql;
        return objs;
    }

    public List<Map<String, Object>> getCurrencyTypeTotal(int dbYear, UserProfile user, JqGrid grid) {
        // Yields one map per currency category holding the summed totalAmountApplied. objs[0] is
        // appended right after this select, so it must begin with the from clause. For example,
        // filtered rows in two categories give two maps.
        String hql = "select new"
                + " map( currencyCategoryName as currencyCategoryName,sum(totalAmountApplied) as totalAmountApplied) ";

        Object[] objs = getUserHQL(user, grid);
        hql += objs[0].toString() + " group by currencyCategoryName";
        // objs[1] must be a List; its values bind in order to the clause's positional
        // placeholders.
        List paramValues = (List) objs[1];
        return this.retrieve(dbYear, hql, paramValues.toArray());
    }
}
