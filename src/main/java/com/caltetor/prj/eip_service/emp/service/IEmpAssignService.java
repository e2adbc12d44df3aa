package com.caltetor.prj.eip_service.emp.service;

import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode;
import com.caltetor.prj.eip_service.emp.entity.IDeptPostEmp;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.person.entity.Person;

import java.util.List;

/**
 * 人员分配服务接口
 */
public interface IEmpAssignService
{
    /**
     * 获取部门节点分配的所有人
     * @param treeIdOrInnerName
     * @param nodeId
     * @return List<IDeptPostEmp>
     */
    public List<IDeptPostEmp> getDeptPostEmps(String treeIdOrInnerName, String nodeId);
    
    /**
     * 获取人员的岗位分配记录(部门岗位、群组、项目、角色、工作小组角色)
     * @param nodeId
     * @return List<IDeptPostEmp>
     */
    public List<IDeptPostEmp> getDeptPostEmps(String nodeId);
    
    /**
     * 获取机构树节点的负责人
     * 若人员为兼职岗位人员, 则需要从UserProfile中判断是否已缓存, 
     * 若UserProfile中未缓存, 则调用getDeptPostEmps获取人员岗位分配列表, 并从中筛选出不为兼职的第一个人员岗位分配对象进行返回
     * @param nodeId
     * @return IEmployee
     */
    public IEmployee getChiefEmployee(String nodeId);
    
    /**
     * 获取部门树节点的负责分配岗位列表
     * 即先查找管理岗位分配列表, 再查找普通岗位分配列表
     * 前者按照managerOrder排序，后者按照分配次序排序
     * @param nodeId
     * @return List<IDeptPostEmp>
     */
    public List<IDeptPostEmp> getChiefs(String nodeId);
    
    /**
     * 获取部门树节点的负责分配岗位列表
     * 即先查找管理岗位分配列表, 再查找普通岗位分配列表
     * 前者按照managerOrder排序，后者按照分配次序排序
     * @param treeId
     * @param orgNodeType
     * @param nodeId
     * @return List<IDeptPostEmp>
     */
    public List<IDeptPostEmp> getChiefs(String treeId, int orgNodeType, String nodeId);
    
    /**
     * 获取部门树节点的负责分配岗位列表
     * 即先查找管理岗位分配列表, 再查找普通岗位分配列表
     * 前者按照managerOrder排序，后者按照分配次序排序
     * @param orgNodeType
     * @param nodeId
     * @return List<IDeptPostEmp>
     */
    public List<IDeptPostEmp> getChiefs(int orgNodeType, String nodeId);
    
    /**
     * 获取部门树节点包含负责人在内的所有领导层(负责/普通)分配信息列表
     * 排序规则：先按管理岗位排序, 再按普通岗位次序排序, 兼职人员(普通岗位)放在最后
     * 
     * @param nodeId
     * @return List<IDeptPostEmp>
     */
    public List<IDeptPostEmp> getLeaders(String nodeId);
    
    /**
     * 获取部门树节点包含负责人在内的所有领导层(负责/普通)分配信息列表
     * 排序规则：先按管理岗位排序, 再按普通岗位次序排序, 兼职人员(普通岗位)放在最后
     * 
     * @param treeId
     * @param mezzanineLevel
     * @param existsSubTreeNodes
     * @param nodeId
     * @return List<IDeptPostEmp>
     */
    public List<IDeptPostEmp> getLeaders(String treeId, int mezzanineLevel, boolean existsSubTreeNodes, String nodeId);
    
    /**
     * 获取部门树节点包含负责人在内的所有领导层(负责/普通)分配信息列表
     * 排序规则：先按管理岗位排序, 再按普通岗位次序排序, 兼职人员(普通岗位)放在最后
     * 
     * @param mezzanineLevel
     * @param existsSubTreeNodes
     * @param nodeId
     * @return List<IDeptPostEmp>
     */
    public List<IDeptPostEmp> getLeaders(int mezzanineLevel, boolean existsSubTreeNodes, String nodeId);
    
    /**
     * 根据员工ID, 获取员工的岗位分配记录列表
     */
    public List<IDeptPostEmp> findDeptPostEmpsByEmpId(String nodeId);
    
    /**
     * 判断员工是否负责模块 ID为空则代表系统管理员
     * @param empId
     * @param moduleId
     * @return boolean
     */
    public boolean isInChargeOfBussiness(String empId, String moduleId);

    /**
     * 获取树(ID或内部名称)上的所有人员分配
     */
    public List<IDeptPostEmp> getDeptPostEmpsByTree(String treeIdOrInnerName);

    /**
     * 获取帐号拥有者所在的树节点
     */
    public List<ITreeNode> getTreeNodes(Account account);

    /**
     * 判断人员是否为部门成员
     */
    public boolean isMember(Person person, Dept dept);
}
