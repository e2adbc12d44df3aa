/*
 * Ties a license check into Spring placeholder resolution: if the check fails, the sys.jdbc.url
 * property is overwritten before the inherited processing substitutes placeholders, so beans
 * receive that fixed value instead of the configured one.
 */
package com.caltetor.prj.encrypt;

import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public class EncryptPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer{
  @Override  
  protected void processProperties(ConfigurableListableBeanFactory beanFactoryToProcess,Properties props) throws BeansException {  
    VerificationLic vlic = new VerificationLic();
    if(!vlic.verificationSupporterLIC()){
      props.setProperty("sys.jdbc.url", "***");
    }
    // Runs after the override so that the replaced value is the one substituted into bean
    // definitions.
    super.processProperties(beanFactoryToProcess, props);  
  }
}
