/*
 * Exposes endpoints under /eip/managerMember for reading, adding, adjusting, copying and removing
 * manager members and their responsibility entries. A handler reads request values, applies null
 * checks or a rights check through AuthUtil, often writes a security log entry, and hands the work
 * to ManagerMemberService or ManagerMemberRespService, answering with an OperResult as JSON. The
 * grid handlers build a JqGrid from the current request, let a service fill it in place, then
 * return that same object. Several changing handlers still answer success when a needed value is
 * null and nothing was changed.
 */
package com.caltetor.prj.eip.security_policy.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.security_policy.constants.MessageCode;
import com.caltetor.prj.eip.security_policy.constants.Meta;
import com.caltetor.prj.eip.security_policy.entity.ManagerMember;
import com.caltetor.prj.eip.security_policy.service.ManagerMemberRespService;
import com.caltetor.prj.eip.security_policy.service.ManagerMemberService;
import com.caltetor.prj.eip.security_policy.util.AuthUtil;
import com.caltetor.prj.eip.security_policy.util.LogUtil;
import com.caltetor.prj.eip.security_policy.vo.ManagerMemberForm;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eip/managerMember")
public class ManagerMemberController extends AbstractController {

    private static final long serialVersionUID = 1L;

    /**
     * Handles the member records themselves: lookup, saving, level and flag updates, copying,
     * removal and the member grids.
     */
    @Autowired
    private ManagerMemberService managerMemberService;

    /**
     * Handles the responsibility entries of members: bulk adding by category, removal of one
     * entry, and their grid.
     */
    @Autowired
    private ManagerMemberRespService managerMemberRespService;

    /**
     * 获取管理员详细信息
     * @param managerMemberId 管理员Id
     * @return 管理员详细信息
     */
    @RequestMapping(value = "/get")
    @ResponseBody
    public ManagerMember get(String managerMemberId) {

        // With no member for this id, null is returned to the client and the department lookup
        // below is skipped.
        ManagerMember managerMember = managerMemberService.get(managerMemberId);
        if (managerMember != null) {
            String deptName = "";
            Account account = EIPService.getAccountService().getAccount(managerMember.getAccountName());
            if (account != null) {
                // Walks owner and then department; if either is null, the NullPointerException is
                // caught and logged, deptName stays empty, and the reply still goes out.
                try {
                    deptName = account.getOwner().getDept().getName();
                }
                catch (NullPointerException ex) {
                    LogUtil.getSecDebugLogService().error("根据帐号没有找到人员或所属部门,accountName=" + account.getName());
                }
            }
            // This is set on every member that is found, so a missing account also gives an empty
            // department name rather than null.
            managerMember.setDeptFullName(deptName);
        }
        return managerMember;
    }

    /**
     * 增加管理员
     * @param form 管理员表单
     * @return 结果信息
     */
    @RequestMapping("/add")
    @ResponseBody
    public OperResult<String> addMember(@RequestBody ManagerMemberForm form) {
        // Form-level level and type, when sent, override the values on every member in the list; a
        // null form value leaves each member's own value as sent.
        for (ManagerMember member : form.getMembers()) {
            if (form.getManagerMemberLevel() != null) {
                member.setManagerMemberLevel(form.getManagerMemberLevel());
            }
            if (form.getManagerType() != null) {
                member.setManagerType(form.getManagerType());
            }
        }
        try {
            // saveMembers gives null or empty when all were saved; otherwise its text names the
            // members already present and is put in front of the message saying they exist and may
            // not be added again, with an empty code.
            String r = managerMemberService.saveMembers(form.getMembers(), getUserProfile());
            if (CommonUtil.isNullOrEmpty(r)) {
                return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
            }
            else {
                return OperResult.fail("", (r + "已经存在管理员成员中，不允许重复添加"), null);
            }
        }
        catch (Exception e) {
            // Any exception from saving is replaced by the generic failure code and message; the
            // original exception is not passed on.
            throw new BaseRuntimeException(MessageCode.FAIL_CODE, MessageCode.FAIL_MSG);
        }
    }

    /**
     * 调整管理员级别
     * @param memberIds 管理员Id
     * @param memberLevel 管理员级别
     * @return 调整结果
     */
    @RequestMapping("/adjustLevel")
    @ResponseBody
    public OperResult<String> adjustMemberLevel(@RequestParam String memberIds, @RequestParam Integer memberLevel) {

        // A missing level or id list returns the generic failure without calling the service.
        if (memberLevel == null || memberIds == null) {
            return OperResult.fail(MessageCode.FAIL_CODE, MessageCode.FAIL_MSG);
        }
        else {
            // The log entry is written before the update, so it is recorded even if updateLevel
            // then throws; memberIds goes to the service as one string.
            LogUtil.getSecLogService().info(getUserProfile(), "批量调整级别", "managerMemberIds=" + memberIds + "memberLevel=" + memberLevel, null, null);
            managerMemberService.updateLevel(getUserProfile(), memberIds, memberLevel);
            return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
        }
    }

    /**
     * 调整管理员转授权
     * @param memberIds 管理员Id
     * @param memberCanDelegate 任命及转授权
     * @return 调整结果
     */
    @RequestMapping("/adjustCanDelegate")
    @ResponseBody
    public OperResult<String> adjustMemberCanDelegate(@RequestParam String memberIds, @RequestParam String memberCanDelegate) {
        // With either value null nothing is changed, yet the reply below is still success.
        // Boolean.parseBoolean gives true only for "true" in any letter case, so "1" or "yes"
        // count as false.
        if (memberIds != null && memberCanDelegate != null) {
            LogUtil.getSecLogService().info(getUserProfile(), "批量调整转授权", "managerMemberIds=" + memberIds + "memberCanDelegate=" + memberCanDelegate, null, null);
            managerMemberService.updateCanDelegate(getUserProfile(), memberIds, Boolean.parseBoolean(memberCanDelegate));
        }
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }

    /**
     * 调整管理员级别和转授权
     * @param memberIds 管理员Id
     * @param memberLevel 管理员级别
     * @param memberCanDelegate 任命及转授权
     * @return 调整结果
     */
    @RequestMapping("/adjustLevelAndCanDelegate")
    @ResponseBody
    public OperResult<String> adjustMemberLevelAndCanDelegate(@RequestParam String memberIds, @RequestParam int memberLevel,
                    @RequestParam String memberCanDelegate) {
        // With no delegate flag this reduces to a level change; adjustMemberLevel writes its own
        // log entry, so this path records the level change twice, and if memberIds is also null
        // that call returns the failure result.
        if (memberCanDelegate == null) {
            LogUtil.getSecLogService().info(getUserProfile(), "批量调整级别", "managerMemberIds=" + memberIds + "memberLevel=" + memberLevel, null, null);
            return adjustMemberLevel(memberIds, memberLevel);
        }
        else if (memberIds != null) {
            // Reached only when the flag is present; if memberIds is null here, nothing changes
            // and success is still returned.
            LogUtil.getSecLogService().info(getUserProfile(), "批量调整级别和转授权", "managerMemberIds=" + memberIds + "memberLevel=" + memberLevel + "memberCanDelegate="
                            + memberCanDelegate, null, null);
            managerMemberService.updateLevelAndCanDelegate(getUserProfile(), memberIds, memberLevel, Boolean.parseBoolean(memberCanDelegate));
        }
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }

    /**
     * 调整管理员能否创建角色
     * @param memberIds 管理员Id
     * @param memberCanCreateRole 是否可创建角色
     * @return 调整结果
     */
    @RequestMapping("/adjustCanCreateRole")
    @ResponseBody
    public OperResult<String> adjustMemberCanCreateRole(@RequestParam String memberIds, @RequestParam String memberCanCreateRole) {
        // As with the delegate flag, a null id list or flag skips the update but still answers
        // success.
        if (memberIds != null && memberCanCreateRole != null) {
            LogUtil.getSecLogService().info(getUserProfile(), "批量调整是否可以创建角色", "managerMemberIds=" + memberIds + "memberCanCreateRole=" + memberCanCreateRole, null,
                            null);
            managerMemberService.updateCanCreateRole(getUserProfile(), memberIds, Boolean.parseBoolean(memberCanCreateRole));
        }
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }

    /**
     * 批量设置管理员职责范围
     * @param managerMemberIds 管理员Id
     * @param respCategory 管理类型
     * @param allItem 全部业务
     * @param itemIds 业务id
     * @param createRole 能否创建角色
     * @return 设置结果
     */
    @RequestMapping("/addResp")
    @ResponseBody
    public OperResult<String> addMemberResp(String managerMemberIds, int respCategory, String allItem, String itemIds, String createRole) {
        // The request is logged first, before the id check and the rights check, so refused or
        // incomplete requests are logged too.
        LogUtil.getSecLogService()
                        .info(getUserProfile(), "批量设置职责范围", "managerMemberIds=" + managerMemberIds + "respCategory=" + respCategory + "allItem=" + allItem + "itemIds="
                                        + itemIds + "createRole=" + createRole, null, null);
        if (managerMemberIds == null) {
            return OperResult.fail(MessageCode.FAIL_CODE, MessageCode.FAIL_MSG);
        }
        // AuthUtil decides from the user profile whether this user may grant this category with
        // these items or with all items; a null allItem parses as false.
        if (!AuthUtil.canAccessAddResp(getUserProfile(), respCategory, itemIds, Boolean.parseBoolean(allItem))) {
            throw new UnauthorizedAccessException("AUTH-002");
        }
        // The create-role flag is applied before any items are added, and only when it is sent.
        if (createRole != null) {
            managerMemberService.updateCanCreateRole(getUserProfile(), managerMemberIds, Boolean.parseBoolean(createRole));
        }
        // The all-items step and the named-items step are independent: for example allItem="true"
        // with itemIds="x" calls batchAddRespAllItem and then batchAddRespItems.
        if (allItem != null && Boolean.parseBoolean(allItem)) {
            managerMemberRespService.batchAddRespAllItem(managerMemberIds, respCategory, getUserProfile());
        }
        if (itemIds != null && itemIds.length() > 0) {
            managerMemberRespService.batchAddRespItems(managerMemberIds, respCategory, itemIds, getUserProfile());
        }
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }

    /**
     * 删除管理员职责明细
     * @param respId 职责Id
     * @return 删除结果
     */
    @RequestMapping("/removeResp")
    @ResponseBody
    public OperResult<String> removeMemberResp(String respId) {
        // Needs the member-settings operation; a refused user gets UnauthorizedAccessException
        // with AUTH-002 before anything is removed.
        if (!AuthUtil.canAccess(getUserProfile(), Meta.OPER_MEMSETTING)) {
            throw new UnauthorizedAccessException("AUTH-002");
        }

        managerMemberRespService.remove(respId);
        // Logged after the removal, so a remove that throws leaves no log entry.
        LogUtil.getSecLogService().info(getUserProfile(), "删除职责明细", "respId=" + respId, null, null);
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }

    /**
     * 复制管理员权限到其他账号
     * @param srcMemberId 管理员id
     * @param targetAccountNames 复制目标
     * @param respDept 复制所属部门
     * @param respModule 复制所属模块
     * @param respRole 复制所属角色
     * @param addWay  添加方式
     * @return 复制结果
     */
    @RequestMapping("/copy")
    @ResponseBody
    public OperResult<String> copyTo(String srcMemberId, String targetAccountNames, String respDept, String respModule, String respRole, String addWay) {
        if (!AuthUtil.canAccess(getUserProfile(), Meta.OPER_MEMSETTING)) {
            throw new UnauthorizedAccessException("AUTH-002");
        }

        // Each scope flag becomes false when absent, and addWay is passed as sent. If the source
        // id or the targets are missing, nothing is copied, yet success is returned.
        if (srcMemberId != null && targetAccountNames != null) {
            managerMemberService.copy(srcMemberId, targetAccountNames,
                            respDept == null ? false : Boolean.parseBoolean(respDept),
                            respModule == null ? false : Boolean.parseBoolean(respModule),
                            respRole == null ? false : Boolean.parseBoolean(respRole),
                            addWay,
                            getUserProfile()
                            );
        }
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }

    /**
     * 移除并且替换管理员
     * @param memberIds 管理员Id
     * @param replacerAccountName 替换管理员
     * @param replacerEmpName 替换管理员姓名
     * @return 操作结果
     */
    @RequestMapping("/remove")
    @ResponseBody
    public OperResult<String> removeAndReset(String memberIds, String replacerAccountName, String replacerEmpName) {
        if (!AuthUtil.canAccess(getUserProfile(), Meta.OPER_MEMSETTING)) {
            throw new UnauthorizedAccessException("AUTH-002");
        }
        try {
            // memberIds is split on commas, for example "a,b" becomes ["a","b"]; the split runs
            // inside the try, so a null memberIds also ends in the generic failure below.
            managerMemberService.removeAndReset(memberIds.split(","), replacerAccountName, getUserProfile());
        }
        catch (Exception e) {
            // The original exception is replaced by the generic failure code and message.
            throw new BaseRuntimeException(MessageCode.FAIL_CODE, MessageCode.FAIL_MSG);
        }
        return OperResult.succeed(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MSG, null);
    }

    /**
     * 获得全部管理员
     * @param jqGridReq jqgrid请求对象
     * @return 全部管理员
     * @throws Exception 异常信息类
     */
    @RequestMapping("/getGrid")
    @ResponseBody
    public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
        // The grid is set up from the current request, and the service fills its rows into this
        // same object.
        JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
        // Adds an HQL filter built from the current user's profile, narrowing the members the
        // query returns.
        jqGrid.addHqlFilter(AuthUtil.getHqlFilter(getUserProfile()));
        managerMemberService.getGrid(jqGrid);
        return jqGrid;
    }

    /**
     * 按职责公司获得管理员
     * @param jqGridReq jqgrid请求参数
     * @param respCompanyId 职责公司id
     * @return 管理员列表
     */
    @RequestMapping("/getGridWithRespCompany")
    @ResponseBody
    public JqGrid getGridWithRespCompany(JqGridReq jqGridReq, @RequestParam(value = "respCompanyId", required = false) String respCompanyId) {
        JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
        jqGrid.addHqlFilter(AuthUtil.getHqlFilter(getUserProfile()));
        // Same profile filter as getGrid, plus a company id that may be null because the parameter
        // is optional.
        managerMemberService.getGrid(jqGrid, respCompanyId);
        return jqGrid;
    }

    /**
     * 根据角色获取管理员
     * @param jqGridReq 请求对象
     * @param respRoleId 职责角色id
     * @return 根据角色获取管理员
     */
    @RequestMapping("/getGridWithRespRole")
    @ResponseBody
    public JqGrid getGridWithRespRole(JqGridReq jqGridReq, @RequestParam(value = "respRoleId", required = false) String respRoleId) {
        JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
        // Unlike the two grids above, no profile-based HQL filter is added here; the role id may
        // be null.
        managerMemberService.getRoleManagerGrid(jqGrid, respRoleId);
        return jqGrid;
    }

    /**
     * 获得职责明细
     * @param jqGridReq jq请求对象信息
     * @return 职责明细
     * @throws Exception 异常信息
     */
    @RequestMapping("/getGridResp")
    @ResponseBody
    public JqGrid getGridResp(JqGridReq jqGridReq) throws Exception {
        JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
        // No profile-based filter is added for the responsibility grid either.
        managerMemberRespService.getGrid(jqGrid);
        return jqGrid;
    }

    /**
     * 获得模块树
     * @return 模块树
     */
    @RequestMapping(value = "/getModuleTree")
    @ResponseBody
    public List<IModuleTreeNode> getModuleTree() {
        // Returns the module service's tree nodes directly, with no rights check in this handler.
        return EIPService.getModuleService().getTreeNodes();
    }

}
