/*
 * Holds one performer rule for a task node as a serializable bean. performerType picks which group
 * of fields is meant: 0 uses the normal-role fields, 1 the org-role fields and 2
 * performerDataField, while 3 needs none. The other members store values as given. getRoleTitle is
 * the only method with logic: it rebuilds the roleTitle field from the type on each call and
 * returns it.
 */
package com.caltetor.prj.eip.swf.def.entity;

import java.io.Serializable;

public class TaskNodePerformerRoleSetting implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Identifier of this rule; nothing here generates or checks it.
     */
    private String performerRoleSettingId; 
    /**
     * Position among sibling rules; this class only stores it and does no sorting.
     */
    private int performerOrder;
    /**
     * 承担人设置类型 0: 角色; 1: 机构角色; 2: 特定字段; 3: 程序指定
     */
    private int performerType;

    /**
     * Name of the field that is read for performers when performerType is 2; getRoleTitle shows
     * this name as the title.
     */
    private String performerDataField; // 字段名称
    /**
     * The normal-role fields apply when performerType is 0; getRoleTitle uses only normalRoleName
     * from this group.
     */
    private String normalRoleId;
    private String normalRoleName;
    private String normalRoleDeptVarName;
    private boolean normalRoleDeptVarChecked;
    private boolean normalRoleBusinessChecked;

    /**
     * The org-role fields apply when performerType is 1; getRoleTitle joins orgRoleDeptVarName and
     * orgRoleName with a hyphen.
     */
    private String orgRoleDeptVarName;
    private String orgRoleId;
    private String orgRoleName;
    /**
     * getRoleTitle overwrites this for types 0 to 3, so a value given to setRoleTitle only comes
     * back for other type codes.
     */
    private String roleTitle;
    private String busiInChargeOf;
    private String secondBusiInChargeOf;
    private boolean secondBusiInChargeOfChecked;
    private boolean orgPrincipalChecked;
    /**
     * Int code for the action taken when no performer is found; this class does not name its
     * values, and it is 0 when never set.
     */
    private int operWhenPerformerNotFound;
    private boolean takeOneUserWhenMultiUser; //若在多个角色，子表子项中选取多个用户的情况下是否只取其中一个

    public int getPerformerType() {
        return performerType;
    }

    public String getPerformerDataField() {
        return performerDataField;
    }

    public String getNormalRoleId() {
        return normalRoleId;
    }

    public String getNormalRoleName() {
        return normalRoleName;
    }

    public void setNormalRoleName(String normalRoleName) {
        this.normalRoleName = normalRoleName;
    }

    public String getOrgRoleName() {
        return orgRoleName;
    }

    public void setOrgRoleName(String orgRoleName) {
        this.orgRoleName = orgRoleName;
    }

    public String getNormalRoleDeptVarName() {
        return normalRoleDeptVarName;
    }

    public boolean isNormalRoleBusinessChecked() {
        return normalRoleBusinessChecked;
    }

    public String getOrgRoleDeptVarName() {
        return orgRoleDeptVarName;
    }

    public String getOrgRoleId() {
        return orgRoleId;
    }

    public String getBusiInChargeOf() {
        return busiInChargeOf;
    }

    public String getSecondBusiInChargeOf() {
        return secondBusiInChargeOf;
    }

    public boolean isSecondBusiInChargeOfChecked() {
        return secondBusiInChargeOfChecked;
    }

    public boolean isOrgPrincipalChecked() {
        return orgPrincipalChecked;
    }

    public int getOperWhenPerformerNotFound() {
        return operWhenPerformerNotFound;
    }

    public void setPerformerType(int performerType) {
        this.performerType = performerType;
    }

    public void setPerformerDataField(String performerDataField) {
        this.performerDataField = performerDataField;
    }

    public void setNormalRoleId(String normalRoleId) {
        this.normalRoleId = normalRoleId;
    }

    public void setNormalRoleDeptVarName(String normalRoleDeptVarName) {
        this.normalRoleDeptVarName = normalRoleDeptVarName;
    }

    public void setNormalRoleBusinessChecked(boolean normalRoleBusinessChecked) {
        this.normalRoleBusinessChecked = normalRoleBusinessChecked;
    }

    public void setOrgRoleDeptVarName(String orgRoleDeptVarName) {
        this.orgRoleDeptVarName = orgRoleDeptVarName;
    }

    public void setOrgRoleId(String orgRoleId) {
        this.orgRoleId = orgRoleId;
    }

    public void setBusiInChargeOf(String busiInChargeOf) {
        this.busiInChargeOf = busiInChargeOf;
    }

    public void setSecondBusiInChargeOf(String secondBusiInChargeOf) {
        this.secondBusiInChargeOf = secondBusiInChargeOf;
    }

    public void setSecondBusiInChargeOfChecked(boolean secondBusiInChargeOfChecked) {
        this.secondBusiInChargeOfChecked = secondBusiInChargeOfChecked;
    }

    public void setOrgPrincipalChecked(boolean orgPrincipalChecked) {
        this.orgPrincipalChecked = orgPrincipalChecked;
    }

    public void setOperWhenPerformerNotFound(int operWhenPerformerNotFound) {
        this.operWhenPerformerNotFound = operWhenPerformerNotFound;
    }

    public boolean isNormalRoleDeptVarChecked() {
        return normalRoleDeptVarChecked;
    }

    public void setNormalRoleDeptVarChecked(boolean normalRoleDeptVarChecked) {
        this.normalRoleDeptVarChecked = normalRoleDeptVarChecked;
    }

	public int getPerformerOrder() {
		return performerOrder;
	}

	public void setPerformerOrder(int performerOrder) {
		this.performerOrder = performerOrder;
	}

	public boolean isTakeOneUserWhenMultiUser() {
		return takeOneUserWhenMultiUser;
	}

	public void setTakeOneUserWhenMultiUser(boolean takeOneUserWhenMultiUser) {
		this.takeOneUserWhenMultiUser = takeOneUserWhenMultiUser;
	}

	public String getPerformerRoleSettingId() {
		return performerRoleSettingId;
	}

	public void setPerformerRoleSettingId(String performerRoleSettingId) {
		this.performerRoleSettingId = performerRoleSettingId;
	}

	/**
	 * Writes the title into roleTitle before returning it, so each call changes the field.
	 * Example: type 1 with orgRoleDeptVarName "deptVar" and orgRoleName "Manager" gives
	 * "deptVar-Manager"; if either is null, string concatenation puts the text "null" in its
	 * place. Type 3 always yields the fixed program-specified label. Any other code matches no
	 * case and returns whatever roleTitle already held, which may be null.
	 */
	public String getRoleTitle() {
		
		switch(getPerformerType()){
		case 0:
			roleTitle= normalRoleName;
			break;
		case 1:
			roleTitle= orgRoleDeptVarName+"-"+orgRoleName;
			break;
		case 2:
			roleTitle= performerDataField;
			break;
		case 3:
			roleTitle= "程序指定";
			break;
		default:
			break;
		}
		return roleTitle;
	}

	/**
	 * The next getRoleTitle call replaces this value whenever performerType is 0 to 3.
	 */
	public void setRoleTitle(String roleTitle) {
		this.roleTitle = roleTitle;
	}

    

}
