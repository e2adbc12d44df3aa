/*
 * Spring MVC controller under /eip_mobile/my that returns JSON-wrapped OperResult data for the
 * mobile "my" pages: the user's posts, main department, basic employee record, last logon,
 * personal homepage entries and tenant name and logo. Every handler reads from the static
 * EIPService or MEIPService accessors and logs start and end through the "EIP-MOBILE" log service.
 * The two handlers that take an empId first check it against the session's person id. getList and
 * getCompanyInfo copy entity fields into plain maps and pass stored icon and logo paths through
 * MobileAppUtils.getWebRequestPath.
 */
package com.caltetor.prj.eip_mobile.my.controller;

import com.caltetor.prj.eip_mobile.common.utils.MobileAppUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.emp.entity.IDeptPostEmp;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.security.entity.ILogon;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.meip_service.personal_homepage.entity.IPersonalHomepage;
import com.caltetor.spring_mvc.AbstractController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 手机版常用页面控制器
 */
@Controller
@RequestMapping("/eip_mobile/my")
public class MyMobileController extends AbstractController {
    private static final long serialVersionUID = 1L;

    /**
     * 获取员工所任职位列表（路径变量：empId）
     * 
     * @param empId 员工ID
     */
    @RequestMapping(value = "/post/list/{empId}")
    @ResponseBody
    public OperResult<List<IDeptPostEmp>> getMyPostList(@PathVariable String empId) {
        EIPService.getLogService("EIP-MOBILE").debug("获取员工岗位列表...");
        // Only the caller's own id is served: for any other empId, or when the profile has no
        // person id, the result fails with "msg_failed" and an empty second argument, and no
        // lookup runs.
        if (!empId.equals(getUserProfile().getPersonId())) {
            return OperResult.fail("msg_failed", "");
        }
        // The service list is returned as is, so an employee with no posts gets a successful
        // result with an empty list.
        List<IDeptPostEmp> deptList = EIPService.getEmpAssignService().findDeptPostEmpsByEmpId(empId);
        EIPService.getLogService("EIP-MOBILE").debug("获取员工岗位列表...");
        return OperResult.succeed(deptList);

    }

    /**
     * 获取当前登录员工的主要岗位（部门名称）
     */
    @RequestMapping(value = "/account/mainDept")
    @ResponseBody
    public OperResult<Map<String, Object>> getMainDept() {
        EIPService.getLogService("EIP-MOBILE").debug("获取员工主要岗位信息开始...");
        UserProfile user = getUserProfile();
        // 登录用户当前所在部门名称
        String deptName = user.getAccount().getOwner().getDept().getName();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("deptName", deptName);
        EIPService.getLogService("EIP-MOBILE").debug("获取员工主要岗位信息结束...");
        return OperResult.succeed(map);
    }

    /**
     * 获取员工基本信息（路径变量：empId）
     * 
     * @param empId 员工ID
     */
    @RequestMapping(value = "/account/baseInfo/{empId}")
    @ResponseBody
    public OperResult<IEmployee> getMyBaseInfo(@PathVariable String empId) {
        EIPService.getLogService("EIP-MOBILE").debug("获取员工基本信息...");
        // Same ownership check as getMyPostList: a mismatched empId fails before the employee
        // service is called.
        if (!empId.equals(getUserProfile().getPersonId())) {
            return OperResult.fail("msg_failed", "");
        }
        IEmployee ooEmployee = EIPService.getEmpService().getEmployee(empId);
        EIPService.getLogService("EIP-MOBILE").debug("获取员工基本信息...");
        return OperResult.succeed(ooEmployee);
    }

    /**
     * 获取当前登录员工的最近登录信息
     */
    @RequestMapping(value = "/account/logonInfo")
    @ResponseBody
    public OperResult<ILogon> getLogonInfo() {
        EIPService.getLogService("EIP-MOBILE").debug("获取员工登录信息开始...");
        UserProfile user = getUserProfile();
        // The lookup is keyed by the account id from the session, not by the person id used in the
        // other handlers.
        ILogon ooLogon = EIPService.getLogonService().getLastLogon(user.getAccount().getAccountId());
        EIPService.getLogService("EIP-MOBILE").debug("获取员工登录信息结束...");
        return OperResult.succeed(ooLogon);
    }

    /**
     * 获取我的列表
     * 
     * @param isPreset 是否系统预置
     */
    @RequestMapping(value = "/getList/{isPreset}")
    @ResponseBody
    public OperResult<List<Map<String, Object>>> getList(@PathVariable Boolean isPreset) {
        EIPService.getLogService("EIP-MOBILE").debug("获取我的列表开始...");
        // The service returns its own OperResult, and its failure is not passed on to the caller.
        OperResult<List<IPersonalHomepage>> myPageResult = MEIPService.getMyBusinessMobileService()
                .getMyBusinessList(isPreset, "");
        List<Map<String, Object>> myPageList = new ArrayList<Map<String, Object>>();
        // 转换成可序化的类型
        if (myPageResult.isSuccessful() && myPageResult.getBody() != null) {
            for (IPersonalHomepage my : myPageResult.getBody()) {
                Map<String, Object> mapMy = new HashMap<String, Object>();
                mapMy.put("moduleId", my.getModuleId());
                mapMy.put("myId", my.getPersonalHomepageId());
                mapMy.put("nameZh", my.getNameZh());
                mapMy.put("nameEn", my.getNameEn());
                mapMy.put("name3", my.getName3());
                mapMy.put("name4", my.getName4());
                // The boolean is flattened to a string flag, so a system-preset entry yields "T"
                // and a user entry yields "F".
                mapMy.put("systemPreset", my.getIsSystem() ? "T" : "F");
                // 转换web访问路径
                mapMy.put("iconPath", MobileAppUtils.getWebRequestPath(my.getIconPath()));
                mapMy.put("page", my.getPagePath());
                // Entries keep the order the service returned them in; displayOrder is copied into
                // the map but not used for sorting here.
                mapMy.put("displayOrder", my.getDisplayOrder());
                myPageList.add(mapMy);
            }
        }
        EIPService.getLogService("EIP-MOBILE")
                .debug(new StringBuilder("获取我的列表结束...").append(OperResult.succeed(myPageList).toJsonString()).toString());
        return OperResult.succeed(myPageList);
    }

    /**
     * 获取当前租户信息
     * 
     * @param tenant
     *            租户简称
     */
    @RequestMapping("/tenant/{tenant}")
    @ResponseBody
    public OperResult<Map<String, Object>> getCompanyInfo(@PathVariable String tenant) {
        EIPService.getLogService("EIP-MOBILE").debug("获取租户信息开始...");
        // The tenant is looked up by the short name in the path, and only its name and converted
        // logo path are put in the response map.
        ITenant ooTenant=EIPService.getTenantService().getTenant(tenant);
        Map<String, Object> map=new HashMap<String, Object>();
        map.put("tenantName", ooTenant.getTenantName());
        map.put("tenantLogo", MobileAppUtils.getWebRequestPath(ooTenant.getTenantLogo()));
        EIPService.getLogService("EIP-MOBILE").debug("获取租户信息结束...");
        return OperResult.succeed(map);
    }
}
