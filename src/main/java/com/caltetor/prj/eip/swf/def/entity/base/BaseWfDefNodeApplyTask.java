/*
 * Abstract node type that adds a page setting object to the fields inherited from WfDefNode,
 * exposed through a plain getter and setter.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import com.caltetor.prj.eip.swf.def.entity.PageSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;

import java.io.Serializable;

public abstract class BaseWfDefNodeApplyTask extends WfDefNode implements Serializable {

	/** serialVersionUID	*/
	private static final long serialVersionUID = 1L;
	
	/**
	 * Held by reference and null until set.
	 */
	private PageSetting pageSetting;

	public PageSetting getPageSetting() {
		return pageSetting;
	}


	public void setPageSetting(PageSetting pageSetting) {
		this.pageSetting = pageSetting;
	}
}
