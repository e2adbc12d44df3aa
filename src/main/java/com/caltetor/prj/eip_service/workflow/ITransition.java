/*
 * Describes one transition by id, name and type, and by its source and target node ids.
 */
package com.caltetor.prj.eip_service.workflow;

public interface ITransition {
	
	String getId();
	String getName();
	String getTransitionType();
	String getSourceNodeId();
	String getTargetNodeId();

}
