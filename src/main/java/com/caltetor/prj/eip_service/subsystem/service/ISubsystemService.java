/*
 * Finds a subsystem by its number and exposes a code table.
 */
package com.caltetor.prj.eip_service.subsystem.service;

import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.subsystem.entity.ISubsystem;

public interface ISubsystemService {

	ISubsystem getSubsystem(String subsystemNo);
	
	ICodeTable getCodetable();
}
