/*
 * Builds read-only monitoring views of workflow process instances as string-keyed maps for a grid
 * or detail page. Each view loads a WfProc, resolves its definition through WfDefProcService, and
 * combines it with business-entity rows, node instances, performer assignments and performer
 * results fetched by id. Grid methods pass the built maps to JqGrid.setRows and return the raw
 * entity list separately. Shared helpers find the current uncompleted task-type node (types 2, 4,
 * 5, 6), join per-process entity fields into comma lists, and format second counts as
 * day/hour/minute/second text. The class holds no mutable state of its own, so calls can come in
 * any order.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.runtime.dao.VActiveNodeInstDao;
import com.caltetor.prj.eip.swf.runtime.dao.VTaskNodeInstDao;
import com.caltetor.prj.eip.swf.runtime.dao.WfNodeInstanceDao;
import com.caltetor.prj.eip.swf.runtime.dao.WfProcBusiEntityDao;
import com.caltetor.prj.eip.swf.runtime.dao.WfProcDao;
import com.caltetor.prj.eip.swf.runtime.dao.WfTaskPfmResultDao;
import com.caltetor.prj.eip.swf.runtime.entity.ExecutionContext;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceBusiTree;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceDynamic;
import com.caltetor.prj.eip.swf.runtime.entity.WfProc;
import com.caltetor.prj.eip.swf.runtime.entity.WfProcBusiEntity;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfmResult;
import com.caltetor.prj.eip.swf.runtime.entity.vo.VActiveNodeInst;
import com.caltetor.prj.eip.swf.runtime.entity.vo.VTaskNodeInst;
import com.caltetor.prj.eip.swf.util.ModuleUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.workflow.IDefVar;
import com.caltetor.prj.eip_service.workflow.ProcStatus;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WfProcMonitorService {

	@Autowired
	private WfDefProcService defProcService;

	@Autowired
	private WfProcBusiEntityService procBusiEntityService;

	@Autowired
	private WfTaskPfmService taskPfmService;

	@Autowired
	private WfNodeInstanceBusiTreeService nodeInstanceBusiTreeService;

	@Autowired
	private WfNodeInstanceDynamicService nodeInstanceDynamicService;

	@Autowired
	private WfNodeInstanceDao nodeInstanceDao;

	@Autowired
	private VTaskNodeInstDao taskNodeInstDao;

	@Autowired
	private WfProcDao procDao;

	@Autowired
	private VActiveNodeInstDao activeNodeInstDao;

	@Autowired
	private WfProcBusiEntityDao procBusiEntityDao;

	@Autowired
	private WfTaskPfmResultDao wfTaskPfmResultDao;

	/**
	 * Used only by getProcVars, to build the execution context that holds a process's variable
	 * values.
	 */
	@Autowired
	private WfEngine wfEngine;

	/**
	 * Used only by getNextTaskNodes, to find the active task instance of a process.
	 */
	@Autowired
	private WfNodeInstanceService wfNodeInstanceService;

	/**
	 * Finest unit that getDateLenDesc prints. SEC is the finest and DAY the coarsest, and the
	 * values are compared for equality only, never by order.
	 */
	private static final class TimeLenLimit {
		public static final int SEC = 1;
		public static final int MIN = 2;
		public static final int HOUR = 3;
		public static final int DAY = 4;
	}

	/**
	 * Fills jqGrid with one display map per process of the current search page. The maps carry
	 * names, status, entity numbers, departments, operators and current task. The raw WfProc list
	 * is returned.
	 */
	public List<WfProc> getProcSearchGrid(JqGrid jqGrid,
			Map<String, Object> params, UserProfile userProfile) {

		List<WfProc> list = procDao.getProcSearchGrid(jqGrid, params,
				userProfile);
		// An empty page returns null before setRows is called, so the grid rows are left as they
		// were.
		if (list == null || list.size() == 0) {
			return null;
		}

		// Ids are joined into comma-separated strings so that entities and active nodes can be
		// fetched in two batch calls instead of one query per row. For example, procs P1 (active)
		// and P2 (complete) give procIds "P1,P2" and activeProcIds "P1".
		String procIds = "";
		String activeProcIds = "";

		for (int i = 0; i < list.size(); i++) {
			WfProc proc = list.get(i);
			if (procIds.length() > 0) {
				procIds += ",";
			}
			procIds += proc.getProcId();
			// Only active processes have a current task, so only their ids are used for the
			// active-node lookup.
			if (proc.getProcStatus() == ProcStatus.ACTIVE.getValue()) {
				if (activeProcIds.length() > 0) {
					activeProcIds += ",";
				}
				activeProcIds += proc.getProcId();
			}
		}

		List<WfProcBusiEntity> busiEntities = procBusiEntityService
				.getByProcIds(procIds);

		List<VActiveNodeInst> activeTasks = activeNodeInstDao
				.getByProcIds(activeProcIds);

		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

		int size = list.size();

		for (int i = 0; i < size; i++) {
			WfProc proc = list.get(i);
			String procId = CommonUtil.trim(proc.getProcId());

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("procId", procId);

			map.put("procStatus", proc.getProcStatus());
			// The display text is looked up in the ProcStatus code table by the colour
			// description, not by the raw status value.
			map.put("procStatusDisp",
					ProcStatus.getCodeTable().getDisplay(
							proc.getProcStatusDescForColor()));

			map.put("busiSummary", proc.getBusiSummary());

			String procName = "";
			// The definition name comes from the buffered definition lookup. A missing definition
			// leaves procName empty instead of failing the row.
			WfDefProc defProc = defProcService.getDefProcByIdFromBuf(proc
					.getProcDefId());
			if (defProc != null) {
				procName = defProc.getProcName();
			}
			map.put("procName", procName);
			map.put("createdBy", proc.getCreatedBy());

			// Each helper scans the whole batch of busiEntities and keeps only rows whose procId
			// matches. The cost is therefore rows on the page times entity rows.
			map.put("entityNos", this.getProcBusiEntityNos(busiEntities, procId));

			String currTaskName = "";
			VActiveNodeInst nodeInst = this
					.getCurrTaskNodeInst(activeTasks, procId);
			if (nodeInst != null) {
				currTaskName = nodeInst.getNodeName();
			}
			map.put("currTaskName", currTaskName);

			map.put("deptNames", this.getProcBusiEntityDepts(busiEntities,
					procId));
			map.put("operators", this.getProcBusiEntityOperators(busiEntities,
					procId));
			map.put("createdDate", proc.getCreatedDate());

			mapList.add(map);
		}

		// The rows handed to the grid are the maps. The returned list holds the unconverted
		// entities in the same order.
		jqGrid.setRows(mapList);

		return list;

	}

	/**
	 * Joins the distinct module names of one process's entity rows with commas. A blank moduleName
	 * falls back to the display name from the module service, looked up by moduleId. Names that
	 * are still blank are skipped.
	 */
	private String getProcBusiEntityMods(List<WfProcBusiEntity> busiEntities,
			String procId) {
		if (busiEntities == null || busiEntities.size() == 0) {
			return "";
		}

		procId = CommonUtil.trim(procId);
		StringBuffer mods = new StringBuffer("");
		// Used as a set: a key's presence marks a name already appended, so each name appears
		// once, in first-seen order.
		Map<String, Object> checkDuplicate = new HashMap<String, Object>();

		for (int i = 0; i < busiEntities.size(); i++) {

			WfProcBusiEntity entity = busiEntities.get(i);

			// procId is trimmed but entity.getProcId() is compared as stored. A stored value with
			// surrounding spaces does not match.
			if (procId.equals(entity.getProcId())) {
				String modName = CommonUtil.trim(entity.getModuleName());
				if (modName.length() == 0) {
					String moduleId = CommonUtil.trim(entity.getModuleId());
					IModule module = EIPService.getModuleService().getModule(
							moduleId);
					if (module != null) {
						modName = CommonUtil.trim(module.getDisplayName());
					}
				}

				if (modName.length() != 0
						&& !checkDuplicate.containsKey(modName)) {
					checkDuplicate.put(modName, null);
					if (mods.length() > 0) {
						mods.append(",");
					}
					mods.append(modName);
				}
			}

		}

		return mods.toString();

	}

	/**
	 * Joins the trimmed entity numbers of one process with commas. Unlike the other join helpers
	 * it keeps repeated numbers, because there is no duplicate check.
	 */
	private String getProcBusiEntityNos(List<WfProcBusiEntity> busiEntities,
			String procId) {
		if (busiEntities == null || busiEntities.size() == 0) {
			return "";
		}

		procId = CommonUtil.trim(procId);
		StringBuffer entityNos = new StringBuffer("");

		for (int i = 0; i < busiEntities.size(); i++) {
			WfProcBusiEntity entity = busiEntities.get(i);
			if (procId.equals(entity.getProcId())) {
				String entityNo = CommonUtil.trim(entity.getEntityNo());
				if (entityNo.length() != 0) {
					if (entityNos.length() > 0) {
						entityNos.append(",");
					}
					entityNos.append(entityNo);
				}
			}
		}

		return entityNos.toString();

	}

	/**
	 * Joins distinct company names for one process. A blank companyName falls back to the
	 * department service's name for companyNo. Example: rows with "Sales", "" (dept lookup gives
	 * "Sales") and "HR" give "Sales,HR".
	 */
	private String getProcBusiEntityDepts(List<WfProcBusiEntity> busiEntities,
			String procId) {
		if (busiEntities == null || busiEntities.size() == 0) {
			return "";
		}

		procId = CommonUtil.trim(procId);
		StringBuffer depts = new StringBuffer("");
		Map<String, Object> checkDuplicate = new HashMap<String, Object>();

		for (int i = 0; i < busiEntities.size(); i++) {

			WfProcBusiEntity entity = busiEntities.get(i);

			if (procId.equals(entity.getProcId())) {
				String companyName = CommonUtil.trim(entity.getCompanyName());
				if (companyName.length() == 0) {
					String companyNo = CommonUtil.trim(entity.getCompanyNo());
					Dept dept = EIPService.getDeptService().getDept(companyNo);
					if (dept != null) {
						companyName = CommonUtil.trim(dept.getName());
					}
				}

				if (companyName.length() != 0
						&& !checkDuplicate.containsKey(companyName)) {
					checkDuplicate.put(companyName, null);
					if (depts.length() > 0) {
						depts.append(",");
					}
					depts.append(companyName);
				}
			}

		}

		return depts.toString();

	}

	/**
	 * Joins distinct operator names for one process. There is no service fallback, so a blank
	 * operatorName is simply skipped.
	 */
	private String getProcBusiEntityOperators(
			List<WfProcBusiEntity> busiEntities, String procId) {
		if (busiEntities == null || busiEntities.size() == 0) {
			return "";
		}

		procId = CommonUtil.trim(procId);
		StringBuffer operators = new StringBuffer("");
		Map<String, Object> checkDuplicate = new HashMap<String, Object>();

		for (int i = 0; i < busiEntities.size(); i++) {

			WfProcBusiEntity entity = busiEntities.get(i);
			if (procId.equals(entity.getProcId())) {
				String empName = CommonUtil.trim(entity.getOperatorName());
				if (empName.length() != 0
						&& !checkDuplicate.containsKey(empName)) {
					checkDuplicate.put(empName, null);
					if (operators.length() > 0) {
						operators.append(",");
					}
					operators.append(empName);
				}
			}

		}

		return operators.toString();

	}

	/**
	 * Returns the first active-node row whose trimmed procId matches. If a process has several
	 * active rows, the DAO's order decides which one is shown.
	 */
	private VActiveNodeInst getCurrTaskNodeInst(
			List<VActiveNodeInst> activeTasks, String procId) {
		if (activeTasks == null || activeTasks.size() == 0) {
			return null;
		}
		procId = CommonUtil.trim(procId);

		for (int i = 0; i < activeTasks.size(); i++) {
			VActiveNodeInst inst = activeTasks.get(i);
			if (CommonUtil.trim(inst.getProcId()).equals(procId)) {
				return inst;
			}
		}

		return null;
	}

	/**
	 * Returns the first uncompleted node of a task type in list order, so the result depends on
	 * the order the DAO returns. It returns null when every such node is completed or the list is
	 * empty.
	 */
	private WfNodeInstance getCurrTaskNodeInst(List<WfNodeInstance> allNodes) {
		if (allNodes == null || allNodes.size() == 0) {
			return null;
		}

		int size = allNodes.size();
		for (int i = 0; i < size; i++) {
			WfNodeInstance nodeInst = allNodes.get(i);
			// 第一个未完成的任务类节点（节点类型 2、4、6、5）
			if ((nodeInst.getNodeType() == 2
					|| nodeInst.getNodeType() == 4
					|| nodeInst.getNodeType() == 6 || nodeInst
					.getNodeType() == 5)
					&& !nodeInst.isCompleted()) {
				return nodeInst;
			}
		}

		return null;
	}

	/**
	 * 查看流程简要信息
	 * 
	 * @param procId
	 * @return
	 */
	public Map<String, Object> getSimpleProc(String procId) {
		// Returns null for an unknown id; callers must handle this.
		WfProc proc = procDao.get(procId);
		if (proc == null) {
			return null;
		}

		// The single id is passed as the comma-joined string, which here has no comma.
		List<WfProcBusiEntity> busiEntities = procBusiEntityService
				.getByProcIds(procId);
		return this.getProcMap(proc, busiEntities);
	}

	/**
	 * Shared by getSimpleProc and getHisSubmitProcs. busiEntities may cover several processes,
	 * because each join helper filters by this proc's id.
	 */
	private Map<String, Object> getProcMap(WfProc proc,
			List<WfProcBusiEntity> busiEntities) {
		Map<String, Object> map = new HashMap<String, Object>();
		String procName = "";
		WfDefProc defProc = defProcService.getDefProcByIdFromBuf(proc
				.getProcDefId());
		if (defProc != null) {
			procName = defProc.getProcName();
		}

		map.put("procId", proc.getProcId());
		map.put("busiSummary", proc.getBusiSummary());
		map.put("procName", procName);
		map.put("defVersion", proc.getDefVersion());

		map.put("procStatus", proc.getProcStatus());
		// Unlike the search grid, this puts the colour description itself and does not translate
		// it through the code table.
		map.put("procStatusDisp", proc.getProcStatusDescForColor());

		map.put("abortReasonType", proc.getAbortReasonType());
		map.put("createdBy", proc.getCreatedBy());

		map.put("createdDate", proc.getCreatedDate());

		map.put("moduleNames",
				this.getProcBusiEntityMods(busiEntities, proc.getProcId()));
		map.put("deptNames",
				this.getProcBusiEntityDepts(busiEntities, proc.getProcId()));
		map.put("operators",
				this.getProcBusiEntityOperators(busiEntities, proc.getProcId()));
		map.put("entityNos",
				this.getProcBusiEntityNos(busiEntities, proc.getProcId()));

		return map;
	}

	/**
	 * Builds the detail view of one process: definition info, submit count, the task-progress list
	 * and, while active, the current node, its time so far and its performers. A finished process
	 * gets completedTime instead.
	 */
	public Map<String, Object> getProc(String procId) {
		WfProc proc = procDao.get(procId);
		if (proc == null) {
			return null;
		} else {
			Map<String, Object> map = new HashMap<String, Object>();

			String procName = "";

			WfDefProc defProc = defProcService.getDefProcByIdFromBuf(proc
					.getProcDefId());
			if (defProc != null) {
				procName = defProc.getProcName();
			}

			map.put("procId", procId);
			map.put("procName", procName);
			map.put("defVersion", proc.getDefVersion());
			map.put("procStatus", proc.getProcStatus());
			map.put("procStatusDisp", proc.getProcStatusDescForColor());

			// 历次提交的次数
			int submitCount = 0;
			// The count is the number of process ids in the submit history that the DAO returns
			// for this id. Zero when it returns none or null.
			List<String> procIds = procBusiEntityDao
					.getHisSubmitProcIds(procId);
			if (procIds != null && procIds.size() > 0) {
				submitCount = procIds.size();
			}
			map.put("submitCount", submitCount);

			List<WfNodeInstance> allNodes = nodeInstanceDao
					.getWfNodeInstances(procId);

			// allNodes is loaded once and reused, both for the progress list and for finding the
			// current node below.
			List<Map<String, Object>> tasks = getWfPicTasks(allNodes, defProc);
			map.put("tasks", tasks);

			if (proc.getProcStatus() == ProcStatus.ACTIVE.getValue()) {
				String currNodeName = "";
				String currNodeId = "";
				String taskInstanceId = "";
				String stayLen = ""; // 停留时间

				WfNodeInstance nodeInst = this.getCurrTaskNodeInst(allNodes);
				if (nodeInst != null) {
					currNodeName = nodeInst.getNodeName();
					currNodeId = nodeInst.getNodeId();
					taskInstanceId = nodeInst.getId();

					// Elapsed whole seconds since the node was created, shown to minute
					// resolution. Example: 3725 s gives "1时2分".
					long secs = (new Date().getTime() - nodeInst
							.getCreatedTime().getTime()) / 1000;
					stayLen = this.getDateLenDesc(secs,
							TimeLenLimit.MIN);

					// 业务树节点与动态任务节点取其活动子实例
					if (nodeInst.getNodeType() == 6) {
						List<WfNodeInstanceBusiTree> treeNodes = nodeInstanceBusiTreeService
								.getActiveTreeTaskInstances(procId);
						if (treeNodes != null && treeNodes.size() > 0) {
							taskInstanceId = treeNodes.get(0).getId();
						}
					} else if (nodeInst.getNodeType() == 5) {
						List<WfNodeInstanceDynamic> dynamicNodes = nodeInstanceDynamicService
								.getActiveDynamicTaskInstances(procId);
						if (dynamicNodes != null && dynamicNodes.size() > 0) {
							taskInstanceId = dynamicNodes.get(0).getId();
						}
					}
				}

				map.put("currNodeName", currNodeName);
				map.put("currNodeId", currNodeId);
				map.put("taskInstanceId", taskInstanceId);
				map.put("stayLen", stayLen);

				// Null when taskInstanceId is blank or no performers exist, so "pfms" may map to
				// null.
				List<Map<String, Object>> pfms = getOrderPfms(taskInstanceId);

				map.put("pfms", pfms);

			} else {
				map.put("completedTime", proc.getCompletedTime());
			}

			return map;

		}
	}

	/**
	 * Lists a summary map per historical submission of the given process. It returns null when
	 * there is no history, and an empty list when the ids match no WfProc rows.
	 */
	public List<Map<String, Object>> getHisSubmitProcs(String procId) {
		List<String> procIds = procBusiEntityDao.getHisSubmitProcIds(procId);
		if (procIds == null || procIds.size() == 0) {
			return null;
		} else {

			// The array is sized exactly, so toArray fills and returns this same array. That is
			// why arrayIds can be reused below for the entity query.
			String[] arrayIds = new String[procIds.size()];
			List<WfProc> procs = procDao.getByProcIds(procIds
					.toArray(arrayIds));
			List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
			if (procs != null && procs.size() > 0) {
				List<WfProcBusiEntity> busiEntities = procBusiEntityDao
						.getByProcIds(arrayIds);

				for (int i = 0; i < procs.size(); i++) {
					WfProc proc = procs.get(i);

					mapList.add(this.getProcMap(proc, busiEntities));
				}
				return mapList;

			}
			return mapList;
		}
	}

	/**
	 * Formats a duration in seconds down to the unit limitTo. Each larger unit found is subtracted
	 * before the next unit is computed. Example: 90061 s with MIN gives days 1, then hour 1, then
	 * min 1, which yields "1天1时1分".
	 */
	private String getDateLenDesc(long secs, int limitTo) {
		// Zero or negative input, such as an overdue remaining time, gives an empty string and no
		// unit text.
		if (secs <= 0) {
			return "";
		}

		final long LONG_60 = 60;
		final long LONG_24 = 24;

		long days = secs / (LONG_24 * LONG_60 * LONG_60);
		// DAY keeps only whole days, so 3600 s gives "0天".
		if (limitTo == TimeLenLimit.DAY) {
			return days + "天";
		}

		if (days > 0) {
			secs -= days * LONG_24 * LONG_60 * LONG_60;
		}
		long hour = secs / (LONG_60 * LONG_60);
		// At HOUR resolution the hour part is always printed, even as 0, while days appear only
		// when positive. Example: 7200 s gives "2时".
		if (limitTo == TimeLenLimit.HOUR) {
			String desc = "";
			if (days > 0) {
				desc = days + "天";
			}
			desc += hour + "时";
			return desc;
		}

		if (hour > 0) {
			secs -= hour * LONG_60 * LONG_60;
		}
		long min = secs / LONG_60;
		// At MIN resolution a zero hour part is omitted but minutes always print. Example: 59 s
		// gives "0分".
		if (limitTo == TimeLenLimit.MIN) {
			String desc = "";
			if (days > 0) {
				desc = days + "天";
			}

			if (hour > 0) {
				desc += hour + "时";
			}

			desc += min + "分";
			return desc;
		}

		if (min > 0) {
			secs -= min * LONG_60;
		}
		// At SEC resolution, zero days, hours and minutes are omitted and seconds always print.
		// Example: 61 s gives "1分1秒".
		if (limitTo == TimeLenLimit.SEC) {
			String desc = "";
			if (days > 0) {
				desc = days + "天";
			}

			if (hour > 0) {
				desc += hour + "时";
			}

			if (min > 0) {
				desc += min + "分";
			}

			desc += secs + "秒";
			return desc;
		}

		// Reached only for a limitTo value that matches none of the TimeLenLimit constants.
		return "";
	}

	/**
	 * Builds one map per task-type definition node, in definition order, with a 1-based
	 * displayOrder and a status. The status is 0 when no instance exists, 1 when the newest
	 * instance is open and 2 when it is completed. A null defProc is logged and gives an empty
	 * list.
	 */
	public List<Map<String, Object>> getWfPicTasks(
			List<WfNodeInstance> allNodes, WfDefProc defProc) {

		if (defProc == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(
					"defProc is null.");
			return new ArrayList<Map<String, Object>>();
		}

		List<Map<String, Object>> taskNodes = new ArrayList<Map<String, Object>>();

		final int TASK_STATUS_NO_INST = 0;
		final int TASK_STATUS_ACTIVE = 1;
		final int TASK_STATUS_END = 2;

		List<WfDefNode> defNodes = defProcService.getOrderDefNodes(defProc);

		// A null node list from the definition service is treated as a definition with no nodes,
		// which gives an empty result.
		if (defNodes == null) {
			defNodes = new ArrayList<WfDefNode>();
		}

		int displayOrder = 0;
		int defNodeSize = defNodes.size();
		for (int i = 0; i < defNodeSize; i++) {
			WfDefNode defNode = defNodes.get(i);
			if (defNode.getNodeType() == 2
					|| defNode.getNodeType() == 4
					|| defNode.getNodeType() == 6
					|| defNode.getNodeType() == 5) {
				// The counter advances only for task-type nodes, so displayOrder has no gaps even
				// when other node types sit between tasks.
				displayOrder++;

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("displayOrder", displayOrder);

				map.put("nodeId", defNode.getId());
				map.put("nodeName", defNode.getNodeName());

				int taskStatus = TASK_STATUS_NO_INST;

				WfNodeInstance node = this.findNodeInstanceByDef(allNodes,
						defNode);
				if (node != null) {
					if (node.isCompleted()) {
						taskStatus = TASK_STATUS_END;
					} else {
						taskStatus = TASK_STATUS_ACTIVE;
					}
				}

				map.put("taskStatus", taskStatus);

				taskNodes.add(map);
			}
		}

		return taskNodes;
	}

	/**
	 * Returns the instance of defNode with the newest createdTime, so a node that was revisited
	 * shows the state of its latest pass. Because the test is strict after(), equal times keep the
	 * earlier list entry.
	 */
	private WfNodeInstance findNodeInstanceByDef(
			List<WfNodeInstance> nodes, WfDefNode defNode) {
		if (nodes == null || nodes.size() == 0) {
			return null;
		}

		int size = nodes.size();
		String defNodeId = CommonUtil.trim(defNode.getId());

		WfNodeInstance node = null;

		// 同一定义节点有多个实例时取最新创建的
		for (int i = 0; i < size; i++) {
			String id = CommonUtil.trim((nodes.get(i)).getNodeId());
			if (id.equals(defNodeId)) {
				if (node == null) {
					node = nodes.get(i);

				} else {
					if ((nodes.get(i)).getCreatedTime().after(
							node.getCreatedTime())) {
						node = nodes.get(i);
					}
				}
			}

		}

		return node;
	}

	/**
	 * Returns every task-type definition node except the one the active task sits on, in
	 * definition order. It returns null when there is no active instance or no definition.
	 */
	public List<WfDefNode> getNextTaskNodes(String procId) {
		WfTaskInstance taskInst = this.wfNodeInstanceService
				.getActiveInstance(procId);
		if (taskInst == null) {
			return null;
		}

		WfDefProc defProc = defProcService.getDefProcByIdFromBuf(taskInst
				.getProcDefId());

		if (defProc == null) {
			return null;
		}

		String taskNodeId = CommonUtil.trim(taskInst.getNodeId());

		List<WfDefNode> nextTaskNodes = new ArrayList<WfDefNode>();

		List<WfDefNode> defNodes = defProcService.getOrderDefNodes(defProc);

		// Unlike getWfPicTasks, a null list from getOrderDefNodes is not replaced here.
		for (int i = 0; i < defNodes.size(); i++) {
			WfDefNode defNode = defNodes.get(i);
			if (defNode.getNodeType() == 2
					|| defNode.getNodeType() == 4
					|| defNode.getNodeType() == 6
					|| defNode.getNodeType() == 5) {
				String nodeId = CommonUtil.trim(defNode.getId());
				if (!nodeId.equals(taskNodeId)) {
					nextTaskNodes.add(defNode);
				}
			}

		}

		return nextTaskNodes;

	}

	/**
	 * @param jqGrid
	 * @param procId
	 * @param params
	 *            onlyLatest: 1 只显示末次提交及以后的
	 * @return
	 */
	public List<WfTaskPfmResult> getTaskResultGrid(JqGrid jqGrid,
			String procId, Map<String, Object> params) {
		boolean onlyLatest = false;

		Date procLatestSubmitDate = null;
		if (params != null && params.containsKey("onlyLatest")) {
			// The value is cast to String before parsing, with 1 given to parseInt as its
			// fallback. Only a result of 1 turns on the latest-only filter.
			if (CommonUtil.parseInt((String) params.get("onlyLatest"), 1) == 1) {
				onlyLatest = true;
			}
		}

		if (onlyLatest) {
			WfProc proc = procDao.get(procId);
			if (proc != null) {
				procLatestSubmitDate = proc.getLatestSubmitDate();
				// The submit date is passed to the DAO by adding "latestSubmitDate" to the
				// caller's params map, which therefore changes for the caller.
				params.put("latestSubmitDate", procLatestSubmitDate);
			}
		}

		List<WfTaskPfmResult> taskResults = wfTaskPfmResultDao.getGrid(jqGrid,
				procId, params);
		// A null DAO result becomes an empty list, so the returned value is never null.
		if (taskResults == null) {
			taskResults = new ArrayList<WfTaskPfmResult>();
		}

		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		for (int j = 0; j < taskResults.size(); j++) {
			WfTaskPfmResult r = taskResults.get(j);
			mapList.add(this.getMapTaskResult(r));
		}

		// 追加当前任务中尚未办理的人员
		List<WfNodeInstance> allNodes = nodeInstanceDao
				.getWfNodeInstances(procId);
		WfNodeInstance nodeInst = this.getCurrTaskNodeInst(allNodes);
		if (nodeInst != null) {
			List<WfTaskPfm> PfmList = this.getExanPfms(nodeInst.getId());
			if (PfmList != null && PfmList.size() > 0) {
				for (WfTaskPfm pfm : PfmList) {
					mapList.add(this.getMapTaskResult(pfm, nodeInst));
				}
			}

		}

		jqGrid.setRows(mapList);

		return taskResults;

	}

	/**
	 * Maps a finished result row. Consigner and assigner ids are resolved to person names, and a
	 * blank id or unknown person gives "". The map carries "actResultContent" and completed=true.
	 */
	private Map<String, Object> getMapTaskResult(WfTaskPfmResult r) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("recordId", r.getRecordId());
		map.put("createdDate", r.getCreatedDate());
		map.put("nodeName", r.getNodeName());
		map.put("deptName", r.getDeptName());
		map.put("empName", CommonUtil.trim(r.getEmpName()));
		String consigner = "";
		String consignerId = CommonUtil.trim(r.getConsignerId());
		if (consignerId.length() > 0) {
			Person emp = EIPService.getEmpService().getEmp(consignerId);
			if (emp != null) {
				consigner = emp.getName();
			}
		}
		map.put("consigner", consigner);
		map.put("actResultContent", r.getActResultContent());

		map.put("completeModeExtra", r.getCompleteModeExtra());

		String assigner = "";
		String assignerId = CommonUtil.trim(r.getAssignerId());
		if (assignerId.length() > 0) {
			Person emp = EIPService.getEmpService().getEmp(assignerId);
			if (emp != null) {
				assigner = emp.getName();
			}
		}
		map.put("assigner", assigner);

		map.put("nextTaskName", r.getNextTaskName());
		map.put("completed", true);

		return map;
	}

	/**
	 * Maps a performer who has not acted yet into the same keys as a finished result. Date and
	 * node name come from the task instance, the result fields are empty, "actResult" is -1 and
	 * completed is false.
	 */
	private Map<String, Object> getMapTaskResult(WfTaskPfm pfm,
			WfNodeInstance taskInst) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("recordId", pfm.getId());
		map.put("createdDate", taskInst.getCreatedTime());
		map.put("nodeName", taskInst.getNodeName());
		map.put("deptName", "");
		map.put("empName", pfm.getEmpName());
		String consigner = "";
		String consignerId = CommonUtil.trim(pfm.getConsignerId());
		if (consignerId.length() > 0) {
			Person emp = EIPService.getEmpService().getEmp(consignerId);
			if (emp != null) {
				consigner = emp.getName();
			}
		}
		map.put("consigner", consigner);
		map.put("actResult", -1);

		map.put("completeModeExtra", "");

		String assigner = "";
		String assignerId = CommonUtil.trim(pfm.getAssignerId());
		if (assignerId.length() > 0) {
			Person emp = EIPService.getEmpService().getEmp(assignerId);
			if (emp != null) {
				assigner = emp.getName();
			}
		}
		map.put("assigner", assigner);

		map.put("nextTaskName", "");
		map.put("completed", false);

		return map;
	}

	/**
	 * Passes the variable list, or null, straight to the grid and also returns it.
	 */
	public List<Map<String, Object>> getProcVarGrid(JqGrid jqGrid, String procId) {
		List<Map<String, Object>> vars = this.getProcVars(procId);
		jqGrid.setRows(vars);
		return vars;
	}

	/**
	 * Returns label, name and current value for each variable declared in the process definition.
	 * It returns null when the process, its definition or its execution context is missing, or
	 * when there are no declared variables.
	 */
	private List<Map<String, Object>> getProcVars(String procId) {
		WfProc proc = procDao.get(procId);
		if (proc == null) {
			return null;
		}

		WfDefProc defProc = defProcService.getDefProcByIdFromBuf(proc
				.getProcDefId());
		if (defProc == null) {
			return null;
		}

		ExecutionContext execContext = wfEngine
				.initExecContext(procId, null, null);
		if (execContext == null) {
			return null;
		}

		List<IDefVar> defVars = defProcService.getDefVarsFromBuf(defProc);
		if (defVars != null && defVars.size() != 0) {

			List<Map<String, Object>> vars = new ArrayList<Map<String, Object>>();
			int defSize = defVars.size();
			for (int i = 0; i < defSize; i++) {
				IDefVar defVar = defVars.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("varLabel", defVar.getVarLabel());
				map.put("varName", defVar.getVarName());
				// The declared name is first mapped through ModuleUtil.getProcVarHqlName, and the
				// value is read from the execution context under that mapped name.
				map.put("varValue", execContext.getProcVar(ModuleUtil
						.getProcVarHqlName(execContext, defVar.getVarName())));
				vars.add(map);
			}

			return vars;
		} else {
			return null;
		}
	}

	/**
	 * Computes statistics for one process: run time, remaining time against its timeouts, percent
	 * progress, and per-task durations with average, longest and shortest. Returns null for an
	 * unknown id.
	 */
	public Map<String, Object> getProcStats(String procId) {
		WfProc proc = procDao.get(procId);
		if (proc == null) {
			return null;
		}

		final int NUM_1000 = 1000;
		Map<String, Object> map = new HashMap<String, Object>();

		Date pstart = proc.getCreatedDate();
		Date pend = proc.getCompletedTime();
		// An unfinished process is measured up to now, so run time keeps growing on each call.
		if (pend == null) {
			pend = new Date();
		}
		long runSecs = (pend.getTime() - pstart.getTime()) / NUM_1000;
		String runTime = this.getDateLenDesc(runSecs,
				TimeLenLimit.MIN);
		map.put("runTime", runTime);

		// 预设运行时间余量
		long ptimeout = proc.getPeriodTimeoutVal();
		long timeout = proc.getTimeoutVal();

		String remainTime = "-- --";
		if (timeout > 0 || ptimeout > 0) {
			// Both timeouts are divided by 1000, so they are taken as milliseconds. The smaller
			// positive one is used: timeout wins when ptimeout is not positive or is larger.
			// Example: ptimeout 7,200,000, timeout 3,600,000 and runSecs 1800 give 3600 - 1800 =
			// 1800 s, which shows as "30分".
			long remainSecs = ptimeout / NUM_1000 - runSecs;
			if (timeout > 0 && (ptimeout <= 0 || ptimeout > timeout)) {
				remainSecs = timeout / NUM_1000 - runSecs;
			}
			remainTime = this.getDateLenDesc(remainSecs,
					TimeLenLimit.MIN);
		}
		map.put("remainTime", remainTime);

		WfDefProc defProc = defProcService.getDefProcByIdFromBuf(proc
				.getProcDefId());
		int process = 0;
		// Progress is 100 when complete. When active it is the position of the first active task
		// instance in the definition node list, and when aborted the position of the latest task
		// instance. Any other status, or a missing definition, gives 0.
		if (proc.getProcStatus() == ProcStatus.COMPLETE.getValue()) {
			process = 100;
		} else if (proc.getProcStatus() == ProcStatus.ACTIVE.getValue()) {
			List<VTaskNodeInst> taskInsts = taskNodeInstDao
					.getActiveTaskInstList(procId);
			if (defProc != null && taskInsts != null && taskInsts.size() > 0) {
				List<WfDefNode> defNodes = defProcService
						.getOrderDefNodes(defProc);
				process = getProcess(defNodes, taskInsts.get(0));
			}
		} else if (proc.getProcStatus() == ProcStatus.ABORTED.getValue()) {
			VTaskNodeInst taskInst = taskNodeInstDao.getLatestTaskInst(procId);
			if (defProc != null) {
				List<WfDefNode> defNodes = defProcService
						.getOrderDefNodes(defProc);
				process = getProcess(defNodes, taskInst);
			}

		}
		map.put("process", process);

		List<WfTaskPfmResult> taskResults = wfTaskPfmResultDao
				.getTaskResultByProcId(procId);

		long taskAvgSec = 0;
		long taskMaxSec = 0;
		String maxTaskName = "";
		long taskMinSec = 0;
		String minTaskName = "";

		List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
		if (taskResults != null && taskResults.size() > 0) {
			int size = taskResults.size();
			long totalSec = 0;
			int totalCount = 0;

			for (int i = 0; i < size; i++) {
				WfTaskPfmResult r = taskResults.get(i);

				// 跳过办理人类型 2、节点类型 4 及完成方式 1 的记录
				if (r.getTaskPfmType() == 2
						|| r.getNodeType() == 4
						|| r.getCompleteMode() == WfTaskPfmResult.CompleteMode.AUTO) {
					continue;
				}

				// Task time is the whole seconds between the result's created and completed dates.
				long sec = (r.getCompleteDate().getTime() - r.getCreatedDate()
						.getTime())
						/ NUM_1000;

				// Until a record has been counted, each record seeds the minimum, even one whose
				// duration is zero or negative and is skipped just below.
				if (totalCount == 0) {// init
					taskMinSec = sec;
					minTaskName = r.getNodeName();
				}

				// Zero or negative durations are left out of the totals, the longest and shortest
				// checks, and the task list.
				if (sec <= 0) {
					continue;
				}
				
				totalSec += sec;
				totalCount++;

				if (sec > taskMaxSec) {
					taskMaxSec = sec;
					maxTaskName = r.getNodeName();
				}

				if (sec < taskMinSec) {
					taskMinSec = sec;
					minTaskName = r.getNodeName();
				}

				Map<String, Object> task = new HashMap<String, Object>();
				task.put("recordId", r.getRecordId());
				task.put("createdDate", r.getCreatedDate());
				task.put("nodeName", r.getNodeName());
				task.put("empName", r.getEmpName());
				String consigner = "";
				String consignerId = CommonUtil.trim(r.getConsignerId());
				if (consignerId.length() > 0) {
					Person emp = EIPService.getEmpService().getEmp(consignerId);
					if (emp != null) {
						consigner = emp.getName();
					}
				}
				task.put("consigner", consigner);
				task.put("taskTime", this.getDateLenDesc(sec,
						TimeLenLimit.SEC));
				task.put("completeDate", r.getCompleteDate());
				task.put("completeMode", r.getCompleteMode());
				tasks.add(task);

			}

			if (totalCount > 0) {
				// Integer division drops any remainder. Example: 100, 200 and 250 s give 550 / 3 =
				// 183 s, which shows as "3分".
				taskAvgSec = totalSec / totalCount;
			}

		}

		map.put("taskAvgTime", this.getDateLenDesc(taskAvgSec,
				TimeLenLimit.MIN));
		map.put("taskMaxTime", this.getDateLenDesc(taskMaxSec,
				TimeLenLimit.MIN));
		map.put("maxTaskName", maxTaskName);
		map.put("taskMinTime", this.getDateLenDesc(taskMinSec,
				TimeLenLimit.MIN));
		map.put("minTaskName", minTaskName);

		map.put("tasks", tasks);

		return map;
	}

	/**
	 * Converts the position of the task's node in the full ordered definition list into a
	 * percentage, rounded down. Example: index 2 of 8 nodes gives (3/8)*100 = 37.5, which becomes
	 * 37. The result is 0 when taskInst is null or its node is not found, and if the id repeats,
	 * the last match wins.
	 */
	private int getProcess(List<WfDefNode> defNodes, VTaskNodeInst taskInst) {
		if (taskInst == null) {
			return 0;
		}
		String nodeId = CommonUtil.trim(taskInst.getNodeId());

		int process = 0;
		int size = defNodes.size();
		for (int i = 0; i < size; i++) {
			WfDefNode defNode = defNodes.get(i);
			if (CommonUtil.trim(defNode.getId()).equals(nodeId)) {
				double d = (i+1.0) / size * 100;
				process = new Double(d).intValue();
			}
		}

		return process;

	}

	/**
	 * Lists the performers of a task instance with a completed flag, putting unfinished ones
	 * first. A performer counts as completed when a result exists with the same trimmed emp id.
	 * Returns null when the id is blank or there are no performers.
	 */
	private List<Map<String, Object>> getOrderPfms(String taskInstanceId) {
		taskInstanceId = CommonUtil.trim(taskInstanceId);
		if (taskInstanceId.length() == 0) {
			return null;
		}

		List<WfTaskPfm> list = taskPfmService.getActPfms(taskInstanceId);

		if (list == null || list.size() == 0) {
			return null;
		} else {

			boolean noOneCompleted = false;
			List<WfTaskPfmResult> resultList = wfTaskPfmResultDao
					.getTaskResultByActId(taskInstanceId);
			if (resultList == null || resultList.size() == 0) {
				noOneCompleted = true;
			}

			List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

			// 未完成的排在前面
			int indexUnComplated = 0;
			// Unfinished performers are inserted at indexUnComplated, which keeps them ahead of
			// completed ones while keeping their original order. Example: A(done), B, C, D(done)
			// gives B, C, A, D.
			for (int i = 0; i < list.size(); i++) {
				WfTaskPfm pfm = list.get(i);

				// 办理人类型 2 的记录不参与完成度的展示
				if (pfm.getTaskPfmType() == WfTaskPfm.TaskPfmType.CC) {
					continue;
				}

				Map<String, Object> pfmMap = this.getPfmMap(pfm);
				String empId = CommonUtil.trim(pfm.getEmpId());

				// With no results at all, every performer is appended as unfinished in list order,
				// and the inner scan is skipped.
				if (!noOneCompleted) {
					boolean hasResult = false;
					for (int j = 0; j < resultList.size(); j++) {
						WfTaskPfmResult r = resultList.get(j);

						// 办理人类型 2 的记录不参与完成度的展示
						if (r.getTaskPfmType() == 2) {
							continue;
						}

						if (CommonUtil.trim(r.getEmpId()).equals(empId)) {
							pfmMap.put("completed", true);
							mapList.add(pfmMap);

							hasResult = true;
							break;
						}
					}

					if (!hasResult) {
						pfmMap.put("completed", false);
						mapList.add(indexUnComplated, pfmMap);

						indexUnComplated++;

					}
				} else {
					pfmMap.put("completed", false);
					mapList.add(pfmMap);
				}
			}

			return mapList;
		}
	}

	/**
	 * Uses the same matching as getOrderPfms but returns only the performers with no matching
	 * result, as WfTaskPfm objects in their original order. Returns null when the id is blank or
	 * there are no performers.
	 */
	private List<WfTaskPfm> getExanPfms(String taskInstanceId) {
		taskInstanceId = CommonUtil.trim(taskInstanceId);
		if (taskInstanceId.length() == 0) {
			return null;
		}

		List<WfTaskPfm> list = taskPfmService.getActPfms(taskInstanceId);

		if (list == null || list.size() == 0) {
			return null;
		} else {

			boolean noOneCompleted = false;
			List<WfTaskPfmResult> resultList = wfTaskPfmResultDao
					.getTaskResultByActId(taskInstanceId);
			if (resultList == null || resultList.size() == 0) {
				noOneCompleted = true;
			}

			List<WfTaskPfm> newList = new ArrayList<WfTaskPfm>();
			for (int i = 0; i < list.size(); i++) {
				WfTaskPfm pfm = list.get(i);

				// 办理人类型 2 的记录不参与完成度的展示
				if (pfm.getTaskPfmType() == WfTaskPfm.TaskPfmType.CC) {
					continue;
				}

				String empId = CommonUtil.trim(pfm.getEmpId());
				if (!noOneCompleted) {
					boolean hasResult = false;
					for (int j = 0; j < resultList.size(); j++) {
						WfTaskPfmResult r = resultList.get(j);

						// 办理人类型 2 的记录不参与完成度的展示
						if (r.getTaskPfmType() == 2) {
							continue;
						}

						if (CommonUtil.trim(r.getEmpId()).equals(empId)) {
							hasResult = true;
							break;
						}
					}
					if (!hasResult) {
						newList.add(pfm);
					}
				} else {
					newList.add(pfm);
				}
			}

			return newList;
		}
	}

	/**
	 * Display map for one performer. If the consigner id resolves to no person, the trimmed id
	 * itself stays in "consigner".
	 */
	private Map<String, Object> getPfmMap(WfTaskPfm pfm) {
		Map<String, Object> pfmMap = new HashMap<String, Object>();
		pfmMap.put("empId", pfm.getEmpId());
		pfmMap.put("empName", pfm.getEmpName());

		String consigner = CommonUtil.trim(pfm.getConsignerId());
		Person person = EIPService.getEmpService().getEmp(consigner);
		if (person != null) {
			consigner = person.getName();
		}

		pfmMap.put("consigner", consigner);
		return pfmMap;
	}
}
