package com.caltetor.prj.encrypt;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/** The product's settings: without a supporter licence the sys data source gets no URL (the tests give it one). */
public class EncryptPropertyPlaceholderConfigurerTest {

	@Test
	public void withoutASupporterLicenceTheSysDatabaseHasNoUrl() {
		Properties props = new Properties();
		props.setProperty("sys.jdbc.url", "jdbc:mariadb://localhost:3306/");
		new EncryptPropertyPlaceholderConfigurer().processProperties(new DefaultListableBeanFactory(), props);
		assertEquals("***", props.getProperty("sys.jdbc.url"));
	}
}
