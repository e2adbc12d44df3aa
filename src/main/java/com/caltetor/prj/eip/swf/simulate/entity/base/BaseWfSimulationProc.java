/*
 * Mapped superclass holding the columns of a record that links a simulation to one process
 * instance: a generated 32-character recId as key, plus the simulationId and procId it joins.
 * Identity rests on recId alone, since equals and hashCode both read only it, so two rows naming
 * the same simulation and process under different recIds are different records.
 */
package com.caltetor.prj.eip.swf.simulate.entity.base;

import com.caltetor.prj.eip.swf.simulate.entity.WfSimulationProc;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * 仿真实例实体
 */
@MappedSuperclass
public class BaseWfSimulationProc implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	@Id @GeneratedValue(generator="uuid") @GenericGenerator(name="uuid", strategy="uuid")
    @Column(name = "REC_ID", nullable = false, length = 32)
    private String recId; //记录ID

    @Column(name = "SIMULATION_ID", nullable = false, length = 32)
    private String simulationId; //仿真实例ID

    @Column(name = "PROC_ID", nullable = false, length = 32)
    private String procId; //流程实例ID


    //** getter/setter方法 */

   	/**
	 * 获取记录ID
	 *
	 * @return recId 记录ID
	 */
    public String getRecId()
   	{
    	return recId;
   	}
	
	/**
	 * 设置记录ID
	 *
	 * @param recId 记录ID
	 */
    public void setRecId(String recId)
   	{
    	this.recId = recId;
   	}
	
   	/**
	 * 获取仿真实例ID
	 *
	 * @return simulationId 仿真实例ID
	 */
    public String getSimulationId()
   	{
    	return simulationId;
   	}
	
	/**
	 * 设置仿真实例ID
	 *
	 * @param simulationId 仿真实例ID
	 */
    public void setSimulationId(String simulationId)
   	{
    	this.simulationId = simulationId;
   	}
	
   	/**
	 * 获取流程实例ID
	 *
	 * @return procId 流程实例ID
	 */
    public String getProcId()
   	{
    	return procId;
   	}
	
	/**
	 * 设置流程实例ID
	 *
	 * @param procId 流程实例ID
	 */
    public void setProcId(String procId)
   	{
    	this.procId = procId;
   	}
	

    /**
     * 判断是否相等
     *
     * @param obj 用于比较的对象
     * @return boolean true:等; false:不等
     */
	public boolean equals(Object obj)
	{
		if (null == obj)
		{
		    return false;
		}
		
		if (!(obj instanceof WfSimulationProc))
		{
		    return false;
		}
		else
		{
			WfSimulationProc objInst = (WfSimulationProc)obj;
			// A record whose recId is still null, as before Hibernate's uuid generator fills it on
			// save, equals no object, itself included.
			if (null == this.getRecId() || null == objInst.getRecId())
			{
				return false;
			}
			else
			{
				return (this.getRecId().equals(objInst.getRecId()));
			}
		}		
	}
	
	/** Calculate the hashcode */
	@Transient
	private int hashCode = Integer.MIN_VALUE;

	public int hashCode()
	{
		// Integer.MIN_VALUE marks the hash as not yet computed; @Transient keeps this cache out of
		// the table mapping.
		if (Integer.MIN_VALUE == this.hashCode)
		{
            // Without a recId the identity hash is returned and nothing is cached, so the value
            // returned can change once the record is saved and gets an id.
            if (null == this.getRecId())
                return super.hashCode();

            // The runtime class name is part of the hashed text, e.g. "...WfSimulationProc:"
            // followed by the id's hash, and the hash of that whole string is cached.
            String hashStr = this.getClass().getName() + ":" + this.getRecId().hashCode();
            this.hashCode = hashStr.hashCode();
        }
        
        return this.hashCode;
	}
}
