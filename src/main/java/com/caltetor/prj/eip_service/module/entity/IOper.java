/*
 * Module operation: names, target domain object, module, and flags for limit setting and
 * sub-operations.
 */
package com.caltetor.prj.eip_service.module.entity;

public interface IOper {
	public String getId();
	public String getName();
	public String getDisplayName();
	public String getDisplayNameZh();
	public boolean canSetLimit();
	public String getDomainObjectName();
	public String getModuleId();
	public boolean hasSubOpers();
}
