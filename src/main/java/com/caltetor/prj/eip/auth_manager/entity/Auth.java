/*
 * JPA entity for table EIP_AUTH. It inherits its columns, its authId-based equals and its cached
 * hashCode from BaseAuth. It adds the RoleType codes and a transient list of condition groups,
 * which is never written to the table.
 */
package com.caltetor.prj.eip.auth_manager.entity;

import com.caltetor.prj.eip.auth_manager.entity.base.BaseAuth;

import java.util.List;

/**
 * entity class EIP_AUTH
 * 
 * 
 */
@javax.persistence.Entity
@javax.persistence.Table(name = "EIP_AUTH", schema = "")
public class Auth extends BaseAuth {

	private static final long serialVersionUID = 1L;
	/*
	 * 角色（主管）类型：1-职能角色，2-业务角色。
	 */
    public final class RoleType {
        /**
         * RoleType gives the codes stored in the inherited roleType field; the setter there
         * accepts any int.
         */
        public static final int FUNCT = 1;
        public static final int BUSI = 2;
    }

    /**
     * 非持久字段：条件分组
     */
	@javax.persistence.Transient
	private List<AuthCondiGroup> authCondiGroups = null;
	/**
	 * Null until setAuthCondiGroups is called; the list is held as passed in.
	 */
	public List<AuthCondiGroup> getAuthCondiGroups() {
		return authCondiGroups;
	}

	public void setAuthCondiGroups(List<AuthCondiGroup> value) {
		this.authCondiGroups = value;
	}

}
