package com.caltetor.prj.eip_service.emp.service;

import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.person.entity.Person;

import java.util.List;

/**
 * 员工服务接口
 */
public interface IEmpService
{
    /**
     * 获取当前岗位下的所有人员
     * @param dept
     * @return List<Person>
     */
    public List<Person> getEmps(Dept dept);
    
    /**
     * 获取部门岗位人员
     * @param dept
     * @param isOnlyImmediate
     * @return List<Person>
     */
    public List<Person> getEmps(Dept dept, boolean isOnlyImmediate);
    
    /**
     * 获取员工所属岗位列表
     * @param emp
     * @return List<Dept>
     */
    public List<Dept> getDepts(Person emp);
    
    /**
     * 根据员工ID获取员工对象
     * @param empId
     * @return IEmployee
     */
    public IEmployee getEmp(String empId);
    
    /**
     * 根据员工编号获取人员对象
     * @param empCode
     * @return Person
     */
    public Person getEmpByNo(String empCode);
    
    /**
     * 根据员工ID获取员工对象
     * @param empId
     * @return IEmployee
     */
    public IEmployee getEmployee(String empId);
    
    /**
     * 按姓名查找人员
     * @param empName
     * @return List<Person>
     */
    public List<Person> findByName(String empName);
    
    /**
     * 按姓名或工号查找人员
     * @param empNameOrNo
     * @return List<Person>
     */
    public List<Person> findByNameOrNo(String empNameOrNo);
}
