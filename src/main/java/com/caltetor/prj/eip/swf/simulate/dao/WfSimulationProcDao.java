/*
 * Reads SWF_SIMULATION_PROC records through HQL. It offers a substring search on simulationId and
 * an exact match on a trimmed simulationId.
 */
package com.caltetor.prj.eip.swf.simulate.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.simulate.entity.WfSimulationProc;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 表SWF_SIMULATION_PROC对应的基础Dao类
 */
@Repository
public class WfSimulationProcDao extends MainDaoSupport<WfSimulationProc, String> {

    public List<WfSimulationProc> findByKeyword(String keyword) {
        
        // 创建查询语句
        StringBuilder hqlBuilder = new StringBuilder("from ");
        hqlBuilder.append(WfSimulationProc.class.getName()) //
                .append(" where simulationId like :searchKeyword");
        
        String hql = hqlBuilder.toString();
        
        // 执行查询，获得结果列表
        return findByNamedParam(hql, "searchKeyword", new StringBuilder("%").append(CommonUtil.trim(keyword)).append("%").toString());
    }	
    
    public List<WfSimulationProc> getBySimulationId(String simulationId) {
    	String hql = new StringBuilder("from ").append(WfSimulationProc.class.getName()).append(" where simulationId=?").toString();
    	// The id is trimmed before binding, so a padded id still matches exactly.
    	return find(hql, new Object[] { CommonUtil.trim(simulationId) } );
    }
}
