package com.caltetor.prj.be.project.util.mail;

import java.io.InputStream;
import java.util.Properties;

/**
 * 项目邮箱的收件服务器：the javax.mail session properties of each mail host that PrjMailService
 * reads a project's inbox from (163.com, sohu.com, qq.com; any other domain uses DHCC, the own
 * mail server), used by PrjMailService.getConnectedStore.
 * The own server is a setting of the settings file (eip.properties): prj.mail.store.protocol,
 * prj.mail.host, prj.mail.port, prj.mail.ssl; without them it is pop3 on localhost:110.
 */
public enum PrjMailHostType {

	NETEASE("pop3", "pop.163.com", "110", "false"),

	SOHU("pop3", "pop3.sohu.com", "110", "false"),

	TENCENT("pop3", "pop.qq.com", "995", "true"),

	DHCC(setting("prj.mail.store.protocol", "pop3"), setting("prj.mail.host", "localhost"),
			setting("prj.mail.port", "110"), setting("prj.mail.ssl", "false"));

	private static Properties settings;

	private final String protocol;

	private final String host;

	private final String port;

	private final String ssl;

	private PrjMailHostType(String protocol, String host, String port, String ssl) {
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.ssl = ssl;
	}

	/**
	 * @return the session properties: store protocol, host, port and SSL of this host
	 */
	public Properties getProperties() {
		Properties props = new Properties();
		props.setProperty("mail.store.protocol", protocol);
		props.setProperty("mail." + protocol + ".host", host);
		props.setProperty("mail." + protocol + ".port", port);
		props.setProperty("mail." + protocol + ".ssl.enable", ssl);
		return props;
	}

	private static synchronized String setting(String key, String defaultValue) {
		if (settings == null) {
			settings = new Properties();
			InputStream in = PrjMailHostType.class.getResourceAsStream("/eip.properties");
			if (in != null) {
				try {
					settings.load(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return settings.getProperty(key, defaultValue).trim();
	}
}
