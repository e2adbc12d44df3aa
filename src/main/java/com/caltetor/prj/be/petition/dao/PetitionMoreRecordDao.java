/*
 * Fetches a petition's extra attribute values by joining its more-records to their attribute value
 * rows on recordId.
 */
package com.caltetor.prj.be.petition.dao;

import com.caltetor.prj.be.petition.entity.PetitionMoreAttrValue;
import com.caltetor.prj.be.petition.entity.PetitionMoreRecord;
import com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class PetitionMoreRecordDao extends HibernateYearDaoSupport<PetitionMoreRecord, String> {

    public List<Map<String, String>> getList(int dbyear, String petitionId) {
        final StringBuffer sb = new StringBuffer();
        // Each map holds recordId, attrId and attrValue. A record with three values yields three
        // maps, and a record with no values yields none.
        sb.append("select new map(attr.recordId as recordId,attr.attrId as attrId,attr.attrValue as attrValue) from ")
                .append(PetitionMoreRecord.class.getName()).append(" more,")
                .append(PetitionMoreAttrValue.class.getName())
                .append(" attr where more.recordId=attr.recordId and more.petitionId=?");

        return this.find(dbyear, sb.toString(), new Object[]{petitionId});
    }
}
