/*
 * Node of a module tree keyed by id and parent id; only the disabled flag is writable.
 */
package com.caltetor.prj.eip_service.module.entity;

public interface IModuleTreeNode {
	public String getId();
	public String getPid();
	public String getName();
	public boolean getDisabled();
	public void setDisabled(boolean disabled);
	public boolean getNocheck();
	public boolean getChkDisabled();
	public int getAuthManageType();
}
