/*
 * Read-only description of a web application: name, title, server, context, port and root.
 */
package com.caltetor.prj.eip_service.webapp.entity;

public interface IWebapp {

	String getName();
	String getTitle();
	String getAppServer();
	String getWebContext();
	int getPort();
	String getServerContextRoot();
}
