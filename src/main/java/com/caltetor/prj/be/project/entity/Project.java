/*
 * JPA entity for BM_PRJ whose persisted columns come from BaseProject. It adds unmapped holders
 * for related data: extension and schedule objects, and lists of managers, assistant departments,
 * stages, periods and child projects, each with parallel id and name strings. The no-arg
 * constructor seeds a new level-1 leaf project in the first setup and active states. The copy
 * constructors take another Project's properties and then attach extension or schedule objects.
 * The status description getters turn stored integer codes into strings and look them up in maps
 * from the nested code classes, which also define the keys for building and resolving
 * sub-projects.
 */
package com.caltetor.prj.be.project.entity;

import com.caltetor.prj.be.project.entity.base.BaseProject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Project.java
 * 
 * 功能说明：项目实体类
 * 
 */

@Entity
@Table(name = "BM_PRJ", schema = "")
public class Project extends BaseProject {
	
	/**	 项目扩展	 */
	@Transient
	private PrjExt prjExt;

	/**	 项目进度计划	 */
	@Transient
	private PrjSchedule prjSchedule;

	/**	 项目负责人	 */
	@Transient
	private List<PrjMember> managers;

	/**	 项目负责人id	 */
	@Transient
	private String managerIds;
	
	/**	 项目负责人名称	 */
	@Transient
	private String managerNames;

	/**	 分包单位	 */
	@Transient
	private List<PrjAssistantDept> assistantDepts;
	
	/**	 分包单位id	 */
	@Transient
	private String assistantDeptIds;
	
	/**	 分包单位名称	 */
	@Transient
	private String assistantDeptNames;

	/**	 项目阶段	 */
	@Transient
	private List<PrjStage>stages;
	
	/**	 项目阶段ID	 */
	@Transient
	private String stageIds;
	
	/**	 项目阶段名称	 */
	@Transient
	private String stageNames;
	
	/**	 项目时期	 */
	@Transient
	private List<PrjPeriod> periods;
	
	/**	 项目时期ID	 */
	@Transient
	private String periodIds;
	
	/**	 项目时期名称	 */
	@Transient
	private String periodNames;

	/**	 立项状态描述	 */
	@Transient
	private String statusSetupDesc;

	/**	 启动状态描述	 */
	@Transient
	private String statusActiveDesc;
	
	/**	 完成状态描述	 */
	@Transient
	private String statusCompleteDesc;
	
	/**	 子项目集合	 */
	@Transient
	private List<Project> childProjects;
	
	/**	 子项目id集合	 */
	@Transient
	private String childProjectIds;
	
	/**	 子项目名称集合	 */
	@Transient
	private String childProjectNames;

	/*
	 * 构造函数，初始化项目等级、状态
	 */
	public Project() {
		// Defaults are level 1 and leaf true; statusComplete is not set here, unlike the setup and
		// active statuses.
		this.setPrjLevel(1);
		this.setLeaf(true);
		// Integer.valueOf("1") gives 1 for both, the codes for "未立项" and "未启动", so changing a code
		// constant also changes this default.
		this.setStatusSetup(Integer.valueOf(SetupStatus.UNSETUP));
		this.setStatusActive(Integer.valueOf(ActiveStatus.UNSTART));
	}

	/**
	 * Does not run the no-arg constructor, so defaults come from prj. PropertyUtils copies each
	 * property readable on prj and writable here, transient ones included, by reference, so lists
	 * such as managers are shared with prj. Derived *Desc getters have no setters and are skipped.
	 */
	public Project(Project prj,PrjExt prjExt,PrjSchedule prjSchedule) throws Exception {
		//			两个bean间只要名字相同就可进行copy
		PropertyUtils.copyProperties(this,prj);
		// Runs after the copy, so these arguments replace whatever prjExt and prjSchedule prj
		// held.
		this.setPrjExt(prjExt);
		this.setPrjSchedule(prjSchedule);
	}
	/**
	 * Same copy, but prjSchedule stays as copied from prj because only prjExt is replaced
	 * afterwards.
	 */
	public Project(Project prj,PrjExt prjExt) throws Exception {
		PropertyUtils.copyProperties(this,prj);
		this.setPrjExt(prjExt);
	}

	public PrjExt getPrjExt() {
		return prjExt;
	}

	public void setPrjExt(PrjExt prjExt) {
		this.prjExt = prjExt;
	}

	public PrjSchedule getPrjSchedule() {
		return prjSchedule;
	}

	public void setPrjSchedule(PrjSchedule prjSchedule) {
		this.prjSchedule = prjSchedule;
	}

	/**
	 * Returns the stored list itself, which stays null until set; no copy is made.
	 */
	public List<PrjMember> getManagers() {
		return managers;
	}

	public void setManagers(List<PrjMember> managers) {
		this.managers = managers;
	}

	public List<PrjAssistantDept> getAssistantDepts() {
		return assistantDepts;
	}

	public void setAssistantDepts(List<PrjAssistantDept> assistantDepts) {
		this.assistantDepts = assistantDepts;
	}

	public List<PrjStage> getStages() {
		return stages;
	}

	public void setStages(List<PrjStage> stages) {
		this.stages = stages;
	}

	public List<PrjPeriod> getPeriods() {
		return periods;
	}

	public void setPeriods(List<PrjPeriod> periods) {
		this.periods = periods;
	}

	/**
	 * @return 立项状态
	 */
	public String getStatusSetupDesc() {
		// Example: statusSetup 2 becomes "2" and maps to "已立项"; a value with no entry in
		// SetupStatus gives null.
		return SetupStatus.getMap().get(String.valueOf(this.getStatusSetup()));	
	}

	/** 
	 * @return 启动状态
	 */
	public String getStatusActiveDesc() {
		// Same lookup against ActiveStatus; the constructor's default of 1 gives "未启动".
		return ActiveStatus.getMap().get(String.valueOf(this.getStatusActive()));
	}

	/**
	 * @return 完成状态
	 */
	public String getStatusCompleteDesc() {
		return CompleteStatus.getMap().get(String.valueOf(this.getStatusComplete()));
	}

	/**
	 * 项目立项状态 =>未立项，已立项，已开项
	 */
	public static class SetupStatus {
		public static final String UNSETUP = "1";
		public static final String UNSETUP_DESC = "未立项";

		public static final String SETUPED = "2";
		public static final String SETUPED_DESC = "已立项";
		
		public static final String STARTED = "3";
		public static final String STARTED_DESC = "已开项";
	 
		/**
		 * Each call returns a new HashMap, so callers may alter it freely.
		 */
		public static final Map<String, String> getMap() {
	    Map<String, String> map = new HashMap<String, String>();
	    map.put(UNSETUP, UNSETUP_DESC);
	    map.put(SETUPED, SETUPED_DESC);
	    map.put(STARTED, STARTED_DESC);
	    return map;
	  }
	}
	/**
	 * 项目启动状态
	 */
	public static class ActiveStatus {
		public static final String UNSTART = "1";
		public static final String UNSTART_DESC = "未启动";
		
		public static final String STARTED = "2";
		public static final String STARTED_DESC = "已启动";
		
		public static final String CLOSED = "3";
		public static final String CLOSED_DESC = "已关闭";
		
	
		public static final Map<String, String> getMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put(UNSTART, UNSTART_DESC);
			map.put(STARTED, STARTED_DESC);
			map.put(CLOSED, CLOSED_DESC);
			return map;
		}
	}
	/**
	 * 项目完成状态
	 */
	public static class CompleteStatus {
		public static final String UNCOMPLETE = "1";
		public static final String UNCOMPLETE_DESC = "未完成";
		
		public static final String COMPLETED = "2";
		public static final String COMPLETED_DESC = "已完成";
		
		public static final String SUSPEND = "3";
		public static final String SUSPEND_DESC = "中止";
		
		public static final String CALCEL = "4";
		public static final String CALCEL_DESC = "已取消";
		
		public static final String END = "5";
		public static final String END_DESC = "已终止";
		
		
		/**
		 * Five codes, from "1" (未完成) to "5" (已终止); getStatusCompleteDesc reads the stored integer
		 * through this map.
		 */
		public static final Map<String, String> getMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put(UNCOMPLETE, UNCOMPLETE_DESC);
			map.put(COMPLETED, COMPLETED_DESC);
			map.put(SUSPEND, SUSPEND_DESC);
			map.put(CALCEL, CALCEL_DESC);
			map.put(END, END_DESC);
			return map;
		}
	}
	/*
	 * 关闭项目的状态
	 */
	public static class CompleteStatusForClose{
		/**
		 * Repeats codes "2" and "5" and their labels from CompleteStatus rather than referring to
		 * them, so a change in one class does not reach the other.
		 */
		public static final String COMPLETED = "2";
		public static final String COMPLETED_DESC = "已完成";

		public static final String END = "5";
		public static final String END_DESC = "已终止";

		public static final Map<String, String> getMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put(COMPLETED, COMPLETED_DESC);
			map.put(END, END_DESC);
			return map;
		}
	}

	/**
	 * Plain holder: nothing here keeps it in step with the managers list, and the same holds for
	 * the other id and name strings below.
	 */
	public String getManagerIds() {
		return managerIds;
	}

	public void setManagerIds(String managerIds) {
		this.managerIds = managerIds;
	}

	public String getManagerNames() {
		return managerNames;
	}

	public void setManagerNames(String managerNames) {
		this.managerNames = managerNames;
	}

	public String getAssistantDeptIds() {
		return assistantDeptIds;
	}

	public void setAssistantDeptIds(String assistantDeptIds) {
		this.assistantDeptIds = assistantDeptIds;
	}

	public String getAssistantDeptNames() {
		return assistantDeptNames;
	}

	public void setAssistantDeptNames(String assistantDeptNames) {
		this.assistantDeptNames = assistantDeptNames;
	}

	public String getStageIds() {
		return stageIds;
	}

	public void setStageIds(String stageIds) {
		this.stageIds = stageIds;
	}

	public String getStageNames() {
		return stageNames;
	}

	public void setStageNames(String stageNames) {
		this.stageNames = stageNames;
	}

	public String getPeriodIds() {
		return periodIds;
	}

	public void setPeriodIds(String periodIds) {
		this.periodIds = periodIds;
	}

	public String getPeriodNames() {
		return periodNames;
	}

	public void setPeriodNames(String periodNames) {
		this.periodNames = periodNames;
	}

	/**
	 * Child projects are held only in memory, and setting this list changes neither leaf nor
	 * prjLevel.
	 */
	public List<Project> getChildProjects() {
		return childProjects;
	}

	public void setChildProjects(List<Project> childProjects) {
		this.childProjects = childProjects;
	}

	public String getChildProjectIds() {
		return childProjectIds;
	}

	public void setChildProjectIds(String childProjectIds) {
		this.childProjectIds = childProjectIds;
	}

	public String getChildProjectNames() {
		return childProjectNames;
	}

	public void setChildProjectNames(String childProjectNames) {
		this.childProjectNames = childProjectNames;
	}
	
	/**
	 * 是否，静态常量
	 */
	public static class TrueOrFalse {
		/** 是 **/
		public static final boolean TRUE = true;
		public static final String TRUE_DESC = "是";

		/** 否 **/
		public static final boolean FALSE = false;
		public static final String FALSE_DESC = "否";

		/**
		 * Keyed by boxed Boolean, so only a Boolean true or false finds a label.
		 */
		public static final Map<Object, String> getMap() {
			Map<Object, String> map = new HashMap<Object, String>();
			map.put(TRUE, TRUE_DESC);
			map.put(FALSE, FALSE_DESC);

			return map;
		}
	}

	/*
	 * 构建项目类型
	 */
    public static class BuildProjectType {
    	//按项目阶段
		public static final String ATSTAGE = "atStage";
    	public static final String ATSTAGE_DESC = "按项目阶段";
    	//按项目时期
    	public static final String ATPERIOD = "atPeriod";
    	public static final String ATPERIOD_DESC = "按项目时期";
    	//按分包部门
    	public static final String ATDEPT = "atDept";
    	public static final String ATDEPT_DESC = "按分包部门";

        /**
         * Maps the three build keys, the literal strings "atStage", "atPeriod" and "atDept", to
         * their labels.
         */
        public static final Map<String, String> getMap() {
            Map<String, String> map = new HashMap<String, String>();
            map.put(ATSTAGE, ATSTAGE_DESC);
            map.put(ATPERIOD, ATPERIOD_DESC);
            map.put(ATDEPT, ATDEPT_DESC);
            return map;
          }
    }    
    /*
	 * 解析子项目类型
	 */
    public static class resolveSubProjectType {
    	//基于项目阶段
		public static final String ATSTAGE = "atStage";
    	public static final String ATSTAGE_DESC = "基于项目阶段";
    	//基于项目时期
    	public static final String ATPERIOD = "atPeriod";
    	public static final String ATPERIOD_DESC = "基于项目时期";
    	//基于主办单位
    	public static final String ATDEPT = "atDept";
    	public static final String ATDEPT_DESC = "基于主办单位";
    	//其他
    	public static final String ATOTHER = "atOther";
    	public static final String ATOTHER_DESC = "其他";

        /**
         * Shares the first three keys with BuildProjectType, so one key value selects the matching
         * entry in either map. Here "atDept" reads "基于主办单位" but "按分包部门" there, and "atOther"
         * exists only here.
         */
        public static final Map<String, String> getMap() {
            Map<String, String> map = new HashMap<String, String>();
            map.put(ATSTAGE, ATSTAGE_DESC);
            map.put(ATPERIOD, ATPERIOD_DESC);
            map.put(ATDEPT, ATDEPT_DESC);
            map.put(ATOTHER, ATOTHER_DESC);
            return map;
          }
    }     
}
