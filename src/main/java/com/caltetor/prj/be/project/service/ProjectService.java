/*
 * Reads and writes projects together with their extension row, schedule row, managers,
 * subcontracting departments, stages and periods, each through its own DAO. Reading goes through
 * viewProjectVO, where fillRelations turns the four relation lists into comma-separated id and
 * name strings paired by position. Writing goes through saveProjectVO, which copies the view
 * object onto the project row, then deletes and re-inserts each relation whose id string is
 * non-null. The sub-project methods build or load child projects; the saving ones store them
 * through saveProjectVO and then mark the parent as no leaf.
 */
package com.caltetor.prj.be.project.service;

import com.caltetor.prj.be.project.dao.PrjAssistantDeptDao;
import com.caltetor.prj.be.project.dao.PrjExtDao;
import com.caltetor.prj.be.project.dao.PrjKpiDao;
import com.caltetor.prj.be.project.dao.PrjMemberDao;
import com.caltetor.prj.be.project.dao.PrjPeriodDao;
import com.caltetor.prj.be.project.dao.PrjScheduleDao;
import com.caltetor.prj.be.project.dao.PrjStageDao;
import com.caltetor.prj.be.project.dao.ProjectDao;
import com.caltetor.prj.be.project.entity.PrjAssistantDept;
import com.caltetor.prj.be.project.entity.PrjExt;
import com.caltetor.prj.be.project.entity.PrjMember;
import com.caltetor.prj.be.project.entity.PrjPeriod;
import com.caltetor.prj.be.project.entity.PrjSchedule;
import com.caltetor.prj.be.project.entity.PrjStage;
import com.caltetor.prj.be.project.entity.Project;
import com.caltetor.prj.be.project.entity.VO.ProjectVO;
import com.caltetor.prj.be.project.entity.VO.SubProjectVO;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 项目管理 - Service: builds, saves, adjusts and deletes projects with their extension, schedule,
 * managers, subcontracting departments, stages, periods and sub-projects.
 * A project is listed only with its BM_PRJ_EXT and BM_PRJ_SCHEDULE rows (ProjectDao joins them), so
 * every save writes both.
 */
@Service
public class ProjectService {

	/**
	 * Each DAO serves one table and all are injected by Spring, so the service has to come from
	 * the container rather than be constructed with new.
	 */
	@Autowired
	private ProjectDao projectDao;
	@Autowired
	private PrjExtDao prjExtDao;
	@Autowired
	private PrjScheduleDao prjScheduleDao;
	@Autowired
	private PrjMemberDao prjMemberDao;
	@Autowired
	private PrjAssistantDeptDao prjAssistantDeptDao;
	@Autowired
	private PrjStageDao prjStageDao;
	@Autowired
	private PrjPeriodDao prjPeriodDao;
	@Autowired
	private PrjKpiDao prjKpiDao;

	/** 列表查询（分页） */
	public ListPage<Project> getListPage(int page, int pageSize, Map<String, Object> parameters,
			UserProfile userProfile) throws Exception {
		// Page number and size are passed on unchecked; the DAO does the filtering with parameters
		// and userProfile.
		ListPage<Project> listPage = new ListPage<Project>();
		listPage.setPageNo(page);
		listPage.setPageSize(pageSize);
		listPage.setAutoCount(true);
		return this.projectDao.getListPage(listPage, parameters, userProfile);
	}

	/** 新建（prjId 为空，所属部门为当前用户部门）或编辑项目 */
	public ProjectVO getProjectVO(String prjId, UserProfile userProfile) throws Exception {
		// A non-blank id loads the full view, so a missing project yields null just as from
		// viewProjectVO.
		if (StringUtils.isNotBlank(prjId)) {
			return this.viewProjectVO(prjId);
		}
		ProjectVO projectVO = new ProjectVO();
		// A new project starts in the user's department, with empty extension and schedule objects
		// so callers never see them null; saveProjectVO later copies them into the new rows.
		this.setUserDept(projectVO, userProfile);
		projectVO.setPrjExt(new PrjExt());
		projectVO.setPrjSchedule(new PrjSchedule());
		return projectVO;
	}

	/** 查看项目：项目、扩展、进度计划、负责人、分包单位、阶段、时期、子项目、KPI */
	public ProjectVO viewProjectVO(String prjId) throws Exception {
		Project project = this.projectDao.getProjectById(prjId);
		// Null when no row has the id; getChildProjectVO and getSubProjectVO check for this.
		if (project == null) {
			return null;
		}
		ProjectVO projectVO = new ProjectVO(project);
		// Since an empty relation list joins to "", a view object saved back unchanged makes
		// saveProjectVO delete and re-insert all four relations with the same values.
		this.fillRelations(projectVO);
		projectVO.setChildProjects(this.projectDao.getChildrenByPrjId(prjId));
		projectVO.setPrjKpis(this.prjKpiDao.findBy("prjId", prjId));
		return projectVO;
	}

	/**
	 * 按阶段、时期或分包单位拆分出子项目（未保存）：one child per resolve id, named
	 * "parent name-resolve name", one level below the parent.
	 */
	public ProjectVO getChildProjectVO(String parentPrjId, String childProjectResolveType,
			String childProjectResolveIds, String childProjectResolveNames, UserProfile userProfile) throws Exception {
		ProjectVO parent = this.viewProjectVO(parentPrjId);
		if (parent == null) {
			return null;
		}
		// defaultString turns null into "", which split turns into an empty array, so null ids
		// build no children; split also drops empty items, so "s1,,s2" gives two ids.
		String[] ids = StringUtils.split(StringUtils.defaultString(childProjectResolveIds), ",");
		String[] names = StringUtils.split(StringUtils.defaultString(childProjectResolveNames), ",");
		List<Project> children = new ArrayList<Project>();
		for (int i = 0; i < ids.length; i++) {
			// Names pair with ids by position and fall back to the id: ids "s1,s2" with names
			// "Design" under parent "P" give children "P-Design" and "P-s2".
			String name = i < names.length ? names[i] : ids[i];
			Project child = new Project();
			// Classification and department come from the parent first, so the department branch
			// below can override them for one child.
			this.copyClassification(parent, child);
			child.setParentPrjId(parent.getPrjId());
			child.setParentPrjName(parent.getPrjName());
			child.setPrjLevel(parent.getPrjLevel() + 1);
			child.setPrjName(parent.getPrjName() + "-" + name);
			// Only one resolve field is set per child; an unknown resolve type still yields
			// children, but with no stage, period or department of their own.
			if (Project.BuildProjectType.ATSTAGE.equals(childProjectResolveType)) {
				child.setStageIds(ids[i]);
				child.setStageNames(name);
			} else if (Project.BuildProjectType.ATPERIOD.equals(childProjectResolveType)) {
				child.setPeriodIds(ids[i]);
				child.setPeriodNames(name);
			} else if (Project.BuildProjectType.ATDEPT.equals(childProjectResolveType)) {
				child.setDeptId(ids[i]);
				child.setDeptName(name);
				// The department number is looked up by id; an unknown department leaves it null
				// while the given id and name are kept.
				Dept dept = EIPService.getDeptService().getDept(ids[i]);
				child.setDeptNo(dept == null ? null : dept.getDeptNo());
			}
			children.add(child);
		}
		// The children are unsaved and replace the child list loaded by viewProjectVO;
		// saveChildProjectVO stores them.
		parent.setChildProjects(children);
		return parent;
	}

	public Project getProject(String prjId) {
		return this.projectDao.get(prjId);
	}

	/**
	 * 子项目信息显示初始化：fills the selected group from selectedPrjId, the sub-project group
	 * from prjId and the main group from the sub-project's parent.
	 */
	public SubProjectVO getSubProjectVO(SubProjectVO subProjectVO) throws Exception {
		// Three optional groups, each skipped when its id is blank or no project is found.
		if (StringUtils.isNotBlank(subProjectVO.getSelectedPrjId())) {
			ProjectVO selected = this.viewProjectVO(subProjectVO.getSelectedPrjId());
			if (selected != null) {
				subProjectVO.setSelectedDeptId(selected.getDeptId());
				subProjectVO.setSelectedDeptNo(selected.getDeptNo());
				subProjectVO.setSelectedDeptName(selected.getDeptName());
				subProjectVO.setSelectedPrjPeriodIds(selected.getPeriodIds());
				subProjectVO.setSelectedPrjPeriodNames(selected.getPeriodNames());
				subProjectVO.setSelectedPrjStageIds(selected.getStageIds());
				subProjectVO.setSelectedPrjStageNames(selected.getStageNames());
				subProjectVO.setSelectedPrjLevel(selected.getPrjLevel());
			}
		}
		// This block runs before the main group because it sets parentPrjId from the stored
		// sub-project, so the main group is filled even when the caller passed only prjId.
		if (StringUtils.isNotBlank(subProjectVO.getPrjId())) {
			ProjectVO sub = this.viewProjectVO(subProjectVO.getPrjId());
			if (sub != null) {
				subProjectVO.setPrjNo(sub.getPrjNo());
				subProjectVO.setPrjName(sub.getPrjName());
				subProjectVO.setParentPrjId(sub.getParentPrjId());
				subProjectVO.setPrjCategoryId(sub.getPrjCategoryId());
				subProjectVO.setPrjCategory(sub.getPrjCategory());
				subProjectVO.setPrjTypeId(sub.getPrjTypeId());
				subProjectVO.setPrjType(sub.getPrjType());
				subProjectVO.setDeptId(sub.getDeptId());
				subProjectVO.setDeptNo(sub.getDeptNo());
				subProjectVO.setDeptName(sub.getDeptName());
				subProjectVO.setStageIds(sub.getStageIds());
				subProjectVO.setStageNames(sub.getStageNames());
				subProjectVO.setPeriodIds(sub.getPeriodIds());
				subProjectVO.setPeriodNames(sub.getPeriodNames());
			}
		}
		if (StringUtils.isNotBlank(subProjectVO.getParentPrjId())) {
			ProjectVO main = this.viewProjectVO(subProjectVO.getParentPrjId());
			if (main != null) {
				subProjectVO.setMainPrjId(main.getPrjId());
				subProjectVO.setMainPrjNo(main.getPrjNo());
				subProjectVO.setMainPrjName(main.getPrjName());
				subProjectVO.setMainPrjCategoryId(main.getPrjCategoryId());
				subProjectVO.setMainPrjCategory(main.getPrjCategory());
				subProjectVO.setMainPrjTypeId(main.getPrjTypeId());
				subProjectVO.setMainPrjType(main.getPrjType());
				subProjectVO.setMainDeptId(main.getDeptId());
				subProjectVO.setMainDeptNo(main.getDeptNo());
				subProjectVO.setMainDeptName(main.getDeptName());
				subProjectVO.setMainStageIds(main.getStageIds());
				subProjectVO.setMainStageNames(main.getStageNames());
				subProjectVO.setMainPeriodIds(main.getPeriodIds());
				subProjectVO.setMainPeriodNames(main.getPeriodNames());
			}
		}
		return subProjectVO;
	}

	/**
	 * 子项目保存：saves the sub-project group under parentPrjId (else selectedPrjId); when
	 * isCreateMainPrjInfo is "true" the main group is saved to the parent as well.
	 */
	public SubProjectVO saveSubProjectVO(SubProjectVO subProjectVO, UserProfile userProfile) throws Exception {
		// The parent falls back to selectedPrjId when parentPrjId is null or empty; with neither,
		// the sub-project is saved with no parent and the main-group fields are ignored.
		String parentPrjId = StringUtils.defaultIfEmpty(subProjectVO.getParentPrjId(), subProjectVO.getSelectedPrjId());
		Project parent = StringUtils.isBlank(parentPrjId) ? null : this.projectDao.get(parentPrjId);
		// An existing sub-project is loaded with its relations, so fields not set below, such as
		// managers and subcontracting departments, are saved back as they were.
		ProjectVO sub = StringUtils.isBlank(subProjectVO.getPrjId()) ? new ProjectVO()
				: this.getProjectVO(subProjectVO.getPrjId(), userProfile);
		sub.setPrjNo(subProjectVO.getPrjNo());
		sub.setPrjName(subProjectVO.getPrjName());
		sub.setPrjCategoryId(subProjectVO.getPrjCategoryId());
		sub.setPrjCategory(subProjectVO.getPrjCategory());
		sub.setPrjTypeId(subProjectVO.getPrjTypeId());
		sub.setPrjType(subProjectVO.getPrjType());
		sub.setDeptId(subProjectVO.getDeptId());
		sub.setDeptNo(subProjectVO.getDeptNo());
		sub.setDeptName(subProjectVO.getDeptName());
		sub.setStageIds(subProjectVO.getStageIds());
		sub.setStageNames(subProjectVO.getStageNames());
		sub.setPeriodIds(subProjectVO.getPeriodIds());
		sub.setPeriodNames(subProjectVO.getPeriodNames());
		// Parent, parent name and level are set only for a new sub-project; for an existing one
		// saveProjectVO restores the stored values anyway.
		if (parent != null && StringUtils.isBlank(sub.getPrjId())) {
			sub.setParentPrjId(parent.getPrjId());
			sub.setParentPrjName(parent.getPrjName());
			sub.setPrjLevel(parent.getPrjLevel() + 1);
		}
		this.saveProjectVO(sub, userProfile);
		// saveProjectVO wrote the generated id into sub, so the caller sees the new prjId.
		subProjectVO.setPrjId(sub.getPrjId());
		subProjectVO.setParentPrjId(sub.getParentPrjId());
		if (parent != null) {
			if ("true".equals(subProjectVO.getIsCreateMainPrjInfo())) {
				// Number and name keep their stored values when the main fields are empty; the
				// other main fields overwrite even with null, and stages and periods are replaced,
				// a null list deleting all rows.
				parent.setPrjNo(StringUtils.defaultIfEmpty(subProjectVO.getMainPrjNo(), parent.getPrjNo()));
				parent.setPrjName(StringUtils.defaultIfEmpty(subProjectVO.getMainPrjName(), parent.getPrjName()));
				parent.setPrjCategoryId(subProjectVO.getMainPrjCategoryId());
				parent.setPrjCategory(subProjectVO.getMainPrjCategory());
				parent.setPrjTypeId(subProjectVO.getMainPrjTypeId());
				parent.setPrjType(subProjectVO.getMainPrjType());
				parent.setDeptId(subProjectVO.getMainDeptId());
				parent.setDeptNo(subProjectVO.getMainDeptNo());
				parent.setDeptName(subProjectVO.getMainDeptName());
				this.replaceStages(parent.getPrjId(), subProjectVO.getMainStageIds(), subProjectVO.getMainStageNames());
				this.replacePeriods(parent.getPrjId(), subProjectVO.getMainPeriodIds(), subProjectVO.getMainPeriodNames());
			}
			// The parent is marked no leaf and saved whether or not the main fields were copied.
			parent.setLeaf(false);
			this.projectDao.saveOrUpdate(parent);
		}
		return subProjectVO;
	}

	/**
	 * 保存项目：the project row, its extension and schedule, managers (managerIds/managerNames),
	 * subcontracting departments, stages and periods (each a comma-separated id and name list).
	 * An existing project keeps its level, parent, leaf, status and delete flag.
	 */
	public void saveProjectVO(ProjectVO projectVO, UserProfile userProfile) throws Exception {
		Project project;
		// A blank id means insert: the copy from the view object may bring a blank id and any
		// flags, so the id is cleared for the uuid generator and the delete flag reset.
		if (StringUtils.isBlank(projectVO.getPrjId())) {
			project = new Project();
			PropertyUtils.copyProperties(project, projectVO);
			project.setPrjId(null);
			project.setIsDeleted(false);
			this.projectDao.save(project);
		} else {
			// Update path: copyProperties overwrites every property the view object shares with
			// the project, so the values read back from kept afterwards undo that for level, leaf,
			// parent and the status and delete flags.
			project = this.projectDao.get(projectVO.getPrjId());
			Project kept = new Project(project, null);
			PropertyUtils.copyProperties(project, projectVO);
			project.setPrjLevel(kept.getPrjLevel());
			project.setLeaf(kept.isLeaf());
			project.setParentPrjId(kept.getParentPrjId());
			project.setParentPrjName(kept.getParentPrjName());
			project.setStatusSetup(kept.getStatusSetup());
			project.setStatusActive(kept.getStatusActive());
			project.setStatusComplete(kept.getStatusComplete());
			project.setIsDeleted(kept.getIsDeleted());
			// The extension and schedule references from the copy are dropped before the update;
			// both are written separately below through their own DAOs.
			project.setPrjExt(null);
			project.setPrjSchedule(null);
			this.projectDao.update(project);
		}
		String prjId = project.getPrjId();
		// The id is written back so saveChildProjectVO and saveSubProjectVO can read the generated
		// id.
		projectVO.setPrjId(prjId);

		// The extension row is found by project id and created when missing, so every saved
		// project has one even if the view object carries none.
		PrjExt ext = this.prjExtDao.getPrjExtByPrjId(prjId);
		if (ext == null) {
			ext = new PrjExt();
		}
		if (projectVO.getPrjExt() != null) {
			// kept snapshots the stored extension before the view object's values are copied over
			// it; its id is restored so saveOrUpdate writes the stored row rather than one keyed
			// by the view object's id.
			PrjExt kept = new PrjExt();
			PropertyUtils.copyProperties(kept, ext);
			PropertyUtils.copyProperties(ext, projectVO.getPrjExt());
			ext.setExtId(kept.getExtId());
			// the mail box is set on its own page (PrjMailService.saveMailAddress)
			ext.setMailAddress(kept.getMailAddress());
			ext.setMailPassword(kept.getMailPassword());
		}
		ext.setPrjId(prjId);
		this.prjExtDao.saveOrUpdate(ext);

		// The schedule is keyed by prjId itself. Without a stored row the view object's schedule,
		// or an empty one, is inserted; with one, a null schedule in the view object leaves it
		// unchanged.
		PrjSchedule schedule = this.prjScheduleDao.get(prjId);
		if (schedule == null) {
			schedule = projectVO.getPrjSchedule() == null ? new PrjSchedule() : projectVO.getPrjSchedule();
			schedule.setPrjId(prjId);
			this.prjScheduleDao.save(schedule);
		} else if (projectVO.getPrjSchedule() != null) {
			PropertyUtils.copyProperties(schedule, projectVO.getPrjSchedule());
			schedule.setPrjId(prjId);
			this.prjScheduleDao.saveOrUpdate(schedule);
		}

		// A null id string leaves the managers untouched; any non-null string, even "", first
		// deletes all of them. Ids "e1,e2" with names "A" give e1 named A and e2 with a null name,
		// and every saved manager is flagged as manager and internal staff.
		if (projectVO.getManagerIds() != null) {
			this.prjMemberDao.deleteManagersByPrjId(prjId);
			String[] ids = StringUtils.split(projectVO.getManagerIds(), ",");
			String[] names = StringUtils.split(StringUtils.defaultString(projectVO.getManagerNames()), ",");
			for (int i = 0; i < ids.length; i++) {
				PrjMember manager = new PrjMember();
				manager.setPrjId(prjId);
				manager.setEmpId(ids[i]);
				manager.setName(i < names.length ? names[i] : null);
				manager.setIsManager(true);
				manager.setIsInternalStaff(true);
				this.prjMemberDao.save(manager);
			}
		}
		// Same delete-and-reinsert rule for subcontracting departments, with names paired by
		// position.
		if (projectVO.getAssistantDeptIds() != null) {
			this.prjAssistantDeptDao.deleteAssistantDeptByPrjId(prjId);
			String[] ids = StringUtils.split(projectVO.getAssistantDeptIds(), ",");
			String[] names = StringUtils.split(StringUtils.defaultString(projectVO.getAssistantDeptNames()), ",");
			for (int i = 0; i < ids.length; i++) {
				this.prjAssistantDeptDao.save(new PrjAssistantDept(prjId, ids[i], i < names.length ? names[i] : null));
			}
		}
		// Stages and periods follow the same rule through replaceStages and replacePeriods.
		if (projectVO.getStageIds() != null) {
			this.replaceStages(prjId, projectVO.getStageIds(), projectVO.getStageNames());
		}
		if (projectVO.getPeriodIds() != null) {
			this.replacePeriods(prjId, projectVO.getPeriodIds(), projectVO.getPeriodNames());
		}
	}

	/** 保存子项目：each of projectVO's childProjects under projectVO, which is then no leaf */
	public void saveChildProjectVO(ProjectVO projectVO, String childProjectResolveType, UserProfile userProfile)
			throws Exception {
		// Nothing is saved when the parent row is missing or there is no child list.
		Project parent = this.projectDao.get(projectVO.getPrjId());
		if (parent == null || projectVO.getChildProjects() == null) {
			return;
		}
		for (Project child : projectVO.getChildProjects()) {
			// Children with a blank name are skipped and get no id.
			if (child == null || StringUtils.isBlank(child.getPrjName())) {
				continue;
			}
			ProjectVO childVO = new ProjectVO(child);
			// Only a new child gets parent, level and leaf set here; an existing one keeps its
			// stored values through saveProjectVO.
			if (StringUtils.isBlank(childVO.getPrjId())) {
				childVO.setParentPrjId(parent.getPrjId());
				childVO.setParentPrjName(parent.getPrjName());
				childVO.setPrjLevel(parent.getPrjLevel() + 1);
				childVO.setLeaf(true);
			}
			this.saveProjectVO(childVO, userProfile);
			// The id is copied back onto the list element so the caller's child list holds the
			// saved ids.
			child.setPrjId(childVO.getPrjId());
		}
		// Marked no leaf even if every child was skipped.
		parent.setLeaf(false);
		this.projectDao.update(parent);
	}

	/** 项目结项：completion status (the project becomes closed) and the close summary of the extension */
	public void saveCloseCase(Project project, UserProfile userProfile) {
		// A null completion status stands for the completed code, parsed from its string constant;
		// any given value is stored as is.
		int statusComplete = project.getStatusComplete() == null
				? Integer.parseInt(Project.CompleteStatus.COMPLETED) : project.getStatusComplete().intValue();
		this.projectDao.updateCompleteStatus(project.getPrjId(), statusComplete);
		PrjExt ext = this.prjExtDao.getPrjExtByPrjId(project.getPrjId());
		// The extension row is created when missing so the closing fields always have a row to go
		// to.
		if (ext == null) {
			ext = new PrjExt();
			ext.setPrjId(project.getPrjId());
		}
		// Summary and remark are taken only when the project carries an extension; the closer and
		// close time are set from the user and the clock either way.
		if (project.getPrjExt() != null) {
			ext.setCloseSummary(project.getPrjExt().getCloseSummary());
			ext.setCloseRemark(project.getPrjExt().getCloseRemark());
		}
		ext.setClosedById(userProfile.getPersonId());
		ext.setClosedBy(userProfile.getName());
		ext.setClosedDate(new Date());
		this.prjExtDao.saveOrUpdate(ext);
	}

	/** 快捷新建项目：only a name, in the user's department */
	public void saveProject(String prjName, UserProfile userProfile) throws Exception {
		ProjectVO projectVO = new ProjectVO();
		projectVO.setPrjName(prjName);
		// Goes through the full save, so the new project also gets an extension and a schedule
		// row.
		this.setUserDept(projectVO, userProfile);
		this.saveProjectVO(projectVO, userProfile);
	}

	public void updateProjectNo(String prjId, String prjNo) {
		this.projectDao.updateProjectNo(prjId, prjNo);
	}

	public void updateProjectName(String prjId, String prjName) {
		this.projectDao.updateProjectName(prjId, prjName);
	}

	/**
	 * 项目调整：prjIds (comma-separated) and updateType ("allEdit" also moves the projects to
	 * deptId) with the *_adjust flags that ProjectDao.batchUpdateProject reads.
	 * @return the message for the page
	 */
	public String batchAdjustProject(Map<String, Object> parameters) {
		// Returns a message for the page instead of throwing: no projects selected, nothing to
		// adjust, or success.
		String prjIds = (String) parameters.get("prjIds");
		String updateType = (String) parameters.get("updateType");
		if (StringUtils.isBlank(prjIds)) {
			return "请选择需要调整的项目！";
		}
		// A department move counts only with updateType "allEdit" and a non-blank deptId_adjust;
		// with neither status adjust set and no move, nothing is sent to the DAO.
		boolean deptAdjust = "allEdit".equals(updateType)
				&& StringUtils.isNotBlank((String) parameters.get("deptId_adjust"));
		if (StringUtils.isBlank((String) parameters.get("statusSetup_adjust"))
				&& StringUtils.isBlank((String) parameters.get("statusComplete_adjust")) && !deptAdjust) {
			return "没有需要调整的内容！";
		}
		// When the caller sent no deptName, the number and name are looked up from the department
		// service by the deptId parameter and put into the map for batchUpdateProject.
		if (deptAdjust && parameters.get("deptName") == null) {
			Dept dept = EIPService.getDeptService().getDept((String) parameters.get("deptId"));
			parameters.put("deptNo", dept == null ? null : dept.getDeptNo());
			parameters.put("deptName", dept == null ? null : dept.getName());
		}
		this.projectDao.batchUpdateProject(prjIds, parameters, updateType);
		return "调整成功！";
	}

	public Boolean checkPrjNoNotExists(String prjNo, String prjId) {
		// A null or zero count means the number is free; prjId is passed to the DAO with it.
		Long count = this.projectDao.getPrjNoCount(prjNo, prjId);
		return count == null || count.longValue() == 0;
	}

	public Boolean checkPrjNameNotExists(String prjName, String prjId) {
		Long count = this.projectDao.getPrjNameCount(prjName, prjId);
		return count == null || count.longValue() == 0;
	}

	/**
	 * @return "notExists", "closed" (启动状态为已关闭), or "editable"
	 */
	public String getPrjEditStatus(String prjId) {
		// A blank id, a missing row and a deleted project all give "notExists".
		Project project = StringUtils.isBlank(prjId) ? null : this.projectDao.get(prjId);
		if (project == null || project.getIsDeleted()) {
			return "notExists";
		}
		// String.valueOf turns a null status into the text "null" rather than throwing, so an
		// unset active status is compared as that text.
		if (String.valueOf(project.getStatusActive()).equals(Project.ActiveStatus.CLOSED)) {
			return "closed";
		}
		return "editable";
	}

	public void deleteProjectByPrjIds(String prjIds) {
		this.projectDao.deleteProjectByPrjIds(prjIds);
	}

	/** 项目层级：1 .. the deepest level in use */
	public Map<String, String> getPrjLevelMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// At least level 1 even when the DAO reports 0; a deepest level of 3 gives "1" to "1级",
		// "2" to "2级", "3" to "3级", in order because of LinkedHashMap.
		int maxLevel = Math.max(1, this.projectDao.getMaxPrjLevel());
		for (int level = 1; level <= maxLevel; level++) {
			map.put(String.valueOf(level), level + "级");
		}
		return map;
	}

	/** 年度范围：from the earliest planned start to the latest planned end (else this year) */
	public Map<String, String> getYearRangeMap() {
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		int startYear = this.yearOf(this.prjScheduleDao.getMinEstStartDate(), thisYear);
		int endYear = this.yearOf(this.prjScheduleDao.getMaxEstEndDate(), thisYear);
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Null dates fall back to the current year, and min/max keep the range ascending even if
		// the latest end precedes the earliest start; an earliest start in year Y and a latest end
		// in Y+2 give three entries.
		for (int year = Math.min(startYear, endYear); year <= Math.max(startYear, endYear); year++) {
			map.put(String.valueOf(year), String.valueOf(year));
		}
		return map;
	}

	private int yearOf(Date date, int defaultYear) {
		if (date == null) {
			return defaultYear;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * The department id is always copied; number and name only when the profile carries a Dept
	 * object.
	 */
	private void setUserDept(Project project, UserProfile userProfile) {
		project.setDeptId(userProfile.getDeptId());
		Dept dept = userProfile.getDept();
		if (dept != null) {
			project.setDeptNo(dept.getDeptNo());
			project.setDeptName(dept.getName());
		}
	}

	/**
	 * Copies classification, company and department only; a child's stages and periods come from
	 * the resolve type instead.
	 */
	private void copyClassification(Project from, Project to) {
		to.setPrjCategoryId(from.getPrjCategoryId());
		to.setPrjCategory(from.getPrjCategory());
		to.setPrjTypeId(from.getPrjTypeId());
		to.setPrjType(from.getPrjType());
		to.setPrjGradeId(from.getPrjGradeId());
		to.setPrjGrade(from.getPrjGrade());
		to.setPrjNatureId(from.getPrjNatureId());
		to.setPrjNature(from.getPrjNature());
		to.setCompanyId(from.getCompanyId());
		to.setCompanyName(from.getCompanyName());
		to.setDeptId(from.getDeptId());
		to.setDeptNo(from.getDeptNo());
		to.setDeptName(from.getDeptName());
	}

	/** managers, subcontracting departments, stages and periods, with their id and name lists */
	private void fillRelations(Project project) {
		String prjId = project.getPrjId();
		List<PrjMember> managers = this.prjMemberDao.getManagersByPrjId(prjId);
		// The two lists are reused for all four relations and cleared before each; join writes ""
		// for an empty list, never null.
		List<String> ids = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		for (PrjMember manager : managers) {
			ids.add(manager.getEmpId());
			names.add(manager.getName());
		}
		project.setManagers(managers);
		project.setManagerIds(StringUtils.join(ids, ","));
		project.setManagerNames(StringUtils.join(names, ","));

		List<PrjAssistantDept> depts = this.prjAssistantDeptDao.getPrjAssistantDeptByPrjId(prjId);
		ids.clear();
		names.clear();
		for (PrjAssistantDept dept : depts) {
			ids.add(dept.getAssistantDeptId());
			names.add(dept.getAssistantDeptName());
		}
		project.setAssistantDepts(depts);
		project.setAssistantDeptIds(StringUtils.join(ids, ","));
		project.setAssistantDeptNames(StringUtils.join(names, ","));

		List<PrjStage> stages = this.prjStageDao.getPrjStageByPrjId(prjId);
		ids.clear();
		names.clear();
		for (PrjStage stage : stages) {
			ids.add(stage.getStageId());
			names.add(stage.getStageName());
		}
		project.setStages(stages);
		project.setStageIds(StringUtils.join(ids, ","));
		project.setStageNames(StringUtils.join(names, ","));

		List<PrjPeriod> periods = this.prjPeriodDao.getPrjPeriodByPrjId(prjId);
		ids.clear();
		names.clear();
		for (PrjPeriod period : periods) {
			ids.add(period.getPeriodId());
			names.add(period.getPeriodName());
		}
		project.setPeriods(periods);
		project.setPeriodIds(StringUtils.join(ids, ","));
		project.setPeriodNames(StringUtils.join(names, ","));
	}

	private void replaceStages(String prjId, String stageIds, String stageNames) {
		// Deletes every stage of the project before inserting, so a null or empty id list leaves
		// none; names pair with ids by position and missing names stay null.
		this.prjStageDao.deletePrjStageByPrjId(prjId);
		String[] ids = StringUtils.split(StringUtils.defaultString(stageIds), ",");
		String[] names = StringUtils.split(StringUtils.defaultString(stageNames), ",");
		for (int i = 0; i < ids.length; i++) {
			this.prjStageDao.save(new PrjStage(prjId, ids[i], i < names.length ? names[i] : null));
		}
	}

	private void replacePeriods(String prjId, String periodIds, String periodNames) {
		// Same delete-then-insert pattern as replaceStages, for periods.
		this.prjPeriodDao.deletePrjPeriodByPrjId(prjId);
		String[] ids = StringUtils.split(StringUtils.defaultString(periodIds), ",");
		String[] names = StringUtils.split(StringUtils.defaultString(periodNames), ",");
		for (int i = 0; i < ids.length; i++) {
			this.prjPeriodDao.save(new PrjPeriod(prjId, ids[i], i < names.length ? names[i] : null));
		}
	}
}
