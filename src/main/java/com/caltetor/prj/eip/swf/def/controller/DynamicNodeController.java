/*
 * Edits the settings of one dynamic task node inside a workflow process definition over HTTP.
 * Every handler makes the same round trip: it fetches the whole process definition for the posted
 * or path procDefId, finds the dynamic node by id, changes that node in place, then passes the
 * entire definition back to updateDefProc. A save therefore writes the full definition, not just
 * the node. The save handlers throw when the node is absent, while the GET handler builds and
 * stores a default node instead.
 */
package com.caltetor.prj.eip.swf.def.controller;

import com.caltetor.prj.eip.swf.def.entity.DynamicTaskNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.ExamSetting;
import com.caltetor.prj.eip.swf.def.entity.NodeTimeoutSetting;
import com.caltetor.prj.eip.swf.def.entity.PageSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeDynamicTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eip/swf/def_proc/dynamic")
public class DynamicNodeController extends AbstractController {
	private static final long serialVersionUID = 1L;

	@Autowired
	private WfDefProcService wfDefProcService;

	@ResponseBody
	@RequestMapping(value = "/name/save", method = RequestMethod.POST)
	public OperResult<String> saveDynamicName(
			WfDefNodeDynamicTask dynamicNodeTask) {
		this.getUserProfile();
		String id = dynamicNodeTask.getId();
		String procDefId = dynamicNodeTask.getProcDefId();

		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);
		// The posted object only carries identifiers and new values, so the changes are copied
		// onto the node held by the loaded definition, because that definition object is what
		// updateDefProc receives.
		WfDefNodeDynamicTask task = defProc.getDynamicNodeTask(id);
		if (task == null) {
			throw new RuntimeException("未查询到节点");
		}
		// All four display names are overwritten, so the request must carry every one of them, not
		// only the one being edited.
		task.setDisplayNameZh(dynamicNodeTask.getDisplayNameZh());
		task.setDisplayNameEn(dynamicNodeTask.getDisplayNameEn());
		task.setDisplayName3(dynamicNodeTask.getDisplayName3());
		task.setDisplayName4(dynamicNodeTask.getDisplayName4());
		this.wfDefProcService.updateDefProc(defProc);

		// The returned name comes from the submitted object's getDisplayName, not from the stored
		// task.
		return OperResult.succeed("save_success", "保存成功",
				dynamicNodeTask.getDisplayName());
	}

	@ResponseBody
	@RequestMapping(value = "/{procDefId}/{id}", method = { RequestMethod.GET })
	public OperResult<WfDefNodeDynamicTask> queryTaskNode(
			@PathVariable String procDefId, @PathVariable String id)
			throws Exception {
		this.getUserProfile();

		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);
		WfDefNodeDynamicTask task = defProc.getDynamicNodeTask(id);
		// A missing node is not an error here: getInitDynamicTask builds a default node, which is
		// added and saved before returning, so this GET writes to storage and a later call finds
		// the stored node.
		if (task == null) {
			task = this.wfDefProcService.getInitDynamicTask(procDefId, id);
			defProc.addDynamicNodeTask(task);
			this.wfDefProcService.updateDefProc(defProc);
		}
		return OperResult.succeed("get_info_success", "获取信息成功", task);
	}

	@ResponseBody
	@RequestMapping(value = "/page/save", method = RequestMethod.POST)
	public OperResult<?> savePage(WfDefNodeDynamicTask dynamicNodeTask,
			PageSetting pageSetting) {
		this.getUserProfile();

		String id = dynamicNodeTask.getId();
		String procDefId = dynamicNodeTask.getProcDefId();

		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);
		WfDefNodeDynamicTask task = defProc.getDynamicNodeTask(id);
		if (task == null) {
			throw new RuntimeException("未查询到节点");
		}

		// When PC uses one page for everything, only the exam page name is kept, and the failed,
		// additional and cc page names are blanked.
		if (pageSetting.getPcUseSamePage()) {
			pageSetting.setPcFailedPageName("");
			pageSetting.setPcAdditionalPageName("");
			pageSetting.setPcCcPageName("");
		}

		// Reusing the PC setting on mobile blanks all four mobile names and skips the
		// mobileUseSamePage check, so usePcSetting=true with mobileUseSamePage=false still clears
		// the mobile exam page. Otherwise mobileUseSamePage follows the same rule as the PC flag.
		if (pageSetting.getUsePcSetting()) {
			pageSetting.setMobileExamPageName("");
			pageSetting.setMobileFailedPageName("");
			pageSetting.setMobileAdditionalPageName("");
			pageSetting.setMobileCcPageName("");
		} else {
			if (pageSetting.getMobileUseSamePage()) {
				pageSetting.setMobileFailedPageName("");
				pageSetting.setMobileAdditionalPageName("");
				pageSetting.setMobileCcPageName("");
			}
		}

		// The cleaned page setting object replaces the node's previous one as a whole.
		task.setPageSetting(pageSetting);
		this.wfDefProcService.updateDefProc(defProc);
		return OperResult.succeed("save_success", "保存成功", null);
	}

	@ResponseBody
	@RequestMapping(value = "/timeout/save", method = RequestMethod.POST)
	public OperResult<?> saveTimeout(WfDefNodeDynamicTask dynamicNodeTask,
			NodeTimeoutSetting timeoutSetting) {
		this.getUserProfile();

		String id = dynamicNodeTask.getId();
		String procDefId = dynamicNodeTask.getProcDefId();

		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);
		WfDefNodeDynamicTask task = defProc.getDynamicNodeTask(id);
		if (task == null) {
			throw new RuntimeException("未查询到节点");
		}

		// The posted timeout setting replaces the stored one entirely, with no merge of earlier
		// values.
		task.setTimeoutSetting(timeoutSetting);
		this.wfDefProcService.updateDefProc(defProc);

		return OperResult.succeed("save_success", "保存成功", null);
	}

	@ResponseBody
	@RequestMapping(value = "/performer/save", method = RequestMethod.POST)
	public OperResult<?> savePerformer(
			WfDefNodeDynamicTask dynamicNodeTask,
			DynamicTaskNodePerformerSetting dynamicTaskNodePerformerSetting) {
		this.getUserProfile();

		String id = dynamicNodeTask.getId();
		String procDefId = dynamicNodeTask.getProcDefId();

		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);
		WfDefNodeDynamicTask task = defProc.getDynamicNodeTask(id);
		if (task == null) {
			throw new RuntimeException("未查询到节点");
		}

		// As with the timeout setting, the performer setting is replaced wholesale.
		task.setDynamicTaskNodePerformerSetting(dynamicTaskNodePerformerSetting);
		this.wfDefProcService.updateDefProc(defProc);

		return OperResult.succeed("save_success", "保存成功", null);
	}

	@ResponseBody
	@RequestMapping(value = "/examSetting/save", method = RequestMethod.POST)
	public OperResult<?> saveExamSetting(
			WfDefNodeDynamicTask dynamicNodeTask, ExamSetting examSetting) {
		this.getUserProfile();

		String id = dynamicNodeTask.getId();
		String procDefId = dynamicNodeTask.getProcDefId();

		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);
		WfDefNodeDynamicTask task = defProc.getDynamicNodeTask(id);
		if (task == null) {
			throw new RuntimeException("未查询到节点");
		}
		// The exam setting is also replaced wholesale before the definition is saved.
		task.setExamSetting(examSetting);
		this.wfDefProcService.updateDefProc(defProc);

		return OperResult.succeed("save_success", "保存成功", null);
	}
}
