/*
 * Queries and deletes WfDefProc process definitions with HQL built on the MainDaoSupport helpers.
 * A process is identified by procInnerName and has several rows that differ by defVersion. The
 * queries treat defVersion 0 as the version still being designed and defStatus 0 as enabled.
 * Several lists keep only the highest enabled version of each process that has a successful
 * WfDefProcPublish record, found with correlated subqueries. The display-name property is chosen
 * per language by LanguageUtil and spliced into the HQL, while grid listings combine optional
 * filters from a parameter map with an authority filter from EIPService.
 */
package com.caltetor.prj.eip.swf.def.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcCompany;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcModule;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcPublish;
import com.caltetor.prj.eip.swf.util.LanguageUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@SuppressWarnings("unused")
public class WfDefProcDao extends MainDaoSupport<WfDefProc, String> {
	// 流程定义关键字搜索
	public List<WfDefProc> findByKeyword(String keyword) {
		String procName = LanguageUtil.getLocalPropName("procName");
		String hql = "from " + WfDefProc.class.getName() + " where "
				+ procName + " like :searchKeyword"
				+ " or procInnerName like :searchKeyword";
		// The trimmed keyword is wrapped in % on both sides, so "abc" matches any localized name
		// or inner name containing abc; one named parameter serves both LIKE tests.
		return findByNamedParam(hql, "searchKeyword", "%"
				+ CommonUtil.trim(keyword) + "%");
	}

	// 判断流程在数据库中是否存在
	public boolean existsInDB(String procDefId) {
		String hql = "select count(id) as recCount from "
				+ WfDefProc.class.getName() + " where id=?";
		Object obj = retrieveFirst(hql,
				new Object[] { CommonUtil.trim(procDefId) });
		// The count comes back as a Long; null means no row was returned, and any count above zero
		// means a definition with this id exists.
		if (obj == null)
			return false;
		else if (((Long) obj).intValue() > 0)
			return true;
		else
			return false;
	}

	// 获取指定流程的所有版本
	public List<WfDefProc> getDefProcsByInnerName(String innerName,
			boolean versionDesc) {
		String hql = "from " + WfDefProc.class.getName()
				+ " where procInnerName=?";
		// Sorting by defVersion lets callers take the newest version first (desc) or the oldest
		// first (asc).
		if (versionDesc)
			hql += " order by defVersion desc";
		else
			hql += " order by defVersion asc";
		return find(hql, new Object[] { CommonUtil.trim(innerName) });
	}

	// 获取流程最新的启用版本
	public WfDefProc getActiveLatestDefProcByInnerName(String innerName) {
		String hql = "from " + WfDefProc.class.getName()
				+ " where procInnerName=? and defStatus=?";
		hql += " order by defVersion desc";
		// defStatus 0 marks an enabled definition; with versions sorted descending, the first row
		// is the newest enabled one, and null is returned when there is none.
		List<WfDefProc> list = find(hql, new Object[] {
				CommonUtil.trim(innerName), 0 });
		if (list != null && list.size() > 0)
			return list.get(0);
		else
			return null;
	}

	// 获取流程最新的版本，不管状态是什么
	public WfDefProc getLatestDefProcByInnerName(String innerName) {
		String hql = "from " + WfDefProc.class.getName()
				+ " where procInnerName=:innerName order by defVersion desc";
		// No status filter is applied here, so the newest version is returned even if it is
		// disabled; findFirstByNamedParam takes the top row of the descending sort.
		return this.findFirstByNamedParam(hql, "innerName",
				CommonUtil.trim(innerName));
	}

	// 获取指定流程的未设计完成版本
	public WfDefProc getEditableDefProc(String innerName) {
		String hql = "from " + WfDefProc.class.getName()
				+ " where defVersion=0 and procInnerName=:innerName";
		return this.findFirstByNamedParam(hql, "innerName",
				CommonUtil.trim(innerName));
	}

	// 根据流程名称减取流程定义
	public List<WfDefProc> getDefProcsByName(String procDefName) {
		String procName = LanguageUtil.getLocalPropName("procName");
		String hql = "from " + WfDefProc.class.getName() + " where "
				+ procName + " =? order by defVersion desc";
		// Matches the localized name exactly, newest version first; if several processes share the
		// name, all of their versions are returned.
		return find(hql, new Object[] { CommonUtil.trim(procDefName) });
	}

	// 获取所有可以用于工作流流转的活动的流程定义（取最新版本）
	public List<WfDefProc> getAllValidDefProcs() {
		String procName = LanguageUtil.getLocalPropName("procName");

		// A row is kept only if it is enabled, has a successful publish record, and has the
		// highest version among the enabled, successfully published rows with the same
		// procInnerName. For example, if version 3 is enabled but unpublished and version 2 is
		// enabled and published, version 2 is returned.
		StringBuffer hql = new StringBuffer();
		hql.append("from ").append(WfDefProc.class.getName()).append(" pd ");
		// 条件：启用的流程
		hql.append(" where pd.defStatus=").append(0);
		// 条件：已发布成功的流程
		hql.append(" and exists (select pb.procDefId from ")
				.append(WfDefProcPublish.class.getName())
				.append(" pb where pb.procDefId=pd.id and pb.publishSuccess=true)");
		// 条件：版本号是是当前流程最大的版本号
		hql.append(" and pd.defVersion=(select max(pd2.defVersion) from ")
				.append(WfDefProc.class.getName())
				.append(" pd2 where pd.procInnerName=pd2.procInnerName and pd2.defStatus=")
				.append(0);
		// This exists clause sits inside the max subquery, which the second closing parenthesis
		// ends, so unpublished versions are left out of the maximum instead of hiding the whole
		// process.
		hql.append(" and exists (select pb.procDefId from ")
				.append(WfDefProcPublish.class.getName())
				.append(" pb where pb.procDefId=pd2.id and pb.publishSuccess=true))");

		// Ordering by the localized name property makes the list follow the current language.
		hql.append(" order by pd.").append(procName);

		// 获取检索结果

		return this.retrieve(hql.toString());
	}

	// 获取所有可以用于工作流流转的活动的流程定义（取最新版本）
	public List<WfDefProc> getModuleValidDefProcs(String moduleId) {
		String procName = LanguageUtil.getLocalPropName("procName");

		// Applies the same newest enabled and published filter as getAllValidDefProcs and also
		// requires a WfDefProcModule link to moduleId; the id is inlined as a quoted literal with
		// its single quotes doubled by escapeHqlLiteral.
		StringBuffer hql = new StringBuffer();
		hql.append("from ").append(WfDefProc.class.getName()).append(" pd ");
		// 条件：启用的流程
		hql.append(" where pd.defStatus=").append(0);
		// 条件：已发布成功的流程
		hql.append(" and exists (select pb.procDefId from ")
				.append(WfDefProcPublish.class.getName())
				.append(" pb where pb.procDefId=pd.id and pb.publishSuccess=true)");
		// 条件：版本号是是当前流程最大的版本号
		hql.append(" and pd.defVersion=(select max(pd2.defVersion) from ")
				.append(WfDefProc.class.getName())
				.append(" pd2 where pd.procInnerName=pd2.procInnerName and pd2.defStatus=")
				.append(0);
		hql.append(" and exists (select pb.procDefId from ")
				.append(WfDefProcPublish.class.getName())
				.append(" pb where pb.procDefId=pd2.id and pb.publishSuccess=true))");

		// 条件：对应模块的流程
		hql.append(" and exists(select dmod.recordId from ")
				.append(WfDefProcModule.class.getName())
				.append(" dmod where pd.id=dmod.procDefId and dmod.moduleId='")
				.append(escapeHqlLiteral(moduleId)).append("')");

		hql.append(" order by pd.").append(procName);

		// 获取检索结果

		return this.retrieve(hql.toString());
	}

	// 获取所有已经过发布的流程定义列表
	public List<Object[]> getPublishedDefProcs() {
		// The map is never filled, so the query runs with no bound parameters.
		Map<String, Object> params = new HashMap<String, Object>();

		String procName = LanguageUtil.getLocalPropName("procName");

		StringBuffer hql = new StringBuffer();
		// Each row is an Object[] of id, procInnerName, localized name and defVersion; every
		// enabled, successfully published version is listed, not only the newest, ordered by
		// process and then by ascending version.
		hql.append("select pd.id, pd.procInnerName, pd.").append(procName)
				.append(", pd.defVersion");
		hql.append(" from ").append(WfDefProc.class.getName())
				.append(" pd where pd.defStatus=").append(0);
		hql.append(" and exists(select pb.procDefId from ")
				.append(WfDefProcPublish.class.getName())
				.append(" pb where pb.procDefId=pd.id and pb.publishSuccess=true)");

		hql.append(" order by pd.procInnerName,pd.defVersion");

		// 获取检索结果

		return this.retrieve(hql.toString(), params);
	}

	// 转义HQL字符串常量中的单引号
	private static String escapeHqlLiteral(String value) {
		// Doubling each single quote keeps the value inside its HQL string literal, so it's
		// becomes 'it''s'; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	// 获取jqgrid格式数据的查询条件
	private String getJsonHqlWhere(Map<String, Object> parameters,
			UserProfile userProfile) {

		// 如果有搜索关键字，则在关键字前后加上%
		String procName = LanguageUtil.getLocalPropName("procName");

		// A non-empty keyword gets a % on whichever side lacks one and is written back into the
		// caller's map, so this call changes the map; "ab" and "%ab" both become "%ab%".
		final String KEY_SEARCH_KEYWORD = "searchKeyword";
		if (parameters != null && parameters.containsKey(KEY_SEARCH_KEYWORD)) {
			String searchKeyword = CommonUtil
					.trim((String) parameters.get(KEY_SEARCH_KEYWORD));
			if (searchKeyword.length() > 0) {
				if (!searchKeyword.startsWith("%"))
					searchKeyword = "%" + searchKeyword;
				if (!searchKeyword.endsWith("%"))
					searchKeyword = searchKeyword + "%";
				parameters.put(KEY_SEARCH_KEYWORD, searchKeyword);
			}
		}

		boolean noResult = false;
		// Only rows with defVersion 0 are listed, so this grid shows each process's version that
		// is being designed.
		StringBuffer ls_Where = new StringBuffer(" dp.defVersion=0");
		if (parameters != null) {
			// 搜索关键字
			if (parameters.containsKey("searchKeyword")) {
				String keyword = CommonUtil.trim((String) parameters
						.get("searchKeyword"));
				if (keyword.length() > 0) {
					// The padded keyword is inlined as an escaped literal rather than bound, since
					// getJsonStringData passes null parameters to findPage.
					ls_Where.append(" and (dp.").append(procName)
							.append(" like '").append(escapeHqlLiteral(keyword))
							.append("' or dp.procInnerName like '")
							.append(escapeHqlLiteral(keyword)).append("')");
				}
			}
			// 流程状态
			if (parameters.containsKey("defStatus")) {
				// A missing or non-numeric status parses to -1 and adds no condition.
				int parameterVal = CommonUtil.parseInt(
						(String) parameters.get("defStatus"), -1);
				if (parameterVal >= 0) {
					ls_Where.append(" and dp.defStatus = ").append(parameterVal);
				}
			}
			// 组织模块
			// 1、获取要进行搜索的组织模块节点Id
			Map<String, String> moduleIdsMap = new HashMap<String, String>();
			String moduleDisplayName = "";
			if (parameters.containsKey("moduleDisplayName")) {
				moduleDisplayName = CommonUtil.trim((String) parameters
						.get("moduleDisplayName"));
				// Every module tree node whose name contains the text adds its id. If text is
				// given but no node matches, noResult makes the whole condition 1=0 and the grid
				// is empty.
				if (moduleDisplayName.length() > 0) {
					// 遍历组织树获取符合指定名称的模块
					List<IModuleTreeNode> nodes = EIPService.getModuleService()
							.getTreeNodes();
					int nodeSize = nodes.size();
					for (int i = 0; i < nodeSize; i++) {
						IModuleTreeNode node = nodes.get(i);
						if (node.getName().indexOf(moduleDisplayName) >= 0) {
							moduleIdsMap.put(node.getId(), null);
						}
					}
					if (moduleIdsMap.size() == 0)
						// 指定条件下没有对应的组织节点Id，则直接没数据
						noResult = true;
				}
			}
			if (parameters.containsKey("moduleIds")) {
				String moduleIds = CommonUtil.trim((String) parameters
						.get("moduleIds"));
				if (moduleIds.length() > 0) {
					// 添加Id形式的组织条件
					String[] moduleIdsArray = moduleIds.split(",");
					// Listed ids are trimmed, blanks are skipped, and the rest are merged with the
					// name matches; the map keys act as a set, so " a, ,b,a" adds only a and b.
					for (int i = 0; i < moduleIdsArray.length; i++) {
						String modId = CommonUtil.trim(moduleIdsArray[i]);
						if (modId.length() == 0)
							continue;
						if (!moduleIdsMap.containsKey(modId))
							moduleIdsMap.put(modId, null);
					}
				}
			}
			// 2、生成SQL表达式
			if (moduleIdsMap.size() > 0) {
				// 生成SQL表达式
				ls_Where.append(" and exists(select dmod.recordId from ")
						.append(WfDefProcModule.class.getName())
						.append(" dmod");
				ls_Where.append(" where dp.id=dmod.procDefId and (");
				// Each id becomes one OR term inside a single exists clause, for example
				// (dmod.moduleId='a' or dmod.moduleId='b'); HashMap key order is unspecified but
				// does not affect the result.
				Set<String> modIdSet = moduleIdsMap.keySet();
				int i = 0;
				for (String modId : modIdSet) {
					if (i > 0) {
						ls_Where.append(" or ");
					}
					ls_Where.append(" dmod.moduleId='").append(escapeHqlLiteral(modId))
							.append("'");
					i++;
				}
				ls_Where.append("))");
			}

			// 所属公司过滤
			if (parameters.containsKey("companyNo")) {
				String companyNo = CommonUtil.trim((String) parameters
						.get("companyNo"));
				if (companyNo.length() > 0) {

					// A non-empty companyNo requires a WfDefProcCompany link with that company id.
					ls_Where.append(" and exists(select dc.companyRecordId from ")
							.append(WfDefProcCompany.class.getName())
							.append(" dc");
					ls_Where.append(" where dp.id=dc.procDefId and dc.companyId='")
							.append(escapeHqlLiteral(companyNo)).append("')");
				}
			}
		}

		// 增加授权查询
		String authFilter = EIPService.getAuthorityService().getHqlFilter(
				userProfile, "EIPWORKFLOW", "manageDefProc", "dp");
		// The authority service returns an HQL condition on the alias dp for the manageDefProc
		// right; an empty string adds no restriction.
		if (authFilter.length() > 0) {
			ls_Where.append(" and (").append(authFilter).append(")");
		}

		// The 1=0 result is chosen last and replaces every condition built above.
		if (noResult)
			return "1=0";
		else
			return ls_Where.toString();
	}

	// 获取jqgrid格式数据
	@SuppressWarnings("unchecked")
	public List<WfDefProc> getJsonStringData(ListPage<WfDefProc> listPage,
			Map<String, Object> parameters, UserProfile userProfile) {

		// 获取查询条件
		String ls_Where = this.getJsonHqlWhere(parameters, userProfile);
		// 数据原始的查询
		String hql = "from " + WfDefProc.class.getName() + " dp";
		// 生成最终SQL语句
		if (ls_Where.length() > 0)
			hql += " where " + ls_Where;

		// 获取检索结果
		List<WfDefProc> list = this.findPage(listPage, hql,
				null).getRows();
		// 返回
		return list;
	}

	/**
	 * Returns the highest defVersion stored for the process, or 0 when it has no rows because max
	 * over no rows yields null; the cast expects max to come back as an Integer.
	 */
	public int getLatestDefVersion(String innerName) {
		String hql = "select max(defVersion) from " + WfDefProc.class.getName()
				+ " where procInnerName=?";
		Object obj = retrieveFirst(hql,
				new Object[] { CommonUtil.trim(innerName) });
		if (obj == null)
			return 0;
		else
			return (Integer) obj;
	}

	// 获取指定流程名称重复的数量
	public boolean getProcNameDuplicated(String innerName, String procName) {
		// Counts rows of other processes (a different procInnerName) that already use procName in
		// the current language's name property, so true means the name is taken. Versions of the
		// same process are ignored, so keeping a process's own name is not a duplicate.
		String procNameProp = LanguageUtil.getLocalPropName("procName");
		String hql = "select count(id) as recCount from "
				+ WfDefProc.class.getName() + " where procInnerName<>? and "
				+ procNameProp + "=?";
		Object obj = retrieveFirst(hql, new Object[] {
				CommonUtil.trim(innerName), CommonUtil.trim(procName) });
		if (obj == null)
			return false;
		else if ((Long) obj > 0)
			return true;
		else
			return false;
	}

	// 根据流程inner_name删除全部的流程定义版本
	@Transactional(transactionManager = "transactionManager_app")
	public void deleteByInnerName(String procInnerName) {
		// Removes every version in one bulk delete inside the transactionManager_app transaction.
		// The module and publish DAOs find their rows through WfDefProc by inner name, so their
		// deleteByInnerName must run before this one.
		String hql = "delete from " + WfDefProc.class.getName()
				+ " where procInnerName=?";
		execUpdate(hql, new Object[] { CommonUtil.trim(procInnerName) });
	}

	// 流程托管使用的分页函数
	@SuppressWarnings("unchecked")
	public List<WfDefProc> getGridForConsign(JqGrid jqGrid,
			Map<String, Object> params, UserProfile user) {
		// Starts from the same newest enabled and successfully published version filter as
		// getAllValidDefProcs, here on the alias dp.
		String hql = "from " + WfDefProc.class.getName() + " dp";
		hql += " where dp.defStatus=" + 0;
		hql += " and exists (select pb.procDefId from "
				+ WfDefProcPublish.class.getName()
				+ " pb where pb.procDefId=dp.id and pb.publishSuccess=true)";
		hql += " and dp.defVersion=(select max(pd2.defVersion) from "
				+ WfDefProc.class.getName()
				+ " pd2 where dp.procInnerName=pd2.procInnerName and pd2.defStatus="
				+ 0;
		hql += " and exists (select pb.procDefId from "
				+ WfDefProcPublish.class.getName()
				+ " pb where pb.procDefId=pd2.id and pb.publishSuccess=true))";

		StringBuffer where = new StringBuffer("");
		// The optional filters bind named parameters from this same map, so :moduleId takes its
		// value from the moduleId entry.
		if (params != null && params.size() > 0) {
			if (params.containsKey("searchKeyword")) {
				String searchKeyword = CommonUtil.trim((String) params
						.get("searchKeyword"));
				if (searchKeyword.length() > 0) {
					// The keyword is wrapped in % and stored back into params, so :searchKeyword
					// binds the padded value.
					params.put("searchKeyword", "%" + searchKeyword + "%");
					String procName = LanguageUtil.getLocalPropName("procName");
					where.append(" and dp.").append(procName)
							.append(" like :searchKeyword");
				}
			}
			// 增加模块条件
			if (params.containsKey("moduleId")
					&& CommonUtil.trim((String) params.get("moduleId")).length() > 0) {
				where.append(" and exists (select pm.recordId from ")
						.append(WfDefProcModule.class.getName())
						.append(" pm where dp.id=pm.procDefId and pm.moduleId=:moduleId)");
			}
		}

		String authFilter = EIPService.getAuthorityService().getHqlFilter(user,
				"manageDefProc", "dp");
		if (authFilter.length() > 0)
			where.append(" and (").append(authFilter).append(")");

		hql += where.toString();

		// retrievePage fills jqGrid with the requested page, and the rows are then read back from
		// it.
		this.retrievePage(jqGrid, hql, params);
		return (List<WfDefProc>) jqGrid.getRows();
	}

}
