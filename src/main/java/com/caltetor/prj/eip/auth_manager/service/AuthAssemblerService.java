/*
 * Packs and installs a module's authorization data as a JSON file named Auth in the module's
 * assemble directory. getDataFiles collects the own auths of the level-1 roles plus the module's
 * roles and writes them out. install first removes the module's existing auths through uninstall,
 * then reads the file back. It saves each auth with its condition groups, condition records and
 * record values, top-down, so each child takes its parent's id. Exceptions in packing and
 * installing are caught and returned as a failed OperResult.
 */
package com.caltetor.prj.eip.auth_manager.service;

import com.caltetor.prj.eip.auth_manager.entity.Auth;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroup;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRec;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRecV;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthAssemblerService implements IModuleAssembler {
	
	@Autowired
	private AuthService					authService;
	
	@Autowired
	private AuthCondiGroupService		authCondiGroupService;
	
	@Autowired
	private AuthCondiGroupRecService	authCondiGroupRecService;
	
	@Autowired
	private AuthCondiGroupRecVService	authCondiGroupRecVService;
	
	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		// Packing is never blocked: this check always succeeds.
		return OperResult.succeed(null);
	}
	
	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		List<File> list = new ArrayList<File>();
		try {
			//载入公共的操作权限
			List<Role> roles = EIPService.getRoleService().getRolesByLevel(1);
			List<Role> appRoles = EIPService.getRoleService().getRolesByModuleId(moduleId);
			roles.addAll(appRoles);
			List<Auth> allAuths = new ArrayList<Auth>();
			for(Role role : roles){
				List<Auth> auths = authService.getOwnAuthList(moduleId, role.getRoleId());
				allAuths.addAll(auths);
			}
			// With no auths no file is written, and an empty file list is returned as success.
			if(CollectionUtils.isEmpty(allAuths)){
				return OperResult.succeed(list);
			}
			String json = JsonUtil.toJson(allAuths);
			File file = getFile(moduleId);
			// The file is overwritten on each packing, in UTF-8 to match the read in install.
			FileUtils.writeStringToFile(file, json, "UTF-8");
			list.add(file);
		} catch (Exception e) {
			e.printStackTrace();
			return OperResult.fail("PACK_ERROR", e.toString());
		}
		return OperResult.succeed(list);
	}
	
	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			// Removing the existing auths first keeps a repeated install from duplicating them.
			uninstall(user, moduleId);
			File file = getFile(moduleId);
			// A module packed without auths has no file, which install treats as success.
			if(!file.exists()){
				return OperResult.succeed(null);
			}
			String fileContent = FileUtils.readFileToString(file, "UTF-8");
			List<Auth> list = JsonUtil.toList(fileContent, Auth.class);
			if(list != null){
				for(Auth entity : list){
					String roleId = entity.getRoleId();
					int roleType = entity.getRoleType();
					String operId = entity.getOperId();
					IOper oper = EIPService.getModuleService().getOper(operId);
					// The authorization and its condition groups below are saved only if its
					// operation exists.
					if(oper == null){
						continue;
					}
					// The auth is saved from its role, role type, condition flag and the looked-up
					// operation rather than as the deserialized object.
					authService.saveAuth(moduleId, roleId, roleType, entity.isWithCondition(), user, oper);
					List<AuthCondiGroup> condiGroups = entity.getAuthCondiGroups();
					if(CollectionUtils.isNotEmpty(condiGroups)){
						for(AuthCondiGroup group : condiGroups){
							authCondiGroupService.save(group);
							List<AuthCondiGroupRec> authCondiGroupRecs = group.getAuthCondiGroupRecs();
							if(CollectionUtils.isNotEmpty(authCondiGroupRecs)){
								for(AuthCondiGroupRec rec : authCondiGroupRecs){
									// Each record is linked to the group id as it stands after the
									// group is saved, and each value likewise to its record's
									// condition id, so parents must be saved before their
									// children.
									rec.setGroupId(group.getGroupId());
									authCondiGroupRecService.save(rec);
									List<AuthCondiGroupRecV> authCondiGroupRecVs = rec.getAuthCondiGroupRecVs();
									if(CollectionUtils.isNotEmpty(authCondiGroupRecVs)){
										for(AuthCondiGroupRecV v : authCondiGroupRecVs){
											v.setCondiId(rec.getCondId());
											authCondiGroupRecVService.save(v);
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return OperResult.fail(null, e.toString());
		}
		return OperResult.succeed(null);
	}
	
	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		// Every auth of the module is deleted one at a time through batchDelete.
		List<String> authIds = authService.getAuthIdsByModuleId(moduleId);
		for(String authId : authIds){
			authService.batchDelete(authId, user);
		}
		return OperResult.succeed(null);
	}
	
	private File getFile(String moduleId) {
		// Shared by packing and install, so both use the same file location.
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), "Auth");
	}
	
	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return null;
	}
	
	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return null;
	}
	
	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return null;
	}
	
}
