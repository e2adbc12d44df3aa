/*
 * Stores and reads the business items that each dept-post-employee record is in charge of, and
 * joins their names into comma-separated strings. saveBusiness replaces a record's whole set: it
 * deletes the existing rows first, then saves one row per non-blank item, passing the item's index
 * in the split input to the entity constructor. getBusinessByDeptPostEmp builds the string for one
 * record. getAllBusiness builds the strings for every record in one pass, keyed by record id.
 * Writes run under the transaction manager named transactionManager_sys.
 */
package com.caltetor.prj.eip.emp.service;

import com.caltetor.prj.eip.emp.dao.DeptPostEmpBusiDao;
import com.caltetor.prj.eip.emp.entity.DeptPostEmpBusi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DeptPostEmpBusiService {
	
	@Autowired
	private DeptPostEmpBusiDao deptPostEmpBusiDao;

	public List<DeptPostEmpBusi> findBusinessByDeptPostEmp(String deptPostEmpId) {
		return deptPostEmpBusiDao.findBusinessByDeptPostEmp(deptPostEmpId);
	}
	
	/**
	 * Names are joined in the order the DAO returns them, with a comma only between items, so
	 * names A, B and C give "A,B,C"; a null or empty list gives an empty string.
	 */
	public String getBusinessByDeptPostEmp(String deptPostEmpId) {
		List<DeptPostEmpBusi> business = findBusinessByDeptPostEmp(deptPostEmpId);
		String strBusiness = "";
		if(business==null || business.size()==0) {	
			return strBusiness;
		}
		for(DeptPostEmpBusi bus:business) {
			if(strBusiness.length() > 0) {
				strBusiness += ",";
			}
			strBusiness += bus.getBusinessName();
		}	
		return strBusiness;
	}
	
	@Deprecated
	@Transactional("transactionManager_sys")
	public void updateBusinessByNodeAndEmp(String nodeId, String empId, String currNodeId) {
		deptPostEmpBusiDao.updateBusinessByNodeAndEmp(nodeId, empId, currNodeId);
	}
	
	@Transactional("transactionManager_sys")
	public void updateBusiness(DeptPostEmpBusi deptPostEmpBusi){
		deptPostEmpBusiDao.update(deptPostEmpBusi);
	}
	
	/**
	 * 负责工作以逗号分隔,空白项跳过
	 * @param deptPostEmpId
	 * @param chargeOfBusiness
	 */
	@Transactional("transactionManager_sys")
	public void saveBusiness(String deptPostEmpId, String chargeOfBusiness) {
		// The delete comes first so that a blank input still clears the old items; the call is
		// made through this, so it runs inside this method's transaction.
		this.deleteBusiness(deptPostEmpId);
		if(StringUtils.isBlank(chargeOfBusiness)) {
			return;
		}
		// Items are not trimmed, and blank ones are skipped without renumbering, so "a,,b" saves
		// "a" with index 0 and "b" with index 2.
		String[] business = chargeOfBusiness.split(",");
		for(int i=0;i<business.length;i++) {
			if(StringUtils.isNotBlank(business[i])) {
				DeptPostEmpBusi saveBusiness = new DeptPostEmpBusi(deptPostEmpId, business[i], i);
				deptPostEmpBusiDao.save(saveBusiness);
			}
		}
	}
	
	@Transactional("transactionManager_sys")
	public void deleteBusiness(String empDeptPostId) {
		deptPostEmpBusiDao.deleteChargeOfBusiness(empDeptPostId);
	}
	
	public List<DeptPostEmpBusi> getAll() {
		return deptPostEmpBusiDao.getAllObjects();
	}
	
	public Map<String, String> getAllBusiness() {
		Map<String, String> results = new HashMap<String, String>();
		List<DeptPostEmpBusi> objects = deptPostEmpBusiDao.getAllObjects();
		if(CollectionUtils.isNotEmpty(objects)) {
			for(DeptPostEmpBusi business:objects) {
				// The first name for a record id is stored alone and each later one is appended
				// after a comma, so ordering follows getAllObjects.
				if(results.containsKey(business.getDeptPostEmpId())) {
					results.put(business.getDeptPostEmpId(), results.get(business.getDeptPostEmpId()) + "," + business.getBusinessName());
				}else {
					results.put(business.getDeptPostEmpId(), business.getBusinessName());
				}
			}
		}
		return results;
	}
}
