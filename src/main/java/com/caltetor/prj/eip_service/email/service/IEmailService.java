package com.caltetor.prj.eip_service.email.service;

/**
 * 邮件服务接口
 */
public interface IEmailService
{
	/**
	 * 发送邮件方法
	 * @param targetAddr
	 * @param title
	 * @param content
	 */
	public void send(String targetAddr, String title, String content);
	
	/**
	 * 发送邮件方法
	 * @param targetAddr
	 * @param title
	 * @param content
	 * @param fromAddr
	 * @param smtpServer
	 * @param smtpPort
	 */
	public void send(String targetAddr, String title, String content, String fromAddr, String smtpServer, int smtpPort);
}
