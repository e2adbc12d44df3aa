package com.caltetor.prj.be.project.util.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * 项目邮箱的登录凭据：the mail address is the user name of the mail store, with its password.
 * PrjMailService.getConnectedStore hands
 * getAuthenticator() to javax.mail's Session; the store asks it when it connects.
 */
public class PrjMailAuthenricator {

	private final String userName;

	private final String password;

	public PrjMailAuthenricator(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public Authenticator getAuthenticator() {
		return new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(userName, password);
			}
		};
	}
}
