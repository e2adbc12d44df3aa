/*
 * Mutable bean that holds one web application's settings behind the IWebapp interface: name,
 * title, application server, web context, port and server context root. Each value is read and
 * written through a plain getter and setter with no checks, so nulls and any int port are stored
 * exactly as given.
 */
package com.caltetor.prj.eip.webapp.entity;

import com.caltetor.prj.eip_service.webapp.entity.IWebapp;

public class Webapp implements IWebapp {

	private String name;
	private String title;
	private String appServer;
	private String webContext;
	/**
	 * Stays 0 until setPort is called.
	 */
	private int port;
	private String serverContextRoot;

	public String getAppServer() {
		return appServer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAppServer(String appServer) {
		this.appServer = appServer;
	}

	public String getWebContext() {
		return webContext;
	}

	public void setWebContext(String webContext) {
		this.webContext = webContext;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getServerContextRoot() {
		return serverContextRoot;
	}

	public void setServerContextRoot(String serverContextRoot) {
		this.serverContextRoot = serverContextRoot;
	}

}
