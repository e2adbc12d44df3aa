/*
 * Serves password policy settings under /eip/pwd_policy: listing all policies, loading one by
 * account type for editing, and saving changes. Every handler is guarded by AuthCheck on the
 * setting operation, the reads failing with AUTH-001 and the save with AUTH-002, and a save is
 * logged only after the service update returns.
 */
package com.caltetor.prj.eip.security_policy.controller;

import com.caltetor.prj.eip.security_policy.constants.Meta;
import com.caltetor.prj.eip.security_policy.entity.PasswordPolicy;
import com.caltetor.prj.eip.security_policy.service.PasswordPolicyService;
import com.caltetor.prj.eip.security_policy.util.LogUtil;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Prototype scope makes the container create a new controller instance each time one is requested
 * from it.
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/pwd_policy")
public class PasswordPolicyController extends AbstractController {

    private static final long serialVersionUID = 4968427889456378867L;

    @Autowired
    private PasswordPolicyService passwordPolicyService;

    // 帐号密码策略
    @ResponseBody
    @RequestMapping("/list")
    @AuthCheck(module = Meta.MODULE, oper = Meta.OPER_SETTING, failCode = "AUTH-001")
    public List<PasswordPolicy> list() {
        return passwordPolicyService.getAll();
    }

    @ResponseBody
    @RequestMapping("/initEdit/{accountType}")
    @AuthCheck(module = Meta.MODULE, oper = Meta.OPER_SETTING, failCode = "AUTH-001")
    public OperResult<PasswordPolicy> initEdit(@PathVariable int accountType) {
        return OperResult.succeed(passwordPolicyService.get(accountType));
    }

    @ResponseBody
    @RequestMapping("/savePasswordPolicy")
    @AuthCheck(module = Meta.MODULE, oper = Meta.OPER_SETTING, failCode = "AUTH-002")
    public OperResult<String> savePasswordPolicy(PasswordPolicy policy) {
        this.passwordPolicyService.updatePasswordPolicy(policy);
        // Logged after the update, so an update that throws is not recorded; the log detail is the
        // policy's toString.
        LogUtil.getSecLogService().info(getUserProfile(), "变更密码策略", policy.toString(), null, null);
        // Success here carries an empty code and empty data, unlike the MessageCode pair used by
        // the other controllers.
        return OperResult.succeed("", "变更成功", "");
    }
}
