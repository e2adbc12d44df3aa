/*
 * Maps the SWF_SIMULATION table through its base class and adds procSet, a setting object held
 * only in memory.
 */
package com.caltetor.prj.eip.swf.simulate.entity;

import com.caltetor.prj.eip.swf.simulate.entity.base.BaseWfSimulation;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 表SWF_SIMULATION对应的实体类
 */
@Entity
@Table(name = "SWF_SIMULATION", schema = "")
public class WfSimulation extends BaseWfSimulation {
    private static final long serialVersionUID = 1L;
    
    /**
     * Because it is transient, procSet is never read from or written to the table; it exists only
     * on the object in memory.
     */
    @Transient
    private WfSimulationSetting procSet;
    
    public void setProcSet(WfSimulationSetting asetting) {    	
    	this.procSet = asetting;
    }
    
    public WfSimulationSetting getProcSet() {
    	return this.procSet;
    }
}
