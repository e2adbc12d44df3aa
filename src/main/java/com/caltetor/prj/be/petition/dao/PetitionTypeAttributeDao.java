/*
 * Maintains the ordered supplementary attributes of petition types in one year's database.
 */
package com.caltetor.prj.be.petition.dao;

import com.caltetor.prj.be.petition.entity.PetitionTypeAttribute;
import com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.util.Assert;

@Repository
public class PetitionTypeAttributeDao extends HibernateYearDaoSupport<PetitionTypeAttribute, String> {
    /**
     * Replaces a type's whole attribute set. It deletes the existing rows for petitionTypeId, then
     * saves the given list with attrOrder renumbered from 0 in list order; for example, three
     * items get 0, 1 and 2.
     */
    public void saveOrUpdate(int dbYear, String petitionTypeId, List<PetitionTypeAttribute> petitionTypeAttributeEntityList) {
        Assert.notNull("petitionTypeId can not null");
        this.deleteByProperty(dbYear, "petitionTypeId", petitionTypeId);

        int index = 0;
        for (PetitionTypeAttribute attr : petitionTypeAttributeEntityList) {
            attr.setPetitionTypeId(petitionTypeId);
            attr.setAttrOrder(index);
            ++index;
        }
        this.save(dbYear, petitionTypeAttributeEntityList);
    }

    /**
     * 获取指定类型申请单的且已启用的补充属性
     *
     * @param petitionTypeId
     * @return
     */
    public List<PetitionTypeAttribute> getEnabledAttrsByPetitionTypeId(int dbYear, String petitionTypeId) {
        // Only enabled attributes are returned, sorted by attrOrder, the order assigned in
        // saveOrUpdate.
        String hql = "from " + PetitionTypeAttribute.class.getName()
                + " where petitionTypeId = ? and isEnabled = ? order by attrOrder";
        return find(dbYear, hql, new Object[]{petitionTypeId, true});
    }

}
