/*
 * Pairs a variable's name with its display label.
 */
package com.caltetor.prj.eip_service.workflow;

public interface IDefVar {
	
	public String getVarName();
	public String getVarLabel();

}
