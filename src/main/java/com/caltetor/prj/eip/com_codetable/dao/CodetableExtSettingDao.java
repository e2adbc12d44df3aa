/*
 * Reads code-table extension settings through Hibernate HQL: keyword search, a name-uniqueness
 * check, field lists for a table by length type or by item level, and the largest display order.
 * The list queries take named parameters from a caller-built map and return results sorted by
 * displayOrder.
 */
package com.caltetor.prj.eip.com_codetable.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.com_codetable.entity.CodetableExtSetting;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.stereotype.Repository;

@Repository
public class CodetableExtSettingDao extends MainDaoSupport<CodetableExtSetting, String> {
    public List<CodetableExtSetting> findByKeyword(String keyword) {
        String hql = "from " + CodetableExtSetting.class.getName() + " where displayNameZh like ?";
        return this.find(hql, "%" + CommonUtil.trim(keyword)+"%");
    }

    /**
     * With a blank id, any setting that already uses the name makes it invalid. With an id, that
     * setting itself is excluded, so an edited setting can keep its own name.
     */
    public boolean nameIsValid(String extSettingId, String extSettingName) {
        String hql = null;
        List retList = null;

        if (StringUtils.isBlank(extSettingId)) {
            hql = "from " + CodetableExtSetting.class.getName() + " where  extSettingName = ?";
            retList = this.retrieve(hql, extSettingName);
        } else {
            hql = "from " + CodetableExtSetting.class.getName() + " where extSettingId != ? and extSettingName = ?";
            retList = this.retrieve(hql, extSettingId, extSettingName);
        }
        if (CollectionUtils.isEmpty(retList)) {
            return true;
        } else {
            return false;
        }
    }

    public List<CodetableExtSetting> getUsedPhysicalFields(Map<String, Object> params) {
        // The params map must supply the codetableId and lengthType keys.
        String hql = " from CodetableExtSetting where codetableId = :codetableId and lengthType = :lengthType  order by displayOrder";
        return this.find(hql, params);
    }

    public List<CodetableExtSetting> getExtItemList(Map<String, Object> params) {
        // Both bounds are inclusive: a setting with minLevel 1 and maxLevel 3 applies to items at
        // levels 1, 2 and 3.
        String hql = " from CodetableExtSetting where codetableId = :codetableId and (minLevel <= :itemLevel and maxLevel >= :itemLevel) order by displayOrder";
        return this.find(hql, params);
    }

    public int findMaxOrderNo(CodetableExtSetting codetableExtSetting){
        // "1=1" lets the optional condition be appended with "and". With no codetableId given, the
        // maximum is taken over all tables.
        StringBuffer hqlSb = new StringBuffer("select max(displayOrder) from CodetableExtSetting where 1=1 ");
        List<Object> params = new ArrayList<Object>();
        if (CommonUtils.isNotEmpty(codetableExtSetting.getCodetableId())){
            hqlSb.append(" and ( codetableId = ? ) ");
            params.add(codetableExtSetting.getCodetableId());
        }
        Integer rlt = (Integer) findUniqueResult(hqlSb.toString(), params.toArray());
        // When no rows match, max() returns null, which is reported as 0.
        return rlt==null?0:rlt;
    }
}
