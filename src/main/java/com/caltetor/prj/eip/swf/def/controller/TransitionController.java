/*
 * Provides the web handlers behind the editor for a process definition's transitions, including
 * their display names, their forward and default flags and their filter conditions. Each handler
 * reads the definition through WfDefProcService.getWfDefProcByXML and finds the transition by id.
 * It then changes that object and writes the whole definition back with updateDefProc, so an edit
 * is kept only if updateDefProc runs after the change. A missing transition is logged under
 * SWF_DEF_PROC_DEBUG and raised as a RuntimeException before anything is saved. Filters are
 * addressed by their zero-based position in the transition's list.
 */
package com.caltetor.prj.eip.swf.def.controller;

import com.caltetor.prj.eip.swf.def.entity.PageSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransitionFilter;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 转移配置
 *
 */
@Controller
@RequestMapping(value = "/eip/swf/def_proc/transition")
public class TransitionController extends AbstractController {

	private static final long serialVersionUID = 1L;
	
	@Autowired
	private WfDefProcService wfDefProcService;
	
	/**
	 * 保存转移名称
	 * @param wfDefTransition
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/name/save", method = RequestMethod.POST)
	public OperResult<String> saveName(WfDefTransition wfDefTransition){
		// The returned profile is not used here; the call is made the same way at the start of
		// every handler.
		super.getUserProfile();
		String id = wfDefTransition.getId();
		String procDefId = wfDefTransition.getProcDefId();
		//获取流程定义对象
		WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
		//获取连接线对象
		WfDefTransition tran = defProc.getWfDefTransition(id);
		// An unknown id aborts the request, so this handler never creates a transition;
		// queryTransition is the only handler that does.
		if (tran == null){
			EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到转移 ");
			throw new RuntimeException("未查询到转移");
		}else{
			// Only the four display names are copied from the request; the flags, logic operator
			// and filters already on the stored transition stay as they are.
			tran.setDisplayNameZh(wfDefTransition.getDisplayNameZh());
			tran.setDisplayNameEn(wfDefTransition.getDisplayNameEn());
			tran.setDisplayName3(wfDefTransition.getDisplayName3());
			tran.setDisplayName4(wfDefTransition.getDisplayName4());
		}
		//更新流程定义对象
		wfDefProcService.updateDefProc(defProc);
		// The response carries the transition name from the submitted form, not a value read back
		// from the stored definition.
		return OperResult.succeed("save_success", "保存成功", wfDefTransition.getTransitionName());
	}
	
	/**
	 * 获取当前转移信息，如果查询不到会根据默认信息创建
	 * @param procDefId 流程定义ID
	 * @param id 转移ID
	 * @param sourceType 源节点类型
	 * @param targetType 目标节点类型
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "/{procDefId}/{id}/{sourceType}/{targetType}", method = RequestMethod.GET)
	public OperResult<WfDefTransition> queryTransition(@PathVariable String procDefId, @PathVariable String id, @PathVariable String sourceType,
			@PathVariable String targetType) throws Exception{
		//获取当前用户
		super.getUserProfile();
		//获取流程定义对象
		WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
		//获取连接线对象
		WfDefTransition tran = defProc.getWfDefTransition(id);
		// A transition that is not yet in the definition is built from defaults and saved at once,
		// so a plain GET can change the stored definition. A second call with the same id then
		// finds it and returns it unchanged.
		if (tran == null){
			tran = new WfDefTransition();
			tran.setProcDefId(procDefId);
			tran.setDefaultTransition(true);
			tran.setId(id);	
			// The labels depend only on the source node type: ServiceTask gets submit labels, and
			// UserTask, ScriptTask and BusinessRule get agree labels. StartNoneEvent gets all four
			// labels empty, and any other type leaves them unset. For example, a UserTask source
			// sets the English label to "Agree".
			if ("ServiceTask".equals(sourceType)) {
				tran.setDisplayNameZh("提交");
				tran.setDisplayNameEn("Submit");
				tran.setDisplayName3("提交");
				tran.setDisplayName4("提交");
			}
			if ("UserTask".equals(sourceType)) {
				tran.setDisplayNameZh("同意");
				tran.setDisplayNameEn("Agree");
				tran.setDisplayName3("同意");
				tran.setDisplayName4("同意");
			}
			if ("ScriptTask".equals(sourceType)) {
				tran.setDisplayNameZh("同意");
				tran.setDisplayNameEn("Agree");
				tran.setDisplayName3("同意");
				tran.setDisplayName4("同意");
			}
			if ("BusinessRule".equals(sourceType)) {
				tran.setDisplayNameZh("同意");
				tran.setDisplayNameEn("Agree");
				tran.setDisplayName3("同意");
				tran.setDisplayName4("同意");
			}
			if ("StartNoneEvent".equals(sourceType)) {
				tran.setDisplayNameZh("");
				tran.setDisplayNameEn("");
				tran.setDisplayName3("");
				tran.setDisplayName4("");
			}
			// Every new transition is created as forward and default, whatever the source type.
			tran.setForward(true);
			tran.setDefaultTransition(true);
			// The new transition must be added to defProc before updateDefProc, or the save would
			// not include it.
			defProc.addWfDefTransition(tran);
			wfDefProcService.updateDefProc(defProc);
		}
		return OperResult.succeed("get_info_success", "获取信息成功", tran);
	}
	
	/**
	 * 保存转移配置
	 * @param wfDefTransition
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public OperResult<?> saveTransition(WfDefTransition wfDefTransition, PageSetting pageSetting) {
		super.getUserProfile();
		String id = wfDefTransition.getId();
		String procDefId = wfDefTransition.getProcDefId();
		//获取流程定义对象
		WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
		//获取连接线对象
		WfDefTransition tran = defProc.getWfDefTransition(id);
		if (tran == null){
			EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到转移 ");
			throw new RuntimeException("未查询到转移");
		}else{
			// The request's boolean values replace the stored flags outright, so an unchecked
			// field arrives as false and clears the flag.
			tran.setDefaultTransition(wfDefTransition.isDefaultTransition());//是否缺省转移
			tran.setForward(wfDefTransition.isForward());  //是否正向转移
			tran.setLogicOper(wfDefTransition.getLogicOper()); //逻辑关系
		}
		//更新流程定义对象
		defProc.addWfDefTransition(tran);
		wfDefProcService.updateDefProc(defProc);
		return OperResult.succeed("save_success", "保存成功", null);
	}

	/**
	 * 保存转移过滤条件
	 * @param wfDefTransition
	 * @param filter
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/filter/save", method = RequestMethod.POST)
	public OperResult<?> saveTransitionFilter(WfDefTransition wfDefTransition,
			WfDefTransitionFilter filter) {
		super.getUserProfile();
		String id = wfDefTransition.getId();
		String procDefId = wfDefTransition.getProcDefId();
		//获取流程定义对象
		WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
		//获取连接线对象
		WfDefTransition tran = defProc.getWfDefTransition(id);
		if (tran == null){
			EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到转移 ");
			throw new RuntimeException("未查询到转移");
		}else{
			// A transition with no list yet gets a new one, so the first filter saved lands at
			// index 0.
			List<WfDefTransitionFilter> filters = tran.getFilters();
			if (filters == null){
				filters = new ArrayList<WfDefTransitionFilter>();
			}
			// Filters are appended without a duplicate check, so posting the same filter twice
			// stores it twice.
			filters.add(filter);
			tran.setFilters(filters);
		}
		//更新流程定义对象
		defProc.addWfDefTransition(tran);
		wfDefProcService.updateDefProc(defProc);
		return OperResult.succeed("save_success", "保存成功", null);
	}
	
	/**
	 * 更新转移过滤条件
	 * @param wfDefTransition
	 * @param filter
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/filter/update", method = RequestMethod.POST)
	public OperResult<?> updateTransitionFilter(WfDefTransition wfDefTransition,
			WfDefTransitionFilter filter, int filterIndex) {
		super.getUserProfile();
		String id = wfDefTransition.getId();
		String procDefId = wfDefTransition.getProcDefId();
		//获取流程定义对象
		WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
		//获取连接线对象
		WfDefTransition tran = defProc.getWfDefTransition(id);
		if (tran == null){
			EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到转移 ");
			throw new RuntimeException("未查询到转移");
		}else{
			List<WfDefTransitionFilter> filters = tran.getFilters();
			// Unlike the add handler, a null list is an error here because there is nothing to
			// replace.
			if (filters == null){
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到过滤条件 ");
				throw new RuntimeException("未查询到过滤条件");
			}
			// filterIndex must lie between 0 and size minus 1, or List.set throws
			// IndexOutOfBoundsException and nothing is saved.
			filters.set(filterIndex, filter);
			tran.setFilters(filters);
		}
		//更新流程定义对象
		defProc.addWfDefTransition(tran);
		wfDefProcService.updateDefProc(defProc);
		return OperResult.succeed("save_success", "保存成功", null);
	}
	
	/**
	 * 删除过滤条件
	 * @param procDefId
	 * @param tranId
	 * @param filterIndex
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/filter/remove/{procDefId}/{tranId}/{filterIndex}", method = RequestMethod.GET)
	public OperResult<?> delTransitionFilter(@PathVariable String procDefId,
			@PathVariable String tranId, @PathVariable int filterIndex) {
		super.getUserProfile();
		//获取流程定义对象
		WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
		//获取连接线对象
		WfDefTransition tran = defProc.getWfDefTransition(tranId);
		if (tran == null) {
			EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到转移 ");
			throw new RuntimeException("未查询到转移");
		} else {
			List<WfDefTransitionFilter> filters = tran.getFilters();
			// Removing by index shifts every later filter down by one. For example, after removing
			// index 1 from three filters, the old index 2 becomes index 1, so the client must
			// reload the positions it holds.
			filters.remove(filterIndex);
			tran.setFilters(filters);
		}

		// 更新流程定义对象
		defProc.addWfDefTransition(tran);
		wfDefProcService.updateDefProc(defProc);
		return OperResult.succeed("del_success", "删除过滤条件成功", null);
	}
	
	/**
	 * 获取当前转移过滤条件list
	 * @param procDefId
	 * @param tranId
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "/filter/{procDefId}/{tranId}", method = RequestMethod.GET)
	public OperResult<List<WfDefTransitionFilter>> queryFilterList(@PathVariable String procDefId,
			@PathVariable String tranId) throws Exception{
		//获取当前用户
		super.getUserProfile();
		//获取流程定义对象
		WfDefProc defProc = wfDefProcService.getWfDefProcByXML(procDefId);
		//获取连接线对象
		WfDefTransition tran = defProc.getWfDefTransition(tranId);
		if (tran == null){
			EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("未查询到转移 ");
			throw new RuntimeException("未查询到转移");
		}
		// Returns the list as stored, which is null for a transition that has never had a filter.
		List<WfDefTransitionFilter> filters = tran.getFilters();
		return OperResult.succeed("get_info_success", "获取信息成功", filters);
	}
}
