/*
 * Maps the SWF_SIMULATION_PROC table; its columns and accessors come from the base class, and this
 * subclass marks it as an entity.
 */
package com.caltetor.prj.eip.swf.simulate.entity;

import com.caltetor.prj.eip.swf.simulate.entity.base.BaseWfSimulationProc;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 表SWF_SIMULATION_PROC对应的实体类
 */
@Entity
@Table(name = "SWF_SIMULATION_PROC", schema = "")
public class WfSimulationProc extends BaseWfSimulationProc {
    private static final long serialVersionUID = 1L;
}
