/*
 * JPA entity mapped to table EIP_AUTH_ADMIN; its columns and uuid key all come from BaseAdminAuth,
 * and nothing is added here.
 */
package com.caltetor.prj.eip.auth_manager.entity;

import com.caltetor.prj.eip.auth_manager.entity.base.BaseAdminAuth;

/**
 * entity class EIP_AUTH_ADMIN
 *
 */
@javax.persistence.Entity
@javax.persistence.Table(name = "EIP_AUTH_ADMIN", schema = "")
public class AdminAuth extends BaseAdminAuth {

    private static final long serialVersionUID = 1L;
}
