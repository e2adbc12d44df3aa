/*
 * Process diagram file content entity that only adds a serial version ID and pass-through
 * constructors to its base class.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefProcContent;

/**
 * 流程图文件内容.
 */
public class WfDefProcContent extends BaseWfDefProcContent {

	private static final long serialVersionUID = 1L;

	public WfDefProcContent() {
		super();
	}

	public WfDefProcContent(String id) {
		super(id);
	}
}
