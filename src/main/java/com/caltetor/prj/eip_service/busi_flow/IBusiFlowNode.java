package com.caltetor.prj.eip_service.busi_flow;

/**
 * Common base of the start, task, gateway and end node types.
 */
public interface IBusiFlowNode {
	
	/**
	 * Flow node ID
	 * @return
	 */
	public String getId();
	/**
	 * The node name
	 * @return
	 */
	public String getNodeName();

}
