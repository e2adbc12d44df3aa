/*
 * Pairs the id of a candidate next node with its definition node and the transition ids that lead
 * to it, with no logic.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

import com.caltetor.prj.eip.swf.def.entity.WfDefNode;

public class NextNodeVo {
	private String nodeId;
	/**
	 * The transition ids are kept as one string; nothing here splits or checks it.
	 */
	private String transitionIds;
	private WfDefNode wfDefNode;

	public String getTransitionIds() {
		return transitionIds;
	}

	public void setTransitionIds(String transitionIds) {
		this.transitionIds = transitionIds;
	}

	public WfDefNode getWfDefNode() {
		return wfDefNode;
	}

	public void setWfDefNode(WfDefNode wfDefNode) {
		this.wfDefNode = wfDefNode;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

}
