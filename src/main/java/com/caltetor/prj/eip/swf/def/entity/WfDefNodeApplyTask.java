/*
 * Apply-task node definition that adds nothing to its base class but a serial version ID.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefNodeApplyTask;

/**
 * 申请节点
 */
public class WfDefNodeApplyTask extends BaseWfDefNodeApplyTask {

	private static final long serialVersionUID = 1L;

}
