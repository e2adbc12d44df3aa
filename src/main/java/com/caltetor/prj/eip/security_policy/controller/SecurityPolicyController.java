/*
 * Serves the global security policy under eip/security_policy: reading it, switching three-member
 * management, hierarchical management and password policy on or off, and reading or changing the
 * admin account policy. Every handler is guarded by AuthCheck in the security module: reading the
 * policy needs the view operation and everything else the setting operation, with AUTH-001 for
 * reads and AUTH-002 for changes. Each change calls SecurityPolicyService first and writes a
 * security log entry only after it returns, then answers with the generic success code.
 */
package com.caltetor.prj.eip.security_policy.controller;

import com.caltetor.prj.eip.security_policy.constants.MessageCode;
import com.caltetor.prj.eip.security_policy.constants.Meta;
import com.caltetor.prj.eip.security_policy.entity.SecurityPolicy;
import com.caltetor.prj.eip.security_policy.service.SecurityPolicyService;
import com.caltetor.prj.eip.security_policy.util.LogUtil;
import com.caltetor.prj.eip.security_policy.vo.AdminPolicyForm;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/security_policy")
public class SecurityPolicyController extends AbstractController {

    private static final long serialVersionUID = 1L;

    @Autowired
    SecurityPolicyService securityPolicyService;

    /**
     * 获得安全策略
     * @return 安全策略
     */
    @RequestMapping("/init")
    @AuthCheck(module = Meta.MODULE, oper = Meta.OPER_VIEW, failCode = "AUTH-001")
    @ResponseBody
    public OperResult<SecurityPolicy> getPolicy() {
        // The only handler here that needs just the view operation rather than the setting
        // operation.
        return OperResult.succeed(securityPolicyService.get());
    }

    /**
     * 启用三员管理
     * @return 操作是否成功
     */
    @RequestMapping("/enableThreeMember")
    @AuthCheck(module = Meta.MODULE, oper = Meta.OPER_SETTING, failCode = "AUTH-002")
    @ResponseBody
    public OperResult<String> enableThreeMember() {
        securityPolicyService.enableThreeMember();
        LogUtil.getSecLogService().info(getUserProfile(), "启用三员管理", "启用了三员管理", null, null);
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }

    /**
     * 禁用三员管理
     * @param afterHandler 数据处理方式
     * @return 操作是否成功返回
     */
    @RequestMapping("/disableThreeMember")
    @AuthCheck(module = Meta.MODULE, oper = Meta.OPER_SETTING, failCode = "AUTH-002")
    @ResponseBody
    public OperResult<String> disableThreeMember(String afterHandler) {
        // afterHandler tells the service what to do with existing data once three-member
        // management is off; a static lookup on the service turns the same value into a readable
        // choice for the log.
        securityPolicyService.disableThreeMember(afterHandler);
        LogUtil.getSecLogService().info(getUserProfile(), "禁用三员管理", "选择了:" + SecurityPolicyService.getAfterHanlerDescForDisableThree(afterHandler), null, null);
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }

    /**
     * 启用分级管理
     * @return 操作是否成功返回
     */
    @RequestMapping("/enableHierarchy")
    @AuthCheck(module = Meta.MODULE, oper = Meta.OPER_SETTING, failCode = "AUTH-002")
    @ResponseBody
    public OperResult<String> enableHierarchy() {
        securityPolicyService.enableHierarchy();
        LogUtil.getSecLogService().info(getUserProfile(), "启用分级管理", "启用了分级管理", null, null);
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }

    /**
     * 禁用分级管理
     * @param afterHandler 数据处理方式
     * @return 操作是否成功返回
     */
    @RequestMapping("/disableHierarchy")
    @AuthCheck(module = Meta.MODULE, oper = Meta.OPER_SETTING, failCode = "AUTH-002")
    @ResponseBody
    public OperResult<String> disableHierarchy(String afterHandler) {
        // Same pattern as disableThreeMember, with its own description lookup for the hierarchy
        // choices.
        securityPolicyService.disableHierarchy(afterHandler);
        LogUtil.getSecLogService().info(getUserProfile(), "禁用分级管理", "选择了:" + SecurityPolicyService.getAfterHanlerDescForDisableHierarchy(afterHandler), null, null);
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }

    /**
     * 启用密码策略管理
     * @return 操作结果返回
     */
    @RequestMapping("/enablePwdPolicy")
    @AuthCheck(module = Meta.MODULE, oper = Meta.OPER_SETTING, failCode = "AUTH-002")
    @ResponseBody
    public OperResult<String> enablePwdPolicy() {
        securityPolicyService.enablePwdPolicy();
        LogUtil.getSecLogService().info(getUserProfile(), "启用密码策略管理", "启用了帐号密码策略", null, null);
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }

    /**
     * 禁用密码策略管理
     * @return 操作结果返回
     */
    @RequestMapping("/disablePwdPolicy")
    @AuthCheck(module = Meta.MODULE, oper = Meta.OPER_SETTING, failCode = "AUTH-002")
    @ResponseBody
    public OperResult<String> disablePwdPolicy() {
        securityPolicyService.disablePwdPolicy();
        LogUtil.getSecLogService().info(getUserProfile(), "禁用密码策略管理", "禁用了帐号密码策略", null, null);
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }

    /**
     * 获得ADMIN帐号策略
     * @return ADMIN帐号策略
     */
    @RequestMapping("/getAdminPolicy")
    @AuthCheck(module = Meta.MODULE, oper = Meta.OPER_SETTING, failCode = "AUTH-001")
    @ResponseBody
    public OperResult<AdminPolicyForm> getAdminPolicy() {
        // Only the admin account name and four flags are copied into the form, so the rest of the
        // policy stays out of the reply.
        SecurityPolicy sp = securityPolicyService.get();
        AdminPolicyForm ap = new AdminPolicyForm();
        ap.setAdminAccount(sp.getAdminAccount());
        ap.setAdminEnabled(sp.isAdminEnabled());
        ap.setHasAllBusiAuth(sp.isHasAllBusiAuth());
        ap.setHasAllManageAuth(sp.isHasAllManageAuth());
        ap.setHasAllMtnAuth(sp.isHasAllMtnAuth());
        return OperResult.succeed(ap);
    }

    /**
     * 启用admin帐号策略
     * @param ap ADMIN帐号策略
     * @return 操作结果返回
     */
    @RequestMapping("/enableAdmin")
    @AuthCheck(module = Meta.MODULE, oper = Meta.OPER_SETTING, failCode = "AUTH-002")
    @ResponseBody
    public OperResult<String> enableAdmin(AdminPolicyForm ap) {
        // The form is bound from request parameters and passed on with the current user's profile;
        // its toString becomes the log detail.
        securityPolicyService.enableAdmin(ap, getUserProfile());
        LogUtil.getSecLogService().info(getUserProfile(), "启用ADMIN帐号", "启用了ADMIN帐号" + ap.toString(), null, null);
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }

    /**
     * 禁用admin帐号策略
     * @return ADMIN帐号是否被禁用成功
     */
    @RequestMapping("/disableAdmin")
    @AuthCheck(module = Meta.MODULE, oper = Meta.OPER_SETTING, failCode = "AUTH-002")
    @ResponseBody
    public OperResult<String> disableAdmin() {
        // Takes no parameters; if the service throws, the log line and the success reply are both
        // skipped.
        securityPolicyService.disableAdmin();
        LogUtil.getSecLogService().info(getUserProfile(), "禁用ADMIN帐号", "禁用了ADMIN帐号", null, null);
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }
}
