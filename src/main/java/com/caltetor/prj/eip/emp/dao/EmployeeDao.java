/*
 * Runs HQL over Employee. It builds a filtered, sorted page joined to DeptPostAccount, name
 * searches, duplicate counts on name, number, ID card and phone, the list of employees due for a
 * status change, a node's chief, and a whole-table page and count. Each query builds its HQL text,
 * binds values by position or by name, and hands it to the inherited find, retrieve, retrievePage
 * or retrieveFirst. save and saveOrUpdate fill a blank empId with a hyphen-free UUID before
 * delegating to the superclass.
 */
package com.caltetor.prj.eip.emp.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.emp.entity.DeptPostEmp;
import com.caltetor.prj.eip.emp.entity.Employee;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@SuppressWarnings("unchecked")
@Repository
public class EmployeeDao extends SysDaoSupport<Employee, String> {

	/**
	 * 取得人员分页数据
	 * 
	 * @param listPage
	 * @param params
	 * @return
	 */
	public ListPage<Employee> findEmpsByListPage(
			ListPage<Employee> listPage, Map<String, Object> params) {
		StringBuilder hqlBuilder = new StringBuilder(
				" select e from " + Employee.class.getName());
		// The theta join yields one row per matching DeptPostAccount, since no distinct is
		// applied.
		hqlBuilder.append(" e, DeptPostAccount d where e.empId=d.empId ");
		//租户条件
		Object empSearch = params.get("empSearch");
		// A non-blank empSearch adds the tenant name/number filter, with tenantNo compared
		// case-insensitively. The bound value is read from params under the name tenantSearch.
		if (empSearch != null
				&& StringUtils.isNotBlank(empSearch.toString())) {
			hqlBuilder
			.append(" and (tenantName like :tenantSearch or upper(tenantNo) like upper(:tenantSearch))");
		}
		Object tenantStatus = params.get("tenantStatus");
		if (tenantStatus != null
				&& StringUtils.isNotBlank(tenantStatus.toString())) {
			hqlBuilder.append(" and tenantStatus = :tenantStatus ");
		}
		Object sidx = params.get("sidx");
		Object sord = params.get("sord");
		// 排序字段只接受属性名，排序方向只接受asc/desc
		if (sidx != null && StringUtils.isNotBlank(sidx.toString())
				&& sidx.toString().trim().matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			hqlBuilder.append(" order by ").append(sidx.toString().trim());
			if (sord != null && ("asc".equalsIgnoreCase(sord.toString().trim())
					|| "desc".equalsIgnoreCase(sord.toString().trim()))) {
				hqlBuilder.append(" " + sord.toString().trim());
			}
		} else {
			hqlBuilder.append(" order by e.joinDate desc ");
		}
		return retrievePage(listPage, hqlBuilder.toString(),
				params);
	}

	/**
	 * 查询人员
	 * 
	 * @param keyword
	 * @return
	 */
	public List<Employee> findByKeyword(String keyword) {
		String hql = "from " + Employee.class.getName()
				+ " where empName like ?";
		// Wrapping the trimmed keyword in % makes this a substring match on empName.
		return find(hql, "%" + CommonUtil.trim(keyword) + "%");
	}

	/**
	 * 根据员工姓名、工号、身份证号、手机号统计员工人数（排除指定员工）
	 * 
	 * @param empId
	 * @param empName
	 * @param empNo
	 * @param idCard
	 * @param mobilePhone
	 * @return
	 */
	public int findEmpCount(String empId, String empName, String empNo,
			String idCard, String mobilePhone) {
		String hql = "select count(*) from " + Employee.class.getName()
				+ " where 1=1 ";
		int count = 0;
		Map<String, String> paramMap = new HashMap<String, String>();
		// All five keys go into the map even when blank, but only the placeholders actually added
		// to the HQL use them.
		paramMap.put("empId", empId);
		paramMap.put("empName", empName);
		paramMap.put("empNo", empNo);
		paramMap.put("idCard", idCard);
		paramMap.put("mobilePhone", mobilePhone);
		// 非本人
		if (StringUtils.isNotBlank(empId)) {
			hql += " and empId !=:empId";
		}
		// 姓名为空时统计姓名为空的员工
		if (StringUtils.isNotBlank(empName)) {
			hql += " and empName =:empName";
		} else {
			hql += " and (empName is null or empName = '')";
		}

		// 员工工号为空时统计工号为空的员工
		if (StringUtils.isNotBlank(empNo)) {
			hql += " and empNo =:empNo";
		} else {
			hql += " and (empNo is null or empNo = '')";
		}

		// 身份证号可为空
		if (StringUtils.isNotBlank(idCard)) {
			hql += " and idCard =:idCard";
		} else {
			hql += " and (idCard is null or idCard = '')";
		}

		// 手机号可为空
		if (StringUtils.isNotBlank(mobilePhone)) {
			hql += " and mobilePhone =:mobilePhone";
		} else {
			hql += " and (mobilePhone is null or mobilePhone = '')";
		}

		// The Long count is narrowed with intValue.
		count = ((Long) retrieveFirst(hql, paramMap)).intValue();

		return count;
	}

	/**
	 * 根据员工工号查询员工数量
	 * 
	 * @param empId
	 * @param empNo
	 * @return
	 */
	public int findEmpNoCount(String empId, String empNo) {
		String hql = "select count(*) from " + Employee.class.getName();
		int count = 0;
		// A non-blank empId excludes that employee, so an existing record is not counted against
		// its own number.
		if (StringUtils.isNotBlank(empId)) {
			hql += " where empId != ? and empNo = ?";
			count = ((Long) retrieveFirst(hql, empId, empNo)).intValue();
		} else {
			hql += " where empNo = ? ";
			count = ((Long) retrieveFirst(hql, empNo)).intValue();
		}

		return count;
	}

	/**
	 * 根据身份证号查询员工数量
	 * 
	 * @param empId
	 * @param idCard
	 * @return
	 */
	public int findIdCardCount(String empId, String idCard) {
		String hql = "select count(*) from " + Employee.class.getName();
		int count = 0;
		if (StringUtils.isNotBlank(empId)) {
			hql += " where empId != ? and idCard = ?";
			count = ((Long) retrieveFirst(hql, empId, idCard)).intValue();
		} else {
			hql += " where idCard = ? ";
			count = ((Long) retrieveFirst(hql, idCard)).intValue();
		}
		return count;
	}

	/**
	 * 根据员工姓名、员工号、员工ID查询员工数量
	 * 
	 * @param empId（员工编号）
	 * @param empNo（员工号）
	 * @param empName（员工姓名）
	 * @return
	 */
	public int findEmpNameCount(String empId, String empNo, String empName) {
		String hql = "select count(*) from " + Employee.class.getName();
		int count = 0;
		if (StringUtils.isNotBlank(empId)) {
			// Both empName and empNo must match for a row to count.
			hql += " where empName = ? and empNo = ? and empId != ?";
			count = ((Long) retrieveFirst(hql, empName, empNo, empId))
					.intValue();
		} else {
			hql += " where empName = ? and empNo = ? ";
			count = ((Long) retrieveFirst(hql, empName, empNo)).intValue();
		}

		return count;
	}

	/**
	 * 获取当前在职并且已设置离职日期或停职日期的员工
	 * 
	 * @return
	 */
	public List<Employee> getNeedChangeStatusEmployees() {
		String hql = "from "
				+ Employee.class.getName()
				+ " where empStatus=0 and (leaveDate is not null or suspensionDate is not null)";
		return retrieve(hql);
	}

	/**
	 * 根据员工姓名获取信息
	 * 
	 * @param personName
	 * @return
	 */
	public List<Person> findByName(String personName) {
		String hql = " from " + Employee.class.getName()
				+ " where empName = ?";
		// The name is trimmed before binding, and the results are returned as Person.
		return retrieve(hql, personName.trim());
	}

	/**
	 * 根据员工姓名或工号获取信息
	 * 
	 * @param personInfo
	 * @return
	 */
	public List<Person> findByNameOrNo(String personInfo) {
		String hql = " from " + Employee.class.getName()
				+ " where empName = ? or empNo = ?";
		// The one trimmed value is tested against both empName and empNo.
		return retrieve(hql, personInfo.trim(), personInfo.trim());
	}

	/**
	 * 根据部门ID、岗位编号获取部门正职人员
	 * 
	 * <pre>
	 * 如果岗位编号存在，则为获取部门岗位的正职人员，查询条件为：nodeId=? and nodeType=3 and postNo=? and postType=1 and managerOrder=1
	 * 如果岗位编号不存在，则为获取部门的正职人员，查询条件为：nodeId=? and nodeType<>3 and postType=1 and managerOrder=1
	 * </pre>
	 * 
	 * @param deptId
	 *            部门ID
	 * @param postNo
	 *            岗位编号
	 * @return IEmployee
	 */
	public IEmployee getChiefEmployee(String deptId, String postNo) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("nodeId", deptId);
		StringBuffer hql = new StringBuffer();
		// The exists subquery keeps employees holding a chief link (postType 1, managerOrder 1) on
		// the node. Only the first match is returned.
		hql.append(" from " + Employee.class.getName()).append(
				" emp where exists ( select dpe.empId from "
						+ DeptPostEmp.class.getName() + " dpe where emp.empId = dpe.empId ")
				.append(" and dpe.postType = 1").append(
						" and dpe.managerOrder = 1").append(
						" and dpe.nodeId =:nodeId ");
		// A blank postNo asks for the department chief from non-post rows (nodeType <> 3);
		// otherwise the chief of that post is returned.
		if (StringUtils.isBlank(postNo)) {
			hql.append(" and dpe.nodeType <> 3").append(")");
		} else {
			hql.append(" and dpe.nodeType = 3").append(
					" and dpe.postNo=:postNo").append(")");
			params.put("postNo", postNo);
		}
		return (IEmployee) retrieveFirst(hql.toString(),
				params);
	}

	/**
	 * 获取所有员工(分页)
	 * 
	 * @param listPage
	 * @return
	 */
	public ListPage<IEmployee> getEmployeesByPage(ListPage<IEmployee> listPage) {
		String hql = new StringBuilder().append(" from ").append(
				Employee.class.getName()).append(" order by ").append(
				"empName").toString();
		// Pages through every employee, ordered by empName.
		return retrievePage(listPage, hql);
	}

	/**
	 * 获取员工总记录数
	 * 
	 * @return
	 */
	public long getEmployeesTotalCount() {
		String hql = "select count(*) from " + Employee.class.getName();
		return (Long) retrieveFirst(hql);
	}

	@Override
	public void save(Employee employee) {
		// A null employee is ignored without error.
		if (employee == null) {
			return;
		}
		if (StringUtils.isBlank(employee.getEmpId())) {
			// A 36-character UUID with its four hyphens removed leaves a 32-character hex empId.
			employee.setEmpId(UUID.randomUUID().toString().replaceAll("-", ""));
		}
		super.save(employee);
	}

	@Override
	public void saveOrUpdate(Employee employee) {
		if (employee == null) {
			return;
		}
		if (StringUtils.isBlank(employee.getEmpId())) {
			// Filled the same way as in save, so both entry points reach the superclass with an id
			// set.
			employee.setEmpId(UUID.randomUUID().toString().replaceAll("-", ""));
		}
		super.saveOrUpdate(employee);
	}
}
