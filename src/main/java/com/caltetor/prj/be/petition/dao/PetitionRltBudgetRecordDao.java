/*
 * Loads the budget links reached through main links with a given business id, together with their
 * petition, their budget record and the main link's exchange rate.
 */
package com.caltetor.prj.be.petition.dao;

import com.caltetor.prj.be.petition.entity.PetitionBudgetRecord;
import com.caltetor.prj.be.petition.entity.PetitionMain;
import com.caltetor.prj.be.petition.entity.PetitionRltBudgetRecord;
import com.caltetor.prj.be.petition.entity.PetitionRltBudgetRecordVo;
import com.caltetor.prj.be.petition.entity.PetitionRltMainRecord;
import com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PetitionRltBudgetRecordDao extends HibernateYearDaoSupport<PetitionRltBudgetRecord, String> {
    /**
     * Returns one PetitionRltBudgetRecordVo per budget link whose main link has the given busiId.
     */
    public List<PetitionRltBudgetRecordVo> getRelateBudgetRecords(int dbYear, final String busiId) {

        final StringBuilder sb = new StringBuilder();
        // The Vo constructor receives the link, the petition, the budget record, the main link's
        // busiExchangeRate and the link's relateAmount in this order, so its parameter list must
        // match.
        sb.append("select new com.caltetor.prj.be.petition.entity.PetitionRltBudgetRecordVo")
                .append("(t1,t2,t3,t4.busiExchangeRate,t1.relateAmount) ")
                .append(" from ").append(PetitionRltBudgetRecord.class.getName()).append(" t1,")
                .append(PetitionMain.class.getName()).append(" t2,")
                .append(PetitionBudgetRecord.class.getName()).append(" t3, ")
                .append(PetitionRltMainRecord.class.getName()).append(" t4")
                .append(" where t1.rltMainRecordId=t4.rltMainRecordId and t1.budgetRecordId=t3.recordId ")
                .append("and t2.petitionId=t4.petitionId and t4.busiId = ?");
        return this.find(dbYear, sb.toString(), new Object[]{busiId});
    }
}
