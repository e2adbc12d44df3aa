/*
 * Holds member-kind codes: person 1, department 2, domain-object attribute 3.
 */
package com.caltetor.prj.eip_service.authority.entity;

/**
 * IAuthUserGroupMember 权限用户组成员
 */
public interface IAuthUserGroupMember {

	public static class MemberType {
		/** 组成员为人 */
		public static int PERSON = 1;
		/** 组成员为部门 */
		public static int DEPT = 2;
		/** 组成员为自定义对象属性 */
		public static int DOMAIN_OBJECT_ATTR = 3;
	}

}
