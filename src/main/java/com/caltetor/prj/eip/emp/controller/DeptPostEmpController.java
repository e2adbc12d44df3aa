/*
 * Spring MVC controller under /eip/deptPostEmp that serves JSON endpoints for an employee's post
 * assignments: listing, adding, editing, deleting, and filling option lists for the editing form.
 * Write endpoints first check the SETVALEMPLOYEE right through AuthUtil. The check runs against
 * the organisation node of the stored record, the submitted record, or both. After the check, each
 * write endpoint delegates to DeptPostEmpService, passing the current user profile where the
 * service takes one. Read endpoints mostly delegate straight to the services without a permission
 * check.
 */
package com.caltetor.prj.eip.emp.controller;

import com.caltetor.prj.eip.account.entity.AccountEntity;
import com.caltetor.prj.eip.account.service.AccountEntityService;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.service.IPostService;
import com.caltetor.prj.eip.dept.util.AuthUtil;
import com.caltetor.prj.eip.emp.entity.DeptPostEmp;
import com.caltetor.prj.eip.emp.entity.VDeptPostEmp;
import com.caltetor.prj.eip.emp.service.DeptPostEmpService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 说明：人员岗位Controller
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/deptPostEmp")
public class DeptPostEmpController extends AbstractController {

    private static final long serialVersionUID = 1614083516968677572L;

    @Autowired
    private IPostService eipPostService;

    @Autowired
    private AccountEntityService accountEntityService;

    @Autowired
    private DeptPostEmpService deptPostEmpService;

    /**
     * Loads the stored record first so the permission check can use the node the record actually
     * belongs to, rather than data sent by the client.
     */
    @ResponseBody
    @RequestMapping("/deleteDeptPostEmp")
    public OperResult<Boolean> deleteDeptPostEmp(String recordId) throws Exception {
        DeptPostEmp deptPostEmp = deptPostEmpService.get(recordId);
        //权限校验
        if (deptPostEmp != null) {
              AuthUtil.canAccessWithExecutableException(getUserProfile(),"SETVALEMPLOYEE",deptPostEmp.getNodeId());
        }
        // When no record matches recordId, the check is skipped and the id is still passed to the
        // service.
        deptPostEmpService.deleteDeptPostEmp(recordId);
        return OperResult.succeed(true);
    }

    @ResponseBody
    @RequestMapping("/getPostEmpCountAtORGTREE")
    public long getPostEmpCountAtORGTREE(String empId) {
        // Returns the count from the service as is, with no permission check.
        return deptPostEmpService.getPostEmpCountAtORGTREE(empId);
    }

    @ResponseBody
    @RequestMapping("/getReferedNodeName")
    public String getReferedNodeName(String refNodeId) throws Exception {
        return deptPostEmpService.getReferedNodeName(refNodeId);
    }

    @ResponseBody
    @RequestMapping("/updateDeptPostEmp")
    public OperResult<DeptPostEmp> updateDeptPostEmp(DeptPostEmp deptPostEmp) throws Exception {
        //权限校验
        DeptPostEmp deptPostEmpDb = deptPostEmpService.get(deptPostEmp.getRecordId());
        // The existing record's node is checked first, then the submitted node. Moving an
        // assignment from node A to node B therefore needs the right on both A and B.
        if (deptPostEmpDb != null) {
            AuthUtil.canAccessWithExecutableException(getUserProfile(),"SETVALEMPLOYEE",deptPostEmpDb.getNodeId());
        }
        AuthUtil.canAccessWithExecutableException(getUserProfile(),"SETVALEMPLOYEE",deptPostEmp.getNodeId());
        deptPostEmpService.updateDeptPostEmp(deptPostEmp, getUserProfile());
        // Returns the submitted object as received, not a copy re-read after the update.
        return OperResult.succeed("", "", deptPostEmp);
    }

    @ResponseBody
    @RequestMapping("/saveDeptPostEmpsByAssigned")
    public OperResult<DeptPostEmp> saveDeptPostEmpsByAssigned(DeptPostEmp deptPostEmp) throws Exception {
        //权限校验
        AuthUtil.canAccessWithExecutableException(getUserProfile(),"SETVALEMPLOYEE",deptPostEmp.getNodeId());
        // Only the target node is checked, because a new assignment has no stored record yet.
        deptPostEmpService.saveDeptPostEmpsByAssigned(deptPostEmp, getUserProfile());
        return OperResult.succeed("", "", deptPostEmp);
    }

    @ResponseBody
    @RequestMapping("/list")
    public List<VDeptPostEmp> list(String empId) {
        // A blank or null empId returns an empty list without calling the service.
        if (StringUtils.isBlank(empId)) {
            return new ArrayList<VDeptPostEmp>();
        }
        return deptPostEmpService.findDeptPostEmpsByEmp(empId, getUserProfile());
    }

    @ResponseBody
    @RequestMapping("/getPostOptions")
    public Map<String, String> getPostOptions() {
        Map<String, String> objs = new HashMap<String, String>();
        // Adds an empty key with an empty value so the options include a blank choice.
        objs.put("", "");
        List<Post> posts = eipPostService.getAll( new HashMap<String, Object>());
        if (CollectionUtils.isNotEmpty(posts)) {
            for (Post post : posts) {
                // Keys are post numbers and values are Chinese post names; if two posts share a
                // post number, the later one overwrites the earlier.
                objs.put(post.getPostNo(), post.getPostNameZh());
            }
        }
        return objs;
    }

    /**
     * 根据人员ID得到人员名下所有账户
     * @param empId
     * @return
     */
    @ResponseBody
    @RequestMapping("/getAccountOptions")
    public Map<String, String> getAccountOptions(String empId) {
        Map<String, String> objs = new HashMap<String, String>();
        objs.put("", "");
        List<AccountEntity> accounts = accountEntityService.findAccountEntityByPersonId(empId);
        if (CollectionUtils.isNotEmpty(accounts)) {
            // AccountEntity items are read through the Account type, mapping each account id to
            // its display name.
            for (Account account : accounts) {
                objs.put(account.getAccountId(), account.getName());
            }
        }
        return objs;
    }

    /**
     * 获得根据成员ID属于的部门和部门下所有员工组织树。
     * 
     * @param nodeId
     *            成员ID
     * @return 组织树
     */
    @ResponseBody
    @RequestMapping("/getTreeNodeWithEmployee")
    public TreeNode getTreeNodeWithEmployee(String nodeId) {
        return deptPostEmpService.getTreeNodeWithEmployee(nodeId);
    }

    /**
     * 根据PostRelId来判断是否可修改
     * @param recordId
     * @return 返回是否可修改结果
     */
    @ResponseBody
    @RequestMapping("/checkDeptEmpPostEditAuth")
    public OperResult<Boolean> checkDeptEmpPostEditAuth(String recordId){
        // Returns true only if the record exists and the permission check returns normally. A
        // missing record yields false, not an error.
        boolean canAccess = false;
        DeptPostEmp deptPostEmp = deptPostEmpService.get(recordId);
        //权限校验
        if (deptPostEmp != null) {
            AuthUtil.canAccessWithAccessibleException(getUserProfile(), "SETVALEMPLOYEE", deptPostEmp.getNodeId());
            canAccess = true;
        }
        return OperResult.succeed(canAccess);
    }
}
