/*
 * Describes a handler of a module, with a default and a configured handler class name, synonyms
 * and a parameter-setting page id.
 */
package com.caltetor.prj.eip_service.module.entity;

public interface IModuleHandler {
	String getId();
	String getName();
	String getDisplayName();
	/** 所属模块 */
	String getModuleId();
	String getVersion();
	String getClientModuleId();
	String getDefaultHandlerClass();
	String getHandlerClass();
	String getSynonymZh();
	String getSynonymEn();
	String getSynonym3();
	String getSynonym4();
	String getSynonym();
	String getParamSetPageId();
}
