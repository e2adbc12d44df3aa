/*
 * Read-only, serializable view of a person record, exposing identifiers, name, email, display
 * order, and the department and company it belongs to.
 */
package com.caltetor.prj.eip_service.person.entity;

import com.caltetor.prj.eip_service.dept.entity.Dept;

import java.io.Serializable;

/**
 * 人员信息
 *
 */
public interface Person extends Serializable {
    String getPersonId();
    String getPersonNo();
    String getName();
    String getDeptId();
    String getDeptName();
    /**
     * Department and company are both typed as Dept.
     */
    Dept getDept();
    Dept getFirstDept();
    Dept getCompany();
    String getCompanyId();
    String getEmail();
    /**
     * A primitive int, so no order can be returned as null.
     */
    int getDisplayOrder();
}
