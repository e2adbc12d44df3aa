/*
 * Flow node subtype that also returns its handler class name as a plain string.
 */
package com.caltetor.prj.eip_service.busi_flow;

public interface IBusiFlowNodeTask extends IBusiFlowNode {
	
	public String getNodeHandlerClass();

}
