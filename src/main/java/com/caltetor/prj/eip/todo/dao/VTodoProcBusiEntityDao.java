/*
 * Repository for VTodoProcBusiEntity that adds a substring search on entity number to the
 * inherited MainDaoSupport operations.
 */
package com.caltetor.prj.eip.todo.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.todo.entity.VTodoProcBusiEntity;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class VTodoProcBusiEntityDao extends MainDaoSupport<VTodoProcBusiEntity, String> {

    public List<VTodoProcBusiEntity> findByKeyword(String keyword) {
        String hql = "from " + VTodoProcBusiEntity.class.getName() + " where entityNo like ?";
        // The trimmed keyword is surrounded by %, giving a contains match on entityNo; wildcard
        // characters in the keyword are passed through unescaped.
        return find(hql, "%" + CommonUtil.trim(keyword) + "%");
    }

}
