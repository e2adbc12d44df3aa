/*
 * Queries budget records that belong to petitions, in the database for the year given by dbYear.
 * Each query is an HQL string built from entity class names and run through the inherited
 * HibernateYearDaoSupport helpers, with positional or named parameters. The sum query joins budget
 * links to main links, so only links that have a main record are counted.
 */
package com.caltetor.prj.be.petition.dao;

import com.caltetor.prj.be.petition.entity.PetitionBudgetRecord;
import com.caltetor.prj.be.petition.entity.PetitionRltBudgetRecord;
import com.caltetor.prj.be.petition.entity.PetitionRltMainRecord;
import com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PetitionBudgetRecordDao extends HibernateYearDaoSupport<PetitionBudgetRecord, String> {
    /**
     * Returns the petition's budget records whose recordId is not in the given id list. The whole
     * list is bound as one positional parameter to "not in ?".
     */
    public List<PetitionBudgetRecord> getNotExsitRltBudgetRecord(int dbYear, String petitionId, List exsitRltBudgetRecordIds) {

        String hql = "from " + PetitionBudgetRecord.class.getName() + " where petitionId = ? and recordId not in ?";

        return find(dbYear, hql, new Object[]{petitionId, exsitRltBudgetRecordIds});
    }
    public List<PetitionBudgetRecord> findByPetitionIds(int dbYear, String[] petitionIds) {
        String hql = "from " + PetitionBudgetRecord.class.getName() + " where petitionId in (:petitionIds) ";
        return findByNamedParam(dbYear, hql, "petitionIds", petitionIds);
    }

    /**
     * 根据recordId查询关联金额之和
     * @param dbYear
     * @param recordId
     * @return
     */
    public BigDecimal sumRelateAmount(int dbYear, String recordId) {
        // Sums relateAmount over budget links to this record. The join on rltMainRecordId leaves
        // out links that have no matching main link.
        String hql = "select sum(t1.relateAmount) from " + PetitionRltBudgetRecord.class.getName()
                + " t1,"
                + PetitionRltMainRecord.class.getName()
                + " t2 where t1.rltMainRecordId=t2.rltMainRecordId and t1.budgetRecordId=?";

        List<BigDecimal> list = find(dbYear, hql, new Object[]{recordId});

        // An aggregate gives one row. Its sum is null when no links match, so that case and an
        // empty list both fall through to zero.
        if (list != null && list.size() == 1) {
            BigDecimal relateAmount = list.get(0);
            if (relateAmount != null) {
                return relateAmount;
            }
        }
        return new BigDecimal(0);
    }
}
