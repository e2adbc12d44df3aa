/*
 * Adds a gateway type number and a direction string to a workflow node, and gives such nodes
 * identity by id. equals accepts only WfDefNodeGateway objects and compares their ids. hashCode
 * hashes the runtime class name together with the id's hash, and keeps the result in a private
 * field once the id is non-null. The two gateway fields are stored and returned unchanged, with no
 * range or value checks.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import com.caltetor.prj.eip.swf.def.entity.WfDefNode;

/**
 * 网关环节的扩展属性检测
 */
public abstract class BaseWfDefNodeGateway extends WfDefNode implements java.io.Serializable
{

	/**
	 * 引用
	 */
	public static String REF = "WfDefNodeGateway";

	/**
	 * 属性：id
	 */
	public static String PROP_ID = "id";

	/**
	 * 构造器
	 */
	public BaseWfDefNodeGateway()
	{
		initialize();
	}

	/**
	 * 构造器，id主键
	 */
	public BaseWfDefNodeGateway(String id)
	{
		super(id);
	}

	// fields
	private int         gatewayType;                   // 网关类型
	private String     gatewayDirection;               // 网关方向
	/**
	 * Integer.MIN_VALUE means no hash has been cached yet.
	 */
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * 设置网关类型
	 * 
	 * @param gatewayType 网关类型
	 */
	public void setGatewayType(int gatewayType)
	{
		this.gatewayType = gatewayType;
	}

	/**
	 * 获取网关类型
	 * 
	 * @return int
	 */
	public int getGatewayType()
	{
		return this.gatewayType;
	}

	/**
	 * 设置网关方向
	 * 
	 * @param gatewayDirection 网关方向
	 */
	public void setGatewayDirection(String gatewayDirection)
	{
		this.gatewayDirection = gatewayDirection;
	}
	
	/**
	 * 获取网关方向
	 * 
	 * @return String
	 */
	public String getGatewayDirection()
	{
		return this.gatewayDirection;
	}

	/**
	 * get equals
	 * 
	 * @return boolean
	 */
	public boolean equals(Object obj)
	{
		if (null == obj)
			return false;
		if (!(obj instanceof com.caltetor.prj.eip.swf.def.entity.WfDefNodeGateway))
			return false;
		else
		{
			com.caltetor.prj.eip.swf.def.entity.WfDefNodeGateway wfDefNodeGateway = (com.caltetor.prj.eip.swf.def.entity.WfDefNodeGateway) obj;
			// Null ids never compare equal, even when an object is compared with itself.
			if ((null == this.getId()) || (null == wfDefNodeGateway.getId()))
				return false;
			else
			{
				return (this.getId().equals(wfDefNodeGateway.getId()));
			}
		}
	}

	/**
	 * get hashCode
	 * 
	 * @return hashcode
	 */
	public int hashCode()
	{
		if (Integer.MIN_VALUE == this.hashCode)
		{
			if (null == this.getId())
				return super.hashCode();
			else
			{
				StringBuilder hashStr = new StringBuilder();
				// Example: for an id of "a", whose String hash is 97, the hashed text is the
				// runtime class name followed by ":97".
				hashStr.append(this.getClass().getName()).append(":").append(this.getId().hashCode());
				this.hashCode = hashStr.toString().hashCode();
			}
		}
		return this.hashCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return super.toString();
	}
}
