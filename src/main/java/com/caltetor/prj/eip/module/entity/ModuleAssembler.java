/*
 * Holds a string-to-string map of assembler handlers, which stays null until setAssemblerHandlers
 * assigns one.
 */
package com.caltetor.prj.eip.module.entity;

import java.util.Map;

public class ModuleAssembler {
	public Map<String,String> getAssemblerHandlers() {
		return assemblerHandlers;
	}
	public void setAssemblerHandlers(Map<String,String> assemblerHandlers) {
		this.assemblerHandlers = assemblerHandlers;
	}
	
	private Map<String,String> assemblerHandlers;
}
