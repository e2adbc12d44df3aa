/*
 * Per-module operations keyed by moduleId, each returning an OperResult: pre-checks, a data-file
 * listing carried as a List<File> inside the result, install, uninstall and an in-service check.
 * Every method except checkBeforePackage also receives a UserProfile.
 */
package com.caltetor.prj.eip_service.module.service;

import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.File;
import java.util.List;

/**
 * 模块组装器接口
 */
public interface IModuleAssembler{
    OperResult<?> checkBeforePackage(String moduleId);
    OperResult<List<File>> getDataFiles(UserProfile loginUser, String moduleId);
    OperResult<?> checkBeforeInstall(UserProfile loginUser, String moduleId);
    OperResult<?> install(UserProfile userProfile, String moduleId);
    OperResult<?> checkBeforeUninstall(UserProfile userProfile, String moduleId);
    OperResult<?> uninstall(UserProfile userProfile, String moduleId);
    OperResult<?> checkInService(UserProfile userProfile, String moduleId);
}
