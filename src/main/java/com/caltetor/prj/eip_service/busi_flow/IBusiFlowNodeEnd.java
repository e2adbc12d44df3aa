/*
 * Marker subtype of the flow node interface that declares no members of its own.
 */
package com.caltetor.prj.eip_service.busi_flow;

public interface IBusiFlowNodeEnd extends IBusiFlowNode {

}
