/*
 * Node instance for a gateway node: node type 3 is stored by the table-set constructor and also
 * returned by getNodeType whatever the stored value, and getDefNode is narrowed to
 * WfDefNodeGateway.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.def.entity.WfDefNodeGateway;

public class WfGatewayInstance extends WfNodeInstance
{
	private static final long serialVersionUID = 1L;
	
	public WfGatewayInstance()
	{
		super();
	}
	
	public WfGatewayInstance(String tableSetNo)
	{
		super.setTableSetNo(tableSetNo);
		super.setNodeType(3);
		super.setCompleted(false);
	}
	
	@Override
	public WfDefNodeGateway getDefNode() {
		return (WfDefNodeGateway)super.getDefNode();
	}
	
	@Override
	public int getNodeType()
	{
		return 3;
	}
}
