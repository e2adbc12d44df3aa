/*
 * Checks that the module registered under id EIP is installed and that its version is not below
 * the required one. Both the installation check and the health check call the same private method,
 * so they always give the same result.
 */
package com.caltetor.prj.eip.module.assembler.validator.impl;

import com.caltetor.prj.eip.module.assembler.validator.IAssembleValidator;
import com.caltetor.prj.eip.module.util.MessageFormat;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IModule;

import org.springframework.stereotype.Component;

@Component("eipVersionValidator")
public class EIPVersionValidator implements IAssembleValidator {

	public static final String EIP_MODULE_ID="EIP";

	@Override
	public OperResult<?> validateInstalltion(String moduleId,String requiredVersion) {
		return validate(moduleId,requiredVersion);
	}

	@Override
	public OperResult<?> validateHealth(String moduleId, String requiredVersion) {
		return validate(moduleId,requiredVersion);
	}
	
	private OperResult<?> validate(String moduleId,String requiredVersion){
		// The module is looked up through the EIPService module service. A null result means EIP
		// is not installed, so the check fails without comparing versions.
		IModule module = EIPService.getModuleService().getModule(EIP_MODULE_ID);
		if (module == null) {
			return OperResult.fail(null, "系统未检测到编号[EIP]的应用，请先安装EIP应用");
		} else {
			String version = module.getModuleVersion();
			// ModuleUtils.compareVersion, called with 4 as its third argument, decides the
			// outcome. True succeeds with both versions in the message, and false fails with both
			// versions.
			boolean b = ModuleUtils.compareVersion(version, requiredVersion, 4);
			if (b==true) {
				return OperResult.succeed(null, "当前系统EIP应用版本:" + version + "应用要求的EIP最低版本:" + requiredVersion, null);
			} else {
				return OperResult.fail(null, MessageFormat.format("当前系统EIP应用版本[{}]不能低于应用要求的EIP最低版本[{}]", version, requiredVersion));
			}
		}
	}
	
}
