/*
 * Reads and bulk-deletes the assistant-department rows linked to one project, matching both on the
 * prjId column through a single positional parameter.
 */
package com.caltetor.prj.be.project.dao;

import com.caltetor.prj.be.project.entity.PrjAssistantDept;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("prjAssistantDeptDao")
public class PrjAssistantDeptDao extends MainDaoSupport<PrjAssistantDept, String>{

	/**
	 * 根据项目Id获取项目关联的助理部门
	 * @param prjId
	 * @return
	 * @Method-Name : getPrjAssistantDeptByPrjId</br>
	 */
	public List<PrjAssistantDept> getPrjAssistantDeptByPrjId(String prjId){
		String hql = " from  PrjAssistantDept  where prjId = ?";
		return this.retrieve(hql, prjId);
	}
	public void deleteAssistantDeptByPrjId(String prjId){
		// As an HQL bulk delete, this removes every matching row in one statement. A prjId with no
		// rows affects nothing.
		String hql = "delete from  PrjAssistantDept where prjId = ?";
		this.execUpdate(hql, prjId);
	}
}
