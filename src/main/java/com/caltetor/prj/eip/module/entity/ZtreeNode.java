package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;

import java.io.Serializable;

/**
 * A node of the module tree as the zTree widget reads it (id, pId, name, open, nocheck,
 * chkDisabled, ...). name is the text shown, moduleName the module's code.
 */
public class ZtreeNode implements IModuleTreeNode, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String moduleName;

	private String pId;

	private String name;

	private boolean checked;

	private boolean open;

	private boolean nocheck;

	private boolean disabled;

	private int authManageType;

	public ZtreeNode(String id, String moduleName, String pId, String name, boolean checked, boolean open,
			boolean nocheck, boolean disabled, int authManageType) {
		this.id = id;
		this.moduleName = moduleName;
		this.pId = pId;
		this.name = name;
		this.checked = checked;
		this.open = open;
		this.nocheck = nocheck;
		this.disabled = disabled;
		this.authManageType = authManageType;
	}

	public String getId() {
		return id;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getPid() {
		return pId;
	}

	/** zTree's name of the parent id. */
	public String getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public boolean getChecked() {
		return checked;
	}

	public boolean getOpen() {
		return open;
	}

	public boolean getNocheck() {
		return nocheck;
	}

	public boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/** The check box is disabled with the node. */
	public boolean getChkDisabled() {
		return disabled;
	}

	public int getAuthManageType() {
		return authManageType;
	}
}
