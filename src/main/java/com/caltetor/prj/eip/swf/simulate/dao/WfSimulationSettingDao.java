/*
 * Reads and deletes SWF_SIMULATION_SETTING rows keyed by simulationId. It also searches
 * settingValue by substring and checks by count whether any rows exist; deletion runs in a
 * transaction on the transactionManager_app manager.
 */
package com.caltetor.prj.eip.swf.simulate.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.simulate.entity.WfSimulationSetting;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表SWF_SIMULATION_SETTING对应的基础Dao类
 */
@Repository
public class WfSimulationSettingDao extends MainDaoSupport<WfSimulationSetting, String> {

    public List<WfSimulationSetting> findByKeyword(String keyword) {
        
        // 创建查询语句
        StringBuilder hqlBuilder = new StringBuilder("from ");
        hqlBuilder.append(WfSimulationSetting.class.getName()) //
                .append(" where settingValue like :searchKeyword");
        
        String hql = hqlBuilder.toString();
        
        // 执行查询，获得结果列表
        return findByNamedParam(hql, "searchKeyword", new StringBuilder("%").append(CommonUtil.trim(keyword)).append("%").toString());
    }	
    
    public boolean existsInDB(String simulationId) {
    	String hql = new StringBuilder("select count(simulationId) as recCount from ").append(WfSimulationSetting.class.getName()).append(" where simulationId=?").toString();
    	// A null first result counts as not found; otherwise the value is cast to Long, and any
    	// count above zero means settings exist for that simulation.
    	Object obj = retrieveFirst(hql, new Object[] { CommonUtil.trim(simulationId) });
    	if (obj == null) {
    		return false;
    	} else {
    		if ((Long) obj > 0) {
    			return true;
    		} else {
    			return false;	
    		}
    	}    	
    }
    
    public List<WfSimulationSetting> getBySimulationId1(String simulationId) {
    	String hql = new StringBuilder("from ").append(WfSimulationSetting.class.getName()).append(" where simulationId=?").toString();
    	return find(hql, new Object[] { CommonUtil.trim(simulationId) } );
    }
    
    /**
     * One bulk HQL delete removes every setting row for the trimmed id inside a transaction on the
     * named manager, without loading the entities.
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void delBySimulationId1(String simulationId) {
    	String hql = new StringBuilder("delete from ").append(WfSimulationSetting.class.getName()).append(" where simulationId=?").toString();
    	execUpdate(hql, new Object[] { CommonUtil.trim(simulationId) } );
    }
}
