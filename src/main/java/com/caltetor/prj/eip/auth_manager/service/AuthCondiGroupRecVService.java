/*
 * Spring service delegating to AuthCondiGroupRecVDao for the value records beneath a condition
 * record; lookups are plain calls, and save and delete are wrapped in transactions of
 * transactionManager_app.
 */
package com.caltetor.prj.eip.auth_manager.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.auth_manager.dao.AuthCondiGroupRecVDao;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRec;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRecV;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AuthCondiGroupRecVService
{
    @Autowired
    private AuthCondiGroupRecVDao authCondiGroupRecVDao;
    
    public AuthCondiGroupRecV get(String condiId)
    {
        return authCondiGroupRecVDao.get(condiId);
    }
    
    public List<AuthCondiGroupRecV> getGrid(JqGrid jqGrid)
    {
        return authCondiGroupRecVDao.retrievePage(jqGrid);
    }

	/**
	 * Returns the values that belong to one condition record, as selected by the DAO.
	 */
	public List<AuthCondiGroupRecV> getAuthCondiGroupRecVs(AuthCondiGroupRec rec) {
		return authCondiGroupRecVDao.getAuthCondiGroupRecVs(rec);
	}
    
    @Transactional(value="transactionManager_app")
    public void delete(AuthCondiGroupRecV groupRecV)
    {
        authCondiGroupRecVDao.delete(groupRecV);
    }
    
    /**
     * install in AuthAssemblerService calls this once per value, after pointing the value at its
     * record's condition id.
     */
    @Transactional(value="transactionManager_app")
	public void save(AuthCondiGroupRecV groupRecV) {
		authCondiGroupRecVDao.save(groupRecV);
	}
}
