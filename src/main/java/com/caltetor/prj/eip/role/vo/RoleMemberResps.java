package com.caltetor.prj.eip.role.vo;

/**
 * Request form of eip/roleMember/batchSave: the role, the member type (1 dept, 2 post, 3 account)
 * and comma-separated lists of member ids, names, employee names and tree ids, index by index.
 */
public class RoleMemberResps {

	private String roleId;

	private int memberType;

	private String memberIds;

	private String memberNames;

	private String empNames;

	private String treeIds;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public int getMemberType() {
		return memberType;
	}

	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}

	public String getMemberIds() {
		return memberIds;
	}

	public void setMemberIds(String memberIds) {
		this.memberIds = memberIds;
	}

	public String getMemberNames() {
		return memberNames;
	}

	public void setMemberNames(String memberNames) {
		this.memberNames = memberNames;
	}

	public String getEmpNames() {
		return empNames;
	}

	public void setEmpNames(String empNames) {
		this.empNames = empNames;
	}

	public String getTreeIds() {
		return treeIds;
	}

	public void setTreeIds(String treeIds) {
		this.treeIds = treeIds;
	}
}
