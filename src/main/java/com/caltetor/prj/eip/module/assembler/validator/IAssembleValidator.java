/*
 * Declares two checks, one run at installation and one for health, each taking a module id and a
 * required version and returning an OperResult.
 */
package com.caltetor.prj.eip.module.assembler.validator;

import com.caltetor.prj.eip_service.common.entity.OperResult;

public interface IAssembleValidator {

	public OperResult<?> validateInstalltion(String moduleId,String requiredVersion);

	public OperResult<?> validateHealth(String moduleId,String requiredVersion);
}
