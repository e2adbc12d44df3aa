/*
 * Permission checks for maintaining administrators, based on operations of the EIPROLEAUTH module.
 * The canAccess variants resolve the operation in that module and ask the authority service, and
 * they pass when the module or the operation is missing. The add-responsibility, adjust and
 * add-member checks add the caller's admin level on top. A sub-level admin may not change a
 * top-level member or set a top target level, and may add only responsibilities it holds. A member
 * being added must belong to a company over which the caller holds ADMINMEMSET.
 */
package com.caltetor.prj.eip.security_policy.util;

import com.caltetor.prj.eip.security_policy.entity.ManagerMember;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMember;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMemberResp;

import java.util.List;

public class AuthUtil {
	
	/**
	 * 获取当前模块
	 * @return
	 */
	private static IModule getModule(){
		return EIPService.getModuleService().getModule("EIPROLEAUTH");
	}
	
	/**
	 * 是否为二级管理员
	 * @param userProfile
	 * @return
	 */
	public static boolean isSubAdmin(UserProfile userProfile){
		// Each call queries the admin service. No admin record, or any level other than SUB_LEVEL,
		// yields false.
		IAdminMember mm = EIPService.getAdminMemberService().getByAccountName(userProfile.getAccountLogin());
		if (mm != null) {
			// 子管理员，只能显示自建的
			if (mm.getMemberLevel() == IAdminMember.AdminLevel.SUB_LEVEL){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否有对模块某些操作的权限
	 * @param userProfile
	 * @param operInnernName
	 * @return
	 */
	public static boolean canAccess(UserProfile userProfile, String operInnernName){
		IModule module = getModule();
		if (module != null) {
			IOper oper = EIPService.getModuleService().getOper(operInnernName, module);
			if (oper != null){
				return EIPService.getAuthorityService().canAccess(userProfile, oper);
			}
		}
		// Reached when the module or the operation is missing, so operations that are not
		// configured are allowed.
		return true;
	}
	
	/**
	 * 是否有对模块某些操作并且同时受到实体限制
	 * @param userProfile
	 * @param operInnernName
	 * @param entityId
	 * @return
	 */
	public static boolean canAccess(UserProfile userProfile, String operInnernName, String entityId){
		IModule module = getModule();
		if (module != null) {
			IOper oper = EIPService.getModuleService().getOper(operInnernName, module);
			if (oper != null){
				// The entity id limits the check to that entity, and the last argument is passed
				// as null.
				return EIPService.getAuthorityService().canAccess(userProfile, oper, entityId, null);
			}
		}
		return true;
	}
	
	public static String getHqlFilter(UserProfile userProfile){
		if (isSubAdmin(userProfile)){
			// No operation is checked here. Sub-admins get only rows whose creatorId is their
			// account id, and everyone else gets ' 1=1 ', which matches all rows.
			return new StringBuilder(" creatorId = '").append(userProfile.getAccount().getAccountId()).append("' ").toString();
		}else{
			return " 1=1 ";
		}
	}
	
	/**
	 * 判断：添加权限资源时，
	 * 1）是否有权限"ADMINMEMSET";
	 * 2)当前账号的管理员为一级管理员;
	 * 3）当前账号的管理员为二级管理员，且有respCategory对应的权限.
	 * @param userProfile
	 * @param respCategory 响应的工作点，参考IAdminMemberResp
	 * @param itemIds 添加的资源Id，逗号分隔.
	 * @param isAll 是否添加的资源为所有.
	 * @return
	 */
	public static boolean canAccessAddResp(UserProfile userProfile, int respCategory, String itemIds, boolean isAll){
		// Accounts for which isADMIN is true are judged by ADMINMEMSET alone, with no admin-level
		// lookup.
		if(EIPService.getSecurityPolicyService().isADMIN(userProfile.getAccountLogin())){
			// 验证是否为特权管理员
			return canAccess(userProfile, "ADMINMEMSET");
		}else if(canAccess(userProfile, "ADMINMEMSET")){
			// 管理员
			IAdminMember am = EIPService.getAdminMemberService().getByAccountName(userProfile.getAccountLogin());
			// Holding ADMINMEMSET without an admin record is refused.
			if (am == null){
				return false;
			}else if (am.getMemberLevel() == IAdminMember.AdminLevel.TOP_LEVEL){
				// 一级管理员
				return true;
			}else if (am.getMemberLevel() == IAdminMember.AdminLevel.SUB_LEVEL){
				List<IAdminMemberResp> resps = EIPService.getAdminMemberService().getMemberResps(am);
				if (resps == null) return false;
				// Splitting does not trim, so 'a, b' gives 'a' and ' b'. A null itemIds leaves the
				// array null.
				String[] itemIdArray = null;
				if (itemIds != null){
					itemIdArray = itemIds.split(",");
				}
				for(IAdminMemberResp iAdminMemberResp: resps){
					// With isAll false and a null itemIds, even an all-items responsibility falls
					// through.
					if (iAdminMemberResp.isAllItem() && iAdminMemberResp.getRespCategory() == respCategory && (isAll || itemIdArray != null)){
						// 添加所有的资源（包括未来新添加的）或其中指定的资源
						return true;
					}
					// Otherwise a single exact id match grants access: itemIds 'x,y' with a
					// responsibility of this category on item y returns true.
					if (iAdminMemberResp.getRespCategory() == respCategory && itemIdArray != null){
						for(String itemId : itemIdArray){
							if (itemId.equals(iAdminMemberResp.getRespItemId())){
								return true;
							}
						}
					}
				}
				// 二级管理员，没有权限
				return false;
			}
		}
		// Reached by callers that are not ADMIN and lack ADMINMEMSET, and by admin levels that are
		// neither top nor sub.
		return false;
	}
	
	/**
	 * 获取账号是否可以设置管理员
	 * 
	 * @param userProfile
	 * @param managerMember
	 * @return
	 */
	public static boolean canAccessAdjustMember(UserProfile userProfile, ManagerMember managerMember) {
		// Only a sub-admin caller paired with a top-level member is refused, and every other
		// pairing passes.
		if (AuthUtil.isSubAdmin(userProfile)
				&& managerMember.getManagerMemberLevel() == IAdminMember.AdminLevel.TOP_LEVEL) {
			// 二级管理员无权设置一级管理员，拒绝访问
			LogUtil.getSecDebugLogService().debug("[权限引擎]安全策略 二级管理员无权设置一级管理员，拒绝访问");
			return false;
		}
		return true;
	}

	/**
	 * 获取账号是否可以设置层级
	 * 
	 * @param userProfile
	 * @param targetLevel
	 *            目标层级
	 * @param managerMember
	 *            源model
	 * @return
	 */
	public static boolean canAccessAdjustMemberLevel(UserProfile userProfile, int targetLevel,
			ManagerMember managerMember) {
		if (AuthUtil.isSubAdmin(userProfile)
				&& managerMember.getManagerMemberLevel() == IAdminMember.AdminLevel.TOP_LEVEL) {
			// 二级管理员无权设置一级管理员，拒绝访问
			LogUtil.getSecDebugLogService().debug("[权限引擎]安全策略 二级管理员无权设置一级管理员，拒绝访问");
			return false;
		}
		// Also stops a sub-admin from promoting a member to top level, even when the member is not
		// top level now.
		if (AuthUtil.isSubAdmin(userProfile)
				&& targetLevel == IAdminMember.AdminLevel.TOP_LEVEL) {
			// 二级管理员无权设置一级管理员，拒绝访问
			LogUtil.getSecDebugLogService().debug("[权限引擎]安全策略 二级管理员无权设置一级管理员，拒绝访问");
			return false;
		}
		return true;
	}
	
	/**
	 * 获取账号是否可以设置管理员
	 * 
	 * @param userProfile
	 * @param managerMember
	 *            源model
	 * @return
	 */
	public static boolean canAccessAddMember(UserProfile userProfile, ManagerMember managerMember) {
		if (AuthUtil.isSubAdmin(userProfile) 
				&& managerMember.getManagerMemberLevel() == IAdminMember.AdminLevel.TOP_LEVEL) {
			// 二级管理员无权设置一级管理员，拒绝访问
			LogUtil.getSecDebugLogService().debug("[权限引擎]安全策略 二级管理员无权设置一级管理员，拒绝访问");
			return false;
		}
		// The company check runs for every caller that gets this far, top-level admins included.
		return canAccessAccount("ADMINMEMSET", managerMember.getAccountName(), userProfile);
	}

	/**
	 * 判断管理员操作权限是否满足公司的范围
	 * @param operName
	 * @param accountName
	 * @param userProfile
	 * @return
	 */
	private static boolean canAccessAccount(String operName, String accountName, UserProfile userProfile){
		// An unknown account is logged as an error and refused.
		Account account = EIPService.getAccountService().getAccount(accountName);
		if (account == null){
			LogUtil.getSecDebugLogService().error("[权限引擎]安全策略 account 不存在,accountIdOrName="+accountName);
			return false;
		}
		// Permission is checked against the company that owns the account, not the account itself.
		String entityId = account.getOwner().getCompanyId();
		if (canAccess(userProfile, operName ,entityId)){
			return true;
		}
		LogUtil.getSecDebugLogService().debug("[权限引擎]安全策略 没有权限操作帐号："+accountName + "，拒绝访问");
		return false;			
	}
}
