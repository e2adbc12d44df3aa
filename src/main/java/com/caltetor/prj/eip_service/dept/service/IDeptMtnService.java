/*
 * Declares one maintenance operation that removes a department, expected only once it has no
 * subordinate departments.
 */
package com.caltetor.prj.eip_service.dept.service;

import com.caltetor.prj.eip_service.dept.entity.Dept;

public interface IDeptMtnService {

  /**
   * 删除机构，前提是下级机构为空在不需要在使用此机构
   *
   * @param dept
   *          待删机构
   */
  void removeDept(Dept dept);
}
