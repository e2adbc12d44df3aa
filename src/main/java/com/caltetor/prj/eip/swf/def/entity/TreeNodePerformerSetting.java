/*
 * Holds the performer choice for a tree node: a performer id and order, one role by id and name,
 * and the business-in-charge values with a flag for the second one. It also keeps an org-principal
 * flag and a not-found action code. All members are plain accessors with no checks and no defaults
 * beyond Java's. These are added to whatever AbstractPerformerSetting supplies.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.AbstractPerformerSetting;

import java.io.Serializable;

public class TreeNodePerformerSetting extends AbstractPerformerSetting implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Nothing in this class generates or validates the id.
	 */
	private String performerId;
	private int performerOrder;
	private String performerRoleId;
	private String performerRoleName;
	private String busiInChargeOf;
	private String secondBusiInChargeOf;
	/**
	 * Only a flag; setting it does not change secondBusiInChargeOf.
	 */
	private boolean secondBusiInChargeOfChecked;
	private boolean orgPrincipalChecked;
	/**
	 * Int code whose values this class does not name; it is 0 when never set.
	 */
	private int operWhenPerformerNotFound;

	public String getPerformerRoleId() {
		return performerRoleId;
	}

	public String getPerformerRoleName() {
		return performerRoleName;
	}

	public void setPerformerRoleId(String performerRoleId) {
		this.performerRoleId = performerRoleId;
	}

	public void setPerformerRoleName(String performerRoleName) {
		this.performerRoleName = performerRoleName;
	}

	public String getBusiInChargeOf() {
		return busiInChargeOf;
	}

	public void setBusiInChargeOf(String busiInChargeOf) {
		this.busiInChargeOf = busiInChargeOf;
	}

	public String getSecondBusiInChargeOf() {
		return secondBusiInChargeOf;
	}

	public void setSecondBusiInChargeOf(String secondBusiInChargeOf) {
		this.secondBusiInChargeOf = secondBusiInChargeOf;
	}

	public boolean isSecondBusiInChargeOfChecked() {
		return secondBusiInChargeOfChecked;
	}

	public void setSecondBusiInChargeOfChecked(boolean secondBusiInChargeOfChecked) {
		this.secondBusiInChargeOfChecked = secondBusiInChargeOfChecked;
	}

	public boolean isOrgPrincipalChecked() {
		return orgPrincipalChecked;
	}

	public void setOrgPrincipalChecked(boolean orgPrincipalChecked) {
		this.orgPrincipalChecked = orgPrincipalChecked;
	}

	public int getOperWhenPerformerNotFound() {
		return operWhenPerformerNotFound;
	}

	public void setOperWhenPerformerNotFound(int operWhenPerformerNotFound) {
		this.operWhenPerformerNotFound = operWhenPerformerNotFound;
	}

	public String getPerformerId() {
		return performerId;
	}

	public int getPerformerOrder() {
		return performerOrder;
	}

	public void setPerformerId(String performerId) {
		this.performerId = performerId;
	}

	public void setPerformerOrder(int performerOrder) {
		this.performerOrder = performerOrder;
	}

}
