/*
 * JPA entity for SWF_MODULE_PAGE linking a module to a page id, with columns and equality
 * inherited from BaseWfModulePage. The resolved IPage and a parameter page label are @Transient
 * and set by callers.
 */
package com.caltetor.prj.eip.swf.mod_setting.entity;

import com.caltetor.prj.eip.swf.mod_setting.entity.base.BaseWfModulePage;
import com.caltetor.prj.eip_service.module.entity.IPage;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SWF_MODULE_PAGE", schema = "")
public class WfModulePage extends BaseWfModulePage {

	private static final long serialVersionUID = 1L;

	/**
	 * Never loaded from the table; stays null until setPage is called.
	 */
	@Transient
	private IPage page;

	public void setPage(IPage apage) {
		this.page = apage;
	}

	public IPage getPage() {
		return page;
	}

	@Transient
	private String paramSetPageDis;

	public void setParamSetPageDis(String paramPageDis) {
		this.paramSetPageDis = paramPageDis;
	}

	public String getParamSetPageDis() {
		return this.paramSetPageDis;
	}

}
