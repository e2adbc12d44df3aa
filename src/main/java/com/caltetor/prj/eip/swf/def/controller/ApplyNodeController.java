/*
 * Spring MVC endpoints that read and edit the apply (start) node of a workflow process definition.
 * Each handler loads the whole WfDefProc with getWfDefProcByXML, finds the node by id with
 * getApplyNodeTask, changes that node in memory, and writes the whole definition back through
 * updateDefProc. The GET handler creates and stores a default node when none exists. Both save
 * handlers throw when the node is missing, so a client should call the GET handler first.
 */
package com.caltetor.prj.eip.swf.def.controller;

import com.caltetor.prj.eip.swf.def.entity.PageSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeApplyTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/eip/swf/def_proc/apply")
public class ApplyNodeController extends AbstractController {

    private static final long serialVersionUID = 1L;
    /**
     * The only collaborator here; it loads, initializes and persists process definitions.
     */
    @Autowired
    private WfDefProcService wfDefProcService;

    /**
     * 保存开始节点名称
     * @param wfDefNodeApplyTask 申请节点对象
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/name/save", method = RequestMethod.POST)
    public OperResult<String> saveApplyName(WfDefNodeApplyTask wfDefNodeApplyTask){
        getUserProfile();
        String id = wfDefNodeApplyTask.getId();
        String procDefId = wfDefNodeApplyTask.getProcDefId();
        WfDefProc wfDefProc = wfDefProcService.getWfDefProcByXML(procDefId);
        // If the stored definition has no apply node with this id, the handler logs and throws
        // before saving anything.
        WfDefNodeApplyTask defNodeApplyTask = wfDefProc.getApplyNodeTask(id);
        if (defNodeApplyTask == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }
        // Only the four display-name fields are copied from the request; every other property of
        // the stored node keeps its value.
        defNodeApplyTask.setDisplayNameZh(wfDefNodeApplyTask.getDisplayNameZh());
        defNodeApplyTask.setDisplayNameEn(wfDefNodeApplyTask.getDisplayNameEn());
        defNodeApplyTask.setDisplayName3(wfDefNodeApplyTask.getDisplayName3());
        defNodeApplyTask.setDisplayName4(wfDefNodeApplyTask.getDisplayName4());
        // Edits on the node reach storage only through this save of the enclosing definition.
        wfDefProcService.updateDefProc(wfDefProc);
        // The returned name is read from the request-bound object, not from the stored node.
        return OperResult.succeed("save_success", "保存成功", wfDefNodeApplyTask.getDisplayName());
    }

    /**
     * 申请节点信息查询，节点不存在时初始化并保存
     * @param procDefId 流程定义主键
     * @param id ID值
     * @return
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/{procDefId}/{id}", method = RequestMethod.GET)
    public OperResult<WfDefNodeApplyTask> queryTaskNode(@PathVariable String procDefId, @PathVariable String id) throws Exception {
        getUserProfile();
        WfDefProc wfDefProc = wfDefProcService.getWfDefProcByXML(procDefId);
        WfDefNodeApplyTask wfDefNodeTask = wfDefProc.getApplyNodeTask(id);
        // A missing node is built by getInitApplyTask, attached, and persisted right away, so
        // later save requests can find it by the same id.
        if (wfDefNodeTask == null) {
            wfDefNodeTask = wfDefProcService.getInitApplyTask( procDefId, id);
            wfDefProc.addApplyNodeTask(wfDefNodeTask);
            wfDefProcService.updateDefProc(wfDefProc);
        }
        return OperResult.succeed("get_info_success", "获取信息成功", wfDefNodeTask);
    }

    /**
     * 保存页面属性设置
     *
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/page/save",method = RequestMethod.POST)
    public OperResult<?> savePage(WfDefProc wfDefProc, WfDefNodeApplyTask wfDefNodeApplyTask, PageSetting pageSetting){
        getUserProfile();
        String id = wfDefNodeApplyTask.getId();
        String procDefId = wfDefNodeApplyTask.getProcDefId();
        WfDefProc targetWfDefProc = wfDefProcService.getWfDefProcByXML(procDefId);
        // The summary setting is copied before the node check, but a missing node throws before
        // updateDefProc, so nothing is saved.
        targetWfDefProc.setBusiSummarySetting(wfDefProc.getBusiSummarySetting());
        WfDefNodeApplyTask targetDefNodeApplyTask = targetWfDefProc.getApplyNodeTask(id);
        if (targetDefNodeApplyTask == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }
        // This replaces the node's whole page setting with the request-bound object rather than
        // merging individual fields.
        targetDefNodeApplyTask.setPageSetting(pageSetting);
        wfDefProcService.updateDefProc(targetWfDefProc);
        return OperResult.succeed("save_success", "保存成功",null);
    }
}
