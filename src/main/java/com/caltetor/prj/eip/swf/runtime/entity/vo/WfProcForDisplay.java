/*
 * Wraps one WfProc for display, pairing it with its process definition and exposing the definition
 * name and version, the applicant, the status, the current node and the waiting actors. setWfProc
 * must be called first because it stores the process and looks up the definition; every getter
 * that reads the process would throw NullPointerException before then. Services are fetched from
 * the Spring context on each call. The current node and waiting actor names are computed by those
 * services every time they are read, not stored.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.runtime.entity.WfProc;
import com.caltetor.prj.eip.swf.runtime.service.WfEngine;
import com.caltetor.prj.eip.swf.runtime.service.WfProcService;

public class WfProcForDisplay {

	private static final long serialVersionUID = 1L;

	private WfProc iproc;

	private WfDefProc iprocDef;

	private WfProcService getWfProcService() {
		return SpringContextHolder.getBean(WfProcService.class);
	}

	private WfEngine getWfEngine() {
		return SpringContextHolder.getBean(WfEngine.class);
	}

	private WfDefProcService getWfDefProcService() {
		return SpringContextHolder.getBean(WfDefProcService.class);
	}

	public void setWfProc(WfProc proc) {
		this.iproc = proc;
		// A null proc fails here with NullPointerException, after iproc has already been set.
		String procDefId = proc.getProcDefId();

		// The definition may come back null; getProcDefName and getDefVersion answer that with ""
		// and 0.
		this.iprocDef = getWfDefProcService().getDefProcByIdFromBuf(procDefId);

	}

	public String getId() {
		return this.iproc.getProcId();
	}

	/**
	 * 流程定义名称
	 * 
	 * @return
	 */
	public String getProcDefName() {
		if (this.iprocDef == null) {
			return "";
		} else {
			return this.iprocDef.getProcName();
		}

	}

	/**
	 * 申请人
	 * 
	 * @return
	 */
	public String getCreatedBy() {
		return this.iproc.getCreatedBy();
	}

	/**
	 * Asks WfProcService on every call, so repeated reads repeat the work.
	 */
	public String getCurrWaitingActorNames() {
		return getWfProcService().getCurrWaitingActorNames(iproc);
	}

	/**
	 * 当前节点
	 * 
	 * @return
	 */
	public String getCurrNodeName() {
		// Looks up the node name by process id through WfEngine on every call rather than caching
		// it.
		return getWfEngine().getRootTokenNodeName(iproc.getProcId());
	}

	public String getProcStatusDescForColor() {
		return this.iproc.getProcStatusDescForColor();
	}

	/**
	 * 版本
	 * 
	 * @return
	 */
	public int getDefVersion() {
		if (this.iprocDef == null) {
			return 0;
		} else {
			return this.iprocDef.getDefVersion();
		}
	}

	public boolean isActive() {
		return iproc.isActive();
	}

	public int getProcStatus() {
		return iproc.getProcStatus();
	}

}
