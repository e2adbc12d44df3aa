/*
 * Creates, replaces and persists WfTaskPfm records, each tying an employee to one plain task,
 * business-tree or dynamic-task node instance. New records get ids prefixed by the table set
 * number derived from their process id. On save, a blank employee name is filled from the employee
 * service. newPfm checks the node definition's approvedAutoPass setting and
 * WfTaskPfmResultService.getApproverIds; when the employee has already approved since the latest
 * submit, it saves an automatic positive result keyed by the new record's id. changeActPfms drops
 * non-CC records that have no result, then adds the given employees after the highest existing
 * display order.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.swf.def.entity.TreeNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeDynamicTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTreeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.runtime.dao.WfTaskPfmDao;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceBusiTree;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceDynamic;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfmResult;
import com.caltetor.prj.eip.swf.util.TableSetUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.UUIDHex;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WfTaskPfmService {
	@Autowired
	private WfDefProcService defProcService;
	@Autowired
	private WfTaskPfmDao wfTaskPfmDao;

	/**
	 * Fetches WfTaskPfmResultService from the Spring context on each call instead of holding an
	 * injected field; every use of it in this class goes through here.
	 */
	private WfTaskPfmResultService getWfTaskPfmResultService() {
		return SpringContextHolder.getBean(WfTaskPfmResultService.class);
	}

	public List<WfTaskPfm> getActPfms(String taskInstanceId, int taskPfmType) {
		return this.wfTaskPfmDao.getActPfms(taskInstanceId, taskPfmType);
	}

	public List<WfTaskPfm> getActPfms(String taskInstanceId) {
		return this.wfTaskPfmDao.getActPfms(taskInstanceId);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void changeActPfms(WfTaskInstance act, String empIds) {
		changePfms(act, empIds);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void changeActPfms(WfNodeInstanceBusiTree act, String empIds) {
		changePfms(act, empIds);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void changeActPfms(WfNodeInstanceDynamic act, String empIds) {
		changePfms(act, empIds);
	}

	/**
	 * Shared body of the three changeActPfms overloads. empIds is a comma-separated list, and
	 * blank entries or ids the employee service cannot resolve are skipped. For example, " e1,
	 * ,e9" with only e1 known adds just e1. When nothing resolves, the method returns before
	 * touching the existing records.
	 */
	private void changePfms(Object act, String empIds) {
		if (act == null) {
			return;
		}
		empIds = CommonUtil.trim(empIds);
		if (empIds.length() == 0) {
			return;
		}
		String[] arrayIds = empIds.split(",");
		List<Person> empList = new ArrayList();
		for (int i = 0; i < arrayIds.length; i++) {
			String empId = CommonUtil.trim(arrayIds[i]);
			if (empId.length() != 0) {
				Person emp = EIPService.getEmpService().getEmp(empId);
				if (emp != null) {
					empList.add(emp);
				}
			}
		}
		if (empList.size() == 0) {
			return;
		}
		String actId = "";
		WfNodeInstanceBusiTree taskInstBusiTree = null;
		WfNodeInstanceDynamic taskInstDynamic = null;
		WfTaskInstance taskInst = null;
		if ((act instanceof WfTaskInstance)) {
			taskInst = (WfTaskInstance) act;
			actId = taskInst.getId();
		} else if ((act instanceof WfNodeInstanceBusiTree)) {
			taskInstBusiTree = (WfNodeInstanceBusiTree) act;
			actId = taskInstBusiTree.getId();
		} else if ((act instanceof WfNodeInstanceDynamic)) {
			taskInstDynamic = (WfNodeInstanceDynamic) act;
			actId = taskInstDynamic.getId();
		}
		// Results are loaded before the delete loop because a record that already has a result
		// must survive. A null list counts as no results, so every non-CC record is then removed.
		List<WfTaskPfmResult> results = getWfTaskPfmResultService().getTaskResultList(actId);
		if (results == null) {
			results = new ArrayList();
		}
		int maxDisplayOrder = 0;
		List<WfTaskPfm> pfms = this.wfTaskPfmDao.getActPfms(actId);
		if (pfms != null) {
			if (pfms.size() > 0) {
				for (int i = 0; i < pfms.size(); i++) {
					WfTaskPfm pfm = pfms.get(i);
					// The maximum is taken over all existing records, including CC ones and ones
					// about to be deleted, so the new display orders sit above every existing one.
					if (pfm.getDisplayOrder() > maxDisplayOrder) {
						maxDisplayOrder = pfm.getDisplayOrder();
					}
					// Records of type CC are always kept. Other records are deleted only when no
					// result's trimmed recordId equals their trimmed id.
					if (pfm.getTaskPfmType() != WfTaskPfm.TaskPfmType.CC) {
						boolean existsInResult = false;
						String pfmId = CommonUtil.trim(pfm.getId());
						for (int j = 0; j < results.size(); j++) {
							WfTaskPfmResult r = results.get(j);
							if (pfmId.equals(CommonUtil.trim(r.getRecordId()))) {
								existsInResult = true;
								break;
							}
						}
						if (!existsInResult) {
							this.wfTaskPfmDao.delete(pfm);
						}
					}
				}
			}
		}
		for (int i = 0; i < empList.size(); i++) {
			Person emp = empList.get(i);
			// Consigner and assigner stay null, so replacement records carry no consigner or
			// assigner id.
			Person consigner = null;
			Person assigner = null;
			WfTaskPfm pfm = null;
			if (taskInst != null) {
				pfm = newTaskPfm(taskInst, emp, consigner, assigner);
			} else if (taskInstBusiTree != null) {
				pfm = newTaskPfm(taskInstBusiTree, emp, consigner, assigner);
			} else if (taskInstDynamic != null) {
				pfm = newTaskPfm(taskInstDynamic, emp, consigner, assigner);
			}
			if (pfm != null) {
				// This overrides the employee's own display order set in newPfm. With a previous
				// maximum of 3 and two employees, the new records get 4 and 5. save then fills in
				// a blank name.
				pfm.setDisplayOrder(maxDisplayOrder + 1 + i);
				save(pfm);
			}
		}
	}

	public List<WfTaskPfm> getProcActPfms(String procId) {
		return this.wfTaskPfmDao.getProcActPfms(procId);
	}

	/**
	 * Returns true when any result's trimmed recordId equals the record's trimmed id, the link
	 * that newResult sets. A null input or a blank id is logged and thrown as RuntimeException
	 * rather than answered with false.
	 */
	public boolean hasCompleted(WfTaskPfm taskPfm, List<WfTaskPfmResult> taskResults) {
		if (taskPfm == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("taskPfm is null.");
			throw new RuntimeException("taskPfm is null.");
		}
		if (taskResults == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("taskResults is null.");
			throw new RuntimeException("taskResults is null.");
		}
		String taskPfmId = CommonUtil.trim(taskPfm.getId());
		if (taskPfmId.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("taskPfm.id is empty.");
			throw new RuntimeException("taskPfm.id is empty.");
		}
		for (WfTaskPfmResult taskResult : taskResults) {
			if (taskPfmId.equals(CommonUtil.trim(taskResult.getRecordId()))) {
				return true;
			}
		}
		return false;
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void save(WfTaskPfm entity) {
		if (entity == null) {
			return;
		}
		setPersonName(entity);
		this.wfTaskPfmDao.save(entity);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void batchSave(List<WfTaskPfm> pfms) {
		if ((pfms == null) || (pfms.size() == 0)) {
			return;
		}
		for (int i = 0; i < pfms.size(); i++) {
			WfTaskPfm pfm = pfms.get(i);
			setPersonName(pfm);
		}
		this.wfTaskPfmDao.save(pfms);
	}

	/**
	 * Looks the employee up only when empId is set and empName is blank, so an existing name is
	 * never overwritten. An unknown employee leaves the name blank.
	 */
	private void setPersonName(WfTaskPfm pfm) {
		if (pfm == null) {
			return;
		}
		String empId = CommonUtil.trim(pfm.getEmpId());
		String empName = CommonUtil.trim(pfm.getEmpName());
		if ((empId.length() > 0) && (empName.length() == 0)) {
			Person person = EIPService.getEmpService().getEmp(empId);
			if (person != null) {
				pfm.setEmpName(person.getName());
			}
		}
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void update(WfTaskPfm entity) {
		this.wfTaskPfmDao.update(entity);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void delete(WfTaskPfm entity) {
		this.wfTaskPfmDao.delete(entity);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void batchDelete(List<WfTaskPfm> pfms) {
		if ((pfms == null) || (pfms.size() == 0)) {
			return;
		}
		this.wfTaskPfmDao.delete(pfms);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void deleteTaskInstancePfms(WfTaskInstance act) {
		if (act == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("act is null.");
			return;
		}
		this.wfTaskPfmDao.deleteTaskInstancePfms(act.getId());
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void delete(List<WfTaskPfm> taskPfms) {
		if (taskPfms == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("taskPfms is null.");
			return;
		}
		this.wfTaskPfmDao.delete(taskPfms);
	}

	public void flush() {
		this.wfTaskPfmDao.flush();
	}

	/**
	 * Builds a bare record with only id, procId and taskInstanceId set. Type, employee and display
	 * order stay at their defaults, and nothing is saved. A null task instance is logged and
	 * yields null.
	 */
	public WfTaskPfm newTaskPfm(WfTaskInstance taskInstance) {
		if (taskInstance == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("taskInstance is null.");
			return null;
		}
		String tableSetNo = TableSetUtil.getTableSetNoByProcId(taskInstance.getProcId());
		WfTaskPfm pfm = new WfTaskPfm(tableSetNo);
		pfm.setId(constructNewId(tableSetNo));
		pfm.setProcId(taskInstance.getProcId());
		pfm.setTaskInstanceId(taskInstance.getId());
		return pfm;
	}

	@Transactional(transactionManager = "transactionManager_app")
	public WfTaskPfm newTaskPfm(WfTaskInstance act, Person emp, Person consigner, Person assigner) {
		return newPfm(act, emp, consigner, assigner, 0);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public WfTaskPfm newTaskPfm(WfNodeInstanceBusiTree act, Person emp, Person consigner, Person assigner) {
		return newPfm(act, emp, consigner, assigner, 0);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public WfTaskPfm newTaskPfm(WfNodeInstanceDynamic act, Person emp, Person consigner, Person assigner) {
		return newPfm(act, emp, consigner, assigner, 0);
	}

	/**
	 * Same as newTaskPfm but with type 1, which newPfm leaves out of the auto-pass check.
	 */
	public WfTaskPfm newExtraTaskPfm(WfTaskInstance act, Person emp, Person consigner, Person assigner) {
		return newPfm(act, emp, consigner, assigner, 1);
	}

	public WfTaskPfm newExtraTaskPfm(WfNodeInstanceBusiTree act, Person emp, Person consigner, Person assigner) {
		return newPfm(act, emp, consigner, assigner, 1);
	}

	public WfTaskPfm newExtraTaskPfm(WfNodeInstanceDynamic act, Person emp, Person consigner, Person assigner) {
		return newPfm(act, emp, consigner, assigner, 1);
	}

	/**
	 * Common builder for newTaskPfm (type 0) and newExtraTaskPfm (type 1). A null act or emp is
	 * logged and yields null. The returned record is not saved, so the caller must save it, as
	 * changePfms does. Only business-tree instances supply a roleIndex, which later selects their
	 * performer setting.
	 */
	private WfTaskPfm newPfm(Object act, Person emp, Person consigner, Person assigner, int pfmType) {
		if (act == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("act is null.");
			return null;
		}
		if (emp == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("emp is null.");
			return null;
		}
		String actId = "";
		String procId = "";
		String procDefId = "";
		String nodeId = "";
		int roleIndex = 0;
		WfNodeInstanceBusiTree taskInstBusiTree = null;
		WfNodeInstanceDynamic taskInstDynamic = null;
		WfTaskInstance taskInst = null;
		if ((act instanceof WfTaskInstance)) {
			taskInst = (WfTaskInstance) act;
			actId = taskInst.getId();
			procId = taskInst.getProcId();
			procDefId = taskInst.getProcDefId();
			nodeId = taskInst.getNodeId();
		} else if ((act instanceof WfNodeInstanceBusiTree)) {
			taskInstBusiTree = (WfNodeInstanceBusiTree) act;
			actId = taskInstBusiTree.getId();
			procId = taskInstBusiTree.getProcId();
			procDefId = taskInstBusiTree.getProcDefId();
			nodeId = taskInstBusiTree.getNodeId();
			roleIndex = taskInstBusiTree.getRoleIndex();
		} else if ((act instanceof WfNodeInstanceDynamic)) {
			taskInstDynamic = (WfNodeInstanceDynamic) act;
			actId = taskInstDynamic.getId();
			procId = taskInstDynamic.getProcId();
			procDefId = taskInstDynamic.getProcDefId();
			nodeId = taskInstDynamic.getNodeId();
		}
		// The table set number comes from the process id. It is passed to the entity constructor
		// and also used as the id prefix, and constructNewId throws when it is blank.
		String tableSetNo = TableSetUtil.getTableSetNoByProcId(procId);
		WfTaskPfm pfm = new WfTaskPfm(tableSetNo);
		pfm.setId(constructNewId(tableSetNo));
		pfm.setProcId(procId);
		pfm.setTaskInstanceId(actId);
		pfm.setTaskPfmType(pfmType);
		pfm.setDisplayOrder(emp.getDisplayOrder());
		pfm.setEmpId(emp.getPersonId());
		pfm.setEmpName(emp.getName());
		if (consigner != null) {
			pfm.setConsignerId(consigner.getPersonId());
		}
		if (assigner != null) {
			pfm.setAssignerId(assigner.getPersonId());
		}
		// Each instance kind reads approvedAutoPass from a different place. A plain task uses its
		// definition node's performer setting. A tree task uses the process definition's tree
		// node, taking the entry at roleIndex in its performer setting list. A dynamic task uses
		// its definition node's dynamic performer setting.
		WfDefProc procDef = this.defProcService.getDefProcByIdFromBuf(procDefId);
		boolean defAutoPass = false;
		if (taskInst != null) {
			WfDefNodeTask actDef = (WfDefNodeTask) taskInst.getDefNode();
			defAutoPass = actDef.getTaskNodePerformerSetting().getApprovedAutoPass();
		} else if (taskInstBusiTree != null) {
			WfDefNodeTreeTask defNode = procDef.getTreeNodeTask(nodeId);
			TreeNodePerformerSetting pfmSetting = defNode.getPerformerSettingList()
					.get(roleIndex);
			defAutoPass = pfmSetting.getApprovedAutoPass();
		} else if (taskInstDynamic != null) {
			WfDefNodeDynamicTask actDef = (WfDefNodeDynamicTask) taskInstDynamic.getDefNode();
			defAutoPass = actDef.getDynamicTaskNodePerformerSetting().getApprovedAutoPass();
		}
		// Auto-pass applies only to type 0 records whose employee appears in getApproverIds for
		// this process. The result is saved at once with recordId equal to this record's id, so
		// hasCompleted will match it to this record.
		if ((defAutoPass) && (pfmType == 0) && (hasApprovedBefore(procId, emp.getPersonId()))) {
			WfTaskPfmResult taskResult = null;
			if (taskInst != null) {
				taskResult = getWfTaskPfmResultService().newWfTaskInstanceResult(taskInst, pfm);
			} else if (taskInstBusiTree != null) {
				taskResult = getWfTaskPfmResultService().newWfTaskInstanceResult(taskInstBusiTree, pfm);
			} else if (taskInstDynamic != null) {
				taskResult = getWfTaskPfmResultService().newWfTaskInstanceResult(taskInstDynamic, pfm);
			}
			if (taskResult != null) {
				taskResult.setActResult(WfTaskPfmResult.ActResult.POSITIVE);
				taskResult.setCompleteMode(WfTaskPfmResult.CompleteMode.AUTO);
				// Fixed note stored as the completion-mode detail for automatic passes.
				taskResult.setCompleteModeExtra("持同意态度自动通过");
				getWfTaskPfmResultService().save(taskResult);
			}
		}
		return pfm;
	}

	/**
	 * An id is the trimmed table set number followed by a fresh UUIDHex id, so every id begins
	 * with its table set number. A blank table set number is logged and raises RuntimeException.
	 */
	private String constructNewId(String tableSetNo) {
		tableSetNo = CommonUtil.trim(tableSetNo);
		if (tableSetNo.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo不能为空白.");
			throw new RuntimeException("无效的tableSetNo");
		}
		String uuid = UUIDHex.newId();
		return new StringBuilder().append(tableSetNo).append(uuid).toString();
	}

	/**
	 * Both ids are trimmed before comparing, so stray spaces on either side do not prevent a
	 * match. An empty approver list means false.
	 */
	private boolean hasApprovedBefore(String procId, String empId) {
		List<String> actorIds = getWfTaskPfmResultService().getApproverIds(procId);
		if ((actorIds == null) || (actorIds.size() == 0)) {
			return false;
		}
		for (String id : actorIds) {
			if (CommonUtil.trim(id).equals(CommonUtil.trim(empId))) {
				return true;
			}
		}
		return false;
	}
}
