/*
 * Thin Spring service over AuthCondiGroupRecDao for condition-group records: reads pass straight
 * through, while save and delete run in a transaction on the transactionManager_app manager.
 */
package com.caltetor.prj.eip.auth_manager.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.auth_manager.dao.AuthCondiGroupRecDao;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroup;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRec;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AuthCondiGroupRecService {
	
	@Autowired
	private AuthCondiGroupRecDao	authCondiGroupRecDao;
	
	public AuthCondiGroupRec get(String condId) {
		return authCondiGroupRecDao.get(condId);
	}
	
	/**
	 * Paging and filtering come from the JqGrid parameters, which the DAO applies.
	 */
	public List<AuthCondiGroupRec> getGrid(JqGrid jqGrid) {
		return authCondiGroupRecDao.retrievePage(jqGrid);
	}
	
	public List<AuthCondiGroupRec> getAuthCondiGroupRecs(AuthCondiGroup group) {
		return authCondiGroupRecDao.getAuthCondiGroupRecs(group);
	}
	
	@Transactional(value = "transactionManager_app")
	public void delete(AuthCondiGroupRec groupRec) {
		authCondiGroupRecDao.delete(groupRec);
	}
	
	/**
	 * install in AuthAssemblerService calls this after setting the record's group id, and the
	 * value records then take their condition id from the saved record.
	 */
	@Transactional(value = "transactionManager_app")
	public void save(AuthCondiGroupRec groupRec) {
		authCondiGroupRecDao.save(groupRec);
	}
}
