/*
 * Runs HQL over DeptPostEmpBusi rows, all selected by deptPostEmpId: it reads one person-post
 * link's business rows in display order and deletes them in bulk. A deprecated method moves one
 * employee's rows from one nodeId to another.
 */
package com.caltetor.prj.eip.emp.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.emp.entity.DeptPostEmpBusi;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class DeptPostEmpBusiDao extends SysDaoSupport<DeptPostEmpBusi, String> {


	
	/**
	 * 查找当前部门岗位人员所分管的业务
	 * @param deptPostEmpId 部门岗位人员ID
	 * @return 部门岗位人所分管的业务
	 */
	public List<DeptPostEmpBusi> findBusinessByDeptPostEmp(String deptPostEmpId){
		// The positional parameter binds deptPostEmpId, and ascending displayOrder fixes the order
		// callers see.
		String hql = "from " + DeptPostEmpBusi.class.getName() + " where deptPostEmpId = ? " +
				"order by displayOrder asc";
		return this.find(hql, deptPostEmpId);
	}

	/**
	 * 删除当前部门岗位分管的业务
	 * @param empDeptPostId 部门岗位人员ID
	 */
	public void deleteChargeOfBusiness(String empDeptPostId){
		// A bulk HQL delete removes every row of the link in one statement without loading the
		// entities.
		String hql = "delete from " + DeptPostEmpBusi.class.getName() + " where deptPostEmpId = ?";
		this.execUpdate(hql, empDeptPostId);
	}





	/**
	 * 更新某人某部门的分管业务表的关联部门ID
	 * 例如  a在c部门分管下A,D,E，当c部门变更为d部门时，
	 * 此时更新a在c部门分管下A,D,E的部门ID从c修改为d
	 * @param deptId
	 * @param empId
	 * @param newDeptId
	 */
	@Deprecated
	public void updateBusinessByNodeAndEmp(String deptId, String empId,
			String newDeptId) {
		// Only this employee's rows under the old nodeId change; other employees' rows under that
		// node keep it.
		String hql = "update "
			+ DeptPostEmpBusi.class.getName()
			+ " set nodeId=? where nodeId = ? and empId = ?";
		execUpdate(hql, newDeptId, deptId, empId);

	}

}
