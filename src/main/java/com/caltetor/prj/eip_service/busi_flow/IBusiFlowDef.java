package com.caltetor.prj.eip_service.busi_flow;

/**
 * Read-only view of a flow definition; it declares no setters.
 */
public interface IBusiFlowDef {
	
	/**
	 * Flow definition ID
	 * @return
	 */
	public String getId();
	/**
	 * The outside name for business process
	 * @return
	 */
	public String getProcName();
	/**
	 * The inside name of flow
	 * @return
	 */
	public String getProcInnerName();

}
