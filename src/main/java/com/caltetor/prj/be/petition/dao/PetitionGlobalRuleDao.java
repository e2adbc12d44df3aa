/*
 * Reads and clears the global petition rule in one year's database. The first stored row is used
 * as the rule, and when the table is empty a JSON default bundled in the jar is used.
 */
package com.caltetor.prj.be.petition.dao;

import com.caltetor.prj.be.petition.entity.PetitionGlobalRule;
import com.caltetor.prj.be.petition.util.PetitionUtil;
import com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport;
import com.caltetor.spring_mvc.binding.JsonUtil;
import com.caltetor.spring_mvc.resolver.BaseException;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Repository;

@Repository
public class PetitionGlobalRuleDao extends HibernateYearDaoSupport<PetitionGlobalRule, String> {
    /**
     * 如果没有值就自动生成一个
     * @param dbYear
     * @return
     */
    public PetitionGlobalRule get(int dbYear) {
        PetitionGlobalRule rule = null;

        String hql = "from " + PetitionGlobalRule.class.getName();

        // No filter or ordering is applied, so when several rows exist the one the database
        // returns first is used.
        List<PetitionGlobalRule> ruleList = this.find(dbYear, hql);

        //读取文件获取默认值
        if (CollectionUtils.isEmpty(ruleList)) {
            try {
                String json = PetitionUtil.readFileFromJar("/initdata/global_rule.json");
                rule = JsonUtil.toObject(json, PetitionGlobalRule.class);

            } catch (Exception e) {
                // Any read or parse failure is raised as a BaseException with module "petition"
                // and key "error_load_init_data_file".
                e.printStackTrace();
                throw new BaseException("petition", "error_load_init_data_file");
            }
        } else {
            rule = ruleList.get(0);
        }
        return rule;
    }

    /**
     * Bulk HQL delete of every rule row in that year's database; returns the result of execUpdate.
     */
    public int deleteAll(int dbYear) {
        String hql="delete from " + PetitionGlobalRule.class.getName();
        return execUpdate(dbYear,hql);
    }
}
