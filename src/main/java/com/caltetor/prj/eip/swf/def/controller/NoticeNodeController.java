/*
 * Serves the editor endpoints for a notice node inside a workflow process definition. Every
 * handler follows the same path: fetch the WfDefProc for the request's procDefId, look up the
 * notice node by id, change that node in place, then write the whole definition back through
 * updateDefProc. The save handlers reject an unknown node by logging and throwing a
 * RuntimeException. The GET handler instead creates and stores an initial node, so a client is
 * expected to open a node before posting edits to it.
 */
package com.caltetor.prj.eip.swf.def.controller;

import com.caltetor.prj.eip.swf.def.entity.PageSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeNotice;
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
@RequestMapping("/eip/swf/def_proc/notice")
public class NoticeNodeController extends AbstractController {

    private static final long serialVersionUID = 1L;

    /**
     * Handles both the definition lookup and its persistence; edits made by the handlers below
     * last only because each one ends with this service's updateDefProc call.
     */
    @Autowired
    private WfDefProcService wfDefProcService;

    /**
     * 保存节点显示名称
     *
     * @param noticeNode
     */
    @ResponseBody
    @RequestMapping(value = "/name/save", method = RequestMethod.POST)
    public OperResult<String> saveNoticeName(WfDefNodeNotice noticeNode) {
        getUserProfile();

        String id = noticeNode.getId();
        String procDefId = noticeNode.getProcDefId();
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);

        // The node comes from the fetched definition, so setting its fields changes the same
        // object that updateDefProc saves below.
        WfDefNodeNotice task = defProc.getNoticeNode(id);

        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }

        // All four language slots are replaced together from the request, so the client must send
        // every name it wants to keep.
        task.setDisplayNameZh(noticeNode.getDisplayNameZh());
        task.setDisplayNameEn(noticeNode.getDisplayNameEn());
        task.setDisplayName3(noticeNode.getDisplayName3());
        task.setDisplayName4(noticeNode.getDisplayName4());

        wfDefProcService.updateDefProc(defProc);
        // The returned name is read from the submitted object, not from the node that was just
        // stored.
        return OperResult.succeed("save_success", "保存成功", noticeNode.getDisplayName());
    }

    @ResponseBody
    @RequestMapping(value = "/{procDefId}/{id}", method = RequestMethod.GET)
    public OperResult<WfDefNodeNotice> queryTaskNode(@PathVariable String procDefId, @PathVariable String id) throws Exception {
        getUserProfile();

        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);

        WfDefNodeNotice task = defProc.getNoticeNode(id);

        // On the first GET of a node with no stored settings, an initial node is built by the
        // service, added to the definition and saved, so later save calls for this id find it
        // instead of throwing.
        if (task == null) {
            task = wfDefProcService.getInitNoticeTask(procDefId, id);

            defProc.addNoticeNode(task);
            wfDefProcService.updateDefProc(defProc);
        }

        return OperResult.succeed("get_info_success", "获取信息成功", task);
    }

    /**
     * 页面设置
     *
     * @param noticeNode
     * @param pageSetting
     */
    @ResponseBody
    @RequestMapping(value = "/page/save", method = RequestMethod.POST)
    public OperResult<?> savePage(WfDefNodeNotice noticeNode, PageSetting pageSetting) {
        getUserProfile();

        String id = noticeNode.getId();
        String procDefId = noticeNode.getProcDefId();
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);

        WfDefNodeNotice task = defProc.getNoticeNode(id);

        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }

        // The whole PageSetting object is replaced; no field of the previous setting is merged in.
        task.setPageSetting(pageSetting);
        wfDefProcService.updateDefProc(defProc);
        return OperResult.succeed("save_success", "保存成功", null);
    }

    /**
     * 保存处理人的设置
     *
     * @param noticeNode
     */
    @ResponseBody
    @RequestMapping(value = "/performer/save", method = RequestMethod.POST)
    public OperResult<?> savePerformer(WfDefNodeNotice noticeNode) {
        getUserProfile();

        String id = noticeNode.getId();
        String procDefId = noticeNode.getProcDefId();
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);

        WfDefNodeNotice task = defProc.getNoticeNode(id);

        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }

        // 先恢复为初始设置，再按处理人类型覆盖对应字段
        WfDefNodeNotice inittask = wfDefProcService.getInitNoticeTask(procDefId, id);
        task.setPerformerType(noticeNode.getPerformerType());

        // Example: a node saved as ROLE and then switched to VARIABLE gets its role id, name and
        // department flags reset here to the initial values, so settings that belong to the old
        // performer type do not linger.
        task.setVariable(inittask.getVariable());
        task.setHisPerformerScope(inittask.getHisPerformerScope());
        task.setExcludeActivityIds(inittask.getExcludeActivityIds());
        task.setExcludeActivityNames(inittask.getExcludeActivityNames());
        task.setActivityIds(inittask.getActivityIds());
        task.setActivityNames(inittask.getActivityNames());

        task.setNormalRoleId(inittask.getNormalRoleId());
        task.setNormalRoleName(inittask.getNormalRoleName());

        task.setNormalRoleDeptVar(inittask.getNormalRoleDeptVar());
        task.setNormalRoleDeptVarChecked(inittask.getNormalRoleDeptVarChecked());
        task.setNormalRoleBusinessChecked(inittask.getNormalRoleBusinessChecked());

        // Only the fields that belong to the chosen type are copied from the request; a type that
        // matches no case keeps just the reset values.
        switch (noticeNode.getPerformerType()) {
        case WfDefNodeNotice.PerformerType.ROLE:
            task.setNormalRoleId(noticeNode.getNormalRoleId());
            task.setNormalRoleName(noticeNode.getNormalRoleName());
            task.setNormalRoleDeptVar(noticeNode.getNormalRoleDeptVar());
            task.setNormalRoleDeptVarChecked(noticeNode.getNormalRoleDeptVarChecked());
            task.setNormalRoleBusinessChecked(noticeNode.getNormalRoleBusinessChecked());
            break;
        case WfDefNodeNotice.PerformerType.HISTORY_PERFORMER:
            task.setHisPerformerScope(noticeNode.getHisPerformerScope());
            // The ALL scope takes the exclusion lists; any other scope takes the explicit activity
            // lists, and the unused pair stays at its initial value.
            if (noticeNode.getHisPerformerScope() == WfDefNodeNotice.HisPerformerScope.ALL) {
                task.setExcludeActivityIds(noticeNode.getExcludeActivityIds());
                task.setExcludeActivityNames(noticeNode.getExcludeActivityNames());
            } else {
                task.setActivityIds(noticeNode.getActivityIds());
                task.setActivityNames(noticeNode.getActivityNames());
            }
            break;
        case WfDefNodeNotice.PerformerType.VARIABLE:
            task.setVariable(noticeNode.getVariable()); // 自定义范围
            break;
        default:
            break;
        }

        wfDefProcService.updateDefProc(defProc);
        return OperResult.succeed("save_success", "保存成功", null);
    }

}
