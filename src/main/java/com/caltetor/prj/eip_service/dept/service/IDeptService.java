package com.caltetor.prj.eip_service.dept.service;

import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.DeptCategory;
import com.caltetor.prj.eip_service.dept.entity.ICompany;
import com.caltetor.prj.eip_service.dept.entity.ITree;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 机构接口定义
 */
public interface IDeptService extends Serializable {

  /**
   * 通过机构ID查找机构
   *
   * @param deptId
   *          机构ID
   * @return 返回查到的机构
   */
  Dept getDept(String deptId);

  /**
   * 通过公司编号找机构
   *
   * @param companyNo
   *          公司编号
   * @return 返回公司机构对象
   */
  ICompany getCompany(String companyNo);

  /**
   * 获取所有的公司机构
   *
   * @return 返回公司对象
   */
  List<ICompany> getCompanies();

  /**
   * 找一个机构所属的公司
   *
   * @param dept
   *          机构
   * @return 返回所属公司
   */
  ICompany getCompany(Dept dept);

  ITree getTree(String treeId);

  ITreeNode getTreeNode(String treeNodeId);

  List<ITreeNode> getTreeNodes(final Account account);

  List<ITreeNode> getParentNodes(String treeNodeId);

  /**
   * 通过人员ID或账号查找其兼任的机构
   *
   * @param personId
   *          人员ID或账号
   * @return 返回机构对象列表
   */
  List<Dept> findByPersonId(String personId);

  List<ICompany> getCompanies(Account account);

  /**
   * 获取某业务下的根机构
   *
   * @param busiType
   *          业务类型
   * @return 返回根部门对象
   */
  Dept getRootDeptByBusiType(String busiType);

  /**
   * 找给定机构的下级机构（只是直接下级）
   *
   * @param dept
   *          给定机构
   * @return 返回下级机构
   */
  List<Dept> getSubDepts(Dept dept);

  /**
   * 找指定机构的下级机构
   *
   * @param dept
   *          机构
   * @param isOnlyFullDept
   *          是否只查找全机构，否则也包括虚拟机机构
   * @return 返回机构下的机构列表
   */
  List<Dept> getSubDepts(Dept dept, boolean isOnlyFullDept);

  /**
   * 找指定机构的下级机构
   *
   * @param treeInnerNameOrTreeId
   *          树类型
   * @param deptNo
   *          机构编号
   * @param isOnlyFullDept
   *          是否只查询全机构
   * @return 返回机构下的机构列表
   */
  List<Dept> getSubDepts(String treeInnerNameOrTreeId, String deptNo, boolean isOnlyFullDept);

  /**
   * 按机构顺序排序
   *
   * @param depts
   *          机构列表
   * @return 排序后的机构列表
   */
  List<Dept> sortDepts(List<Dept> depts);

  /**
   * 获取给定机构的上级机构
   *
   * @param dept
   *          机构
   * @return 返回上级机构列表
   */
  List<Dept> getParentDepts(Dept dept);

  /**
   * 找给定机构的下级机构（只是直接下级）
   *
   * @param dept
   *          给定机构
   * @return 返回下级机构的ID列表
   */
  List<String> getSubDeptIds(Dept dept);

  /**
   * 找给定机构的下级机构
   *
   * @param dept
   *          给定机构
   * @param isOnlyFullDept
   *          是否只查找全机构，否则也包括虚拟机机构
   * @return 返回下级机构的ID列表
   */
  List<String> getSubDeptIds(Dept dept, boolean isOnlyFullDept);

  /**
   * 找指定机构的下级机构
   *
   * @param treeIdOrInnerName
   *          树类型
   * @param parentDeptId
   *          给定机构
   * @return 返回下级机构的ID
   */
  String getSubDeptIds(String treeIdOrInnerName, String parentDeptId);

  /**
   * 通过机构编号得到机构
   *
   * @param deptNo
   *          机构编号
   * @return 返回机构对象
   */
  Dept getDeptByNo(String deptNo);

  Dept getDeptByNo(String busiType, String deptNo);

  /**
   * 得到所能管理的业务类型
   *
   * @return 业务类型字符串数组
   */
  String[] getBusiTypes();

  /**
   * 得到所能管理的业务类型代码表
   *
   * @return 业务类型代码表
   */
  Map<String, String> getBusiTypeCodeTable();

  /**
   * 通过编号或名称查找机构
   *
   * @param deptNoOrName
   *          机构编号或名称
   * @return 返回机构列表
   */
  List<Dept> findByNameOrNo(String deptNoOrName);

  List<Dept> findByNameOrNo(String deptNoOrName, String treeId);

  /**
   * 通过名称查找机构
   *
   * @param deptName
   *          机构名称
   * @return 返回机构对象
   */
  Dept getDeptByName(String deptName);

  /**
   * 机构是否有效
   *
   * @param dept
   *          机构
   * @return 是否有效
   */
  boolean isActive(Dept dept);

  /**
   * 得到机构所拥有的分类编码项
   *
   * @param deptId
   *          机构ID
   * @return 分类编码项对象列表
   */
  List<DeptCategory> getDeptCategories(String deptId);

  /**
   * 按分页方式获取机构列表信息
   *
   * @param rootDeptId
   *          根机构ID
   * @param showDept
   *          单位
   * @param pageSize
   *          每页的记录条数
   * @param pageNo
   *          当前页码
   * @return 返回分页机构列表
   */
  List<Dept> getDeptsByPage(String rootDeptId, boolean showDept, int pageSize, int pageNo);

  /**
   * 获取机构总数
   *
   * @param rootDeptId
   *          根机构ID
   * @param showDept
   *          单位
   * @return 返回机构总数
   */
  int getDeptCount(String rootDeptId, boolean showDept);
}
