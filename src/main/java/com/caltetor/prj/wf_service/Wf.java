/*
 * Static shortcut returning the workflow service from EIPService; the private constructor blocks
 * instances.
 */
package com.caltetor.prj.wf_service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.workflow.WfService;

public class Wf {
	
	private Wf() {}
	
	public static WfService getService() {
		return EIPService.getWfService();
	}
}
