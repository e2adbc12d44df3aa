/*
 * Node instance for an end node: node type 100 is stored by the table-set constructor and also
 * returned by getNodeType whatever the stored value, and getDefNode is narrowed to WfDefNodeEnd.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.def.entity.WfDefNodeEnd;

/**
 * 结束节点实例
 *
 */
public class WfEndInstance extends WfNodeInstance
{
	private static final long serialVersionUID = 1L;
	
	public WfEndInstance()
	{
		super();
	}
	
	public WfEndInstance(String tableSetNo)
	{
		super.setTableSetNo(tableSetNo);
		super.setNodeType(100);
		super.setCompleted(false);
	}
	
	@Override
	public WfDefNodeEnd getDefNode() {
		return (WfDefNodeEnd)super.getDefNode();
	}
	
	@Override
	public int getNodeType()
	{
		return 100;
	}
}
