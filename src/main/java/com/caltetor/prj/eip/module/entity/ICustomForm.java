/*
 * Interface exposing one string-to-string map property through a getter and setter.
 */
package com.caltetor.prj.eip.module.entity;

import java.util.Map;

public interface ICustomForm {
	public Map<String,String> getCustomFormMap() ;
	public void setCustomFormMap(Map<String,String> paramVal) ;
}
