/*
 * Serves the editor endpoints for tree-style task nodes in a workflow process definition. Each
 * handler fetches the WfDefProc for procDefId, finds the tree task by node id, mutates it in place
 * and saves the whole definition through updateDefProc. The GET node handler instead creates and
 * stores an initial node when none exists, while the other handlers throw for an unknown node.
 * Besides single-object settings (names, pages, timeout, tree display, exam), a node holds a list
 * of performer settings keyed by performerId. savePerformer inserts into or replaces entries in
 * that list and keeps it sorted by performerOrder, removePerformer filters it, and listPerformer
 * and queryPerformer read it.
 */
package com.caltetor.prj.eip.swf.def.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.def.entity.ExamSetting;
import com.caltetor.prj.eip.swf.def.entity.NodeTimeoutSetting;
import com.caltetor.prj.eip.swf.def.entity.PageSetting;
import com.caltetor.prj.eip.swf.def.entity.TreeNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.TreeNodeSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTreeTask;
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
 *
 * 针对流程节点图的树形结构节点
 */
@Controller
@RequestMapping("/eip/swf/def_proc/orgtree")
public class OrgTreeNodeController extends AbstractController {

    private static final long serialVersionUID = 1L;

    /**
     * Used by every handler both to read the definition and to persist it after a change.
     */
    @Autowired
    private WfDefProcService wfDefProcService;

    /**
     * 保存节点显示名称
     *
     * @param treeNodeTask
     */
    @ResponseBody
    @RequestMapping(value = "/name/save", method = RequestMethod.POST)
    public OperResult<String> saveOrgtreeName(WfDefNodeTreeTask treeNodeTask) {
        getUserProfile();

        String id = treeNodeTask.getId();
        String procDefId = treeNodeTask.getProcDefId();
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);

        WfDefNodeTreeTask task = defProc.getTreeNodeTask(id);

        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }

        // All four language slots are overwritten together from the request, so any name the
        // client leaves out is replaced as well.
        task.setDisplayNameZh(treeNodeTask.getDisplayNameZh());
        task.setDisplayNameEn(treeNodeTask.getDisplayNameEn());
        task.setDisplayName3(treeNodeTask.getDisplayName3());
        task.setDisplayName4(treeNodeTask.getDisplayName4());

        wfDefProcService.updateDefProc(defProc);
        // The returned name is taken from the submitted object rather than from the stored node.
        return OperResult.succeed("save_success", "保存成功", treeNodeTask.getDisplayName());
    }

    @ResponseBody
    @RequestMapping(value = "/{procDefId}/{id}", method = RequestMethod.GET)
    public OperResult<WfDefNodeTreeTask> queryTaskNode(@PathVariable String procDefId, @PathVariable String id) throws Exception {
        getUserProfile();

        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);

        WfDefNodeTreeTask task = defProc.getTreeNodeTask(id);

        // The first GET for a node with no stored settings builds an initial task, attaches it to
        // the definition and saves it, so later save calls for this id succeed.
        if (task == null) {
            task = wfDefProcService.getInitTreeTask(procDefId, id);

            defProc.addTreeNodeTask(task);
            wfDefProcService.updateDefProc(defProc);
        }

        return OperResult.succeed("get_info_success", "获取信息成功", task);
    }

    /**
     * 页面设置
     *
     * @param treeNodeTask
     * @param pageSetting
     */
    @ResponseBody
    @RequestMapping(value = "/page/save", method = RequestMethod.POST)
    public OperResult<?> savePage(WfDefNodeTreeTask treeNodeTask, PageSetting pageSetting) {
        getUserProfile();

        String id = treeNodeTask.getId();
        String procDefId = treeNodeTask.getProcDefId();
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);

        WfDefNodeTreeTask task = defProc.getTreeNodeTask(id);

        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }
        // When the PC side uses one page for everything, the PC failed, additional and CC page
        // names are blanked; the PC exam page name is kept as sent.
        if (pageSetting.getPcUseSamePage()) {
            pageSetting.setPcFailedPageName("");
            pageSetting.setPcAdditionalPageName("");
            pageSetting.setPcCcPageName("");
        }
        // Example: with usePcSetting true, all four mobile page names, including the exam page,
        // are blanked and mobileUseSamePage is not consulted. Only when usePcSetting is false does
        // mobileUseSamePage blank the three non-exam mobile names.
        if (pageSetting.getUsePcSetting()) {
            pageSetting.setMobileExamPageName("");
            pageSetting.setMobileFailedPageName("");
            pageSetting.setMobileAdditionalPageName("");
            pageSetting.setMobileCcPageName("");
        } else if (pageSetting.getMobileUseSamePage()) {
            pageSetting.setMobileFailedPageName("");
            pageSetting.setMobileAdditionalPageName("");
            pageSetting.setMobileCcPageName("");
        }
        task.setPageSetting(pageSetting);
        wfDefProcService.updateDefProc(defProc);
        return OperResult.succeed("save_success", "保存成功", null);
    }

    /**
     * 超时设置
     *
     * @param treeNodeTask
     * @param timeoutSetting
     */
    @ResponseBody
    @RequestMapping(value = "/timeout/save", method = RequestMethod.POST)
    public OperResult<?> saveTimeout(WfDefNodeTreeTask treeNodeTask, NodeTimeoutSetting timeoutSetting) {
        getUserProfile();

        String id = treeNodeTask.getId();
        String procDefId = treeNodeTask.getProcDefId();
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);

        WfDefNodeTreeTask task = defProc.getTreeNodeTask(id);

        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }

        // The timeout setting object is replaced whole rather than merged with the stored one.
        task.setTimeoutSetting(timeoutSetting);
        wfDefProcService.updateDefProc(defProc);
        return OperResult.succeed("save_success", "保存成功", null);
    }

    /**
     * 保存组织树展示的配置
     *
     * @param treeNodeTask
     * @param treeNodeSetting
     */
    @ResponseBody
    @RequestMapping(value = "/treeSetting/save", method = RequestMethod.POST)
    public OperResult<?> saveTreeSetting(WfDefNodeTreeTask treeNodeTask, TreeNodeSetting treeNodeSetting) {
        getUserProfile();

        String id = treeNodeTask.getId();
        String procDefId = treeNodeTask.getProcDefId();
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);

        WfDefNodeTreeTask task = defProc.getTreeNodeTask(id);

        if (task == null) {
            throw new RuntimeException("未查询到节点");
        }
        // The whole tree display setting is replaced by the bound request object.
        task.setTreeNodeSetting(treeNodeSetting);
        wfDefProcService.updateDefProc(defProc);
        return OperResult.succeed("save_success", "保存成功", null);
    }

    /**
     * 保存处理人的设置
     *
     * @param treeNodeTask
     * @param treeNodePerformerSetting
     */
    @ResponseBody
    @RequestMapping(value = "/performer/save", method = RequestMethod.POST)
    public OperResult<?> savePerformer(WfDefNodeTreeTask treeNodeTask, TreeNodePerformerSetting treeNodePerformerSetting) {
        getUserProfile();

        String id = treeNodeTask.getId();
        String procDefId = treeNodeTask.getProcDefId();
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);

        WfDefNodeTreeTask task = defProc.getTreeNodeTask(id);

        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }

        // A fresh list is built instead of editing the node's list. A stored entry with the same
        // performerId is dropped so that the submitted one replaces it. A null id keeps every
        // stored entry, so the request is added as a new performer.
        List<TreeNodePerformerSetting> performerSettingList = new ArrayList<TreeNodePerformerSetting>();
        for (TreeNodePerformerSetting setting : task.getPerformerSettingList()) {
            if (treeNodePerformerSetting.getPerformerId() == null
                    || !treeNodePerformerSetting.getPerformerId().equals(setting.getPerformerId())) {
                performerSettingList.add(setting);
            }
        }

        // 新增的处理人没有ID，生成一个
        if ("".equals(treeNodePerformerSetting.getPerformerId()) || treeNodePerformerSetting.getPerformerId() == null) {
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            treeNodePerformerSetting.setPerformerId(uuid);
        }

        // The new or replacing entry is appended last, so after sorting it comes after any
        // existing entries that have the same order.
        performerSettingList.add(treeNodePerformerSetting);

        sortPerformerList(performerSettingList);

        task.setPerformerSettingList(performerSettingList);

        wfDefProcService.updateDefProc(defProc);
        return OperResult.succeed("save_success", "保存成功", null);
    }

    @RequestMapping("/performer/list")
    @ResponseBody
    public JqGrid listPerformer(WfDefNodeTreeTask treeNodeTask) throws Exception {
        String id = treeNodeTask.getId();
        String procDefId = treeNodeTask.getProcDefId();
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);

        WfDefNodeTreeTask task = defProc.getTreeNodeTask(id);

        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }
        // Only the rows are filled, with the node's full performer list; no paging or totals are
        // set.
        JqGrid jqGrid = new JqGrid();
        jqGrid.setRows(task.getPerformerSettingList());
        return jqGrid;
    }

    /**
     * 按照order值的从小到大对数组进行排序
     *
     * @param performerSettingList
     */
    private void sortPerformerList(List<TreeNodePerformerSetting> performerSettingList) {
        // Lists with zero or one entry are left untouched. Collections.sort is stable, so ties
        // keep their current order. Example: orders [2, 1, 2(new)] become [1, 2, 2(new)].
        if (performerSettingList != null && performerSettingList.size() > 1) {
            Collections.sort(performerSettingList, new Comparator<TreeNodePerformerSetting>() {
                @Override
                public int compare(TreeNodePerformerSetting o1, TreeNodePerformerSetting o2) {
                    if (o1.getPerformerOrder() > o2.getPerformerOrder()) {
                        return 1;
                    } else if (o1.getPerformerOrder() == o2.getPerformerOrder()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
    }

    /**
     * 删除处理人的设置
     *
     * @param treeNodeTask
     * @param treeNodePerformerSetting
     */
    @ResponseBody
    @RequestMapping(value = "/performer/remove", method = RequestMethod.POST)
    public OperResult<?> removePerformer(WfDefNodeTreeTask treeNodeTask, TreeNodePerformerSetting treeNodePerformerSetting) {
        getUserProfile();

        String id = treeNodeTask.getId();
        String procDefId = treeNodeTask.getProcDefId();
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);

        WfDefNodeTreeTask task = defProc.getTreeNodeTask(id);

        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }

        List<TreeNodePerformerSetting> performerSettingList = new ArrayList<TreeNodePerformerSetting>();
        for (TreeNodePerformerSetting setting : task.getPerformerSettingList()) {
            // Keeps every entry whose id differs from the submitted one. An id that matches
            // nothing leaves the list as it was, and the definition is still saved.
            if (!treeNodePerformerSetting.getPerformerId().equals(setting.getPerformerId())) {
                performerSettingList.add(setting);
            }
        }

        task.setPerformerSettingList(performerSettingList);
        wfDefProcService.updateDefProc(defProc);
        return OperResult.succeed("save_success", "保存成功", null);
    }

    @ResponseBody
    @RequestMapping(value = "/performer/{procDefId}/{id}/{performerId}", method = RequestMethod.GET)
    public OperResult<TreeNodePerformerSetting> queryPerformer(@PathVariable String procDefId, @PathVariable String id, @PathVariable String performerId) throws Exception {
        getUserProfile();

        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);

        WfDefNodeTreeTask task = defProc.getTreeNodeTask(id);

        if (task == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到节点 ");
            throw new RuntimeException("未查询到节点");
        }

        // If no entry has the requested performerId, the loop ends with this still null, and the
        // response reports success with null data.
        TreeNodePerformerSetting rltSetting = null;
        for (TreeNodePerformerSetting setting : task.getPerformerSettingList()) {
            if (performerId.equals(setting.getPerformerId())) {
                rltSetting = setting;
                break;
            }
        }

        return OperResult.succeed("get_info_success", "获取信息成功", rltSetting);
    }

    @ResponseBody
    @RequestMapping(value = "/examSetting/save", method = RequestMethod.POST)
    public OperResult<?> saveExamSetting(WfDefNodeTreeTask treeNodeTask, ExamSetting examSetting) {
        getUserProfile();

        String id = treeNodeTask.getId();
        String procDefId = treeNodeTask.getProcDefId();
        WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);

        WfDefNodeTreeTask task = defProc.getTreeNodeTask(id);

        if (task == null) {
            throw new RuntimeException("未查询到节点");
        }
        // The exam setting is replaced as a whole object, like the timeout and tree settings.
        task.setExamSetting(examSetting);
        wfDefProcService.updateDefProc(defProc);
        return OperResult.succeed("save_success", "保存成功", null);
    }
}
