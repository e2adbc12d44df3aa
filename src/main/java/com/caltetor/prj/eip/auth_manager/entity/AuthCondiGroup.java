/*
 * JPA entity for table EIP_AUTH_CONDI_GROUP. It adds the FilterRule codes, a static label lookup
 * for them, and a transient list of the group's condition rows that is filled by callers and not
 * persisted.
 */
package com.caltetor.prj.eip.auth_manager.entity;

import com.caltetor.prj.eip.auth_manager.entity.base.BaseAuthCondiGroup;

import java.util.List;

/**
 * entity class EIP_AUTH_CONDI_GROUP
 * 
 * 
 */
@javax.persistence.Entity
@javax.persistence.Table(name = "EIP_AUTH_CONDI_GROUP", schema = "")
public class AuthCondiGroup extends BaseAuthCondiGroup {

	private static final long serialVersionUID = 1L;
	public class FilterRule {
		public static final int AND = 1;
		public static final int OR = 2;
	}
	/**
	 * Only FilterRule.OR gives the OR label; AND, 0 on an unset field and any unknown code all
	 * fall to the AND label. Both labels are padded with a space on each side.
	 */
	public static String getDisplayName(int filterRule) {
		if (filterRule == FilterRule.OR)
			return " 或 ";
		else
			return " 且 ";
	}

	@javax.persistence.Transient
	private List<AuthCondiGroupRec> authCondiGroupRecs = null;

    public List<AuthCondiGroupRec> getAuthCondiGroupRecs() {
        return authCondiGroupRecs;
    }

    public void setAuthCondiGroupRecs(List<AuthCondiGroupRec> value) {
        this.authCondiGroupRecs = value;
    }

}
