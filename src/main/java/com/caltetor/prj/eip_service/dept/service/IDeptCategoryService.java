/*
 * Declares category operations for departments: fetching category groups by business type, saving
 * a department's categories under a user profile, deleting them by department number, and listing
 * them by category ID.
 */
package com.caltetor.prj.eip_service.dept.service;

import com.caltetor.prj.eip_service.dept.entity.DeptCategory;
import com.caltetor.prj.eip_service.dept.entity.IDeptCategoryGroup;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

public interface IDeptCategoryService {

  List<IDeptCategoryGroup> getCategoryGroup(String busiType);

  void saveDeptCategorys(String deptId, List<IDeptCategoryGroup> allCategories, UserProfile userProfile);

  void deleteCategoryByDeptNo(String deptNo);

  List<DeptCategory> getDeptCategoryByCategoryId(String categoryId);
}
