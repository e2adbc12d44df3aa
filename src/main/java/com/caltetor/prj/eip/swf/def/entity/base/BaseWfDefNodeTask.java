/*
 * Carries a task node's page setting and performer setting on top of WfDefNode, and defines
 * equality by id like the other node types. equals accepts only WfDefNodeTask objects with the
 * same non-null id. hashCode caches a hash built from the runtime class name and the id's hash.
 * Unlike the other node types, the cache field is also exposed through getHashCode and
 * setHashCode.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import com.caltetor.prj.eip.swf.def.entity.PageSetting;
import com.caltetor.prj.eip.swf.def.entity.TaskNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;

/**
 * 任务环节
 */
public abstract class BaseWfDefNodeTask extends WfDefNode implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * 引用
	 */
	public static String REF = "WfDefNodeTask";

	/**
	 * 属性：id
	 */
	public static String PROP_ID = "id";
	
	/**
	 * 处理人配置设置
	 */
	private TaskNodePerformerSetting taskNodePerformerSetting;

	/**
	 * 构造器
	 */
	public BaseWfDefNodeTask()
	{
		initialize();
	}

	/**
	 * 构造器
	 */
	public BaseWfDefNodeTask(String id)
	{
		super(id);
	}

	// fields
	private int hashCode = Integer.MIN_VALUE;
	
	/**
	 * 页面配置
	 */
	private PageSetting pageSetting;

	/**
	 * get equals
	 * @return boolean
	 */
	public boolean equals(Object obj)
	{
		if (null == obj)
			return false;
		if (!(obj instanceof com.caltetor.prj.eip.swf.def.entity.WfDefNodeTask))
			return false;
		else
		{
			com.caltetor.prj.eip.swf.def.entity.WfDefNodeTask wfDefNodeTask = (com.caltetor.prj.eip.swf.def.entity.WfDefNodeTask) obj;
			if ((null == this.getId()) || (null == wfDefNodeTask.getId()))
				return false;
			else
			{
				return (this.getId().equals(wfDefNodeTask.getId()));
			}
		}
	}

	/**
	 * get hashCode
	 * @return hashcode
	 */
	public int hashCode()
	{
		// When the cache holds anything other than Integer.MIN_VALUE it is returned as is, whether
		// it was computed here or placed by setHashCode.
		if (Integer.MIN_VALUE == this.hashCode)
		{
			if (null == this.getId())
				return super.hashCode();
			else
			{
				StringBuilder hashStr = new StringBuilder();
				hashStr.append(this.getClass().getName()).append(":").append(this.getId().hashCode());
				this.hashCode = hashStr.toString().hashCode();
			}
		}
		return this.hashCode;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return super.toString();
	}

	/**
	 * @return the hashCode
	 */
	public int getHashCode()
	{
		// Returns the raw cache, which stays Integer.MIN_VALUE until hashCode() has run with a
		// non-null id.
		return hashCode;
	}

	/**
	 * @param hashCode the hashCode to set
	 */
	public void setHashCode(int hashCode)
	{
		// Writing Integer.MIN_VALUE forces the next hashCode() call to recompute. Any other value
		// becomes the hash returned from then on.
		this.hashCode = hashCode;
	}

	/**
	 * @return 页面配置
	 */
	public PageSetting getPageSetting() {
		return pageSetting;
	}

	/**
	 * @param pageSet 页面配置
	 */
	public void setPageSetting(PageSetting pageSet) {
		this.pageSetting = pageSet;
	}
	
	/**
	 * 返回处理人配置设置
	 * @return
	 */
	public TaskNodePerformerSetting getTaskNodePerformerSetting() {
		return taskNodePerformerSetting;
	}

	/**
	 * 设置处理人配置设置
	 * @param paramVal
	 */
	public void setTaskNodePerformerSetting(TaskNodePerformerSetting paramVal) {
		this.taskNodePerformerSetting = paramVal;
	}
}
