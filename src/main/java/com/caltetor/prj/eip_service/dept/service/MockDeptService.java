/*
 * Implements IDeptService without any backing data: getDept builds a Dept from the requested ID,
 * and every other method returns null, false or zero, or does nothing, so callers get no lists,
 * trees or companies back and must accept null results. No field besides the serialization version
 * is kept, so results never depend on call order or on earlier calls. Several public methods that
 * IDeptService does not declare, such as getDeptsByCategory and getAccessibleDepts, are reachable
 * only through this concrete class.
 */
package com.caltetor.prj.eip_service.dept.service;

import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.DeptCategory;
import com.caltetor.prj.eip_service.dept.entity.ICompany;
import com.caltetor.prj.eip_service.dept.entity.ITree;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode;
import com.caltetor.prj.eip_service.emp.entity.IDeptPostEmp;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

public class MockDeptService implements IDeptService {

  /**
   * Pins the serialization version, which is needed because IDeptService extends Serializable;
   * changing it makes earlier serialized instances of this class fail to deserialize.
   */
  private static final long serialVersionUID = 201611081625L;

  /**
   * Builds a new anonymous Dept on each call that captures deptId; only the parent ID, name, inner
   * name, number and ID getters carry values, and the rest return null, zero or false. For deptId
   * "42" the name is "公司（模拟数据）-42", the inner name is "innerName-42" and the number is
   * "DeptNo-42"; a null deptId becomes the text "null" in those strings.
   */
  @Override
  public Dept getDept(String deptId) {
    return new Dept() {

      @Override
      public String getParentDeptId() {
        // This is the empty string rather than null, while getParent returns null and isRoot
        // returns false, so the department has no parent yet does not call itself a root; checks
        // for a root based on the parent ID, the parent object or isRoot give different answers.
        return "";
      }

      @Override
      public String getName() {
        return "公司（模拟数据）-" + deptId;
      }

      @Override
      public String getInnerName() {
        return "innerName-" + deptId;
      }

      @Override
      public String getDeptNo() {
        return "DeptNo-" + deptId;
      }

      @Override
      public String getDeptId() {
        return deptId;
      }

      @Override
      public Dept getParent() {
        return null;
      }

      public String getAccountingEntityId() {
        return null;
      }

      @Override
      public boolean isRoot() {
        return false;
      }

      @Override
      public String getDeptAbbr() {
        return null;
      }

      public String getDeptAbbrEn() {
        return null;
      }

      public long getSubAreaId() {
        return 0;
      }

      @Override
      public String getBusiType() {
        return null;
      }

      @Override
      public int getDeptLevel() {
        return 0;
      }

      public Dept getRefDept() {
        return null;
      }

      @Override
      public String getNameWithParent() {
        return null;
      }

      @Override
      public String getNameWithParents() {
        return null;
      }

      public String getNameWithParents(boolean includingRoot) {
        return null;
      }

      @Override
      public String getDeptType() {
        return null;
      }

      public boolean isVirtualDept() {
        return false;
      }

      public int getRecordStatus() {
        return 0;
      }

      @Override
      public String getFullOrder() {
        return null;
      }

      @Override
      public int getCompanyLevel() {
        return 0;
      }

      @Override
      public int getDeptGlobalLevel() {
        return 0;
      }

      @Override
      public String getDeptFullName() {
        return null;
      }

      public String getNodeNameIndent() {
        return null;
      }

      public String getNodeAbbrIndent() {
        return null;
      }

      // Reports a non-leaf node even though every getSubDepts overload here returns null.
      @Override
      public boolean getIsLeaf() {
        return false;
      }

      @Override
      public String getBudgetDeptId() {
        return null;
      }

      public String getBudgetDeptName() {
        return null;
      }

      @Override
      public int getDisplayOrder() {
        return 0;
      }

      @Override
      public String getAddress() {
        return null;
      }

      @Override
      public String getDeptDesc() {
        return null;
      }

      public String getFaxNo() {
        return null;
      }

      @Override
      public String getPhoneNo() {
        return null;
      }

      public String getVoucherCompanyNos() {
        return null;
      }

      public String getZipcode() {
        return null;
      }

      public String getDisplayNameEn() {
        return null;
      }

      public String getEntityName() {
        return null;
      }

      public String getEntityDisplayNameEn() {
        return null;
      }

    };
  }

  /**
   * Returns null rather than an empty list, as every list-returning method below does; a caller
   * that iterates the result without a null check gets a NullPointerException.
   */
  @Override
  public List<Dept> findByPersonId(String personId) {
    return null;
  }

  @Override
  public Dept getRootDeptByBusiType(String busiType) {
    return null;
  }

  @Override
  public List<Dept> getSubDepts(Dept dept) {
    return null;
  }

  @Override
  public List<Dept> getSubDepts(Dept dept, boolean includingAllSubDepts) {
    return null;
  }

  @Override
  public List<Dept> getSubDepts(String treeInnerName, String deptNo, boolean includingAllSubDepts) {
    return null;
  }

  /**
   * Returns null instead of the given list, so the input is neither sorted nor handed back.
   */
  @Override
  public List<Dept> sortDepts(List<Dept> depts) {
    return null;
  }

  /**
   * This method is not part of IDeptService; the interface's getParentDepts takes a Dept and is
   * implemented further down.
   */
  public List<Dept> getParentDepts(String treeInnerName, String deptNo, boolean includingAllParentDepts) {
    return null;
  }

  @Override
  public List<String> getSubDeptIds(Dept dept) {
    return null;
  }

  @Override
  public List<String> getSubDeptIds(Dept dept, boolean includingAllSubDepts) {
    return null;
  }

  public List<Dept> getDeptsByCategory(String categoryIdorName) {
    return null;
  }

  public List<Dept> getDepts(String busiType) {
    return null;
  }

  /**
   * The interface returns the child IDs as one string for a tree ID or inner name; here the result
   * is null.
   */
  @Override
  public String getSubDeptIds(String busiType, String parentDeptId) {
    return null;
  }

  public List<Dept> getAllDepts(String parentDeptId) {
    return null;
  }

  public Dept getDept(String busiType, String deptId) {
    return null;
  }

  @Override
  public Dept getDeptByNo(String deptNo) {
    return null;
  }

  @Override
  public Dept getDeptByNo(String busiType, String deptNo) {
    return null;
  }

  @Override
  public String[] getBusiTypes() {
    return null;
  }

  public List<Dept> findByName(String deptNoOrName) {
    return null;
  }

  public boolean isAccountingEntity(Dept dept) {
    return false;
  }

  public Dept getAccountingEntity(Dept dept) {
    return null;
  }

  public boolean isResponsibleEntity(Dept dept) {
    return false;
  }

  public List<Dept> getAllResponsibleEntities(Dept dept) {
    return null;
  }

  public List<Dept> getDeptsByAccEntity(Dept dept) {
    return null;
  }

  /**
   * Every department, including those built by getDept, reads as inactive.
   */
  @Override
  public boolean isActive(Dept dept) {
    return false;
  }

  @Override
  public List<DeptCategory> getDeptCategories(String deptId) {
    return null;
  }

  public List<DeptCategory> getDeptCategoriesByDeptNo(String deptNo) {
    return null;
  }

  /**
   * Accepts any department, including null, and changes nothing.
   */
  public void updateBuffer(Dept dept) {
  }

  public List<Dept> getAccountingEntities() {
    return null;
  }

  public List<String> getAccessibleAccEntityIds(UserProfile user) {
    return null;
  }

  @Override
  public Dept getDeptByName(String deptName) {
    return null;
  }

  public List<Dept> getAccessibleDepts(UserProfile userProfile) {
    return null;
  }

  @Override
  public Map<String, String> getBusiTypeCodeTable() {
    return null;
  }

  @Override
  public ITreeNode getTreeNode(String treeNodeId) {
    return null;
  }

  @Override
  public List<ITreeNode> getTreeNodes(Account account) {
    return null;
  }

  /**
   * Returns null even for a Dept from getDept, so no department here resolves to a company.
   */
  @Override
  public ICompany getCompany(Dept dept) {
    return null;
  }

  @Override
  public ICompany getCompany(String companyNo) {
    return null;
  }

  @Override
  public List<ICompany> getCompanies() {
    return null;
  }

  @Override
  public List<ICompany> getCompanies(Account account) {
    return null;
  }

  @Override
  public List<ITreeNode> getParentNodes(String treeNodeId) {
    return null;
  }

  public List<IDeptPostEmp> getDeptPostEmps(String treeIdOrInnerName, String accountId) {
    return null;
  }

  @Override
  public ITree getTree(String treeId) {
    return null;
  }

  @Override
  public List<Dept> getParentDepts(Dept dept) {
    return null;
  }

  @Override
  public List<Dept> findByNameOrNo(String deptNoOrName) {
    return null;
  }

  @Override
  public List<Dept> findByNameOrNo(String deptNoOrName, String treeId) {
    return null;
  }

  public List<IDeptPostEmp> getDeptPostEmps(String accountId) {
    return null;
  }

  /**
   * Leader and department-post lookups keyed by account ID all return null, whatever the tree,
   * node type or branch-only flag.
   */
  public List<IDeptPostEmp> getChiefLeaders(String treeId, int orgNodeType, String accountId) {
    return null;
  }

  public List<IDeptPostEmp> getAllChiefLeaders(int orgNodeType, String accountId) {
    return null;
  }

  public List<IDeptPostEmp> getLeaders(String treeId, int orgNodeType, boolean onlyBranchLeaders, String accountId) {
    return null;
  }

  public List<IDeptPostEmp> getAllLeaders(int orgNodeType, boolean onlyBranchLeaders, String accountId) {
    return null;
  }

  /**
   * Ignores the root ID, the flag, the page size and the page number; no page ever yields rows.
   */
  @Override
  public List<Dept> getDeptsByPage(String rootDeptId, boolean showPost, int pageSize, int pageNo) {
    return null;
  }

  /**
   * Zero agrees with getDeptsByPage returning null for every page.
   */
  @Override
  public int getDeptCount(String rootDeptId, boolean showPost) {
    return 0;
  }
}
