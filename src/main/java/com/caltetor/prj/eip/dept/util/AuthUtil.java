/*
 * Answers permission questions for one platform module, fetched by a fixed name. It turns an
 * operation name into that module's operation and passes it, with the user profile, to the
 * authority service. Every check repeats this lookup. When the module or the operation is missing,
 * a check grants access, or the HQL method returns an always-true condition, instead of refusing.
 * The throwing methods run the entity-level check over each given id, and canAccessAddResp layers
 * the admin-member records on top of the operation check.
 */
package com.caltetor.prj.eip.dept.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMember;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMemberResp;

import java.util.List;

public class AuthUtil {

    private static IModule getModule () {
        return EIPService.getModuleService().getModule("EIPDEPT");
    }

    public static boolean isSubAdmin(UserProfile userProfile){
        IAdminMember mm = EIPService.getAdminMemberService().getByAccountName(userProfile.getAccountLogin());
        // Only member level 2 counts; a missing record or any other level gives false.
        if(mm != null && mm.getMemberLevel() == 2){
            return true;
        }
        return false;
    }

    /**
     * 判断是否有操作权限
     * @param operInnernName 操作内部名
     * @param userProfile 用户对象
     * @return boolean
     */
    public static boolean canAccess(UserProfile userProfile,String operInnernName){
        IModule module = getModule();
        if(module!=null){
            IOper oper = EIPService.getModuleService().getOper(operInnernName, module);
            if(oper!=null){
                return EIPService.getAuthorityService().canAccess(userProfile,oper);
            }
        }
        // Reached when the module or the operation cannot be resolved, and the check then grants
        // access instead of denying it.
        return true;
    }

    /**
     * 判断是否有操作权限， 如果没有权限，抛出异常
     *
     */
    public static void canAccessWithException(UserProfile userProfile,String operInnernName, String... entityId){
        // Calling with no ids, or passing null explicitly, checks nothing and returns normally.
        // Otherwise the first id that fails throws, and ids after it are not checked.
        if(entityId!=null){
            for(String id : entityId){
                if(!canAccess(userProfile,operInnernName,id)){
                    throw new UnauthorizedAccessException("AUTH-002");
                }
            }
        }
    }

    /**
     * 判断是否有操作权限， 如果没有权限，抛出异常
     *
     */
    public static void canAccessWithExecutableException(UserProfile userProfile,String operInnernName, String... entityId){
        if(entityId!=null){
            for(String id : entityId){
                if(!canAccess(userProfile,operInnernName,id)){
                    throw new UnauthorizedAccessException("AUTH-002");
                }
            }
        }
    }

    /**
     * 判断是否有操作权限， 如果没有权限，抛出异常
     *
     */
    public static void canAccessWithAccessibleException(UserProfile userProfile,String operInnernName, String... entityId){
        if(entityId!=null){
            for(String id : entityId){
                // Differs from the two loops above only in the error code given to the exception.
                if(!canAccess(userProfile,operInnernName,id)){
                    throw new UnauthorizedAccessException("AUTH-001");
                }
            }
        }
    }


    /**
     * 判断是否有操作权限
     * @param operInnernName 操作内部名
     * @param userProfile 用户对象
     * @return boolean
     */
    public static boolean canAccess(UserProfile userProfile,String operInnernName,String entityId){
        IModule module = getModule();
        if(module!=null){
            IOper oper = EIPService.getModuleService().getOper(operInnernName, module);
            if(oper!=null) {
                return EIPService.getAuthorityService().canAccess(userProfile,oper, entityId, null);
            }
        }
        // As in the two-argument form, an unresolved module or operation grants access whatever
        // the entity id.
        return true;
    }

    /**
     * 根据权限及用户信息,得到HQL
     */
    public static String getHqlFilter(UserProfile userProfile, String operInnernName, String entityAlias){
        IModule module = getModule();
        if(module!=null){
            IOper oper = EIPService.getModuleService().getOper(operInnernName, module);
            if(oper!=null){
                return EIPService.getAuthorityService().getHqlFilter(userProfile,oper, entityAlias);
            }
        }
        return " 1=1 ";//这个是简单的，要获取结果的时候可以直接在查询hql后加上 " and 此hql"
    }

    /**
     * 判断是否有分管业务权限
     */
    public static boolean canAccessAddResp(UserProfile userProfile, int respCategory, String itemIds, boolean isAll){
        // Everything below needs the SETDEPT operation right, which canAccess also grants when
        // that operation is unregistered; without it the result is false.
        if(AuthUtil.canAccess(userProfile,"SETDEPT")){

            IAdminMember am = EIPService.getAdminMemberService().getByAccountName(userProfile.getAccountLogin());
            if(am == null){
                return false;
            }

            // 当前用户是超级管理员
            if(am.getMemberLevel() == 1){
                return true;
            }

            // 当前用户是分管领导
            if(am.getMemberLevel() == 2){
                // 获取该用户分管的业务根据业务类型和业务作用范围为过滤条件
                List<IAdminMemberResp> resps = EIPService.getAdminMemberService().getMemberResps(am);

                if (resps == null){
                    return false;
                }

                // 添加到指定作用对象上  对象id不为空时 与拥有分管业务对象id判断
                String[] itemIdArray = null;
                if(itemIds != null){
                    // The ids are split on commas without trimming, so "10, 12" yields " 12",
                    // which does not equal an item id of "12".
                    itemIdArray = itemIds.split(",");
                }

                // 这里是或（|）的逻辑  满足任意条件即可
                for (IAdminMemberResp iAdminMemberResp : resps) {
                    // 存在对该业务分管的权限  而且是对所有对象
                    if(iAdminMemberResp.isAllItem() && iAdminMemberResp.getRespCategory() == respCategory && isAll){
                        return true;
                    }

                    // 存在对该业务分管的权限
                    if(iAdminMemberResp.getRespCategory() == respCategory){
                        // 对指定对象
                        if (itemIdArray != null){
                            for (String itemId : itemIdArray) {
                                if(itemId.equals(iAdminMemberResp.getRespItemId())){
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


}
