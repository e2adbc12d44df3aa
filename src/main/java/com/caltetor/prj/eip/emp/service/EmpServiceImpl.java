/*
 * Implements IEmpService, answering employee lookups by id or by employee number through a cache
 * in front of EmployeeService, and passing department and name queries straight through. A lookup
 * builds the key as a prefix plus the value. A hit is cast and returned; on a miss the result is
 * loaded from EmployeeService and, if it is not null, cached for 1800 seconds. Null results are
 * never cached, so an unknown id or number reaches EmployeeService on every call. getDepts
 * resolves a person's department ids through the platform DeptService.
 */
package com.caltetor.prj.eip.emp.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.emp.service.IEmpService;
import com.caltetor.prj.eip_service.person.entity.Person;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jasypt.commons.CommonUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class EmpServiceImpl implements IEmpService {
	/**
	 * The lookup by id builds its keys from this prefix; the lookup by number uses its own
	 * prefix, so the two key spaces do not overlap.
	 */
	public static final String KEY_EIPDEPT_EMPLOYEE = "EIPDEPT_EMPLOYEE_";

	public static final String KEY_EIPDEPT_EMPNO = "EIPDEPT_EMPNO_";
	
	@Autowired
	private EmployeeService employeeService;
	
	@Autowired
	private DeptPostEmpService deptPostEmpService; 

	@Override
	public IEmployee getEmp(String empId) {
		// getEmp and getEmployee share the same cached path and so return the same cached object
		// for an id.
		return getEmployeeFromBuffer(empId);
	}
	
	@Override
	public Person getEmpByNo(String empNo) {
		return getEmpByNoFromBuffer(empNo);
	}

	@Override
	public IEmployee getEmployee(String empId) {
		return getEmployeeFromBuffer(empId);
	}
	
	private Person getEmpByNoFromBuffer(String empNo) {
		String key = KEY_EIPDEPT_EMPNO + empNo;
		// An empty number returns null before the cache is touched, even though the key was
		// already built above.
		if(CommonUtils.isEmpty((empNo))) {
			return null;
		}
		if (EIPService.getCacheService().keyExists(key)) {
			// Entries under this prefix are written only by this method here, so the cast to
			// Person matches what was stored.
			return (Person)EIPService.getCacheService().get(key);
		} else {
			Person person = employeeService.getEmployeeByEmpNo(empNo);
			if (person == null) {
				return null;
			} else {
				// The cast is required because put takes a Serializable; a Person implementation
				// that is not serializable would fail here with ClassCastException.
				EIPService.getCacheService().put(key, (Serializable)person, 1800);
				return person;
			}
		}
	}
	
	private IEmployee getEmployeeFromBuffer(String empId) {
		String key = KEY_EIPDEPT_EMPLOYEE + empId;
		if(CommonUtils.isEmpty((empId))) {
			return null;
		}
		if (EIPService.getCacheService().keyExists(key)) {
			return (IEmployee)EIPService.getCacheService().get(key);
		} else {
			IEmployee employee = employeeService.getEmployee(empId);
			// A missing employee is returned as null without caching, so the next call queries
			// again.
			if (employee == null) {
				return null;
			} else {
				int BUFFER_PERIOD = 1800; // 半小时
				EIPService.getCacheService().put(key, (Serializable)employee, BUFFER_PERIOD);
				return employee;
			}
		}
	}
		
	@Override
	public List<Person> getEmps(Dept dept) {
		// The one-argument form is the same as passing incSubDepts false.
		return employeeService.getEmps(dept, false);
	}

	@Override
	public List<Person> getEmps(Dept dept, boolean incSubDepts) {
		return employeeService.getEmps(dept, incSubDepts);
	}

	@Override
	public List<Dept> getDepts(Person person) {
		List<String> deptIds = deptPostEmpService.getDeptIds(person);
		// A null id list passes through as null. Ids that do not resolve are logged and skipped,
		// so three ids with one unknown give a list of two departments.
		if (deptIds == null){
			return null;
		}
		List<Dept> depts = new ArrayList<Dept>();
		for (String deptId : deptIds) {
			Dept dept = EIPService.getDeptService().getDept(deptId);
			if (dept == null) {
				EIPService.getLogService().error("invalid deptId:" + deptId);
			} else {
				depts.add(dept);
			}
		}
		return depts;
	}


	@Override
	public List<Person> findByName(String empName) {
		// An empty name returns null instead of an empty list, and no query is made.
		if (CommonUtils.isEmpty(empName)) {
			return null;
		}
		return employeeService.findByName(empName);
	}
	
	/**
	 * 根据人员名或工号查询员工
	 * @param nameOrNo
	 * @return List<Person>
	 */
	@Override
	public List<Person> findByNameOrNo(String nameOrNo) {
		// An empty input returns null, the same as findByName.
		if(CommonUtils.isEmpty(nameOrNo)) {
			return null;
		}
		return employeeService.findByNameOrNo(nameOrNo);
	}
	
	/**
	 * 分页查询员工
	 * @param pageIndex
	 * @param pageSize
	 * @return List<IEmployee>
	 */
	public List<IEmployee> getEmployeesByPage(int pageIndex, int pageSize) {
		return employeeService.getEmployeesByPage(pageIndex, pageSize);
	}
	
	/**
	 * 根据分页大小获取总页数
	 * @param pageSize
	 * @return int pageCount
	 */
	public int getEmployeePageCount(int pageSize) {
		return employeeService.getEmployeePageCount(pageSize);
	}
}
