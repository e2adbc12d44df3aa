package com.caltetor.prj.eip.help.entity;

import java.io.Serializable;

/**
 * A node of the module tree as the zTree widget reads it (id, pId, name, checked, open, nocheck,
 * chkDisabled, icon).
 */
public class ZtreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String moduleName;

	private String pId;

	private String name;

	private boolean checked;

	private boolean open;

	private boolean nocheck;

	private boolean disabled;

	private String icon;

	public ZtreeNode(String id, String moduleName, String pId, String name, boolean checked, boolean open,
			boolean nocheck, boolean disabled) {
		this.id = id;
		this.moduleName = moduleName;
		this.pId = pId;
		this.name = name;
		this.checked = checked;
		this.open = open;
		this.nocheck = nocheck;
		this.disabled = disabled;
	}

	public String getId() {
		return id;
	}

	public String getModuleName() {
		return moduleName;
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

	/** The check box is disabled with the node. */
	public boolean getChkDisabled() {
		return disabled;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
