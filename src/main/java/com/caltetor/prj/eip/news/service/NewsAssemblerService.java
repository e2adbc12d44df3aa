/*
 * Implements the module assembler hooks for packaging, install, uninstall and in-service checks,
 * each keyed by a module id and, except for the packaging check, by a user. Every hook returns
 * null straight away and ignores its arguments, so no check is run and no data files or operation
 * result are produced for this module.
 */
package com.caltetor.prj.eip.news.service;

import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.File;
import java.util.List;

public class NewsAssemblerService implements IModuleAssembler {

    @Override
    public OperResult<?> checkBeforePackage(String moduleId) {
        return null;
    }

    @Override
    public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
        return null;
    }

    @Override
    public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
        return null;
    }

    @Override
    public OperResult<?> install(UserProfile user, String moduleId) {
        return null;
    }

    @Override
    public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
        return null;
    }

    @Override
    public OperResult<?> uninstall(UserProfile user, String moduleId) {
        return null;
    }

    @Override
    public OperResult<?> checkInService(UserProfile user, String moduleId) {
        return null;
    }

}
