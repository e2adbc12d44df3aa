/*
 * Marker subtype of the flow node interface with no added members, only inherited ID and name.
 */
package com.caltetor.prj.eip_service.busi_flow;

public interface IBusiFlowNodeStart extends IBusiFlowNode {

}
