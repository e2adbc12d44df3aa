/*
 * Permission checks for role management, built on operations of the EIPROLEAUTH module. Each
 * canAccess and three-argument getHqlFilter looks up the module, then the named operation in it,
 * and asks the authority service. If either lookup finds nothing, the check passes. The
 * role-member filter and the add-responsibility check combine the ROLEMEMSET operation with the
 * caller's admin level: sub-level admins are limited to records they created or responsibility
 * items they hold, and top-level admins pass.
 */
package com.caltetor.prj.eip.role.util;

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
     * 获取模块，在安全策略模块配置权限模块
     * @return 权限模块
     */
    private static IModule getModule(){
    	//在安全策略模块配置权限模块
    	return EIPService.getModuleService().getModule("EIPROLEAUTH");
    }
    /**
     * 功能描述：判断用户是否是二级管理员
     *
     * @param userProfile
     * @return
     */
    public static boolean isSubAdmin(UserProfile userProfile) {
        //1、获取管理员信息
    	IAdminMember mm = 		EIPService.getAdminMemberService().getByAccountName(userProfile.getAccountLogin());
    	
    	// Only SUB_LEVEL counts. An account with no admin record, or with any other level, is not
    	// a sub-admin.
    	if(mm != null && mm.getMemberLevel() ==IAdminMember.AdminLevel.SUB_LEVEL){
    		return true;
    	}
    	return false;
    }
    
    /**
     * 判断当前userProfile是否有这个operInnernName对应的权限
     * <br>
     * @param userProfile
     * @param operInnernName
     * @return
     */
    public static boolean canAccess(UserProfile userProfile,String operInnernName){
    	IModule module=getModule();
    	if(module!=null){
    		IOper oper=EIPService.getModuleService().getOper(operInnernName,module);
    		if(oper!=null){
    			return EIPService.getAuthorityService().canAccess(userProfile, oper);
    		}else{
    			return true;// 当没有权限设置时，返回true
    		}
    	}else{
    		return true;// 当没有权限设置时，返回true
    	}
    }
    /**
     * 判断当前userProfile对指定实体是否有这个operInnernName对应的权限
     */
    public static boolean  canAccess(UserProfile userProfile,String operInnernName,String entityId){
    	
    	IModule module=getModule();
    	if(module!=null){
    		IOper oper=EIPService.getModuleService().getOper(operInnernName,module);
    		if(oper!=null){
    			// The entity id narrows the check to that entity, and the fourth argument is
    			// passed as null.
    			return EIPService.getAuthorityService().canAccess(userProfile, oper,entityId,null);
    		}else {
    			return true;// 当没有权限设置时，返回true
    		}
    	}else{
    		return true;// 当没有权限设置时，返回true
    	}
    }
    /**
     * 获取权限过滤条件
     */
    public static String getHqlFilter(UserProfile userProfile, String operInnernName, String entityAlias){
    	IModule module=getModule();
    	if(module!=null){
    		IOper oper=EIPService.getModuleService().getOper(operInnernName,module);
    		if(oper!=null){
    			return EIPService.getAuthorityService().getHqlFilter(userProfile, oper,entityAlias);
    		}else{
    			// ' 1=1 ' matches every row, so a caller can splice the result into a WHERE clause
    			// unchanged.
    			return " 1=1 ";
    		}
    	}else{
    		return " 1=1 ";
    	}
    }
    public static String getHqlFilter(UserProfile userProfile){
    	 if(canAccess(userProfile,"ROLEMEMSET")){
         	
         	// A sub-admin sees only rows it created. The account id is placed between quotes, so
         	// account id abc gives creatorId = 'abc'.
         	if(isSubAdmin(userProfile)){
         		
         		return new StringBuilder(" creatorId = '").append(userProfile.getAccount().getAccountId()).append("' ").toString();
         	}
         	
         	 return " 1=1 ";
         }
         
         // Without ROLEMEMSET, ' 1<>1 ' matches no rows.
         return " 1<>1 ";
    }
    /**
     * 是管理员是如何过滤   是二级管理员如何过滤
     * @param userProfile
     * @param respCategory
     * @param itemIds
     * @param isAll
     * @return
     */
    public static boolean canAccessAddResp(UserProfile userProfile ,int respCategory,String itemIds,boolean isAll){
    	
    	 // Accounts for which isADMIN is true skip the admin-level lookup and depend only on
    	 // ROLEMEMSET.
    	 if (EIPService.getSecurityPolicyService().isADMIN(userProfile.getAccountLogin())) {
    		 return canAccess(userProfile,"ROLEMEMSET");
         }
    	 if (canAccess(userProfile,"ROLEMEMSET")) {
         	IAdminMember am = EIPService.getAdminMemberService()
     				.getByAccountName(userProfile.getAccountLogin());
             // Holding ROLEMEMSET without an admin record is not enough.
             if (am == null) {
                 return false;
             }
             if (am.getMemberLevel() == IAdminMember.AdminLevel.TOP_LEVEL) {
            	 return true;
             }
             if (am.getMemberLevel() == IAdminMember.AdminLevel.SUB_LEVEL) {
                 //获取所有指定负责人
                 List<IAdminMemberResp> resps = EIPService.getAdminMemberService()
     					.getMemberResps(am);
                 if (resps == null) {
                     return false;
                 }
                 // itemIds is split on commas without trimming, so 'a, b' yields 'a' and ' b'. A
                 // null itemIds leaves the array null, which rules out every id match below.
                 String[] itemIdArray = null;
                 if (itemIds != null) {
                     itemIdArray = itemIds.split(",");
                 }
                 // A responsibility covering all items of respCategory grants access when isAll is
                 // set or any ids are given. Otherwise each given id must equal the
                 // responsibility's item id: itemIds 'a,b' with a responsibility of this category
                 // on item b returns true.
                 for (IAdminMemberResp iAdminMemberResp : resps) {
                     //是全部
                     if (iAdminMemberResp.isAllItem()) {
                         //是要找所有的组织
                         if (iAdminMemberResp.getRespCategory() == respCategory) {
                             //如果是所有或指定节点
                             if (isAll || itemIdArray != null) {
                                 return true;
                             }
                         }
                     }
                     //判断节点、
                     if (iAdminMemberResp.getRespCategory() == respCategory) {
                         if (itemIdArray != null) {
                             for (String itemId : itemIdArray) {
                                 if (itemId.equals(iAdminMemberResp.getRespItemId())) {
                                     return true;
                                 }
                             }
                         }
                         
                     }

                 }
                 //如果上面没有符合条件的信息则返回
                 return false;

             }
            
         }
		// Reached by callers that are not ADMIN and lack ROLEMEMSET, and by admin levels that are
		// neither top nor sub.
		return false;
    	
    }
    /**
     * 功能描述：判断某个下属账户操作性名称，是否能为其授权
     * 
     * @param operName 操作性名称
     * @param accountName 账号名称
     * @param userProfile 用户信息
     * @return 如果有权限返回true否则返回false
     */
	public static boolean canAccessAccount(String operName, String accountName,
			UserProfile userProfile) {
		
		 //获取到account对象 看其owner
      Account account = EIPService.getAccountService().getAccount(accountName);
      // An unknown account is logged as an error and refused.
      if (account == null) {
          LogUtil.getRoleDebugLogService().error("[权限引擎]安全策略 account 不存在," + "accountIdOrName=" + accountName);

          return false;
      }
    
      //账号所在公司，拥有账号所在公司的管理员权限
       	String entityId=account.getOwner().getCompanyId();
       
        // The operation is checked against the company that owns the account, not the account
        // itself, so the caller must hold operName over that company.
        boolean manager = canAccess(userProfile,operName,entityId) ;       
        if (manager) {
            return true;
        }
        //没有权限的输出的信息
        LogUtil.getRoleDebugLogService().debug("[权限引擎]安全策略 " + "没有权限操作帐号：" + accountName + "，拒绝访问");
          return false;
         
		
		
	}
    
}
