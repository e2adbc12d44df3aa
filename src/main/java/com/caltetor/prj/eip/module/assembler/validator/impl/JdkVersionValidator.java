/*
 * Compares the running JVM's version with the required version. Installation and health checks
 * share one private method, so they give the same result.
 */
package com.caltetor.prj.eip.module.assembler.validator.impl;

import com.caltetor.prj.eip.module.assembler.validator.IAssembleValidator;
import com.caltetor.prj.eip.module.util.MessageFormat;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.common.entity.OperResult;

import org.springframework.stereotype.Component;

@Component
public class JdkVersionValidator implements IAssembleValidator {

	public OperResult<?> validateInstalltion(String moduleId,String requiredVersion) {
		return validate(moduleId,requiredVersion);
	}

	@Override
	public OperResult<?> validateHealth(String moduleId, String requiredVersion) {
		return validate(moduleId,requiredVersion);
	}
	
	private OperResult<?> validate(String moduleId,String requiredVersion){
		// The java.version system property is the running JVM's version string. It is compared
		// with compareVersion, using 2 as the third argument, and true gives success while false
		// gives failure.
		String sysJdk = System.getProperty("java.version");
		boolean b = ModuleUtils.compareVersion(sysJdk, requiredVersion,2);
		if(b){
			return OperResult.succeed(null, MessageFormat.format("当前系统JDK版本[{}],应用要求的JDK最低版本[{}]", sysJdk, requiredVersion),null);
		}else{
			return OperResult.fail(null, MessageFormat.format("当前系统JDK版本[{}]不能低于应用要求的JDK最低版本[{}]", sysJdk, requiredVersion));
		}
	}
	
}
