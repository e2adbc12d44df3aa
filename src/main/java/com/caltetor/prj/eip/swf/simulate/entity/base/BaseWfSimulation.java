package com.caltetor.prj.eip.swf.simulate.entity.base;

import com.caltetor.prj.eip.swf.simulate.entity.WfSimulation;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 仿真定义
 */
@MappedSuperclass
public class BaseWfSimulation implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Hibernate's uuid strategy fills the key on save with a 32-character hex string, which
	 * matches the column length. A new instance has a null id until then.
	 */
	@Id @GeneratedValue(generator="uuid") @GenericGenerator(name="uuid", strategy="uuid")
    @Column(name = "SIMULATION_ID", nullable = false, length = 32)
    private String simulationId; //主键ID

    @Column(name = "MODULE_IDS", nullable = true, length = 256)
    private String moduleIds; //分系统ID

    @Column(name = "PROC_DEF_ID", nullable = false, length = 32)
    private String procDefId; //模型ID

    @Column(name = "PROC_INNER_NAME", nullable = false, length = 32)
    private String procInnerName; //模型内部编码

    @Column(name = "PROC_NAME", nullable = false, length = 64)
    private String procName; //模型名称

    /**
     * This is a primitive int, so a record whose version was never set is stored as 0, not null.
     */
    @Column(name = "DEF_VERSION", nullable = false, precision = 10)
    private int defVersion; //模型版本

    @Column(name = "CREATED_DATE", nullable = false)
    private java.util.Date createdDate; //创建日期

    @Column(name = "CREATOR_ID", nullable = false, length = 32)
    private String creatorId; //创建人ID

    @Column(name = "CREATOR_NAME", nullable = false, length = 32)
    private String creatorName; //创建人

    /**
     * The true_false type stores the flag as 'T' or 'F' in the one-character column.
     */
    @Column(name = "ALL_PASSED", nullable = false, length = 1)
    @Type(type="true_false")
    private boolean allPassed; //是否全部通过


    //** getter/setter方法 */

   	/**
	 * 获取主键ID
	 *
	 * @return simulationId 主键ID
	 */
    public String getSimulationId()
   	{
    	return simulationId;
   	}
	
	/**
	 * 设置主键ID
	 *
	 * @param simulationId 主键ID
	 */
    public void setSimulationId(String simulationId)
   	{
    	this.simulationId = simulationId;
   	}
	
   	/**
	 * 获取分系统ID
	 *
	 * @return moduleIds 分系统ID
	 */
    public String getModuleIds()
   	{
    	return moduleIds;
   	}
	
	/**
	 * 设置分系统ID
	 *
	 * @param moduleIds 分系统ID
	 */
    public void setModuleIds(String moduleIds)
   	{
    	this.moduleIds = moduleIds;
   	}
	
   	/**
	 * 获取模型ID
	 *
	 * @return procDefId 模型ID
	 */
    public String getProcDefId()
   	{
    	return procDefId;
   	}
	
	/**
	 * 设置模型ID
	 *
	 * @param procDefId 模型ID
	 */
    public void setProcDefId(String procDefId)
   	{
    	this.procDefId = procDefId;
   	}
	
   	/**
	 * 获取模型内部编码
	 *
	 * @return procInnerName 模型内部编码
	 */
    public String getProcInnerName()
   	{
    	return procInnerName;
   	}
	
	/**
	 * 设置模型内部编码
	 *
	 * @param procInnerName 模型内部编码
	 */
    public void setProcInnerName(String procInnerName)
   	{
    	this.procInnerName = procInnerName;
   	}
	
   	/**
	 * 获取模型名称
	 *
	 * @return procName 模型名称
	 */
    public String getProcName()
   	{
    	return procName;
   	}
	
	/**
	 * 设置模型名称
	 *
	 * @param procName 模型名称
	 */
    public void setProcName(String procName)
   	{
    	this.procName = procName;
   	}
	
   	/**
	 * 获取模型版本
	 *
	 * @return defVersion 模型版本
	 */
    public int getDefVersion()
   	{
    	return defVersion;
   	}
	
	/**
	 * 设置模型版本
	 *
	 * @param defVersion 模型版本
	 */
    public void setDefVersion(int defVersion)
   	{
    	this.defVersion = defVersion;
   	}
	
   	/**
	 * 获取创建日期
	 *
	 * @return createdDate 创建日期
	 */
    public java.util.Date getCreatedDate()
   	{
    	return createdDate;
   	}
	
	/**
	 * 设置创建日期
	 *
	 * @param createdDate 创建日期
	 */
    public void setCreatedDate(java.util.Date createdDate)
   	{
    	this.createdDate = createdDate;
   	}
	
   	/**
	 * 获取创建人ID
	 *
	 * @return creatorId 创建人ID
	 */
    public String getCreatorId()
   	{
    	return creatorId;
   	}
	
	/**
	 * 设置创建人ID
	 *
	 * @param creatorId 创建人ID
	 */
    public void setCreatorId(String creatorId)
   	{
    	this.creatorId = creatorId;
   	}
	
   	/**
	 * 获取创建人
	 *
	 * @return creatorName 创建人
	 */
    public String getCreatorName()
   	{
    	return creatorName;
   	}
	
	/**
	 * 设置创建人
	 *
	 * @param creatorName 创建人
	 */
    public void setCreatorName(String creatorName)
   	{
    	this.creatorName = creatorName;
   	}
	
   	/**
	 * 获取是否全部通过
	 *
	 * @return allPassed 是否全部通过
	 */
    public boolean isAllPassed()
   	{
    	return allPassed;
   	}
	
	/**
	 * 设置是否全部通过
	 *
	 * @param allPassed 是否全部通过
	 */
    public void setAllPassed(boolean allPassed)
   	{
    	this.allPassed = allPassed;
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
		
		// Only WfSimulation instances can be equal. Other types never are, including other entity
		// classes with the same id value.
		if (!(obj instanceof WfSimulation))
		{
		    return false;
		}
		else
		{
			WfSimulation objInst = (WfSimulation)obj;
			// Entities without an id are never equal to anything, so unsaved instances stay
			// distinct from each other.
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
		// Integer.MIN_VALUE marks the hash as not yet computed. Once computed it is kept, so it
		// does not follow later changes to the id.
		if (Integer.MIN_VALUE == this.hashCode)
		{
            // Before the id is assigned, the identity hash is used and not cached, so the hash
            // changes on save. An unsaved entity put in a HashSet or used as a HashMap key cannot
            // be found after saving.
            if (null == this.getSimulationId())
                return super.hashCode();

            // Prefixing the runtime class name keeps entities of different classes with equal ids
            // apart, e.g. the class name, then ":", then the id's own hash.
            String hashStr = this.getClass().getName() + ":" + this.getSimulationId().hashCode();
            this.hashCode = hashStr.hashCode();
        }
        
        return this.hashCode;
	}
}
