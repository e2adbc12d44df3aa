/*
 * Describes a domain object: its names, owning module, backing tables, widget names and whether
 * record-level authorization is supported.
 */
package com.caltetor.prj.eip_service.module.entity;

import java.util.List;

public interface IDomainObject {
	public String getId();
	public String getName();
	public String getDisplayName();
	public List<IDomainObjectTable> getTables();
	public String getRespScopeWidget();
	public String getLimitCondWidget();
	public String getFunctionParamsWidget();
	public boolean getSupportedRecordAuth();
	public String getModuleId();
}
