/*
 * JPA entity for table EIP_AUTH_CONDI_GROUP_REC_V, one value row of a condition. Its columns come
 * from the base class, and ValExtRule adds the integer codes 0, 1 and 2.
 */
package com.caltetor.prj.eip.auth_manager.entity;

import com.caltetor.prj.eip.auth_manager.entity.base.BaseAuthCondiGroupRecV;

/**
 * entity class EIP_AUTH_CONDI_GROUP_REC_V
 * 
 * 
 */
@javax.persistence.Entity
@javax.persistence.Table(name = "EIP_AUTH_CONDI_GROUP_REC_V", schema = "")
public class AuthCondiGroupRecV extends BaseAuthCondiGroupRecV {

	private static final long serialVersionUID = 1L;
	public class ValExtRule {
		public static final int SELF = 0;
		public static final int ALL_CHILDREN = 1;
		public static final int DIRECT_CHILDREN = 2;
	}

}
