/*
 * Serializable holder for a single WfDefProc, which is set and read through plain accessors.
 */
package com.caltetor.prj.eip.swf.def.entity;

import java.io.Serializable;

/**
 * 流程定义IO
 */
public class WfDefProcForIO implements Serializable {
    private static final long serialVersionUID = 1L;

    private WfDefProc wfDefProc;

    public void setWfDefProc(WfDefProc defProc) {
        this.wfDefProc = defProc;
    }

    public WfDefProc getWfDefProc() {
        return wfDefProc;
    }
}
