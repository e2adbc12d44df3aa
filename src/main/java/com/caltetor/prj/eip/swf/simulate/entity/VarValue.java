/*
 * Carries one named process variable for a simulation: its variable name, a display label, and a
 * value of any type. It is read from and written to the "vars" JSON array of a setting.
 */
package com.caltetor.prj.eip.swf.simulate.entity;

public class VarValue
{
	public VarValue() {}
	/**
	 * name is stored as varName and label as displayName.
	 */
	public VarValue(String name, String label, Object value) {
		this.varName = name;
		this.displayName = label;
		this.value = value;
	}
	
	private String displayName;
	public void setDisplayName(String label)
	{
		displayName = label;
	}
	public String getDisplayName()
	{
		return displayName;
	}
	
	private String varName;
	public void setVarName(String name)
	{
		varName = name;
	}
	public String getVarName()
	{
		return varName;
	}
	
	private Object value;
	public void setValue(Object obj)
	{
		value = obj;
	}
	public Object getValue()
	{
		return value;
	}
}
