/*
 * Reads and updates projects with HQL built as strings and passed to the query helpers inherited
 * from MainDaoSupport. Lookups build a Project from its prj row plus its PrjExt row and, in most
 * cases, its PrjSchedule row. Count queries support the code and name uniqueness checks and the
 * tree queries over parentPrjId and prjLevel. The paged search calls getHql, which appends one
 * clause per non-blank entry in the caller's parameter map and puts the converted named values
 * back into that same map, so retrievePage gets a query and parameters that match. Batch edits and
 * soft deletes build their SET lists or IN lists from comma-separated project ids.
 */
package com.caltetor.prj.be.project.dao;

import com.caltetor.prj.be.project.entity.Project;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 子项目DAO类
 */
@Repository("projectDao")
public class ProjectDao extends MainDaoSupport<Project, String>{

	/**
	 * 根据项目ID获取项目实体
	 * @param prjId
	 * @return
	 */
	public Project getProjectById(String prjId) {
		// The three entities are joined by equality on prjId in the where clause, so a project
		// with no PrjExt row or no PrjSchedule row is not returned. The select new form passes the
		// three rows to a Project constructor taking (prj, ext, schedule).
		String hql = new StringBuilder()
			.append("select new ").append(Project.class.getName())
			.append("(prj,ext,schedule) from ")
			.append(Project.class.getName()).append(" prj,PrjExt ext,PrjSchedule schedule ")
			.append("where prj.prjId = ext.prjId and prj.prjId = schedule.prjId and prj.prjId=?").toString();
		
		// The single positional parameter binds prjId, and the result of retrieveFirst is cast to
		// Project.
		return (Project) retrieveFirst(hql,prjId);
	}
	
	/**
	 * 根据父项目id获取子项目列表
	 * @param prjId
	 * @return
	 */
	public List<Project> getChildrenByPrjId(String prjId){
		// Uses the same join and constructor as getProjectById but matches on parentPrjId, so only
		// direct children are listed. Unlike the count and id queries below, it has no isDeleted
		// condition.
		String hql = new StringBuilder()
			.append("select new ").append(Project.class.getName())
			.append("(prj,ext,schedule) from ")
			.append(Project.class.getName()).append(" prj,PrjExt ext,PrjSchedule schedule ")
			.append("where prj.prjId = ext.prjId and prj.prjId = schedule.prjId and prj.parentPrjId=?").toString();
		return retrieve(hql,prjId);
	}
	
	/**
	 * 获取项目扩展信息
	 * @param prjId
	 * @return
	 */
	public Project getProjectExtById(String prjId){
		// Joins only PrjExt, so a project without a PrjSchedule row is still found here; it is
		// built through the two-argument Project constructor.
		String hql = new StringBuilder()
			.append("select new ").append(Project.class.getName())
			.append("(prj,ext) from ")
			.append(Project.class.getName()).append(" prj,PrjExt ext ")
			.append("where prj.prjId = ext.prjId and prj.prjId=?").toString();
		return (Project) retrieveFirst(hql,prjId);
	}
	
	/**
	 * 获取子项目分页信息
	 * @param listPage 分页对象
	 * @param parameters hql条件
	 * @param userProfile 当前用户
	 * @return
	 * @throws ParseException 
	 */
	public ListPage<Project> getListPage(ListPage<Project> listPage, Map<String, Object> parameters,UserProfile userProfile) throws ParseException {
		// getHql writes into parameters, so the caller's map holds the changed values after this
		// call; for example, keyword abc becomes %abc%.
		String hql = this.getHql(parameters,userProfile);
		// retrievePage receives the parameters map after getHql has added the wildcard patterns,
		// parsed dates and other named values its clauses use.
		return retrievePage(listPage, hql, parameters);
	}
	
	/**
	 * 判断项目编码唯一性
	 * @param prjNo
	 * @return
	 */
	public Long getPrjNoCount(String prjNo,String prjId){
		// Counts non-deleted projects that hold the code; a result above zero means the code is
		// already taken.
		String hql = new StringBuilder()
			.append("select count(prjId) from ")
			.append(Project.class.getName())
			.append(" where isDeleted = 'F'  and  prjNo = ? ").toString();
		// When editing, prjId is the project being saved and is excluded so its own code does not
		// count. When creating, prjId is blank and every non-deleted project counts. Example: code
		// P01 held only by project 7, checked with prjId 7, gives 0.
		if(StringUtils.isNotBlank(prjId)){
			hql = hql+" and prjId <> ?";
			// Arguments follow the placeholder order: prjNo for the first ?, prjId for the
			// appended one.
			return (Long) retrieveFirst(hql,prjNo,prjId);
		}else{
			return (Long) retrieveFirst(hql,prjNo);
		}
	}
	
	/**
	 * 判断项目名称唯一性
	 * @param prjName
	 * @return
	 */
	public Long getPrjNameCount(String prjName,String prjId) {
		String hql = new StringBuilder()
			.append("select  count(prjId) from ")
			.append(Project.class.getName())
			.append(" where isDeleted = 'F'  and prjName = ? ").toString();
		// Applies the same self-exclusion rule as getPrjNoCount, here to prjName.
		if(StringUtils.isNotBlank(prjId)){
			hql = hql+" and prjId <> ?";
			return (Long) retrieveFirst(hql,prjName,prjId);
		}else{
			return (Long) retrieveFirst(hql,prjName);
		}
	}
	
	/**
	 * 获取最大的项目层级
	 * @return
	 */
	public int getMaxPrjLevel(){
		// Takes the highest prjLevel among non-deleted projects.
		String hql = new StringBuilder()
			.append("select max(prj.prjLevel) from ")
			.append(Project.class.getName())
			.append(" prj where prj.isDeleted = 'F' ").toString();
		Object retval = retrieveFirst(hql);
		// max over no rows yields null, so an empty or fully deleted table gives level 0 instead
		// of a failed cast.
		if(retval != null){
			return (Integer) retrieveFirst(hql);
		}else{
			return 0;
		}
	}
	
	/**
	 * Counts the non-deleted direct children of parentPrjId; 0 means the project has no live
	 * children.
	 */
	public Long getChildCountByPrjId(String parentPrjId){
		String hql = new StringBuilder()
			.append("select count(prj.prjId) from ")
			.append(Project.class.getName())
			.append(" prj where prj.isDeleted = 'F' and prj.parentPrjId = ?").toString();
		return (Long) retrieveFirst(hql, parentPrjId);
	}
	
	/**
	 * Returns ids of non-deleted direct children only, one level down; reaching deeper descendants
	 * takes repeated calls.
	 */
	public List<String> getChildIdByParentId(String parentPrjId){
		String hql = new StringBuilder()
			.append("select prj.prjId from ")
			.append(Project.class.getName())
			.append(" prj where prj.isDeleted = 'F' and prj.parentPrjId = ?").toString();
		return retrieve(hql, parentPrjId);
	}
	
	/**
	 * 根据项目id，修改项目层级
	 * @param prjId
	 */
	public void increasePrjLevelById(String prjId){
		// The increment runs in the database on the row's current value, so each call adds exactly
		// one level; two calls raise it by two.
		String hql = new StringBuilder()
			.append("update ").append(Project.class.getName())
			.append(" prj set prj.prjLevel = prj.prjLevel + 1 where prj.prjId = ?").toString();
		
		execUpdate(hql, prjId);
	}
	
	/**
	 * 根据项目id，修改项目编码
	 * @param prjId
	 * @param prjNo
	 */
	public void updateProjectNo(String prjId,String prjNo){
		// Changes only the code and does not run the uniqueness check in getPrjNoCount.
		String hql = new StringBuilder()
			.append("update ").append(Project.class.getName())
			.append(" prj set prj.prjNo = ? where prj.prjId = ?").toString();
		execUpdate(hql, prjNo,prjId);
	}
	
	/**
	 * 更新项目完成状态
	 * @param prjId
	 * @param completeStatus
	 */
	public void updateCompleteStatus(String prjId,int completeStatus){
		// Setting a completion status also sets statusActive to ActiveStatus.CLOSED in the same
		// statement, whatever completeStatus is.
		String hql = new StringBuilder()
			.append("update ").append(Project.class.getName())
			.append(" prj set prj.statusComplete = ? , prj.statusActive = ")
			.append(Integer.valueOf(Project.ActiveStatus.CLOSED)).append(" where prj.prjId = ?").toString();
		execUpdate(hql, completeStatus,prjId);
	}
	
	/**
	 * 更新项目名称
	 * @param prjId
	 * @param prjName
	 */
	public void updateProjectName(String prjId,String prjName){
		// Only this project's name changes; the parentPrjName stored on its children through
		// updatePrjParentAndLevel is not touched here.
		String hql = new StringBuilder()
			.append("update ").append(Project.class.getName())
			.append(" prj set prj.prjName = ? where prj.prjId = ?").toString();
		
		execUpdate(hql, prjName,prjId);
	}
	
	/**
	 * 更新项目父ID，父名称，项目层级
	 * @param prjId
	 * @param parentPrjId
	 * @param parentPrjName
	 * @param prjLevel
	 */
	public void updatePrjParentAndLevel(String prjId,String parentPrjId,String parentPrjName,int prjLevel){
		String hql = new StringBuilder()
			.append("update ").append(Project.class.getName())
			.append(" prj set prj.parentPrjId = ?,prj.parentPrjName = ?,prj.prjLevel= ?")
			.append(" where prj.prjId = ?").toString();
		
		// Values follow the placeholder order: parent id, parent name, level, then the project id
		// in the where clause.
		execUpdate(hql, parentPrjId,parentPrjName,prjLevel,prjId);
	}
	
	
	/**
	 * 批量编辑项目
	 * @param prjIds
	 * @param parameters
	 * @param updateType
	 */
	public void batchUpdateProject(String prjIds,Map<String, Object> parameters,String updateType){
		// Each SET fragment appended below ends with a comma, and the last character is cut before
		// the where clause is added, so the fragments can be combined in any mix.
		StringBuffer hql = new StringBuffer().append(new StringBuilder()
							.append("update ").append(Project.class.getName())
							.append(" prj set ").toString());
		//建设阶段的恢复默认值
		if(StringUtils.isNotBlank((String)parameters.get("statusSetup_adjust"))){
			// A non-blank statusSetup_adjust flag turns this change on. The value comes from
			// statusSetup and must parse as an integer, or Integer.valueOf throws
			// NumberFormatException.
			hql.append(new StringBuilder()
				.append(" prj.statusSetup = ").append(Integer.valueOf((String)parameters.get("statusSetup")))
				.append(",").toString());
		}
		//完成状态的操作
		if(StringUtils.isNotBlank((String)parameters.get("statusComplete_adjust"))){	
			//完成状态的恢复默认值
			if(StringUtils.isNotBlank((String)parameters.get("statusComplete"))){
				// The raw string is kept for comparison with the CompleteStatus constants below,
				// while the statement gets its integer form.
				String completeStatus = (String)parameters.get("statusComplete");
				hql.append(new StringBuilder()
					.append(" prj.statusComplete = ").append(Integer.valueOf(completeStatus))
					.append(",").toString());
				
				//禁用时启用状态为已禁用
				if(completeStatus.equals(Project.CompleteStatus.COMPLETED)
						|| completeStatus.equals(Project.CompleteStatus.SUSPEND)
						|| completeStatus.equals(Project.CompleteStatus.CALCEL)
						|| completeStatus.equals(Project.CompleteStatus.END)){
					// When the new completion status is COMPLETED, SUSPEND, CALCEL or END,
					// statusActive becomes CLOSED and any statusActive_adjust request is ignored.
					// Only other statuses let the requested statusActive through.
					hql.append(new StringBuilder()
						.append(" prj.statusActive = ").append(Integer.valueOf(Project.ActiveStatus.CLOSED))
						.append(",").toString());
				}else if(StringUtils.isNotBlank((String)parameters.get("statusActive_adjust"))){//启用状态的恢复默认值
					hql.append(new StringBuilder()
						.append(" prj.statusActive = ").append(Integer.valueOf((String)parameters.get("statusActive")))
						.append(",").toString());
				}
				
			}else{
				//取消（改为未开始）
				hql.append(" prj.statusComplete = 0 ,");
				
				//启用状态的恢复默认值
				if(StringUtils.isNotBlank((String)parameters.get("statusActive_adjust"))){
					// With statusComplete_adjust set but statusComplete blank, the status is reset
					// to 0, and statusActive is applied only if its own adjust flag is set.
					hql.append(new StringBuilder()
							.append(" prj.statusActive = ").append(Integer.valueOf((String)parameters.get("statusActive")))
							.append(",").toString());
				}
				
			}
			
		}
		
		//修改项目所属部门--全部编辑才有效
		if("allEdit".equals(updateType) && StringUtils.isNotBlank((String)parameters.get("deptId_adjust"))){
			// Department fields are bound by name, so parameters must carry deptId, deptNo and
			// deptName; only the allEdit update type applies this change.
			hql.append(" prj.deptId = :deptId,prj.deptNo = :deptNo ,"
					+ "prj.deptName = :deptName,");
		}
		// Doubles any single quote, then turns the comma-separated ids into a quoted list: a,b
		// becomes 'a','b' and O'x becomes 'O''x'. prjIds must not be null.
		prjIds = new StringBuilder().append("'").append(prjIds.replace("'", "''").replace(",", "','")).append("'").toString();
		String sHql = hql.toString();
		// Removes the trailing comma left by the last SET fragment.
		sHql = sHql.substring(0, sHql.length()-1);
		sHql = sHql +new StringBuilder()
			.append(" where prj.prjId in (").append(prjIds).append(")").toString();
		
		// The whole parameters map is passed, which supplies the named department values when that
		// fragment was added.
		execUpdate(sHql, parameters);
	}
	
	/**
	 * 根据项目id删除项目
	 * @param prjIds 
	 */
	public void deleteProjectByPrjIds(String prjIds){
		// Ids may arrive plain or single-quoted. The string is split on commas and surrounding
		// quotes are stripped from each piece: 'a','b' gives values a and b with placeholders ?,?.
		String[] ids = prjIds.split(",");
		Object[] values = new Object[ids.length];
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			values[i] = StringUtils.strip(ids[i], "'");
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
		}
		// Soft delete: rows stay and only isDeleted changes to T, a value that the count and id
		// queries and getHql all exclude.
		String hql = new StringBuilder()
			.append("update ").append(Project.class.getName())
			.append(" prj set prj.isDeleted='T' where prj.prjId in (").append(placeholders).append(")").toString();
		
		// Each id binds to its own positional placeholder, in order.
		execUpdate(hql, values);
	}
	
	
	/**
	 * 根据查询条件获取hql语句
	 * @param parameters hql参数
	 * @param userProfile 当前用户
	 * @return
	 * @throws ParseException 
	 */
	private String getHql(Map<String, Object> parameters,UserProfile userProfile) throws ParseException{
		// Clauses are appended in a fixed order to a query that starts with the same three-way
		// join as getProjectById and ends with the ordering. Each filter is added only when its
		// parameter is non-blank.
		StringBuffer hql = new StringBuffer();
		
		hql.append(new StringBuilder()
			.append("select new ").append(Project.class.getName())
			.append("(prj,ext,schedule) from ")
			.append(Project.class.getName()).append(" prj,PrjExt ext,PrjSchedule schedule ")
			.append("where prj.prjId = ext.prjId and prj.prjId = schedule.prjId").toString());
		
		//未删除的项目
		hql.append(" and  prj.isDeleted = 'F'");
		
		//查询关键字，按照编码或名称模糊查找
		String keyword = (String)parameters.get("keyword");
		if(StringUtils.isNotBlank(keyword)){
			hql.append(" and (prj.prjNo like :keyword or prj.prjName like :keyword )");
			// The map value is replaced with a %-wrapped pattern so the like matches the keyword
			// anywhere in the code or name.
			parameters.put("keyword", new StringBuilder().append("%").append(keyword).append("%").toString());
		}
		
		//按项目级别分类
		if(StringUtils.isNotBlank((String)parameters.get("prjTypeId"))){
			hql.append(" and prj.prjTypeId = :prjTypeId");
		}
		
		//按项目公司分类
		if(StringUtils.isNotBlank((String)parameters.get("companyId"))){
			hql.append(" and prj.companyId = :companyId");
		}
		
		//按项目所属部门查询，可包含下级部门
		if(StringUtils.isNotBlank((String)parameters.get("deptId"))){
			String subDept = (String)parameters.get("subDept");
			// With subDept blank, the project's department must equal deptId exactly. Otherwise
			// the department and its sub-departments are matched through an inline IN list.
			if(StringUtils.isNotBlank(subDept)){
				String ids = "";
				// directSub takes direct children; any other non-blank value takes all
				// descendants.
				if(subDept.equals("directSub")){	//本部门+直接下级部门
					ids = getSubDeptIds("directSub",(String)parameters.get("deptId"));
				}else{								//本部门+全部下级部门
					ids = getSubDeptIds("allSub",(String)parameters.get("deptId"));
				}
				// Quotes the comma-joined ids from getSubDeptIds the same way as
				// batchUpdateProject: D,X becomes 'D','X'.
				ids = new StringBuilder().append("'").append(ids.replace("'", "''").replace(",", "','")).append("'").toString();
				hql.append(new StringBuilder()
					.append(" and prj.deptId in (").append(ids).append(")").toString());
				
				
			}else{
				hql.append(" and prj.deptId = :deptId");
			}
			
			
		}
		
		//按协助部门查询
		String assistantDeptIds = (String)parameters.get("assistantDeptIds");
		// Matches projects that have at least one PrjAssistantDept row whose id is in the
		// comma-separated list.
		if(StringUtils.isNotBlank(assistantDeptIds)){
			assistantDeptIds = new StringBuilder().append("'").append(assistantDeptIds.replace("'", "''").replace(",", "','")).append("'").toString();
			hql.append(new StringBuilder()
				.append(" and exists (select assistantDeptId from PrjAssistantDept assistantDept where assistantDept.prjId = prj.prjId and assistantDeptId in (")
				.append(assistantDeptIds).append("))").toString());
			
			
		}
		
		//按项目经理查询
		String managerIds = (String)parameters.get("managerIds");
		// Only members flagged isManager = 'T' count, so a listed employee who is a plain member
		// does not match.
		if(StringUtils.isNotBlank(managerIds)){
			managerIds = new StringBuilder().append("'").append(managerIds.replace("'", "''").replace(",", "','")).append("'").toString();
			hql.append(new StringBuilder()
				.append(" and exists(select empId from PrjMember mb where mb.prjId = prj.prjId and mb.isManager = 'T' and  mb.empId in (")
				.append(managerIds).append(") )").toString());
			
		}
		
		//按项目成员查询
		String memberName = (String)parameters.get("memberName");
		if(StringUtils.isNotBlank(memberName)){
			hql.append(" and exists(select name from PrjMember mb where mb.prjId = prj.prjId and mb.name like :memberName )");
			// Wrapped like keyword, giving a substring match on the member name.
			parameters.put("memberName", new StringBuilder().append("%").append(memberName).append("%").toString());
		}
		
		//按项目周期查询
		String startYear = (String)parameters.get("startYear");
		// Years are compared against PrjSchedule estimated dates. startYear 2023 keeps projects
		// whose estimated start year is 2023 or later; endYear 2024 keeps those whose estimated
		// end year is 2024 or earlier. Both values must parse as integers.
		String endYear = (String)parameters.get("endYear");
		if(StringUtils.isNotBlank(startYear)){
			hql.append(new StringBuilder()
				.append(" and exists(select prjId from PrjSchedule schedule where schedule.prjId = prj.prjId and "
							+ " cast(YEAR(schedule.estStartDate) as integer) >= ")
				.append(Integer.valueOf(startYear)).append(")").toString());
		}
		if(StringUtils.isNotBlank(endYear)){
			hql.append(new StringBuilder()
				.append(" and exists(select prjId from PrjSchedule schedule where schedule.prjId = prj.prjId and "
							+ "cast(YEAR(schedule.estEndDate) as integer)  <= ")
				.append(Integer.valueOf(endYear)).append(")").toString());
		}
		
		//是否跨年
		String crossYear = (String)parameters.get("crossYear");
		// Boolean.valueOf is true only for true in any letter case. A project qualifies when its
		// estimated end year is at least one past its start year, for example start 2023 and end
		// 2024.
		if(StringUtils.isNotBlank(crossYear) && Boolean.valueOf(crossYear)){
			hql.append(" and exists(select prjId from PrjSchedule schedule "
						+ " where schedule.prjId = prj.prjId and cast(YEAR(schedule.estEndDate) as integer) - "
						+ "cast(YEAR(schedule.estStartDate) as integer) >= 1 )");
		}
		
		//按项目所属层级
		if(StringUtils.isNotBlank((String)parameters.get("prjLevel"))){
			// prjLevel is written into the query as an integer, so a non-numeric value throws
			// NumberFormatException before any query runs.
			hql.append(new StringBuilder()
				.append(" and prj.prjLevel = ")
				.append(Integer.valueOf((String)parameters.get("prjLevel"))).toString());
		}
		
		//只查询叶子节点（最小节点）
		String onlyLeaf = (String)parameters.get("onlyLeaf");
		// Read the same way as crossYear; any value other than true leaves this filter off.
		if(StringUtils.isNotBlank(onlyLeaf) && Boolean.valueOf(onlyLeaf)){
			hql.append(" and prj.isLeaf = 'T'");
		}
		
		//按项目所属状态
		if(StringUtils.isNotBlank((String)parameters.get("statusSetup"))){
			// The three status filters are independent and combine with and; each value must parse
			// as an integer.
			hql.append(new StringBuilder()
				.append(" and prj.statusSetup = ")
				.append(Integer.valueOf((String)parameters.get("statusSetup"))).toString());
		}
		if(StringUtils.isNotBlank((String)parameters.get("statusActive"))){
			hql.append(new StringBuilder()
				.append(" and prj.statusActive = ")
				.append(Integer.valueOf((String)parameters.get("statusActive"))).toString());
		}
		if(StringUtils.isNotBlank((String)parameters.get("statusComplete"))){
			hql.append(new StringBuilder()
				.append(" and prj.statusComplete = ")
				.append(Integer.valueOf((String)parameters.get("statusComplete"))).toString());
		}
		
		//按项目阶级查询
		if(StringUtils.isNotBlank((String)parameters.get("prjGradeId"))){
			hql.append(" and prj.prjGradeId = :prjGradeId");
		}
		
		//按项目性质查询
		if(StringUtils.isNotBlank((String)parameters.get("prjNatureId"))){
			hql.append(" and prj.prjNatureId = :prjNatureId");
		}
		
		//按项目阶段查询
		String stageIds = (String)parameters.get("stageIds");
		// Stage and period ids are quoted like the other id lists and matched through the
		// project's PrjStage and PrjPeriod rows.
		if(StringUtils.isNotBlank(stageIds)){
			stageIds = new StringBuilder().append("'").append(stageIds.replace("'", "''").replace(",", "','")).append("'").toString();
			hql.append(new StringBuilder()
				.append(" and exists(select prjId from PrjStage stage where stage.prjId = prj.prjId and stage.stageId in (")
				.append(stageIds).append("))").toString());
		}
		
		//按时间周期查询
		String periodIds = (String)parameters.get("periodIds");
		if(StringUtils.isNotBlank(periodIds)){
			periodIds = new StringBuilder().append("'").append(periodIds.replace("'", "''").replace(",", "','")).append("'").toString();
			hql.append(new StringBuilder()
				.append(" and exists(select prjId from PrjPeriod period where period.prjId = prj.prjId and period.periodId in (")
				.append(periodIds).append("))").toString());
		}
		
		//按项目进度状态查询
		String statusProgress = (String)parameters.get("prjSchedule.statusProgress");
		// The key keeps the prjSchedule. prefix as the caller sends it.
		if(StringUtils.isNotBlank(statusProgress)){
			hql.append(new StringBuilder()
				.append(" and exists(select prjId from PrjSchedule schedule where schedule.prjId = prj.prjId and schedule.statusProgress = ")
				.append(Integer.valueOf(statusProgress)).append(")").toString());
		}
		// Every date bound below is parsed with this yyyy-MM-dd pattern, and a value that does not
		// parse raises ParseException out of getListPage. Every bound is inclusive.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		//预计开始时间范围查询
		if(StringUtils.isNotBlank(
				(String)parameters.get("prjSchedule.estStartDate1"))){
			Date estStartDate1 = dateFormat.parse(
					(String)parameters.get("prjSchedule.estStartDate1"));
			hql.append(" and exists(select prjId from PrjSchedule "
					+ "schedule where schedule.prjId = prj.prjId and schedule.estStartDate >= :estStartDate1)");
			// The parsed Date is stored under a key without the prjSchedule. prefix, matching the
			// named parameter in the clause; the original string entry stays in the map.
			parameters.put("estStartDate1", estStartDate1);
			
		}
		if(StringUtils.isNotBlank(
				(String)parameters.get("prjSchedule.estStartDate2"))){
			Date estStartDate2 = dateFormat.parse(
					(String)parameters.get("prjSchedule.estStartDate2"));
			hql.append(" and exists(select prjId from PrjSchedule schedule "
					+ "where schedule.prjId = prj.prjId and schedule.estStartDate <= :estStartDate2)");
			parameters.put("estStartDate2", estStartDate2);
		}
		
		//预计结束时间范围查询
		if(StringUtils.isNotBlank(
				(String)parameters.get("prjSchedule.estEndDate1"))){
			// The estimated-end, actual-start and actual-end ranges follow the same pattern: the
			// key ending in 1 is a >= bound, the key ending in 2 a <= bound.
			Date estEndDate1 = dateFormat.parse(
					(String)parameters.get("prjSchedule.estEndDate1"));
			hql.append(" and exists(select prjId from PrjSchedule "
					+ "schedule where schedule.prjId = prj.prjId and schedule.estEndDate >= :estEndDate1)");
			parameters.put("estEndDate1", estEndDate1);
			
		}
		if(StringUtils.isNotBlank(
				(String)parameters.get("prjSchedule.estEndDate2"))){
			Date estEndDate2 = dateFormat.parse(
					(String)parameters.get("prjSchedule.estEndDate2"));
			hql.append(" and exists(select prjId from PrjSchedule schedule "
					+ "where schedule.prjId = prj.prjId and schedule.estEndDate <= :estEndDate2)");
			parameters.put("estEndDate2", estEndDate2);
		}
		
		//实际开始时间范围查询
		if(StringUtils.isNotBlank(
				(String)parameters.get("prjSchedule.actStartDate1"))){
			Date actStartDate1 = dateFormat.parse(
					(String)parameters.get("prjSchedule.actStartDate1"));
			hql.append(" and exists(select prjId from PrjSchedule "
					+ "schedule where schedule.prjId = prj.prjId and schedule.actStartDate >= :actStartDate1)");
			parameters.put("actStartDate1", actStartDate1);
			
		}
		if(StringUtils.isNotBlank(
				(String)parameters.get("prjSchedule.actStartDate2"))){
			Date actStartDate2 = dateFormat.parse(
					(String)parameters.get("prjSchedule.actStartDate2"));
			hql.append(" and exists(select prjId from PrjSchedule schedule where "
							+ "schedule.prjId = prj.prjId and schedule.actStartDate <= :actStartDate2)");
			parameters.put("actStartDate2", actStartDate2);
		}
		
		//实际结束时间范围查询
		if(StringUtils.isNotBlank(
				(String)parameters.get("prjSchedule.actEndDate1"))){
			Date actEndDate1 = dateFormat.parse(
					(String)parameters.get("prjSchedule.actEndDate1"));
			hql.append(" and exists(select prjId from PrjSchedule schedule where"
							+ " schedule.prjId = prj.prjId and schedule.actEndDate >= :actEndDate1)");
			parameters.put("actEndDate1", actEndDate1);
			
		}
		if(StringUtils.isNotBlank(
				(String)parameters.get("prjSchedule.actEndDate2"))){
			Date actEndDate2 = dateFormat.parse(
					(String)parameters.get("prjSchedule.actEndDate2"));
			hql.append(" and exists(select prjId from PrjSchedule schedule where"
							+ " schedule.prjId = prj.prjId and schedule.actEndDate <= :actEndDate2)");
			parameters.put("actEndDate2", actEndDate2);
		}
		
		//有计划任务的
		if(StringUtils.isNotBlank((String)parameters.get("showSchedule"))){
			
			// Any non-blank showSchedule value keeps only projects with at least one PrjTask row.
			hql.append(" and exists(select prjId from PrjTask task where task.prjId = prj.prjId )");
		}
		
		//是否制定了计划
		if(StringUtils.isNotBlank(
				(String)parameters.get("prjSchedule.scheduleStatus"))){
			Boolean scheduleStatus = false;
			// Only 0 means no plan; any other non-blank value selects projects whose
			// scheduleStatus is true.
			if("0".equals((String)parameters.get("prjSchedule.scheduleStatus"))){
				scheduleStatus = false;
			}else{
				scheduleStatus = true;
			}
			hql.append(" and exists(select prjId from PrjSchedule schedule "
					+ "where schedule.prjId = prj.prjId and schedule.scheduleStatus = :scheduleStatus)");
			parameters.put("scheduleStatus", scheduleStatus);
		}
		
		//按查询范围过滤
		String queryType = (String)parameters.get("queryType");
		// queryType narrows results to the current user's view; values other than the four handled
		// here add no filter.
		if(StringUtils.isNotBlank(queryType)){
			// selfJoin matches any membership of the user's personId, while selfManage also
			// requires the manager flag. The personId is written directly into the query text.
			if(queryType.equals("selfJoin")){
				hql.append(new StringBuilder()
					.append("  and exists(select name from PrjMember mb where mb.prjId = "
									+ "prj.prjId and mb.empId = '")
					.append(userProfile.getPersonId()).append("') ").toString());
				
			}else if(queryType.equals("selfManage")){
				hql.append(new StringBuilder()
					.append("  and exists(select name from PrjMember mb where mb.prjId = prj.prjId "
									+ "and mb.isManager = 'T' and mb.empId = '")
					.append(userProfile.getPersonId()).append("') ").toString());
				
			}else if(queryType.equals("deptPrj")){
				// The user's own department, and for companyPrj the budgetDeptId of that
				// department, are bound as named parameters added to the map here.
				hql.append(" and prj.deptId = :myDeptId");
				parameters.put("myDeptId", userProfile.getDeptId());
			}else if(queryType.equals("companyPrj")){
				hql.append(" and prj.companyId = :myCompanyId");
				parameters.put("myCompanyId", userProfile.getDept().getBudgetDeptId());
			}
			
		}
		
		//按照项目编码和名称排序
		hql.append(" order by prj.prjNo,prj.prjName");
		// Results come sorted by project code and, for equal codes, by name.
		return hql.toString();
	}
	
	
	/**
	 * 根据部门id获取子部门id
	 * @param subDept 部门查询条件，directSub直接子部门，allSub全部子部门
	 * @param deptId  部门id
	 * @return
	 */
	private String getSubDeptIds(String subDept ,String deptId){
		// Builds a comma-separated id list that always starts with deptId itself: with
		// sub-departments X and Y the result is D,X,Y, and with none it is just D.
		Dept dept = EIPService.getDeptService().getDept(deptId);
		String ids = deptId ;
		// The one-argument getSubDeptIds serves directSub and the call with true serves any other
		// value, matching the choice made in getHql.
		if(subDept.equals("directSub")){	//本部门+直接下级部门
			List<String> directSubIds = EIPService.getDeptService()
					.getSubDeptIds(dept);
			// A null or empty sub-department list leaves ids as deptId alone, so no trailing comma
			// is added.
			if(CollectionUtils.isNotEmpty(directSubIds)){
				ids = new StringBuilder().append(ids).append(",")
					.append(StringUtils.join(directSubIds.toArray(),",")).toString();
			}
		}else{								//本部门+全部下级部门
			List<String> allSubIds = EIPService.getDeptService()
					.getSubDeptIds(dept, true);
			if(CollectionUtils.isNotEmpty(allSubIds)){
				ids = new StringBuilder().append(ids).append(",")
					.append(StringUtils.join(allSubIds.toArray(),",")).toString();
			}
			
		}
		return ids;
	}				
	
}
