/*
 * Looks up web applications singly by name, as a list or as a code table, and reports the server
 * context root, web context and name of this webapp.
 */
package com.caltetor.prj.eip_service.webapp.service;

import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.webapp.entity.IWebapp;

import java.util.List;

/**
 * 接口：用户应用信息
 */
public interface IWebappService {

	ICodeTable getWebappCodeTable();

	IWebapp getWebapp(String webappName);

	List<IWebapp> getWebapps();

	String getServerContextRoot();

	String getWebContext();
	/**
	 * @return 本webapp的名字
	 */
	String getWebappName();

}
