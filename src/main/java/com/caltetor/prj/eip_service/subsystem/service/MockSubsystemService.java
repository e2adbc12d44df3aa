/*
 * Implements ISubsystemService with both methods returning null, so subsystem lookups find nothing
 * and no code table is given.
 */
package com.caltetor.prj.eip_service.subsystem.service;

import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.subsystem.entity.ISubsystem;

public class MockSubsystemService implements ISubsystemService{
	
	@Override
	public ICodeTable getCodetable(){ return null;} 

	@Override
	public ISubsystem getSubsystem(String subsystemNo) { return null;}

}
