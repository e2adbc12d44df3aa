/*
 * Gives end nodes identity by id. equals and hashCode on WfDefNodeEnd objects both key on getId(),
 * and the hash is cached in a private field after its first computation. The no-argument
 * constructor runs initialize(), while the id constructor hands the id to WfDefNode.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import com.caltetor.prj.eip.swf.def.entity.WfDefNode;

/**
 * 结束环节的扩展属性结束点继承基础节点对象
 */
public abstract class BaseWfDefNodeEnd extends WfDefNode implements java.io.Serializable
{
	/**
	 * 引用
	 */
	public static String REF = "WfDefNodeEnd";

	/**
	 * 属性：id
	 */
	public static String PROP_ID = "id";

	/**
	 * 构造器
	 */
	public BaseWfDefNodeEnd()
	{
		initialize();
	}

	/**
	 * 构造器
	 */
	public BaseWfDefNodeEnd(String id)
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
		if (!(obj instanceof com.caltetor.prj.eip.swf.def.entity.WfDefNodeEnd))
			return false;
		else
		{
			com.caltetor.prj.eip.swf.def.entity.WfDefNodeEnd wfDefNodeEnd = (com.caltetor.prj.eip.swf.def.entity.WfDefNodeEnd) obj;
			// A null id on either side makes the objects unequal, so a node without an id is not
			// even equal to itself.
			if ((null == this.getId()) || (null == wfDefNodeEnd.getId()))
				return false;
			else
			{
				return (this.getId().equals(wfDefNodeEnd.getId()));
			}
		}
	}

	/**
	 * get hashCode
	 * @return hashcode
	 */
	public int hashCode()
	{
		// Integer.MIN_VALUE marks the cache as empty. While the id is null, the superclass
		// hashCode is returned and nothing is cached.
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
