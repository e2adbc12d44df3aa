/*
 * Mapped superclass for a simulation's configuration row: one SETTING_VALUE string of up to 1024
 * characters, keyed by simulationId. Because the generator is "assigned", Hibernate creates no
 * key, so simulationId must be set before the row is saved. equals and hashCode both read only
 * that id.
 */
package com.caltetor.prj.eip.swf.simulate.entity.base;

import com.caltetor.prj.eip.swf.simulate.entity.WfSimulationSetting;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * 仿真配置
 */
@MappedSuperclass
public class BaseWfSimulationSetting implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * With strategy "assigned" the primary key is whatever was last passed to setSimulationId;
	 * saving with it unset gives Hibernate no identifier.
	 */
	@Id @GeneratedValue(generator="assigned") @GenericGenerator(name="assigned", strategy="assigned")
    @Column(name = "SIMULATION_ID", nullable = false, length = 32)
    private String simulationId; //仿真ID

    @Column(name = "SETTING_VALUE", nullable = true, length = 1024)
    private String settingValue; //设置值


    //** getter/setter方法 */

   	/**
	 * 获取仿真ID
	 *
	 * @return simulationId 仿真ID
	 */
    public String getSimulationId()
   	{
    	return simulationId;
   	}
	
	/**
	 * 设置仿真ID
	 *
	 * @param simulationId 仿真ID
	 */
    public void setSimulationId(String simulationId)
   	{
    	this.simulationId = simulationId;
   	}
	
   	/**
	 * 获取设置值
	 *
	 * @return settingValue 设置值
	 */
    public String getSettingValue()
   	{
    	return settingValue;
   	}
	
	/**
	 * 设置设置值
	 *
	 * @param settingValue 设置值
	 */
    public void setSettingValue(String settingValue)
   	{
    	this.settingValue = settingValue;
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
		
		if (!(obj instanceof WfSimulationSetting))
		{
		    return false;
		}
		else
		{
			WfSimulationSetting objInst = (WfSimulationSetting)obj;
			// Two settings are equal only when both carry a non-null simulationId and the ids
			// match as strings.
			if (null == this.getSimulationId() || null == objInst.getSimulationId())
			{
				return false;
			}
			else
			{
				return (this.getSimulationId().equals(objInst.getSimulationId()));
			}
		}		
	}
	
	/** Calculate the hashcode */
	@Transient
	private int hashCode = Integer.MIN_VALUE;

	public int hashCode()
	{
		// Integer.MIN_VALUE means not yet cached; while simulationId is null the identity hash is
		// returned on each call and nothing is stored.
		if (Integer.MIN_VALUE == this.hashCode)
		{
            if (null == this.getSimulationId())
                return super.hashCode();

            String hashStr = this.getClass().getName() + ":" + this.getSimulationId().hashCode();
            this.hashCode = hashStr.hashCode();
        }
        
        return this.hashCode;
	}
}
