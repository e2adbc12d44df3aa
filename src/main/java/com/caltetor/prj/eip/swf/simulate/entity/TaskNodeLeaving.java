/*
 * Holds the outgoing transition chosen for one process node in a simulation, with the node's name
 * and a map of its transitions. WfSimulationSetting builds these beans from its "nodeLeavings"
 * JSON array and writes them back to it.
 */
package com.caltetor.prj.eip.swf.simulate.entity;

import java.util.Map;

public class TaskNodeLeaving {
	//节点ID
	private String nodeId;
	//节点名称
	private String nodeName;
	//选择的节点流出id
	private String transitionId;
	//节点流出列表
	private Map<String, String> transList;

	/**
	 * The no-argument constructor lets the JSON library create instances when it turns array
	 * entries into beans.
	 */
	public TaskNodeLeaving() {}

	public TaskNodeLeaving(String nodeId, String transitionId) {
		this.nodeId = nodeId;
		this.transitionId = transitionId;
	}

	public void setNodeId(String paramValue)
	{
		nodeId = paramValue;
	}
	public String getNodeId()
	{
		return nodeId;
	}
	
	public void setNodeName(String paramValue)
	{
		nodeName = paramValue;
	}
	public String getNodeName()
	{
		return nodeName;
	}
	
	public void setTransitionId(String paramValue)
	{
		transitionId = paramValue;
	}
	public String getTransitionId()
	{
		return transitionId;
	}
	
	public void setTransList(Map<String, String> paramValue)
	{
		transList = paramValue;
	}
	public Map<String, String> getTransList()
	{
		return transList;
	}
}
