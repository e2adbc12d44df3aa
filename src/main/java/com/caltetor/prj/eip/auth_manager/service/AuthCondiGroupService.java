/*
 * Spring service over AuthCondiGroupDao for the condition groups of an auth; reads go straight to
 * the DAO, and save and delete each run in a transaction of transactionManager_app.
 */
package com.caltetor.prj.eip.auth_manager.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.auth_manager.dao.AuthCondiGroupDao;
import com.caltetor.prj.eip.auth_manager.entity.Auth;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroup;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AuthCondiGroupService
{
    @Autowired
    private AuthCondiGroupDao authCondiGroupDao;
    
    public AuthCondiGroup get(String groupId)
    {
        return authCondiGroupDao.get(groupId);
    }
    
    /**
     * Group saves come first in install, because the records saved next take this group's id.
     */
    @Transactional(value="transactionManager_app")
    public void save(AuthCondiGroup group)
    {
        authCondiGroupDao.save(group);
    }

	public List<AuthCondiGroup> getGrid(JqGrid jqGrid) {
		return authCondiGroupDao.retrievePage(jqGrid);
	}
	
	/**
	 * Looks up the condition groups attached to the given auth through the DAO.
	 */
	public List<AuthCondiGroup> getAuthCondiGroups(Auth auth) {
		return authCondiGroupDao.getAuthCondiGroups(auth);
	}

	@Transactional(value="transactionManager_app")
	public void delete(AuthCondiGroup group) {
		authCondiGroupDao.delete(group);
	}
	
}
