/*
 * Marker subtype of the flow node interface; it adds no methods beyond ID and name.
 */
package com.caltetor.prj.eip_service.busi_flow;

public interface IBusiFlowNodeGateway extends IBusiFlowNode {

}
