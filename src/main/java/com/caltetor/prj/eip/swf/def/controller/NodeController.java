/*
 * Serves HTTP endpoints that edit one task node inside a workflow definition. Each handler loads
 * the definition through wfDefProcService.getWfDefProcByXML and finds the node with
 * getWfDefNodeTask. It then changes that node in memory and writes the whole definition back with
 * updateDefProc. A node's performers are kept as a list of role settings: savePerformer edits that
 * list only when it holds exactly one entry, while the /performer/role endpoints add, update,
 * remove, sort and read entries one by one. A missing node raises RuntimeException, except in
 * queryTaskNode, which creates and saves a default node.
 */
package com.caltetor.prj.eip.swf.def.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.def.entity.ExamSetting;
import com.caltetor.prj.eip.swf.def.entity.NodeTimeoutSetting;
import com.caltetor.prj.eip.swf.def.entity.PageSetting;
import com.caltetor.prj.eip.swf.def.entity.TaskNodePerformerRoleSetting;
import com.caltetor.prj.eip.swf.def.entity.TaskNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 节点的基本信息设置，暂没有所有配置
 */
@Controller
@RequestMapping("/eip/swf/def_proc/general")
public class NodeController extends AbstractController {
    private static final long serialVersionUID = 1L;
    /**
     * The only collaborator: every handler goes through this service both to load the definition
     * and to persist the changed copy.
     */
    @Autowired
    private WfDefProcService wfDefProcService;

    /**
     * 保存节点名称
     */
    @ResponseBody
    @RequestMapping(value = "/name/save", method = {RequestMethod.POST})
    public OperResult<String> saveGeneralName(WfDefNodeTask wfDefNodeTask) {
        // The return value is discarded; every handler except listRoleSetting starts with this
        // call.
        getUserProfile();
        // Only id and procDefId are read from the bound node before the lookup; the name fields
        // are copied after it.
        String id = wfDefNodeTask.getId();
        String procDefId = wfDefNodeTask.getProcDefId();
        //得到流程模板
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
        //得到当前task
        WfDefNodeTask task = defProc.getWfDefNodeTask(id);
        // The node is checked before any setter runs, so a bad id leaves the stored definition
        // unchanged.
        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }
        // All four display-name slots are overwritten, so a language left blank in the request
        // becomes blank on the stored node.
        task.setDisplayNameZh(wfDefNodeTask.getDisplayNameZh());
        task.setDisplayNameEn(wfDefNodeTask.getDisplayNameEn());
        task.setDisplayName3(wfDefNodeTask.getDisplayName3());
        task.setDisplayName4(wfDefNodeTask.getDisplayName4());
        wfDefProcService.updateDefProc(defProc);
        // The returned text comes from the request-bound object's getDisplayName, not from the
        // stored task.
        return OperResult.succeed("save_success", "保存成功", wfDefNodeTask.getDisplayName());
    }

    /**
     * 得到任务节点
     *
     * @param procDefId 流程模板id
     * @param id        当前节点
     */
    @ResponseBody
    @RequestMapping(value = "/{procDefId}/{id}", method = {RequestMethod.GET})
    public OperResult<WfDefNodeTask> queryTaskNode(@PathVariable String procDefId, @PathVariable String id) throws Exception {
        // Unlike the save handlers, this GET can write: a node absent from the definition is
        // created and persisted below.
        getUserProfile();
        //得到流程模板
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
        //得到任务节点
        WfDefNodeTask task = defProc.getWfDefNodeTask(id);
        //查询不到新建一个
        if (task == null) {
            // getInitTask builds the default node for this definition and id; it is added and
            // saved before being returned, so a second GET finds it.
            task = wfDefProcService.getInitTask(procDefId, id);
            defProc.addWfDefNodeTask(task);
            //保存相关信息
            wfDefProcService.updateDefProc(defProc);
        }
        //返回消息
        return OperResult.succeed("get_info_success", "获取信息成功", task);
    }

    /**
     * 节点页面设置
     *
     * @param wfDefNodeTask 当前task
     * @param pageSetting   页面配置
     */
    @ResponseBody
    @RequestMapping(value = "/page/save", method = {RequestMethod.POST})
    public OperResult<?> savePage(WfDefNodeTask wfDefNodeTask, PageSetting pageSetting) {
        // Page settings are bound from the same request as the node id and procDefId.
        getUserProfile();
        String id = wfDefNodeTask.getId();
        String procDefId = wfDefNodeTask.getProcDefId();
        //得到流程模板
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
        //得到当前task
        WfDefNodeTask task = defProc.getWfDefNodeTask(id);
        // Missing node is logged under SWF_DEF_PROC_DEBUG and aborts the request before the page
        // settings are touched.
        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }
        // When PC uses the same page, only the failed, additional and cc PC page names are
        // cleared; the exam page name is not cleared here.
        if (pageSetting.getPcUseSamePage()) {//如果PC和手机页面同步 则移除PC页面
            pageSetting.setPcFailedPageName("");
            pageSetting.setPcAdditionalPageName("");
            pageSetting.setPcCcPageName("");
        }
        // usePcSetting wins over mobileUseSamePage: if both are true, this branch clears all four
        // mobile names (exam included) and the else-if is skipped.
        if (pageSetting.getUsePcSetting()) {//如果手机页面和PC页面同步 则移除手机页面配置
            pageSetting.setMobileExamPageName("");
            pageSetting.setMobileFailedPageName("");
            pageSetting.setMobileAdditionalPageName("");
            pageSetting.setMobileCcPageName("");
        } else if (pageSetting.getMobileUseSamePage()) {//如果和标准页面同步 则移除手机配置
            pageSetting.setMobileFailedPageName("");
            pageSetting.setMobileAdditionalPageName("");
            pageSetting.setMobileCcPageName("");
        }
        // The bound object replaces the node's page setting as a whole, so any field not sent in
        // the request is lost rather than merged.
        task.setPageSetting(pageSetting);
        //保存相关信息
        wfDefProcService.updateDefProc(defProc);
        return OperResult.succeed("save_success", "保存成功", null);
    }

    /**
     * 保存任务节点超时设置
     *
     * @param wfDefNodeTask   当前task
     * @param timeoutSetting 超时配置
     */
    @ResponseBody
    @RequestMapping(value = "/timeout/save", method = {RequestMethod.POST})
    public OperResult<?> saveTimeout(WfDefNodeTask wfDefNodeTask, NodeTimeoutSetting timeoutSetting) {
        getUserProfile();
        String id = wfDefNodeTask.getId();
        String procDefId = wfDefNodeTask.getProcDefId();
        //得到流程模板
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
        //得到当前task
        WfDefNodeTask task = defProc.getWfDefNodeTask(id);
        // This handler throws without writing the SWF_DEF_PROC_DEBUG log entry that the other save
        // handlers write.
        if (task == null) {
            throw new RuntimeException("未查询到节点");
        }
        // Replaces the whole timeout setting with the bound one; nothing from the previous setting
        // is kept.
        task.setTimeoutSetting(timeoutSetting);
        //保存相关信息
        wfDefProcService.updateDefProc(defProc);
        //返回消息
        return OperResult.succeed("save_success", "保存成功", null);
    }

    /**
     * 保存节点执行者信息
     *
     * @param wfDefNodeTask                  当前task
     * @param taskNodePerformerSetting       节点执行者typ配置
     * @param taskNodePerformerRoleSetting   节点执行者数据存盘
     */
    @ResponseBody
    @RequestMapping(value = "/performer/save", method = {RequestMethod.POST})
    public OperResult<?> savePerformer(WfDefNodeTask wfDefNodeTask, TaskNodePerformerSetting taskNodePerformerSetting, TaskNodePerformerRoleSetting taskNodePerformerRoleSetting) {
        getUserProfile();
        String id = wfDefNodeTask.getId();
        String procDefId = wfDefNodeTask.getProcDefId();
        //得到流程模板
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
        //得到当前task
        WfDefNodeTask task = defProc.getWfDefNodeTask(id);
        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }
        // The stored performer setting is read before being replaced, because its role list must
        // survive the swap below.
        TaskNodePerformerSetting performerSetting = task.getTaskNodePerformerSetting();
        //发送的数据中没有roleSettingList这个属性。
        List<TaskNodePerformerRoleSetting> roleSettingList = performerSetting.getRoleSettingList();
        // Without this, the bound setting would carry whatever list the request binding produced
        // and the stored roles would be lost at the next line.
        taskNodePerformerSetting.setRoleSettingList(roleSettingList);
        task.setTaskNodePerformerSetting(taskNodePerformerSetting);
        //roleSettingList 如果size大于1表示有改模式了 就不做处理
        if (roleSettingList.size() == 1) {
            // Only a single-entry list is edited here; with zero or two or more entries the
            // request's role fields are ignored and only the top-level performer setting changes.
            TaskNodePerformerRoleSetting roleSetting = roleSettingList.get(0);
            // Runs on the existing entry before any copy, so fields the chosen case below does not
            // copy keep whatever this call leaves.
            wfDefProcService.initTaskNodePerformerRoleSetting(roleSetting);
            //设置执行者类型
            roleSetting.setPerformerType(taskNodePerformerRoleSetting.getPerformerType());
            // Unlike savePerformerRoleSetting, this path does not copy performerOrder.
            roleSetting.setTakeOneUserWhenMultiUser(taskNodePerformerRoleSetting.isTakeOneUserWhenMultiUser());
            // Type 0 copies the normal-role fields, 1 the department-position fields, 2 the data
            // field; any other value copies nothing more than the type and the multi-user flag.
            switch (taskNodePerformerRoleSetting.getPerformerType()) {
                //0 普通角色
                case 0:
                    //得到其他属性
                    roleSetting.setNormalRoleId(taskNodePerformerRoleSetting.getNormalRoleId());
                    roleSetting.setNormalRoleName(taskNodePerformerRoleSetting.getNormalRoleName());
                    roleSetting.setNormalRoleDeptVarName(taskNodePerformerRoleSetting.getNormalRoleDeptVarName());
                    roleSetting.setNormalRoleDeptVarChecked(taskNodePerformerRoleSetting.isNormalRoleDeptVarChecked());
                    roleSetting.setNormalRoleBusinessChecked(taskNodePerformerRoleSetting.isNormalRoleBusinessChecked());
                    break;
                //1 部门岗位
                case 1:
                    roleSetting.setOrgRoleDeptVarName(taskNodePerformerRoleSetting.getOrgRoleDeptVarName());
                    roleSetting.setOrgRoleId(taskNodePerformerRoleSetting.getOrgRoleId());
                    roleSetting.setOrgRoleName(taskNodePerformerRoleSetting.getOrgRoleName());
                    roleSetting.setBusiInChargeOf(taskNodePerformerRoleSetting.getBusiInChargeOf());
                    roleSetting.setSecondBusiInChargeOf(taskNodePerformerRoleSetting.getSecondBusiInChargeOf());
                    roleSetting.setSecondBusiInChargeOfChecked(taskNodePerformerRoleSetting.isSecondBusiInChargeOfChecked());
                    roleSetting.setOrgPrincipalChecked(taskNodePerformerRoleSetting.isOrgPrincipalChecked());
                    roleSetting.setOperWhenPerformerNotFound(taskNodePerformerRoleSetting.getOperWhenPerformerNotFound());
                    break;
                //2 字段指定类型
                case 2:
                    roleSetting.setPerformerDataField(taskNodePerformerRoleSetting.getPerformerDataField());
                    break;
                default:
                    break;
            }
        }
        //保存相关信息
        wfDefProcService.updateDefProc(defProc);
        return OperResult.succeed("save_success", "保存成功", null);
    }

    /**
     * 得到节点执行者的配置列表
     */
    @RequestMapping("/performer/role/list")
    @ResponseBody
    public JqGrid listRoleSetting(WfDefNodeTask wfDefNodeTask) throws Exception {
        //得到参数
        String id = wfDefNodeTask.getId();
        // This endpoint does not call getUserProfile.
        String procDefId = wfDefNodeTask.getProcDefId();
        //得到流程模板
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
        //得到当前task
        WfDefNodeTask task = defProc.getWfDefNodeTask(id);
        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }
        JqGrid jqGrid = new JqGrid();
        // Rows are the stored list in its current order; sorting happens only when
        // savePerformerRoleSetting runs, not here.
        jqGrid.setRows(task.getTaskNodePerformerSetting().getRoleSettingList());
        return jqGrid;
    }

    /**
     * 排序执行者配置列表，按执行者顺序
     */
    private void sortRoleSettingList(List<TaskNodePerformerRoleSetting> roleSettingList) {
        // A null, empty or one-entry list needs no sorting and is left as is.
        if (roleSettingList != null && roleSettingList.size() > 1) {

            // Sorts in place, so the list held by the node's performer setting is reordered
            // directly before the definition is saved.
            Collections.sort(roleSettingList, new Comparator<TaskNodePerformerRoleSetting>() {
                @Override
                public int compare(TaskNodePerformerRoleSetting o1, TaskNodePerformerRoleSetting o2) {
                    // Ascending by performerOrder; equal orders return 0 and Collections.sort is
                    // stable, so ties keep their list order. Example: orders 3, 1, 2 become 1, 2,
                    // 3.
                    if (o1.getPerformerOrder() > o2.getPerformerOrder())
                        return 1;
                    else if (o1.getPerformerOrder() == o2.getPerformerOrder())
                        return 0;
                    return -1;
                }
            });
        }
    }

    /**
     * 移除执行者设置
     */
    @ResponseBody
    @RequestMapping(value = "/performer/role/remove", method = {RequestMethod.POST})
    public OperResult<?> removeRoleSetting(WfDefNodeTask wfDefNodeTask, TaskNodePerformerRoleSetting taskNodePerformerRoleSetting) {
        getUserProfile();
        String id = wfDefNodeTask.getId();
        String procDefId = wfDefNodeTask.getProcDefId();
        //得到流程模板
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
        //得到当前task
        WfDefNodeTask task = defProc.getWfDefNodeTask(id);
        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }
        // A fresh list is built and then assigned, rather than removing from the stored list while
        // iterating over it.
        List<TaskNodePerformerRoleSetting> roleSettingList = new ArrayList<>();
        //排除指定主键的数据从新放入集合
        for (TaskNodePerformerRoleSetting setting : task.getTaskNodePerformerSetting().getRoleSettingList()) {
            // Every entry whose id matches is dropped, including duplicates; if none matches, the
            // same entries are kept and the definition is still saved.
            if (!taskNodePerformerRoleSetting.getPerformerRoleSettingId().equals(setting.getPerformerRoleSettingId()))
                roleSettingList.add(setting);
        }
        //重新赋值
        task.getTaskNodePerformerSetting().setRoleSettingList(roleSettingList);
        //保存相关信息
        wfDefProcService.updateDefProc(defProc);
        return OperResult.succeed("save_success", "保存成功", null);
    }

    /**
     * 查询执行者配置的信息
     *
     * @param procDefId                流程编号
     * @param id                       节点id
     * @param performerRoleSettingId   执行者配置id
     */
    @ResponseBody
    @RequestMapping(value = "/performer/role/{procDefId}/{id}/{performerRoleSettingId}", method = {RequestMethod.GET})
    public OperResult<TaskNodePerformerRoleSetting> queryRoleSetting(@PathVariable String procDefId, @PathVariable String id,@PathVariable String performerRoleSettingId) throws Exception {
        // Looks up one role setting of a node by its performerRoleSettingId.
        getUserProfile();
        //得到流程模板
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
        //得到任务节点
        WfDefNodeTask task = defProc.getWfDefNodeTask(id);
        // A missing node is an error, but a missing role setting is not: it yields success with
        // null data.
        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }
        TaskNodePerformerRoleSetting rltSetting = null;
        //遍历配置表查询
        for (TaskNodePerformerRoleSetting setting : task.getTaskNodePerformerSetting().getRoleSettingList()) {
            // First match wins; if ids repeat in the list, later entries with the same id are
            // never returned.
            if (performerRoleSettingId.equals(setting.getPerformerRoleSettingId())) {
                rltSetting = setting;
                break;
            }
        }
        //返回消息
        return OperResult.succeed("get_info_success", "获取信息成功", rltSetting);
    }

    /**
     * 保存节点执行者信息
     *
     * @param wfDefNodeTask                  当前task信息
     * @param taskNodePerformerSetting       执行者配置信息
     * @param taskNodePerformerRoleSetting   执行者的配置数据
     */
    @ResponseBody
    @RequestMapping(value = "/performer/role/save", method = {RequestMethod.POST})
    public OperResult<?> savePerformerRoleSetting(WfDefNodeTask wfDefNodeTask, TaskNodePerformerSetting taskNodePerformerSetting, TaskNodePerformerRoleSetting taskNodePerformerRoleSetting) {
        // Adds a new role setting or updates an existing one, chosen by whether the request
        // carries a performerRoleSettingId.
        getUserProfile();
        String id = wfDefNodeTask.getId();
        String procDefId = wfDefNodeTask.getProcDefId();
        //得到流程模板
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
        //得到当前task
        WfDefNodeTask task = defProc.getWfDefNodeTask(id);
        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }
        TaskNodePerformerSetting performerSetting = task.getTaskNodePerformerSetting();
        //发送的数据中没有roleSettingList这个属性。
        List<TaskNodePerformerRoleSetting> roleSettingList = performerSetting.getRoleSettingList();
        // This blank object is used only for a new entry; for a non-empty id it is replaced by the
        // matching stored element.
        TaskNodePerformerRoleSetting roleSetting = new TaskNodePerformerRoleSetting();
        //如果id不为空根据id 查询是否存在 存在则重新赋值 如果id为空则表示新添加节点 生成一个新的id加入集合
        if (taskNodePerformerRoleSetting.getPerformerRoleSettingId() != null && !"".equals(taskNodePerformerRoleSetting.getPerformerRoleSettingId())) {
            // found tells a null-or-empty id, which means add, apart from an unknown id, which is
            // an error.
            boolean found = false;
            for (TaskNodePerformerRoleSetting e : roleSettingList) {
                if (e.getPerformerRoleSettingId().equals(taskNodePerformerRoleSetting.getPerformerRoleSettingId())) {
                    roleSetting = e;
                    found = true;
                    break;
                }
            }
            // A non-empty id that matches no stored entry aborts the request before anything is
            // changed or saved.
            if (!found) {
                EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到执行者配置 ");
                throw new RuntimeException("未查询到执行者配置");
            }
        } else {
            // The new id is a random UUID with its hyphens removed, 32 hex characters.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            roleSetting.setPerformerRoleSettingId(uuid);
            // Added to the stored list itself, so the entry is persisted with the definition.
            roleSettingList.add(roleSetting);
        }
        // Runs on both new and existing entries before the request values are copied onto them.
        wfDefProcService.initTaskNodePerformerRoleSetting(roleSetting);
        //设置执行者类型
        roleSetting.setPerformerType(taskNodePerformerRoleSetting.getPerformerType());
        //执行者顺序
        roleSetting.setPerformerOrder(taskNodePerformerRoleSetting.getPerformerOrder());
        //如果存在多个执行者时 是否取第一个。
        roleSetting.setTakeOneUserWhenMultiUser(taskNodePerformerRoleSetting.isTakeOneUserWhenMultiUser());
        // Same type-to-fields mapping as savePerformer, but this path also sets performerOrder
        // above, which drives the sort.
        switch (taskNodePerformerRoleSetting.getPerformerType()) {
            //0 普通角色
            case 0:
                    //得到其他属性
                    roleSetting.setNormalRoleId(taskNodePerformerRoleSetting.getNormalRoleId());
                    roleSetting.setNormalRoleName(taskNodePerformerRoleSetting.getNormalRoleName());
                    roleSetting.setNormalRoleDeptVarName(taskNodePerformerRoleSetting.getNormalRoleDeptVarName());
                    roleSetting.setNormalRoleDeptVarChecked(taskNodePerformerRoleSetting.isNormalRoleDeptVarChecked());
                    roleSetting.setNormalRoleBusinessChecked(taskNodePerformerRoleSetting.isNormalRoleBusinessChecked());
                break;
            //1 部门岗位
            case 1:
                roleSetting.setOrgRoleDeptVarName(taskNodePerformerRoleSetting.getOrgRoleDeptVarName());
                roleSetting.setOrgRoleId(taskNodePerformerRoleSetting.getOrgRoleId());
                roleSetting.setOrgRoleName(taskNodePerformerRoleSetting.getOrgRoleName());
                roleSetting.setBusiInChargeOf(taskNodePerformerRoleSetting.getBusiInChargeOf());
                roleSetting.setSecondBusiInChargeOf(taskNodePerformerRoleSetting.getSecondBusiInChargeOf());
                roleSetting.setSecondBusiInChargeOfChecked(taskNodePerformerRoleSetting.isSecondBusiInChargeOfChecked());
                roleSetting.setOrgPrincipalChecked(taskNodePerformerRoleSetting.isOrgPrincipalChecked());
                roleSetting.setOperWhenPerformerNotFound(taskNodePerformerRoleSetting.getOperWhenPerformerNotFound());
                break;
            //2 字段指定类型
            case 2:
                roleSetting.setPerformerDataField(taskNodePerformerRoleSetting.getPerformerDataField());
                break;
            // An unknown type copies only type, order and the multi-user flag.
            default:
                break;
        }
        //排序最终集合
        sortRoleSettingList(roleSettingList);
        //保存相关信息
        wfDefProcService.updateDefProc(defProc);
        // By now the list has been sorted by performerOrder and saved, so a changed order moves
        // the entry in later listings.
        return OperResult.succeed("save_success", "保存成功", null);
    }

    /**
     * 保存 会签的 的配置信息
     * @param wfDefNodeTask 参数：procDefId 任务所属流程  id 任务节点id
     * @param examSetting 参数：加签 减签 唯一审批人 等配置信息
     */
    @ResponseBody
    @RequestMapping(value = "/examSetting/save", method = {RequestMethod.POST})
    public OperResult<?> saveExamSetting(WfDefNodeTask wfDefNodeTask, ExamSetting examSetting) {
        getUserProfile();
        String id = wfDefNodeTask.getId();
        String procDefId = wfDefNodeTask.getProcDefId();
        //得到流程定义模板
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
        //查询当前节点
        WfDefNodeTask task = defProc.getWfDefNodeTask(id);
        // Like saveTimeout, this throws without logging.
        if (task == null) {
            throw new RuntimeException("未查询到节点");
        }
        // Replaces the node's whole exam setting with the bound one, so any field not sent in the
        // request is lost.
        task.setExamSetting(examSetting);
        //保存相关信息
        wfDefProcService.updateDefProc(defProc);
        return OperResult.succeed("save_success", "保存成功", null);
    }
}
