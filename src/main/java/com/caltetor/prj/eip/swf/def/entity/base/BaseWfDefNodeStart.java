/*
 * Marks a workflow node as a start node and gives it equality by id. equals accepts only
 * WfDefNodeStart objects with matching non-null ids, and hashCode derives from the runtime class
 * name and the id's hash. The no-argument constructor calls initialize(), and the id constructor
 * passes the id to WfDefNode.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import com.caltetor.prj.eip.swf.def.entity.WfDefNode;

/**
 * 开始环节的扩展属性开始点继承基础节点对象
 */
public abstract class BaseWfDefNodeStart extends WfDefNode implements java.io.Serializable
{

	/**
	 * 引用
	 */
	public static String REF = "WfDefNodeStart";

	/**
	 * 属性：id
	 */
	public static String PROP_ID = "id";

	/**
	 * 构造器
	 */
	public BaseWfDefNodeStart()
	{
		initialize();
	}
	/**
	 * 构造器
	 */
	public BaseWfDefNodeStart(String id)
	{
		super(id);
	}

	// fields
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * get equals
	 * @return boolean
	 */
	public boolean equals(Object obj)
	{
		if (null == obj)
			return false;
		if (!(obj instanceof com.caltetor.prj.eip.swf.def.entity.WfDefNodeStart))
			return false;
		else
		{
			com.caltetor.prj.eip.swf.def.entity.WfDefNodeStart wfDefNodeStart = (com.caltetor.prj.eip.swf.def.entity.WfDefNodeStart) obj;
			if ((null == this.getId()) || (null == wfDefNodeStart.getId()))
				return false;
			else
			{
				return (this.getId().equals(wfDefNodeStart.getId()));
			}
		}
	}

	/**
	 * get hashCode
	 * @return hashcode
	 */
	public int hashCode()
	{
		// The hash is computed once and then reused. If the computed value happened to be
		// Integer.MIN_VALUE, it would be recomputed on every call, because that value doubles as
		// the empty marker.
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
}
