/*
 * Holds one business-data variable's name and display label for IDefVar callers. The constructor
 * overwrites the empty-string defaults, and no setters exist afterwards.
 */
package com.caltetor.prj.eip.swf.def.entity.vo;

import com.caltetor.prj.eip_service.workflow.IDefVar;

import java.io.Serializable;

/**
 * 业务数据 变量
 */
public class DefVar implements IDefVar, Serializable{
	private static final long serialVersionUID = 1L;

	public DefVar(String varName, String varLabel){
		this.varName = varName;
		this.varLabel = varLabel;
	}
	private String varName = "";
	private String varLabel = "";
	public String getVarLabel() {
		return varLabel;
	}
	public String getVarName() {
		return varName;
	}

}
