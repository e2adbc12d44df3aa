/*
 * Satisfies IEmpAssignService with constant answers and no data. Every method that returns a list
 * returns null, and every boolean method returns false, whatever arguments it gets. Callers that
 * iterate the result of getDeptPostEmps, getChiefs, getLeaders or the other list methods must test
 * for null first, since no empty list is ever produced. getChiefEmployee likewise yields null.
 * Three extra public methods sit outside the interface and can only be reached through this
 * concrete type.
 */
package com.caltetor.prj.eip_service.emp.service;

import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode;
import com.caltetor.prj.eip_service.emp.entity.IDeptPostEmp;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.person.entity.Person;

import java.util.List;

/**
 * 模拟数据测试类
 */
public class MockEmpAssignService implements IEmpAssignService
{

    /* (non-Javadoc)
     * @see com.caltetor.prj.eip_service.emp.service.IEmpAssignService#getDeptPostEmps(java.lang.String, java.lang.String)
     */
    @Override
    public List<IDeptPostEmp> getDeptPostEmps(String treeIdOrInnerName, String nodeId)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.caltetor.prj.eip_service.emp.service.IEmpAssignService#getDeptPostEmps(java.lang.String)
     */
    @Override
    public List<IDeptPostEmp> getDeptPostEmps(String nodeId)
    {
        return null;
    }

    /**
     * Not declared in IEmpAssignService, so calls through the interface never reach it. It returns
     * null.
     */
    public List<IDeptPostEmp> getChiefLeaders(String treeId, int orgNodeType, String nodeId)
    {
        return null;
    }

    /**
     * Outside the interface like getChiefLeaders, and returns null for any level, flag or node.
     */
    public List<IDeptPostEmp> getAllLeaders(int mezzanineLevel, boolean existsSubTreeNodes, String nodeId)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.caltetor.prj.eip_service.emp.service.IEmpAssignService#getLeaders(java.lang.String, int, boolean, java.lang.String)
     */
    @Override
    public List<IDeptPostEmp> getLeaders(String treeId, int mezzanineLevel, boolean existsSubTreeNodes, String nodeId)
    {
        return null;
    }

    /**
     * Also outside the interface, and returns null.
     */
    public List<IDeptPostEmp> getAllChiefLeaders(int mezzanineLevel, String nodeId)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.caltetor.prj.eip_service.emp.service.IEmpAssignService#findDeptPostEmpsByEmpId(java.lang.String)
     */
    @Override
    public List<IDeptPostEmp> findDeptPostEmpsByEmpId(String nodeId)
    {
        return null;
    }

    @Override
    public IEmployee getChiefEmployee(String nodeId)
    {
        return null;
    }

    /**
     * Returns false whatever empId or moduleId is passed, so no employee is treated as in charge
     * of any module.
     */
    @Override
    public boolean isInChargeOfBussiness(String empId, String moduleId)
    {
        return false;
    }

    @Override
    public List<IDeptPostEmp> getChiefs(String nodeId)
    {
        return null;
    }

    @Override
    public List<IDeptPostEmp> getChiefs(String treeId, int orgNodeType, String nodeId)
    {
        return null;
    }

    @Override
    public List<IDeptPostEmp> getChiefs(int orgNodeType, String nodeId)
    {
        return null;
    }

    @Override
    public List<IDeptPostEmp> getLeaders(String nodeId)
    {
        return null;
    }

    @Override
    public List<IDeptPostEmp> getLeaders(int mezzanineLevel, boolean existsSubTreeNodes, String nodeId)
    {
        return null;
    }

    @Override
    public List<IDeptPostEmp> getDeptPostEmpsByTree(String treeIdOrInnerName)
    {
        return null;
    }

    @Override
    public List<ITreeNode> getTreeNodes(Account account)
    {
        return null;
    }

    /**
     * Returns false, so no person counts as a member of any dept.
     */
    @Override
    public boolean isMember(Person person, Dept dept)
    {
        return false;
    }

}
