/*
 * Read-only view of a workflow node instance: its ids, process links, source instance ids,
 * completion flag and creation time.
 */
package com.caltetor.prj.eip.swf.runtime.interfaces;

import java.util.Date;

public interface IWfNodeInstance {

	String getId();

	String getNodeId();

	String getNodeName();

	String getProcId();

	String getProcDefId();

	String getSourceInstanceIds();

	boolean isCompleted();

	Date getCreatedTime();
}
