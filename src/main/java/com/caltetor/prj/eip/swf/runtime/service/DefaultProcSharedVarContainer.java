/*
 * Resolves named shared variables for one workflow process instance, identified by the process id
 * given at construction, and caches most of them on this object. getValue maps a trimmed variable
 * name to a getter. Most getters read the process's first business-entity record or its process
 * record once, store the result (even null) in sharedVarBuffer, and serve later calls from that
 * map. Activity, duration, month and year values are recomputed from the task or process instance
 * on every call. The task instance is never loaded here, so callers must call setTaskInstance
 * before reading activity-level variables, and setters or setValue must run before the first read
 * of a buffered name for their value to be seen.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfProc;
import com.caltetor.prj.eip.swf.runtime.entity.WfProcBusiEntity;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.workflow.ProcStatus;
import com.caltetor.prj.eip_service.workflow.exceptions.ProcVarNotFoundException;
import com.caltetor.util.CommonUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultProcSharedVarContainer {

  /**
   * Only stores the id; services, records and variable values are all fetched lazily on first use,
   * so a null or blank id surfaces later as null or default results rather than here.
   */
  public DefaultProcSharedVarContainer(String procId) {
    if (procId != null) {
      procId.trim().length();
    }
    setProcId(procId);
  }

  // 以下为流程共享变量名

  // 共享：扩展 >>
  /**
   * 共享级扩展变量1
   */
  @SuppressWarnings("unused")
  public static final String PROC_SHARED_VAR_EXT_1 = "PROC_SHARED_VAR_" + "EXT_1";
  /**
   * 共享级扩展变量2
   */
  @SuppressWarnings("unused")
  public static final String PROC_SHARED_VAR_EXT_2 = "PROC_SHARED_VAR_" + "EXT_2";
  /**
   * 共享级扩展变量3
   */
  @SuppressWarnings("unused")
  public static final String PROC_SHARED_VAR_EXT_3 = "PROC_SHARED_VAR_" + "EXT_3";
  /**
   * 共享级扩展变量4
   */
  @SuppressWarnings("unused")
  public static final String PROC_SHARED_VAR_EXT_4 = "PROC_SHARED_VAR_" + "EXT_4";
  /**
   * 共享级扩展变量5
   */
  @SuppressWarnings("unused")
  public static final String PROC_SHARED_VAR_EXT_5 = "PROC_SHARED_VAR_" + "EXT_5";
  /**
   * 共享级扩展变量6
   */
  @SuppressWarnings("unused")
  public static final String PROC_SHARED_VAR_EXT_6 = "PROC_SHARED_VAR_" + "EXT_6";
  /**
   * 共享级扩展变量7
   */
  @SuppressWarnings("unused")
  public static final String PROC_SHARED_VAR_EXT_7 = "PROC_SHARED_VAR_" + "EXT_7";
  /**
   * 共享级扩展变量8
   */
  @SuppressWarnings("unused")
  public static final String PROC_SHARED_VAR_EXT_8 = "PROC_SHARED_VAR_" + "EXT_8";
  /**
   * 共享级扩展变量9
   */
  @SuppressWarnings("unused")
  public static final String PROC_SHARED_VAR_EXT_9 = "PROC_SHARED_VAR_" + "EXT_9";
  /**
   * 共享级扩展变量10
   */
  @SuppressWarnings("unused")
  public static final String PROC_SHARED_VAR_EXT_10 = "PROC_SHARED_VAR_" + "EXT_10";
  // 共享：扩展 <<
  // 申请金额，返回的是一个double类型
  public static final String PROC_SHARED_VAR_AMOUNT = "PROC_SHARED_VAR_" + "AMOUNT";
  /**
   * The applier id and name come from the business entity's operator fields; the applier level
   * needs an extra employee-service lookup by that operator id.
   */
  public static final String PROC_SHARED_VAR_APPLIER_ID = "PROC_SHARED_VAR_" + "APPLIER_ID";
  public static final String PROC_SHARED_VAR_APPLIER_NAME = "PROC_SHARED_VAR_" + "APPLIER_NAME";
  public static final String PROC_SHARED_VAR_APPLIER_LEVEL = "PROC_SHARED_VAR_" + "APPLIER_LEVEL";
  @SuppressWarnings("unused")
  public static final String PROC_SHARED_VAR_ACT_NANME = "PROC_SHARED_VAR_" + "ACT_NANME";

  /**
   * These activity-level names are computed from the current task instance on each call and never
   * go through sharedVarBuffer, so setValue under these names does not change what getValue
   * returns.
   */
  public static final String PROC_SHARED_VAR_ACT_DURATION = "PROC_SHARED_VAR_" + "ACT_DURATION";
  public static final String PROC_SHARED_VAR_ACT_LEAVING_TRANS = "PROC_SHARED_VAR_" + "ACT_LEAVING_TRANS";
  public static final String PROC_SHARED_VAR_ACT_ROUND_NO = "PROC_SHARED_VAR_" + "ACT_ROUND_NO";
  // 公司简称、级别
  public static final String PROC_SHARED_VAR_COMPANY_ABBR = "PROC_SHARED_VAR_" + "COMPANY_ABBR";
  public static final String PROC_SHARED_VAR_COMPANY_LEVEL = "PROC_SHARED_VAR_" + "COMPANY_LEVEL";
  /**
   * Created date and creator name are read from the WfProc record, the creator id comes from the
   * process service, and month, year and duration come from the process instance's created date.
   */
  public static final String PROC_SHARED_VAR_CREATED_DATE = "PROC_SHARED_VAR_" + "CREATED_DATE";
  public static final String PROC_SHARED_VAR_CREATOR_ID = "PROC_SHARED_VAR_" + "CREATOR_ID";
  public static final String PROC_SHARED_VAR_CREATOR_NAME = "PROC_SHARED_VAR_" + "CREATOR_NAME";
  public static final String PROC_SHARED_VAR_PROC_DURATION = "PROC_SHARED_VAR_" + "PROC_DURATION";
  public static final String PROC_SHARED_VAR_PROC_MONTH = "PROC_SHARED_VAR_" + "PROC_MONTH";
  public static final String PROC_SHARED_VAR_PROC_YEAR = "PROC_SHARED_VAR_" + "PROC_YEAR";
  public static final String PROC_SHARED_VAR_MODULE_NAME = "PROC_SHARED_VAR_" + "MODULE_NAME";
  public static final String PROC_SHARED_VAR_ENTITY_NO = "PROC_SHARED_VAR_" + "ENTITY_NO";
  public static final String PROC_SHARED_VAR_PROJECT_NO = "PROC_SHARED_VAR_" + "PROJECT_NO";
  public static final String PROC_SHARED_VAR_PROJECT_NAME = "PROC_SHARED_VAR_" + "PROJECT_NAME";

  // 公共：服务 >>
  private WfProcService wfProcService = null;

  /**
   * Looks the bean up in the Spring context once and keeps it on this instance; if the lookup
   * yields null, the error is logged, null is returned, and the next call tries again because
   * nothing non-null was cached.
   */
  public WfProcService getProcService() {
    if (wfProcService != null) {
      return wfProcService;
    }
    wfProcService = SpringContextHolder.getBean(WfProcService.class);
    if (wfProcService == null) {
      EIPService.getLogService("SWF_PROC_DEBUG").error("failed to get WfProcService instance.");
    }
    return wfProcService;
  }

  private WfProcBusiEntityService wfProcBusiEntityService = null;

  /**
   * Same lazy lookup and retry-on-null pattern as getProcService, for the service that loads
   * business-entity rows by process id.
   */
  public WfProcBusiEntityService getProcBusiEntityService() {
    if (wfProcBusiEntityService != null) {
      return wfProcBusiEntityService;
    }
    wfProcBusiEntityService = SpringContextHolder.getBean(WfProcBusiEntityService.class);
    if (wfProcBusiEntityService == null) {
      EIPService.getLogService("SWF_PROC_DEBUG").error("failed to get wfProcBusiEntityService instance.");
    }
    return wfProcBusiEntityService;
  }

  private WfNodeInstanceService wfNodeInstanceService = null;

  /**
   * Lazy, retrying lookup of the node-instance service used by the round-number and
   * leaving-transition calculations.
   */
  public WfNodeInstanceService getWfNodeInstanceService() {
    if (wfNodeInstanceService != null) {
      return wfNodeInstanceService;
    }
    wfNodeInstanceService = SpringContextHolder.getBean(WfNodeInstanceService.class);
    if (wfNodeInstanceService == null) {
      EIPService.getLogService("SWF_PROC_DEBUG").error("failed to get wfNodeInstanceService instance.");
    }
    return wfNodeInstanceService;
  }

  private WfDefProcService wfDefProcService = null;

  /**
   * Lazy, retrying lookup of the definition service whose buffered process definitions
   * getActLeavingTrans reads.
   */
  public WfDefProcService getWfDefProcService() {
    if (wfDefProcService != null) {
      return wfDefProcService;
    }
    wfDefProcService = SpringContextHolder.getBean(WfDefProcService.class);
    if (wfDefProcService == null) {
      EIPService.getLogService("SWF_PROC_DEBUG").error("failed to get wfDefProcService instance.");
    }
    return wfDefProcService;
  }

  // 公共：服务 <<

  // 公共：get & set >>
  /**
   * 根据流程变量名取变量值
   * 
   * @param procVarName
   *          流程变量名
   * @return 流程变量值
   * @throws ProcVarNotFoundException
   *           流程变量不存在时
   */
  public Object getValue(String procVarName) throws ProcVarNotFoundException {
    // The name is trimmed first, so " dbYear " resolves like "dbYear"; an empty result is logged
    // and answered with null instead of an exception.
    final String tempName = CommonUtil.trim(procVarName);
    if (tempName.length() == 0) {
      EIPService.getLogService("SWF_PROC_DEBUG").error("procVarName is empty.");
      return null;
    }
    //
    Object varVal = null;
    // Exact, case-sensitive comparison against each known name in turn; getters returning int,
    // long or double are boxed into Integer, Long or Double here.
    if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_ACT_DURATION.equals(tempName)) {
      varVal = getActDuration();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_ACT_LEAVING_TRANS.equals(tempName)) {
      varVal = getActLeavingTrans();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_ACT_NANME.equals(tempName)) {
      varVal = getActName();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_ACT_ROUND_NO.equals(tempName)) {
      varVal = getActRoundNo();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_CREATED_DATE.equals(tempName)) {
      varVal = getCreatedDate();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_CREATOR_ID.equals(tempName)) {
      varVal = getCreatorId();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_CREATOR_NAME.equals(tempName)) {
      varVal = getCreatorName();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_COMPANY_ABBR.equals(tempName)) {
      varVal = getCompanyAbbr();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_COMPANY_LEVEL.equals(tempName)) {
      varVal = getCompanyLevel();
    } else if (DefaultProcSharedVarContainer.companyNo.equals(tempName)) {
      varVal = getCompanyNo();
    } else if (DefaultProcSharedVarContainer.dbYear.equals(tempName)) {
      varVal = getDbYear();
    } else if (DefaultProcSharedVarContainer.domainObjectId.equals(tempName)) {
      varVal = getDomainObjectId();
    } else if (DefaultProcSharedVarContainer.entityId.equals(tempName)) {
      varVal = getEntityId();
    } else if (DefaultProcSharedVarContainer.entityName.equals(tempName)) {
      varVal = getEntityName();
    } else if (DefaultProcSharedVarContainer.moduleId.equals(tempName)) {
      varVal = getModuleId();
    } else if (DefaultProcSharedVarContainer.moduleBusiType.equals(tempName)) {
      varVal = getModuleBusiType();
    } else if ("procId".equals(tempName)) {
      varVal = getProcId();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_PROC_DURATION.equals(tempName)) {
      varVal = getProcDuration();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_PROC_MONTH.equals(tempName)) {
      varVal = getProcMonth();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_PROC_YEAR.equals(tempName)) {
      varVal = getProcYear();
    } else if (DefaultProcSharedVarContainer.taskInstanceId.equals(tempName)) {
      varVal = getTaskInstanceId();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_MODULE_NAME.equals(tempName)) {
      varVal = getModuleName();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_ENTITY_NO.equals(tempName)) {
      varVal = getEntityNo();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_PROJECT_NO.equals(tempName)) {
      varVal = getProjectNo();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_PROJECT_NAME.equals(tempName)) {
      varVal = getProjectName();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_AMOUNT.equals(tempName)) {
      varVal = getAmount();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_APPLIER_ID.equals(tempName)) {
      varVal = getApplierId();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_APPLIER_NAME.equals(tempName)) {
      varVal = getApplierName();
    } else if (DefaultProcSharedVarContainer.PROC_SHARED_VAR_APPLIER_LEVEL.equals(tempName)) {
      varVal = getApplierLevel();
    } else {
      // 动态扩展
      final String[] arrExtVarNames = { PROC_SHARED_VAR_EXT_1, PROC_SHARED_VAR_EXT_2, PROC_SHARED_VAR_EXT_3,
          PROC_SHARED_VAR_EXT_4, PROC_SHARED_VAR_EXT_5, PROC_SHARED_VAR_EXT_6, PROC_SHARED_VAR_EXT_7,
          PROC_SHARED_VAR_EXT_8, PROC_SHARED_VAR_EXT_9, PROC_SHARED_VAR_EXT_10 };
      // Extension names are matched by position: PROC_SHARED_VAR_EXT_1 at index 0 is passed to
      // getExtVar as 1, PROC_SHARED_VAR_EXT_10 as 10.
      for (int i = 0; i < arrExtVarNames.length; i++) {
        final String extVarName = arrExtVarNames[i];
        if (extVarName.equals(tempName)) {
          return getExtVar(i + 1);
        }
      }
      //
      throw new ProcVarNotFoundException("failed to find procVar:" + tempName);
    }
    //
    return varVal;
  }

  /**
   * Resolves the applier's employee level by looking up the business entity's operator id through
   * the employee service, then buffers it.
   */
  private String getApplierLevel() {
    String
        sharedVarName =
            DefaultProcSharedVarContainer.PROC_SHARED_VAR_APPLIER_LEVEL;
    if (!getSharedVarBuffer().containsKey(sharedVarName)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(sharedVarName, null);
      } else {
        // When the employee lookup returns null nothing is put into the buffer, so the lookup is
        // repeated on every later call and the get below returns null each time.
        IEmployee employee = EIPService.getEmpService().getEmp(pbe.getOperatorId());
        if (employee != null) {
          getSharedVarBuffer().put(sharedVarName, employee.getEmpLevel());
        }
      }
    }
    return (String) getSharedVarBuffer().get(sharedVarName);
  }

  /**
   * Applier name is taken from the operator name on the first business entity; a missing entity is
   * buffered as null so it is not looked up again.
   */
  private String getApplierName() {
    String
        sharedVarName =
            DefaultProcSharedVarContainer.PROC_SHARED_VAR_APPLIER_NAME;
    if (!getSharedVarBuffer().containsKey(sharedVarName)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(sharedVarName, null);
      } else {
        getSharedVarBuffer().put(sharedVarName, pbe.getOperatorName());
      }
    }
    return (String) getSharedVarBuffer().get(sharedVarName);
  }

  /**
   * Applier id is the business entity's operator id, buffered on first read, with null buffered
   * when the entity is missing.
   */
  private String getApplierId() {
    String
        sharedVarName =
            DefaultProcSharedVarContainer.PROC_SHARED_VAR_APPLIER_ID;
    if (!getSharedVarBuffer().containsKey(sharedVarName)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(sharedVarName, null);
      } else {
        getSharedVarBuffer().put(sharedVarName, pbe.getOperatorId());
      }
    }
    return (String) getSharedVarBuffer().get(sharedVarName);
  }

  /**
   * Without a business entity the amount defaults to 0.0, and that default is buffered like any
   * other value.
   */
  private double getAmount() {
    String
        sharedVarName =
            DefaultProcSharedVarContainer.PROC_SHARED_VAR_AMOUNT;
    if (!getSharedVarBuffer().containsKey(sharedVarName)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(sharedVarName, 0d);
      } else {
        getSharedVarBuffer().put(sharedVarName, pbe.getAmount());
      }
    }
    // Whatever sits in the buffer under this name is cast to Double and unboxed, so a value placed
    // here through setValue must be a non-null Double.
    return (Double) getSharedVarBuffer().get(sharedVarName);
  }

  /**
   * Project name comes from the business entity and is buffered on first read; null is buffered
   * when no entity exists.
   */
  private String getProjectName() {
    String
        sharedVarName =
            DefaultProcSharedVarContainer.PROC_SHARED_VAR_PROJECT_NAME;
    if (!getSharedVarBuffer().containsKey(sharedVarName)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(sharedVarName, null);
      } else {
        getSharedVarBuffer().put(sharedVarName, pbe.getProjectName());
      }
    }
    return (String) getSharedVarBuffer().get(sharedVarName);
  }

  /**
   * The project number is filled from the entity's project id field, not from a separate number
   * field.
   */
  private String getProjectNo() {
    String
        sharedVarName =
            DefaultProcSharedVarContainer.PROC_SHARED_VAR_PROJECT_NO;
    if (!getSharedVarBuffer().containsKey(sharedVarName)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(sharedVarName, null);
      } else {
        getSharedVarBuffer().put(sharedVarName, pbe.getProjectId());
      }
    }
    return (String) getSharedVarBuffer().get(sharedVarName);
  }

  /**
   * Entity number from the business entity, buffered after the first read, including a buffered
   * null when the entity is missing.
   */
  private String getEntityNo() {
    String
        sharedVarName =
            DefaultProcSharedVarContainer.PROC_SHARED_VAR_ENTITY_NO;
    if (!getSharedVarBuffer().containsKey(sharedVarName)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(sharedVarName, null);
      } else {
        getSharedVarBuffer().put(sharedVarName, pbe.getEntityNo());
      }
    }
    return (String) getSharedVarBuffer().get(sharedVarName);
  }

  /**
   * Module name from the business entity, buffered after the first read, with null buffered for a
   * missing entity.
   */
  private String getModuleName() {
    String
        sharedVarName =
            DefaultProcSharedVarContainer.PROC_SHARED_VAR_MODULE_NAME;
    if (!getSharedVarBuffer().containsKey(sharedVarName)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(sharedVarName, null);
      } else {
        getSharedVarBuffer().put(sharedVarName, pbe.getModuleName());
      }
    }
    return (String) getSharedVarBuffer().get(sharedVarName);
  }

  private Object getExtVar(int i) {
    EIPService.getLogService().error("尚未实现.");
    return null;
  }

  /**
   * Buffer key and getValue name for the database year; it is also listed in the known-name set.
   */
  public final static String dbYear = "dbYear";

  /**
   * Falls back to 0 when the business entity is missing; the value is buffered either way.
   */
  public int getDbYear() {
    if (!getSharedVarBuffer().containsKey(DefaultProcSharedVarContainer.dbYear)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(DefaultProcSharedVarContainer.dbYear, 0);
      } else {
        getSharedVarBuffer().put(DefaultProcSharedVarContainer.dbYear, pbe.getDbYear());
      }
    }
    // The buffered value is cast to Integer and unboxed, so anything stored under this key through
    // setValue must be a non-null Integer.
    return (Integer) getSharedVarBuffer().get(DefaultProcSharedVarContainer.dbYear);
  }

  /**
   * Writing before the first getDbYear call prevents the business-entity lookup altogether.
   */
  public void setDbYear(int paramVal) {
    getSharedVarBuffer().put(DefaultProcSharedVarContainer.dbYear, paramVal);
  }

  /**
   * Node name of the current task instance, or null when setTaskInstance has not been called.
   */
  private Object getActName() {
    if (this.getTaskInstance() == null) {
      return null;
    }
    return this.getTaskInstance().getNodeName();
  }

  /**
   * Counts how many node instances of the task's process sit on the task's node, so a node entered
   * a third time (the current visit included) yields 3; with no task instance the result is 0.
   */
  private int getActRoundNo() {
    if (this.getTaskInstance() == null) {
      return 0;
    }
    int actRoundNo = 0;
    // The process id is taken from the task instance rather than from this container's own procId,
    // so the two are expected to refer to the same process.
    List<WfNodeInstance> nodeInstanceList = getWfNodeInstanceService().getNodeInstances(taskInstance.getProcId());
    for (WfNodeInstance wfNodeInstance : nodeInstanceList) {
      if (wfNodeInstance.getNodeId().equals(taskInstance.getNodeId())) {
        actRoundNo = actRoundNo + 1;
      }
    }
    return actRoundNo;
  }

  /**
   * Classifies how the current task was reached: it finds the node the task came from, scans that
   * node's outgoing transitions in the process definition for the one leading to the task's node,
   * and returns "T" for a forward transition, "F" otherwise, and "" when any step finds nothing.
   */
  private String getActLeavingTrans() {
    if (this.getTaskInstance() == null) {
      return "";
    }
    WfNodeInstance sourceNodeInstance = getWfNodeInstanceService().getWfNodeInstance(taskInstance.getSourceInstanceIds());
    if (sourceNodeInstance == null) {
      return "";
    }
    // The process definition is read from the definition service's buffer, keyed by the task
    // instance's definition id.
    WfDefProc procDef = getWfDefProcService().getDefProcByIdFromBuf(this.getTaskInstance().getProcDefId());// 从缓存中读取流程定义
    if (procDef == null) {
      return "";
    }
    // The variable targetNode actually holds the definition of the source node instance, whose
    // outgoing flows are scanned below.
    WfDefNode targetNode = procDef.getWfDefNode(sourceNodeInstance.getNodeId());
    if (targetNode == null) {
      return "";
    }
    List<String> taskLeavingTransIds = targetNode.getOutgoingFlows();
    for (String transId : taskLeavingTransIds) {
      WfDefTransition trans = procDef.getWfDefTransition(transId);
      if (trans != null) {
        // The first outgoing transition whose target is the task's node decides the result;
        // transition ids that the definition cannot resolve are skipped.
        if (trans.getTargetNodeId().equals(taskInstance.getNodeId())) {
          if (trans.isForward()) {
            return "T";
          } else {
            return "F";
          }
        }
      }
    }
    return "";
  }

  /**
   * Task duration in milliseconds, from creation to completion, or to now while the task is still
   * open; for example creation at 10:00:00 and completion at 10:05:00 give 300000.
   */
  private long getActDuration() {
    if (this.getTaskInstance() == null) {
      return 0;
    }
    if (this.getTaskInstance().getCreatedTime() == null) {
      EIPService
          .getLogService("SWF_PROC_DEBUG")
          .error("taskInstance.createdTime is null, taskInstance.id:" + taskInstance.getId() + ", tenantNo:"
              + EIPService.getContextService().getTenantNo());
      return 0;
    }
    // Missing timestamps are logged and answered with 0 rather than thrown, so 0 can mean either
    // no task or incomplete data.
    long startTime = this.getTaskInstance().getCreatedTime().getTime();
    if (this.getTaskInstance().isCompleted()) {
      Date endTime = this.getTaskInstance().getCompletedTime();
      if (endTime == null) {
        EIPService.getLogService("SWF_PROC_DEBUG").error(
            "taskInstance is completed, but with no completedTime, taskInstance.id:" + taskInstance.getId()
                + ", tenantNo:" + EIPService.getContextService().getTenantNo());
        return 0;
      }
      return endTime.getTime() - startTime;
    } else {
      // For an open task the value grows with every call because it uses the current clock and is
      // never buffered.
      return new Date().getTime() - startTime;
    }
  }

  /**
   * Process duration in milliseconds, measured like getActDuration but from the process instance's
   * created date; the end time is used only when the status is COMPLETE or ABORTED.
   */
  private long getProcDuration() {
    if (this.getProcInstance() == null) {
      return 0;
    }
    if (this.getProcInstance().getCreatedDate() == null) {
      EIPService
          .getLogService("SWF_PROC_DEBUG")
          .error("procInstance.createdDate is null, procInstance.id:" + this.getProcId() + ", tenantNo:"
              + EIPService.getContextService().getTenantNo());
      return 0;
    }
    long startTime = this.getProcInstance().getCreatedDate().getTime();
    int procStatus = this.getProcInstance().getProcStatus();
    // Any other status counts as still running, so the duration is measured up to the current
    // time.
    if (procStatus == ProcStatus.COMPLETE.getValue() || procStatus == ProcStatus.ABORTED.getValue()) {
      Date endTime = this.getProcInstance().getCompletedTime();
      if (endTime == null) {
        EIPService.getLogService("SWF_PROC_DEBUG").error(
            "procInstance is completed or aborted, but with no completedTime, procInstance.id:" + this.getProcId()
                + ", tenantNo:" + EIPService.getContextService().getTenantNo());
        return 0;
      }
      return endTime.getTime() - startTime;
    } else {
      return new Date().getTime() - startTime;
    }
  }

  /**
   * Calendar month of process creation in the JVM's default time zone, 1 to 12; 0 means no process
   * instance or no created date.
   */
  private int getProcMonth() {
    if (this.getProcInstance() == null) {
      return 0;
    }
    if (this.getProcInstance().getCreatedDate() == null) {
      EIPService
          .getLogService("SWF_PROC_DEBUG")
          .error("procInstance.createdDate is null, procInstance.id:" + this.getProcId() + ", tenantNo:"
              + EIPService.getContextService().getTenantNo());
      return 0;
    }
    Date startTime = this.getProcInstance().getCreatedDate();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(startTime);
    // Calendar.MONTH is zero-based, so a March created date yields 2 and is returned as 3.
    return calendar.get(Calendar.MONTH) + 1;
  }

  /**
   * Four-digit calendar year of process creation in the default time zone, with 0 for a missing
   * process instance or created date.
   */
  private int getProcYear() {
    if (this.getProcInstance() == null) {
      return 0;
    }
    if (this.getProcInstance().getCreatedDate() == null) {
      EIPService
          .getLogService("SWF_PROC_DEBUG")
          .error("procInstance.createdDate is null, procInstance.id:" + this.getProcId() + ", tenantNo:"
              + EIPService.getContextService().getTenantNo());
      return 0;
    }
    Date startTime = this.getProcInstance().getCreatedDate();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(startTime);
    return calendar.get(Calendar.YEAR);
  }

  /**
   * Creator name is the WfProc record's createdBy value, buffered on first read; a missing record
   * buffers null.
   */
  private String getCreatorName() {
    String sharedVarName = DefaultProcSharedVarContainer.PROC_SHARED_VAR_CREATOR_NAME;
    if (!getSharedVarBuffer().containsKey(sharedVarName)) {
      WfProc proc = getWfProc();
      if (proc == null) {
        getSharedVarBuffer().put(sharedVarName, null);
      } else {
        getSharedVarBuffer().put(sharedVarName, proc.getCreatedBy());
      }
    }
    return (String) getSharedVarBuffer().get(sharedVarName);
  }

  /**
   * Created date is taken from the WfProc record loaded by getWfProc, not from the separate
   * procInstance field used by the duration, month and year getters.
   */
  private Date getCreatedDate() {
    String sharedVarName = DefaultProcSharedVarContainer.PROC_SHARED_VAR_CREATED_DATE;
    if (!getSharedVarBuffer().containsKey(sharedVarName)) {
      WfProc proc = getWfProc();
      if (proc == null) {
        getSharedVarBuffer().put(sharedVarName, null);
      } else {
        getSharedVarBuffer().put(sharedVarName, proc.getCreatedDate());
      }
    }
    return (Date) getSharedVarBuffer().get(sharedVarName);
  }

  /**
   * Buffer key and getValue name for the module id.
   */
  public final static String moduleId = "moduleId";

  /**
   * Module id from the business entity, buffered on first read; a prior setModuleId or setValue
   * under this key takes precedence.
   */
  public String getModuleId() {
    if (!getSharedVarBuffer().containsKey(DefaultProcSharedVarContainer.moduleId)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(DefaultProcSharedVarContainer.moduleId, null);
      } else {
        getSharedVarBuffer().put(DefaultProcSharedVarContainer.moduleId, pbe.getModuleId());
      }
    }
    return (String) getSharedVarBuffer().get(DefaultProcSharedVarContainer.moduleId);
  }

  public void setModuleId(String paramVal) {
    getSharedVarBuffer().put(DefaultProcSharedVarContainer.moduleId, paramVal);
  }

  /**
   * Buffer key and getValue name for the module business type.
   */
  public final static String moduleBusiType = "moduleBusiType";

  /**
   * Business type from the business entity, buffered on first read with null for a missing entity;
   * a prior setter call wins.
   */
  public String getModuleBusiType() {
    if (!getSharedVarBuffer().containsKey(DefaultProcSharedVarContainer.moduleBusiType)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(DefaultProcSharedVarContainer.moduleBusiType, null);
      } else {
        getSharedVarBuffer().put(DefaultProcSharedVarContainer.moduleBusiType, pbe.getModuleBusiType());
      }
    }
    return (String) getSharedVarBuffer().get(DefaultProcSharedVarContainer.moduleBusiType);
  }

  public void setModuleBusiType(String paramVal) {
    getSharedVarBuffer().put(DefaultProcSharedVarContainer.moduleBusiType, paramVal);
  }

  /**
   * Unlike most getters this one asks the process service directly by process id and buffers the
   * answer even when it is null, so a null creator is not requested again.
   */
  public String getCreatorId() {
    String sharedVarName = DefaultProcSharedVarContainer.PROC_SHARED_VAR_CREATOR_ID;
    if (!getSharedVarBuffer().containsKey(sharedVarName)) {
      // 从接口读取
      final String creatorId = getProcService().getCreatorId(this.getProcId());
      getSharedVarBuffer().put(sharedVarName, creatorId);
      return creatorId;
    } else {
      return (String) getSharedVarBuffer().get(sharedVarName);
    }
  }

  public void setCreatorId(String paramVal) {
    String sharedVarName = DefaultProcSharedVarContainer.PROC_SHARED_VAR_CREATOR_ID;
    getSharedVarBuffer().put(sharedVarName, paramVal);
  }

  /**
   * Process record used by the creator and created-date getters; it is held separately from
   * procInstance, so the two may be loaded independently.
   */
  private WfProc wfProc = null;

  /**
   * Loads by the untrimmed process id and retries on each call while the service keeps returning
   * null.
   */
  public WfProc getWfProc() {
    if (this.wfProc == null) {
      this.wfProc = this.getProcService().getWfProc(this.getProcId());
    }
    return this.wfProc;
  }

  public void setWfProc(WfProc paramVal) {
    this.wfProc = paramVal;
  }

  private WfProcBusiEntity wfProcBusiEntity = null;

  /**
   * Only the first business-entity row for the process is used; an empty or null result is logged
   * and not cached, so every buffered getter that still lacks a value repeats this query.
   */
  public WfProcBusiEntity getWfProcBusiEntity() {
    if (this.wfProcBusiEntity == null) {
      List<WfProcBusiEntity> busiEntities = this.getProcBusiEntityService().getByProcId(this.getProcId());
      if (busiEntities == null || busiEntities.size() == 0) {
        EIPService.getLogService("SWF_PROC_DEBUG").error(
            "failed to get wfProcBusiEntites by procId:" + this.getProcId() + ", tenantNo:"
                + EIPService.getContextService().getTenantNo());
        return null;
      } else {
        this.wfProcBusiEntity = busiEntities.get(0);
      }
    }
    return this.wfProcBusiEntity;
  }

  public void setWfProcBusiEntity(WfProcBusiEntity paramVal) {
    this.wfProcBusiEntity = paramVal;
  }

  /**
   * Buffer key and getValue name for the domain object id.
   */
  public final static String domainObjectId = "domainObjectId";

  /**
   * Domain object id from the business entity, buffered on first read; setDomainObjectId before
   * then overrides it.
   */
  public String getDomainObjectId() {
    if (!getSharedVarBuffer().containsKey(DefaultProcSharedVarContainer.domainObjectId)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(DefaultProcSharedVarContainer.domainObjectId, null);
      } else {
        getSharedVarBuffer().put(DefaultProcSharedVarContainer.domainObjectId, pbe.getDomainObjectId());
      }
    }
    return (String) getSharedVarBuffer().get(DefaultProcSharedVarContainer.domainObjectId);
  }

  public void setDomainObjectId(String paramVal) {
    getSharedVarBuffer().put(DefaultProcSharedVarContainer.domainObjectId, paramVal);
  }

  /**
   * Buffer key and getValue name for the entity id.
   */
  public final static String entityId = "entityId";

  /**
   * Entity id from the business entity, buffered on first read with null for a missing entity.
   */
  public String getEntityId() {
    if (!getSharedVarBuffer().containsKey(DefaultProcSharedVarContainer.entityId)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(DefaultProcSharedVarContainer.entityId, null);
      } else {
        getSharedVarBuffer().put(DefaultProcSharedVarContainer.entityId, pbe.getEntityId());
      }
    }
    return (String) getSharedVarBuffer().get(DefaultProcSharedVarContainer.entityId);
  }

  public void setEntityId(String paramVal) {
    getSharedVarBuffer().put(DefaultProcSharedVarContainer.entityId, paramVal);
  }

  /**
   * Buffer key and getValue name for the entity name.
   */
  public final static String entityName = "entityName";

  /**
   * Entity name from the business entity, buffered on first read; a prior setter call takes
   * precedence.
   */
  public String getEntityName() {
    if (!getSharedVarBuffer().containsKey(DefaultProcSharedVarContainer.entityName)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(DefaultProcSharedVarContainer.entityName, null);
      } else {
        getSharedVarBuffer().put(DefaultProcSharedVarContainer.entityName, pbe.getEntityName());
      }
    }
    return (String) getSharedVarBuffer().get(DefaultProcSharedVarContainer.entityName);
  }

  public void setEntityName(String paramVal) {
    getSharedVarBuffer().put(DefaultProcSharedVarContainer.entityName, paramVal);
  }

  /**
   * Not buffered: every call resolves the company number and queries the department service again,
   * returning 0 when no department matches.
   */
  public int getCompanyLevel() {
    String companyNo = getCompanyNo();
    Dept dept = EIPService.getDeptService().getDeptByNo(companyNo);
    if (dept != null) {
      return dept.getDeptLevel();
    }
    return 0;
  }

  /**
   * The company number is resolved on every call, but the abbreviation is buffered after the first
   * call, so setCompanyNo must run before the first read to change the abbreviation.
   */
  public String getCompanyAbbr() {
    String companyNo = getCompanyNo();
    String sharedVarName = DefaultProcSharedVarContainer.PROC_SHARED_VAR_COMPANY_ABBR;
    if (!getSharedVarBuffer().containsKey(sharedVarName)) {
      Dept dept = EIPService.getDeptService().getDeptByNo(companyNo);
      if (dept == null) {
        getSharedVarBuffer().put(sharedVarName, null);
      } else {
        // The abbreviation stored is the matching department's name.
        getSharedVarBuffer().put(sharedVarName, dept.getName());
      }
    }
    return (String) getSharedVarBuffer().get(sharedVarName);
  }

  /**
   * Buffer key and getValue name for the company number; company level and abbreviation are both
   * derived from it.
   */
  public final static String companyNo = "companyNo";

  /**
   * Company number from the business entity, buffered on first read with null for a missing
   * entity.
   */
  public String getCompanyNo() {
    if (!getSharedVarBuffer().containsKey(DefaultProcSharedVarContainer.companyNo)) {
      WfProcBusiEntity pbe = getWfProcBusiEntity();
      if (pbe == null) {
        getSharedVarBuffer().put(DefaultProcSharedVarContainer.companyNo, null);
      } else {
        getSharedVarBuffer().put(DefaultProcSharedVarContainer.companyNo, pbe.getCompanyNo());
      }
    }
    return (String) getSharedVarBuffer().get(DefaultProcSharedVarContainer.companyNo);
  }

  public void setCompanyNo(String paramVal) {
    getSharedVarBuffer().put(DefaultProcSharedVarContainer.companyNo, paramVal);
  }

  // 公共：get & set <<

  public void setValue(String procVarName, Object value) {
    // Writes any name except an empty one or "procId" into sharedVarBuffer; names that the
    // buffered getters read then return this value, while activity, duration, month, year and
    // extension names ignore it.
    final String tempName = CommonUtil.trim(procVarName);
    if (tempName.length() == 0) {
      EIPService.getLogService("SWF_PROC_DEBUG").error("procVarName is empty.");
      return;
    }
    if ("procId".equals(tempName)) {
      EIPService.getLogService("SWF_PROC_DEBUG").error("procId should not be changed.");
      return;
    }
    // Names outside the known set are accepted and stored, but getValue has no branch for them, so
    // reading them back through getValue throws ProcVarNotFoundException.
    getSharedVarBuffer().put(tempName, value);
  }

  /**
   * Answers against the fixed known-name set only, after trimming; extension names and names added
   * through setValue are reported as absent, and an empty name gives false.
   */
  public boolean existsProcVar(String procVarName) {
    procVarName = CommonUtil.trim(procVarName);
    if (procVarName.length() == 0) {
      return false;
    }
    Set<String> varNames = this.getSharedVarNames();
    for (String varName : varNames) {
      if (procVarName.equals(varName)) {
        return true; // 命中
      }
    }
    return false;
  }

  /**
   * Process-wide set of the names getValue resolves through fixed branches, shared by every
   * container instance once built.
   */
  private static Set<String> sharedVarNames = null;

  /**
   * Built once under the class lock on first use with 29 names, then returned as the same shared
   * set on later calls.
   */
  private Set<String> getSharedVarNames() {
    synchronized (DefaultProcSharedVarContainer.class) {
      if (sharedVarNames == null) {
        sharedVarNames = Collections.synchronizedSet(new HashSet<String>());
        sharedVarNames.add(PROC_SHARED_VAR_APPLIER_ID);
        sharedVarNames.add(PROC_SHARED_VAR_APPLIER_LEVEL);
        sharedVarNames.add(PROC_SHARED_VAR_APPLIER_NAME);
        sharedVarNames.add(PROC_SHARED_VAR_ACT_NANME);
        sharedVarNames.add(PROC_SHARED_VAR_ACT_DURATION);
        sharedVarNames.add(PROC_SHARED_VAR_ACT_LEAVING_TRANS);
        sharedVarNames.add(PROC_SHARED_VAR_ACT_ROUND_NO);
        sharedVarNames.add(PROC_SHARED_VAR_COMPANY_ABBR);
        sharedVarNames.add(PROC_SHARED_VAR_COMPANY_LEVEL);
        sharedVarNames.add(DefaultProcSharedVarContainer.companyNo);
        sharedVarNames.add(PROC_SHARED_VAR_CREATED_DATE);
        sharedVarNames.add(PROC_SHARED_VAR_CREATOR_ID);
        sharedVarNames.add(PROC_SHARED_VAR_CREATOR_NAME);
        sharedVarNames.add(DefaultProcSharedVarContainer.dbYear);
        sharedVarNames.add(DefaultProcSharedVarContainer.domainObjectId);
        sharedVarNames.add(DefaultProcSharedVarContainer.entityId);
        sharedVarNames.add(DefaultProcSharedVarContainer.entityName);
        sharedVarNames.add(DefaultProcSharedVarContainer.moduleBusiType);
        sharedVarNames.add(DefaultProcSharedVarContainer.moduleId);
        sharedVarNames.add(PROC_SHARED_VAR_PROC_MONTH);
        sharedVarNames.add(PROC_SHARED_VAR_PROC_YEAR);
        sharedVarNames.add("procId");
        sharedVarNames.add(PROC_SHARED_VAR_PROC_DURATION);
        sharedVarNames.add(DefaultProcSharedVarContainer.taskInstanceId);
        sharedVarNames.add(PROC_SHARED_VAR_MODULE_NAME);
        sharedVarNames.add(PROC_SHARED_VAR_ENTITY_NO);
        sharedVarNames.add(PROC_SHARED_VAR_PROJECT_NO);
        sharedVarNames.add(PROC_SHARED_VAR_PROJECT_NAME);
        sharedVarNames.add(PROC_SHARED_VAR_AMOUNT);
      }
      return sharedVarNames;
    }
  }

  /**
   * Per-instance cache of variable values keyed by variable name; a stored null means the value
   * was looked up and found absent, which is why the getters test containsKey instead of checking
   * for null.
   */
  private Map<String, Object> sharedVarBuffer = new HashMap<String, Object>();

  private Map<String, Object> getSharedVarBuffer() {
    return this.sharedVarBuffer;
  }

  // 以下为共享级变量
  // 共享：立即 >>

  /**
   * 当前流程实例编号
   */
  private String procInstanceId = null;

  /**
   * Returns the id given to the constructor or the last setProcId call; getValue's "procId" branch
   * reads it from here.
   */
  public String getProcId() {
    return this.procInstanceId;
  }

  /**
   * Changing the id does not clear cached records or sharedVarBuffer, so values loaded for the
   * previous id are still returned afterwards.
   */
  public void setProcId(String paramVal) {
    this.procInstanceId = paramVal;
  }

  /**
   * 当前流程实例
   */
  private WfProc procInstance = null;

  /**
   * Loads the process instance on first use, but only when the trimmed id is non-blank; a null
   * service result is retried on later calls.
   */
  private WfProc getProcInstance() {
    if (this.procInstance == null) {
      String procId = CommonUtil.trim(this.getProcId());
      if (procId.length() > 0) {
        this.procInstance = this.getProcService().getWfProc(procId);
      }
    }
    return this.procInstance;
  }

  /**
   * Lets a caller supply an already-loaded process instance so the duration, month and year
   * getters skip the service lookup.
   */
  public void setProcInstance(WfProc paramVal) {
    this.procInstance = paramVal;
  }

  /**
   * 当前任务实例编号
   */
  public final static String taskInstanceId = "taskInstanceId";

  /**
   * Id of the task instance set through setTaskInstance, or null when none has been set.
   */
  public String getTaskInstanceId() {
    if (this.getTaskInstance() == null) {
      return null;
    }
    return this.getTaskInstance().getId();
  }

  /**
   * 当前任务实例
   */
  private WfTaskInstance taskInstance = null;

  /**
   * Must be called before reading any activity-level variable; without it those getters return
   * null, 0 or "".
   */
  public void setTaskInstance(WfTaskInstance paramVal) {
    this.taskInstance = paramVal;
  }

  public WfTaskInstance getTaskInstance() {
    return this.taskInstance;
  }

  // 共享：立即 <<
}
