/*
 * Read-only view of a subsystem: its number, display name and webapp number.
 */
package com.caltetor.prj.eip_service.subsystem.entity;

public interface ISubsystem {

	String getSubsystemNo();
	
	String getDisplayName();
	
	String getWebappNo();
}
