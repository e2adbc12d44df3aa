package com.caltetor.prj.eip_service.email.service;

import com.caltetor.prj.eip_service.exception.BaseRuntimeException;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 邮件服务类：sends a plain-text mail over SMTP with javax.mail. The implementation
 * of IEmailService that EIPService.getEmailService() finds by type (e.g. the forgotten-password mail of
 * AccountService.findPassword). The default server and sender are settings of eip.properties:
 * mail.smtp.host, mail.smtp.port, mail.from.
 */
@Service
public class EmailService implements IEmailService
{
	@Value("${mail.smtp.host}")
	private String smtpServer;

	@Value("${mail.smtp.port}")
	private int smtpPort;

	@Value("${mail.from}")
	private String fromAddr;

	@Override
	public void send(String targetAddr, String title, String content)
	{
		send(targetAddr, title, content, fromAddr, smtpServer, smtpPort);
	}

	@Override
	public void send(String targetAddr, String title, String content, String fromAddr, String smtpServer, int smtpPort)
	{
		Properties props = new Properties();
		props.setProperty("mail.smtp.host", smtpServer);
		props.setProperty("mail.smtp.port", String.valueOf(smtpPort));
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(props));
			message.setFrom(new InternetAddress(fromAddr));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(targetAddr));
			message.setSubject(title, "UTF-8");
			message.setText(content, "UTF-8");
			message.setSentDate(new Date());
			Transport.send(message);
		} catch (MessagingException e) {
			throw new BaseRuntimeException("邮件发送失败：" + targetAddr, e);
		}
	}
}
