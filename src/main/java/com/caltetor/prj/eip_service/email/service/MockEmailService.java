package com.caltetor.prj.eip_service.email.service;

/**
 * 邮件模拟服务类
 */
public class MockEmailService implements IEmailService
{

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.email.service.IEmailService#send(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void send(String targetAddr, String title, String content)
	{
		
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.email.service.IEmailService#send(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int)
	 */
	@Override
	public void send(String targetAddr, String title, String content, String fromAddr, String smtpServer, int smtpPort)
	{
		
	}

}
