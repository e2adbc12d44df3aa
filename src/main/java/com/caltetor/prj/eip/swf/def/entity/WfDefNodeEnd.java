/*
 * End node of a workflow definition; both constructors set the node type to NodeType.END (100)
 * after the base constructor has run.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefNodeEnd;

/**
 * 流程结束节点.
 */
public class WfDefNodeEnd extends BaseWfDefNodeEnd implements Cloneable {

	private static final long serialVersionUID = 1L;
	
	public WfDefNodeEnd() {
		super();
		this.setNodeType(NodeType.END);
	}

	public WfDefNodeEnd(String id) {
		super(id);
		this.setNodeType(NodeType.END);
	}	
}
