/*
 * Records and queries an audit trail of changes to organisation tree nodes (companies, departments
 * and posts), stored as DeptAlterRec header rows with DeptAlterRecDetail rows for individual
 * changed fields. The public save overloads dispatch on a numeric change type to private
 * saveXxxLog methods. Each of these loads the stored node through TreeNodeDao, takes the prior
 * entity from the maps held by ContextListenerService, compares old and new values, persists a
 * header with its details, and builds a readable sentence from the template constants. Because the
 * old values come from those caches and the stored node, a change is only detected while they
 * still hold the prior data, so callers need to record before refreshing them. On the read side,
 * getPage turns request parameters into an HQL query and fills each returned record's tree name
 * and date string from the same caches.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.dept.dao.DeptAlterRecDao;
import com.caltetor.prj.eip.dept.dao.DeptAlterRecDetailDao;
import com.caltetor.prj.eip.dept.dao.TreeDao;
import com.caltetor.prj.eip.dept.dao.TreeNodeDao;
import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.DeptAlterRec;
import com.caltetor.prj.eip.dept.entity.DeptAlterRecDetail;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.entity.Tree;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.util.ConvertUtils;
import com.caltetor.prj.eip.dept.util.Params;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under the bean name eipDeptAlterRectService. The four DAOs are injected by Spring,
 * while ContextListenerService is resolved lazily through getContextListenerCacheService.
 */
@Service("eipDeptAlterRectService")
public class DeptAlterRecService implements IDeptAlterRecService {
	/**
	 * Keys written into the fieldName column of headers and details when a company name changes;
	 * the department and post change-name paths also use COMPANY_NAME_ZH as the header fieldName.
	 */
	public static final String COMPANY_NAME_ZH = "companyNameZh";
	public static final String COMPANY_NAME_EN = "companyNameEn";
	public static final String COMPANY_NAME_3 = "companyName3";
	public static final String COMPANY_NAME_4 = "companyName4";

	/**
	 * Field key for a department's business number, compared and stored only by the department
	 * change-name path.
	 */
	public static final String BUSINO = "busiNo";

	/**
	 * Field keys for the department name in four languages, written into detail rows by the
	 * department change-name path.
	 */
	public static final String DEPT_NAME_ZH = "deptNameZh";
	public static final String DEPT_NAME_EN = "deptNameEn";
	public static final String DEPT_NAME_3 = "deptName3";
	public static final String DEPT_NAME_4 = "deptName4";

	/**
	 * Field keys for the post name in four languages, written into detail rows by the post
	 * change-name path.
	 */
	public static final String POST_NAME_ZH = "postNameZh";
	public static final String POST_NAME_EN = "postNameEn";
	public static final String POST_NAME_3 = "postName3";
	public static final String POST_NAME_4 = "postName4";

	/**
	 * Display-name keys shared by the company, department and post change-name paths.
	 */
	public static final String DISPLAY_NAME_ZH = "displayNameZh";
	public static final String DISPLAY_NAME_EN = "displayNameEn";
	public static final String DISPLAY_NAME_3 = "displayName3";
	public static final String DISPLAY_NAME_4 = "displayName4";

	/**
	 * Field key for activation and stop records; the stored old and new values are String.valueOf
	 * of the entity's or node's isActive value.
	 */
	public static final String IS_ACTIVE = "isActive";

	/**
	 * Field key and detail description used by both delete paths that compare the node's isDeleted
	 * value.
	 */
	public static final String IS_DELETED = "isDeleted";
	public static final String IS_DELETED_NAME = "是否删除";

	/**
	 * Field key for move and merge records, whose values are parent node ids.
	 */
	public static final String PARENT_NODE_ID = "parentNodeId";

	public static final String COMPANY_NO = "companyNo";

	/**
	 * Separator between quoted items in change and merge sentences. It must stay a single
	 * character, because getContentForChangeName and getContentForJoin strip the trailing
	 * separator by removing exactly one character.
	 */
	public static final String CONTENT_SPLIT = "、";

	/**
	 * Detail description stored with every move and merge detail row.
	 */
	public static final String PARENTNODENAME = "父节点";

	public static final String COMMON_JOIN = "组织%s 在%s合并到已有组织“%s”。";
	public static final String COMMON_NEWJOIN = "组织%s 在%s合并到新设组织“%s”。";

	/**
	 * Character cap for the joined list of merged node names in getContentForJoin; longer lists
	 * are cut and end with "...".
	 */
	public static final int MAX_LENGTH = 800;

	/**
	 * Header DAO. getRecordId is read right after save to link detail rows, so the id has to be
	 * set once save returns.
	 */
	@Autowired
	private DeptAlterRecDao deptAlterRecDao;

	/**
	 * Detail DAO; detail rows point to their header through recordId, and delete removes them by
	 * that id.
	 */
	@Autowired
	private DeptAlterRecDetailDao deptAlterRecDetailDao;

	/**
	 * Source of the stored node, used as the old side of each comparison and as the node the
	 * records are attached to.
	 */
	@Autowired
	private TreeNodeDao treeNodeDao;

	/**
	 * Used by the getContentForXxx helpers to look up a node's tree and put its name into the
	 * sentence.
	 */
	@Autowired
	private TreeDao treeDao;

	/**
	 * Filled on first use by getContextListenerCacheService; read it through that method, not
	 * directly.
	 */
	private ContextListenerService contextListenerService;

	/**
	 * Field descriptions for company fields. They are stored as fieldDesc in detail rows, and
	 * getContentForChangeName quotes them in the sentence.
	 */
	public static final class CompanyLabel {
		public static final String ISACTIVE = "启用状态";
		public static final String COMPANYNAMEZH = "单位名称";
		public static final String PARENTNODENAME = "上级单位";
		public static final String COMPANYNO = "系统编号";
		public static final String DISPLAYNAMEZH = "显示名称";
		public static final String DISPLAYNAMEEN = "英文显示名称";
		public static final String DISPLAYNAME3 = "语言3显示名称";
		public static final String DISPLAYNAME4 = "语言4显示名称";

		public static final String COMPANYNAMEEN = "英文单位名称";
		public static final String COMPANYNAME3 = "语言3单位名称";
		public static final String COMPANYNAME4 = "语言4单位名称";

		public static final String COMPANYCATEGORY = "组织机构类别";
		public static final String ENTERPRISETYPE = "企业类型";
		public static final String ENTERPRISEPROPERTY = "企业性质";
		public static final String ENTERPRISESCALE = "企业规模";
		public static final String INDUSTRYCODES = "所属行业";
		public static final String ORGANIZATIONCODE = "组织机构代码";
		public static final String BUSINESSSCOPE = "经营范围";
		public static final String LEGALPERSON = "法定代表";
		public static final String FOUNDDATE = "成立日期";
		public static final String CANCELLATIONDATE = "注销日期";
		public static final String PHONENO = "联系电话";
		public static final String EMAIL = "电子邮箱";
		public static final String LOCATIONAREA = "所在地区";
		public static final String REGISTEREDADDRESS = "注册地址";
		public static final String COMPANYDESC = "单位简介";
	}

	/**
	 * Sentence templates for company changes; every %s is filled positionally by String.format in
	 * the getContentForXxx helpers, so the argument order must match.
	 */
	public static final class CompanyLog {
		public static final String ACTION_TYPE_ADD = "新增单位：“%s”，上级单位：“%s”。";
		/**
		 * Six arguments: company name, list of changed field labels, list of old values, list of
		 * new values, system number, tree name.
		 */
		public static final String ACTION_TYPE_CHANGENAME_INFO = "单位“%s” %s 由%s变更为%s ，系统编号：%s，%s。";
		/**
		 * Three arguments for both merge templates: joined source names, date, target node display
		 * name.
		 */
		public static final String ACTION_TYPE_JOIN_IN = "单位%s 在“%s”合并到已有单位“%s”。";
		public static final String ACTION_TYPE_JOIN_NEW = "单位%s 在“%s”合并到新设单位“%s”。";
		/**
		 * Four arguments: company name, old parent display name, new parent display name, tree
		 * name. Chosen for every company move regardless of the new parent's type.
		 */
		public static final String ACTION_TYPE_MOVE = "单位“%s”由原上级组织“%s”移动到单位“%s”下，%s。";
		/**
		 * Four arguments: name, date, system number (the node's refEntityId), tree name.
		 */
		public static final String ACTION_TYPE_STOP = "单位“%s”在“%s”被停用，系统编号：%s，%s。";
		/**
		 * Four arguments: company name, current date, company number, tree name.
		 */
		public static final String ACTION_TYPE_ACTIVE = "单位“%s”在“%s”被启用，系统编号：%s，%s。";
		public static final String ACTION_TYPE_UPDATE = "单位 “%s” “%s”由“%s”修改为“%s”。";
		/**
		 * Three arguments: name, date of the record, tree name.
		 */
		public static final String ACTION_TYPE_DELETE = "单位“%s”在“%s”被逻辑删除，%s。";
	}

	/**
	 * Field descriptions for department detail rows; BUSINO is the label for the business-number
	 * change, which only departments record.
	 */
	public static final class DeptLabel {
		public static final String DEPTNAMEZH = "部门名称";
		public static final String BUSINO = "部门编号";
		public static final String DEPTNO = "系统编号";
		public static final String DISPLAYNAMEZH = "显示名称";
		public static final String DISPLAYNAMEEN = "英文显示名称";
		public static final String DISPLAYNAME3 = "语言3显示名称";
		public static final String DISPLAYNAME4 = "语言4显示名称";
		public static final String DEPTNAMEEN = "英文部门名称";
		public static final String DEPTNAME3 = "语言3部门名称";
		public static final String DEPTNAME4 = "语言4部门名称";
		public static final String PARENTNODEID = "上级部门";
		public static final String MANAGEMENTDEPTID = "业务管理部门";
		public static final String ACCOUNTINGENTITY = "独立核算";
		public static final String DISPLAYORDER = "显示顺序";
		public static final String ISACTIVE = "是否启用";
		public static final String FOUNDDATE = "成立日期";
		public static final String BUSINESSSCOPE = "业务职能分类";
		public static final String LEGALPERSON = "等级分类";
		public static final String PERSONNELINFOFROM = "人员信息来自";
		public static final String SYNCDISPLAYNAME = "是否同步显示名称";
	}

	/**
	 * Sentence templates for department changes, filled positionally with String.format; keep the
	 * argument order in the callers in step with the placeholders.
	 */
	public static final class DeptLog {
		public static final String ACTION_TYPE_ADD = "新增部门：“%s”，上级部门：“%s”，%s。";
		/**
		 * Seven arguments: department name, changed labels, old values, new values, business
		 * number, system number, tree name.
		 */
		public static final String ACTION_TYPE_CHANGENAME_INFO = "部门“%s” %s 由  %s 变更为 %s，部门编号变更为“%s”,系统编号：%s，%s。";
		/**
		 * Merge templates take joined source names, date and target display name; the company
		 * variants are chosen when the target node is a company.
		 */
		public static final String ACTION_TYPE_JOIN_IN_COMPANY = "部门%s 在“%s”合并到已有单位“%s”。";
		public static final String ACTION_TYPE_JOIN_IN_DEPT = "部门%s 在“%s”合并到已有部门“%s”。";
		public static final String ACTION_TYPE_JOIN_IN_NEWDEPT = "部门%s 在“%s”合并到新设部门“%s”。";
		public static final String ACTION_TYPE_JOIN_IN_NEWCOMPANY = "部门“%s” 在“%s”合并到新设单位“%s”。";
		/**
		 * Move templates; getDeptModel picks one by the node type of the new parent, and each
		 * takes name, old parent name, new parent name, tree name.
		 */
		public static final String ACTION_TYPE_MOVE_COMPANY = "部门“%s”由原上级组织“%s”移动到单位“%s”下，%s。";
		public static final String ACTION_TYPE_MOVE_DEPT = "部门“%s”由原上级组织“%s”移动到部门“%s”下，%s。";
		public static final String ACTION_TYPE_MOVE_POST = "部门“%s”由原上级组织“%s”移动到岗位“%s”下，%s。";
		/**
		 * Stop and activation templates take name, date, system number and tree name.
		 */
		public static final String ACTION_TYPE_STOP = "部门“%s”在“%s”被停用，系统编号：%s，%s。";
		public static final String ACTION_TYPE_ACTIVE = "部门“%s”在“%s”被启用，系统编号：%s，%s。";
		public static final String ACTION_TYPE_UPDATE = "部门 “%s” “%s”由“%s”修改为“%s”。";
		/**
		 * Three arguments: name, record date, tree name.
		 */
		public static final String ACTION_TYPE_DELETE = "部门“%s”在“%s”被逻辑删除，%s。";
	}

	/**
	 * Field descriptions for post detail rows.
	 */
	public static final class PostLabel {
		public static final String ISACTIVE = "启用状态";
		public static final String POSTNAMEZH = "岗位名称";
		public static final String POSTNAMEEN = "英文岗位名称";
		public static final String POSTNAME3 = "语言3岗位名称";
		public static final String POSTNAME4 = "语言4岗位名称";
		public static final String DISPLAYNAMEZH = "显示名称";
		public static final String DISPLAYNAMEEN = "英文显示名称";
		public static final String DISPLAYNAME3 = "语言3显示名称";
		public static final String DISPLAYNAME4 = "语言4显示名称";
	}

	/**
	 * Sentence templates for post changes; post templates carry no system number, so they take one
	 * argument fewer than the company and department ones.
	 */
	public static final class PostLog {
		public static final String ACTION_TYPE_ADD = "新增岗位：“%s”。";
		/**
		 * Five arguments: post name, changed labels, old values, new values, tree name.
		 */
		public static final String ACTION_TYPE_CHANGENAME_INFO = "岗位“%s” %s 由%s变更为%s，%s。";
		/**
		 * Move templates chosen by getPostModel from the new parent's node type; four arguments as
		 * for department moves.
		 */
		public static final String ACTION_TYPE_MOVE_COMPANY = "岗位“%s”由原上级组织“%s”移动到单位“%s”下，%s。";
		public static final String ACTION_TYPE_MOVE_DEPT = "岗位“%s”由原上级组织“%s”移动到部门“%s”下，%s。";
		public static final String ACTION_TYPE_MOVE_POST = "岗位“%s”由原上级组织“%s”移动到岗位“%s”下，%s。";
		/**
		 * Three arguments: post name, date, tree name.
		 */
		public static final String ACTION_TYPE_STOP = "岗位“%s”在“%s”被停用，%s。";
		public static final String ACTION_TYPE_ACTIVE = "岗位“%s”在“%s”被启用，%s。";
		public static final String ACTION_TYPE_UPDATE = "岗位 “%s” “%s”由“%s”修改为“%s”。";
		public static final String ACTION_TYPE_DELETE = "岗位“%s”在“%s”被逻辑删除，%s。";
		/**
		 * Four arguments: post name, record date, display name of the node the post is transferred
		 * to, tree name.
		 */
		public static final String ACTION_TYPE_DELETE_TRANSFER = "岗位“%s”在“%s”被逻辑删除，并将该岗位转移为岗位“%s”，%s。";
	}

	/**
	 * Resolves ContextListenerService from the Spring context on first call and keeps it in the
	 * field, so later calls skip the lookup.
	 */
	private ContextListenerService getContextListenerCacheService() {
		if (contextListenerService == null) {
			contextListenerService = SpringContextHolder
					.getBean(ContextListenerService.class);
		}
		return contextListenerService;
	}

	/**
	 * Returns one page of change records. Filters come from paramMap through getPageHql; page
	 * defaults to 1 and rows to 10 when absent.
	 */
	public Page<DeptAlterRec> getPage(Map<String, Object> paramMap) {
		Long allRow = 0L;
		int pageNumber = 0;
		int rowsAmountLimit = 0;
		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex = "";
		Map<String, Object> map = new HashMap<String, Object>();
		Params sysParamUtil = new Params(paramMap);
		// getPageHql also fills map with the named parameters its HQL refers to, so it must run
		// before queryForPage receives both.
		hql = getPageHql(sysParamUtil, map);
		pageNumber = sysParamUtil.getParaToInt("page", 1);
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
		// The sort column and direction are only copied into the Page; the HQL itself always
		// orders by updatedDate descending.
		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");
		ListPage<DeptAlterRec> listPage = this.deptAlterRecDao.queryForPage(
				hql, pageNumber, rowsAmountLimit, map);
		allRow = listPage.getRowCount();
		Page<DeptAlterRec> page = new Page<DeptAlterRec>(pageNumber,
				rowsAmountLimit, allRow, sortedColumnIndex, sortOrder);
		// Adds tree name and formatted date to the rows before they are handed back; a null row
		// list is left as is.
		setTreeName(listPage.getRows());
		page.setRows(listPage.getRows());
		return page;
	}

	/**
	 * Fills display fields on each record from the caches: updatedDate becomes strUpdatedDate
	 * (empty when null), and the tree name is found by following nodeId to a cached TreeNode and
	 * its treeId to a cached Tree.
	 */
	private void setTreeName(List<DeptAlterRec> list) {
		if (list == null) {
			return;
		}
		ConcurrentHashMap<String, Tree> map = getContextListenerCacheService()
				.getCurrentTreeMap();
		ConcurrentHashMap<String, TreeNode> nodeMap = getContextListenerCacheService()
				.getCurrentAllTreeNodeMap();
		for (DeptAlterRec rec : list) {
			// Null entries are skipped so one missing row does not stop the rest from being
			// filled.
			if (rec == null) {
				continue;
			}
			if (rec.getUpdatedDate() != null) {
				rec.setStrUpdatedDate(ConvertUtils.toDateString(rec
						.getUpdatedDate()));
			} else {
				rec.setStrUpdatedDate("");
			}
			// Any missing link in the node-to-tree chain leaves treeName unset rather than
			// failing, for example a record whose node was removed from the cache.
			if (nodeMap.containsKey(rec.getNodeId())) {
				TreeNode node = nodeMap.get(rec.getNodeId());
				if (node != null && map.containsKey(node.getTreeId())) {
					Tree tree = map.get(node.getTreeId());
					if (tree != null) {
						rec.setTreeName(CommonUtil.trim(tree.getTreeName()));
					}
				}
			}
		}
	}

	/**
	 * Single-record form of the list version above, used by getById; a null record is ignored.
	 */
	private void setTreeName(DeptAlterRec rec) {
		if (rec == null) {
			return;
		}
		if (rec.getUpdatedDate() != null) {
			rec.setStrUpdatedDate(ConvertUtils.toDateString(rec
					.getUpdatedDate()));
		} else {
			rec.setStrUpdatedDate("");
		}
		ConcurrentHashMap<String, Tree> map = getContextListenerCacheService()
				.getCurrentTreeMap();
		ConcurrentHashMap<String, TreeNode> nodeMap = getContextListenerCacheService()
				.getCurrentAllTreeNodeMap();
		if (nodeMap.containsKey(rec.getNodeId())) {
			TreeNode node = nodeMap.get(rec.getNodeId());
			if (node != null && map.containsKey(node.getTreeId())) {
				Tree tree = map.get(node.getTreeId());
				if (tree != null) {
					rec.setTreeName(CommonUtil.trim(tree.getTreeName()));
				}
			}
		}
	}

	/**
	 * Builds the HQL for getPage from trimmed request parameters, adding one " and ..." clause per
	 * non-empty filter and putting its value into map under the matching parameter name.
	 */
	private String getPageHql(Params sysParamUtil, Map<String, Object> map) {
		StringBuffer hql = new StringBuffer(100);
		StringBuffer where = new StringBuffer(100);
		String deptName = CommonUtil
				.trim(sysParamUtil.getPara("deptName"));
		String treeId = CommonUtil
				.trim(sysParamUtil.getPara("treeId"));
		String alterContent = CommonUtil.trim(sysParamUtil
				.getPara("alterContent"));
		String updatedDateBegin = CommonUtil.trim(sysParamUtil
				.getPara("updatedDateBegin"));
		String updatedDateEnd = CommonUtil
				.trim(sysParamUtil.getPara("updatedDateEnd"));
		String updateType = CommonUtil
				.trim(sysParamUtil.getPara("updateType"));
		// Node filters go through a subquery on TreeNode. With treeId "t1" and deptName "sales",
		// only records whose node lies in tree t1 and has a Chinese display name containing
		// "sales" match.
		if (treeId.length() > 0) {
			if (deptName.length() > 0) {
				where.append(" and nodeId in (select nodeId from "
						+ TreeNode.class.getName()
						+ " where treeId=:treeId and displayNameZh like :deptName )");
				map.put("treeId", treeId);
				// Wildcards on both sides make the like clause a substring match.
				map.put("deptName", "%" + deptName + "%");
			} else {
				where.append(" and nodeId in (select nodeId from "
						+ TreeNode.class.getName() + " where treeId=:treeId )");
				map.put("treeId", treeId);
			}
		} else {
			if (deptName.length() > 0) {
				where.append(" and nodeId in (select nodeId from "
						+ TreeNode.class.getName()
						+ " where displayNameZh like :deptName )");
				map.put("deptName", "%" + deptName + "%");
			}
		}
		// Substring match on the stored sentence text.
		if (alterContent.length() > 0) {
			where.append(" and alterContent like :alterContent ");
			map.put("alterContent", "%" + alterContent + "%");
		}
		// Inclusive date bounds; the strings are converted with ConvertUtils.dateStrToDate before
		// binding.
		if (updatedDateBegin.length() > 0) {
			Date dateBegin = ConvertUtils.dateStrToDate(updatedDateBegin);
			where.append(" and updatedDate >= :dateBegin ");
			map.put("dateBegin", dateBegin);
		}
		if (updatedDateEnd.length() > 0) {
			Date dateEnd = ConvertUtils.dateStrToDate(updatedDateEnd);
			where.append(" and updatedDate <= :dateEnd ");
			map.put("dateEnd", dateEnd);
		}
		if (updateType.length() > 0) {
			// Filter value "5" matches both merge types, 5 (into an existing node) and 6 (into a
			// new node); any other value is matched as a single type.
			if (updateType.equals("5")) {
				where.append(" and ( updateType =:updateType1 or updateType =:updateType2 ) ");
				map.put("updateType1", 5);
				map.put("updateType2", 6);
			} else {
				where.append(" and updateType =:updateType ");
				map.put("updateType", ConvertUtils.convertInt(updateType, 6));
			}
		}
		// The fixed "1=1" lets every added clause start with "and" whatever filters are present.
		hql.append(" from ").append(DeptAlterRec.class.getName())
				.append(" c where 1=1 ").append(where.toString());
		hql.append(" order by updatedDate DESC ");
		return hql.toString();
	}

	/**
	 * Persists a prepared record through saveOrUpdate.
	 */
	@Transactional(value = "transactionManager_sys")
	public void save(DeptAlterRec entity, UserProfile userProfile) {
		this.deptAlterRecDao.saveOrUpdate(entity);
	}

	@Transactional(value = "transactionManager_sys")
	public void update(DeptAlterRec entity, UserProfile userProfile) {
		this.deptAlterRecDao.update(entity);
	}

	/**
	 * Takes a comma-separated id list; for each id the detail rows are removed before their
	 * header. A null argument removes nothing.
	 */
	@Transactional(value = "transactionManager_sys")
	public void delete(String ids, UserProfile userProfile) {
		if (ids != null) {
			String[] arr = ids.split(",");
			for (String id : arr) {
				this.deptAlterRecDetailDao
				.deleteByRecordId(id);
				this.deptAlterRecDao.delete(id);
			}
		}
	}

	/**
	 * Loads one record and fills its tree name and date string; a missing record is passed through
	 * the helpers, which return on null.
	 */
	public DeptAlterRec getById(String id) {
		DeptAlterRec rec = this.deptAlterRecDao.findOne(id);
		setTreeName(rec);
		setContent(rec);
		return rec;
	}

	private void setContent(DeptAlterRec rec) {
		if (rec == null) {
			return;
		}
	}

	/**
	 * Returns every record, unfiltered and unpaged.
	 */
	public List<DeptAlterRec> getAll() {
		String hql = "from " + DeptAlterRec.class.getName();
		return this.deptAlterRecDao.find(hql);
	}

	/**
	 * Runs the same unfiltered query as getAll().
	 */
	public List<DeptAlterRec> getAll(String versionId) {
		String hql = "from " + DeptAlterRec.class.getName();
		return this.deptAlterRecDao.find(hql);
	}

	/**
	 * recType: 1 为修改，2 为启用激活，3 为停用
	 * 
	 * @param recType
	 * @param nodeId
	 * @param newCompany
	 * @param alterContent
	 * @param userProfile
	 */
	@Transactional(value = "transactionManager_sys")
	public void save(int recType, String nodeId, Company newCompany,
			String alterContent, UserProfile userProfile) {
		// Records a company change. Nothing is written for a blank nodeId or a null company;
		// recType 1 records a name change, 2 an activation and 3 a stop, and other values do
		// nothing. The private helpers run inside this transaction on transactionManager_sys, so
		// header and detail inserts commit or roll back together.
		if (nodeId == null || nodeId.length() == 0) {
			return;
		}
		if (newCompany == null) {
			return;
		}
		switch (recType) {
		case 1:
			saveChangeNameLog(nodeId, newCompany, alterContent, userProfile);
			break;
		case 2:
			saveActiveLog(nodeId, newCompany, alterContent, userProfile);
			break;
		case 3:
			saveStopLog(nodeId, newCompany, alterContent, userProfile);
			break;
		}
	}

	/**
	 * recType: 1 为修改，2 为启用激活，3 为停用
	 * 
	 * @param recType
	 * @param nodeId
	 * @param newDept
	 * @param alterContent
	 * @param userProfile
	 */
	@Transactional(value = "transactionManager_sys")
	public void save(int recType, String nodeId, Department newDept,
			String alterContent, UserProfile userProfile) {
		// Department counterpart of the company overload: same guards and the same mapping of 1, 2
		// and 3; other values are ignored.
		if (nodeId == null || nodeId.length() == 0) {
			return;
		}
		if (newDept == null) {
			return;
		}
		switch (recType) {
		case 1:
			saveChangeNameLog(nodeId, newDept, alterContent, userProfile);
			break;
		case 2:
			saveActiveLog(nodeId, newDept, alterContent, userProfile);
			break;
		case 3:
			saveStopLog(nodeId, newDept, alterContent, userProfile);
			break;
		}
	}

	/**
	 * Post changes: 1, 2 and 3 as for companies, plus 8, which records a post deletion; other
	 * values are ignored.
	 */
	@Transactional(value = "transactionManager_sys")
	public void save(int recType, String nodeId, Post newPost,
			List<TreeNode> list, String alterContent, UserProfile userProfile) {
		if (nodeId == null || nodeId.length() == 0) {
			return;
		}
		if (newPost == null) {
			return;
		}
		switch (recType) {
		case 1:
			saveChangeNameLog(nodeId, newPost, alterContent, userProfile);
			break;
		case 2:
			saveActiveLog(nodeId, newPost, alterContent, userProfile);
			break;
		case 3:
			saveStopLog(nodeId, newPost, alterContent, userProfile);
			break;
		case 8:
			saveDeleteLog(nodeId, newPost, list, alterContent, userProfile);
			break;
		}
	}

	/**
	 * Node-level changes: 2 activation, 3 stop, 4 move to a new parent, 8 logical delete, and 9
	 * delete with transfer to another post, which is stored under update type 8.
	 */
	@Transactional(value = "transactionManager_sys")
	public void save(int recType, String nodeId, TreeNode newNode,
			String alterContent, UserProfile userProfile) {
		if (nodeId == null || nodeId.length() == 0) {
			return;
		}
		if (newNode == null) {
			return;
		}
		switch (recType) {
		case 2:
			saveActiveLog(nodeId, newNode, alterContent, userProfile);
			break;
		case 3:
			saveStopLog(nodeId, newNode, alterContent, userProfile);
			break;
		case 4:
			saveMoveLog(nodeId, newNode, alterContent, userProfile);
			break;
		case 8:
			saveDeleteLog(nodeId, newNode, alterContent, userProfile);
			break;
		case 9:
			saveDeleteLogForTransferPost(nodeId, newNode, alterContent,
					userProfile);
			break;
		}
	}

	/**
	 * recType: 5 为合并到已有单位或部门，6 为合并到新设单位或部门
	 * 
	 * @param recType
	 * @param nodeId
	 * @param newNode
	 * @param alterContent
	 * @param list
	 * @param userProfile
	 */
	@Transactional(value = "transactionManager_sys")
	public void save(int recType, String nodeId, TreeNode newNode,
			String alterContent, List<TreeNode> list, UserProfile userProfile) {
		// Merge records: 5 merges the nodes in list into an existing node, 6 into a new node. Only
		// newNode is checked here; a null list is handled by the helpers.
		if (newNode == null) {
			return;
		}
		switch (recType) {
		case 5:
			saveMergerLog(list, newNode, alterContent, userProfile);
			break;
		case 6:
			saveNewJoinLog(list, newNode, alterContent, userProfile);
			break;
		}
	}

	/**
	 * Login of the acting user, or empty when no profile is given.
	 */
	private String getUserId(UserProfile userProfile) {
		String userId = "";
		if (userProfile != null) {
			userId = CommonUtil.trim(userProfile.getAccountLogin());
		}
		return userId;
	}

	/**
	 * Display name of the acting user, or empty when no profile is given.
	 */
	private String getUserName(UserProfile userProfile) {
		String userName = "";
		if (userProfile != null) {
			userName = CommonUtil.trim(userProfile.getName());
		}
		return userName;
	}

	/**
	 * 创建DeptAlterRec的实例
	 * 
	 * @param updateType
	 *            变更类型
	 * @param treeNode
	 *            树节点
	 * @param fieldName
	 *            字段名称
	 * @param originalValue
	 *            旧值
	 * @param newValue
	 *            新值
	 * @param userProfile
	 *            当前用户
	 * @return DeptAlterRec，返回实例
	 */
	public DeptAlterRec createEntity(int updateType, TreeNode treeNode,
			String fieldName, String originalValue, String newValue,
			UserProfile userProfile) {
		// treeNode must not be null. The record is stamped with the current time and the user from
		// userProfile, and is returned unsaved; callers set alterContent and save it.
		String userId = getUserId(userProfile);
		String userName = getUserName(userProfile);
		DeptAlterRec entity = new DeptAlterRec();
		entity.setNodeId(treeNode.getNodeId());
		entity.setNodeType(treeNode.getNodeType());
		entity.setUpdateType(updateType);
		entity.setOriginalValue(originalValue);
		entity.setNewValue(newValue);
		entity.setFieldName(fieldName);
		entity.setUpdatedDate(new Date());
		entity.setUpdatedById(userId);
		entity.setUpdatedBy(userName);
		entity.setRelatedUpdateSuccessful("");
		return entity;
	}

	/**
	 * Builds an unsaved detail row linked to its header by recordId; unlike createEntity it sets
	 * no date or user.
	 */
	public DeptAlterRecDetail createDetailEntity(int updateType,
			TreeNode treeNode, String fieldName, String originalValue,
			String newValue, String fieldDesc, String recordId) {
		DeptAlterRecDetail entity = new DeptAlterRecDetail();
		entity.setNodeId(treeNode.getNodeId());
		entity.setNodeType(treeNode.getNodeType());
		entity.setOriginalValue(originalValue);
		entity.setNewValue(newValue);
		entity.setFieldName(fieldName);
		entity.setFieldDesc(fieldDesc);
		entity.setRecordId(recordId);
		return entity;
	}

	/**
	 * Returns true on the first pair that differs, checking names then display names in order. All
	 * new values must be non-null because equals is called on them. For example, new "A" against
	 * old "B" in the first pair returns true without looking at the rest.
	 */
	private boolean isChange(String newCompanyNameZh, String newCompanyNameEn,
			String newCompanyName3, String newCompanyName4,
			String newDisplayNameZh, String newDisplayNameEn,
			String newDisplayName3, String newDisplayName4,
			String oldCompanyNameZh, String oldCompanyNameEn,
			String oldCompanyName3, String oldCompanyName4,
			String oldDisplayNameZh, String oldDisplayNameEn,
			String oldDisplayName3, String oldDisplayName4) {
		boolean flag = false;
		if (!newCompanyNameZh.equals(oldCompanyNameZh)) {
			flag = true;
			return flag;
		}
		if (!newCompanyNameEn.equals(oldCompanyNameEn)) {
			flag = true;
			return flag;
		}
		if (!newCompanyName3.equals(oldCompanyName3)) {
			flag = true;
			return flag;
		}
		if (!newCompanyName4.equals(oldCompanyName4)) {
			flag = true;
			return flag;
		}
		if (!newDisplayNameZh.equals(oldDisplayNameZh)) {
			flag = true;
			return flag;
		}
		if (!newDisplayNameEn.equals(oldDisplayNameEn)) {
			flag = true;
			return flag;
		}
		if (!newDisplayName3.equals(oldDisplayName3)) {
			flag = true;
			return flag;
		}
		if (!newDisplayName4.equals(oldDisplayName4)) {
			flag = true;
			return flag;
		}
		return flag;
	}

	/**
	 * Records a company name change. Old values come from the cached Company for the node's
	 * refEntityId and new values from newCompany, all trimmed. If none of the eight name fields
	 * differ, nothing is written.
	 */
	private void saveChangeNameLog(String nodeId, Company newCompany,
			String alterContent, UserProfile userProfile) {
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		// No record without a stored node that references an entity, since the old company is
		// looked up by that reference.
		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return;
		}
		String companyNo = treeNode.getRefEntityId();
		ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService()
				.getCurrentCompanyMap();
		Company oldCompany = companyMap.get(companyNo);
		if (oldCompany == null) {
			return;
		}
		String newCompanyNameZh = CommonUtil.trim(newCompany
				.getCompanyNameZh());
		String newCompanyNameEn = CommonUtil.trim(newCompany
				.getCompanyNameEn());
		String newCompanyName3 = CommonUtil.trim(newCompany.getCompanyName3());
		String newCompanyName4 = CommonUtil.trim(newCompany.getCompanyName4());
		String newDisplayNameZh = CommonUtil.trim(newCompany
				.getDisplayNameZh());
		String newDisplayNameEn = CommonUtil.trim(newCompany
				.getDisplayNameEn());
		String newDisplayName3 = CommonUtil.trim(newCompany.getDisplayName3());
		String newDisplayName4 = CommonUtil.trim(newCompany.getDisplayName4());
		String oldCompanyNameZh = CommonUtil.trim(oldCompany
				.getCompanyNameZh());
		String oldCompanyNameEn = CommonUtil.trim(oldCompany.getCompanyNameEn());
		String oldCompanyName3 = CommonUtil.trim(oldCompany.getCompanyName3());
		String oldCompanyName4 = CommonUtil.trim(oldCompany.getCompanyName4());
		String oldDisplayNameZh = CommonUtil.trim(oldCompany
				.getDisplayNameZh());
		String oldDisplayNameEn = CommonUtil.trim(oldCompany
				.getDisplayNameEn());
		String oldDisplayName3 = CommonUtil.trim(oldCompany.getDisplayName3());
		String oldDisplayName4 = CommonUtil.trim(oldCompany.getDisplayName4());
		boolean flag = isChange(newCompanyNameZh, newCompanyNameEn,
				newCompanyName3, newCompanyName4, newDisplayNameZh,
				newDisplayNameEn, newDisplayName3, newDisplayName4,
				oldCompanyNameZh, oldCompanyNameEn, oldCompanyName3,
				oldCompanyName4, oldDisplayNameZh, oldDisplayNameEn,
				oldDisplayName3, oldDisplayName4);
		if (!flag) {
			return;
		}
		// The header is saved before the details so that its recordId exists to link them; its
		// content is filled in afterwards.
		DeptAlterRec record = createEntity(1,
				treeNode, COMPANY_NAME_ZH, oldCompanyNameZh, newCompanyNameZh,
				userProfile);
		deptAlterRecDao.save(record);
		String recordId = record.getRecordId();
		DeptAlterRecDetail entity;
		List<DeptAlterRecDetail> list = new ArrayList<DeptAlterRecDetail>();
		// One detail row per differing field. The list keeps them in this order, which is the
		// order of the labels and values in the sentence.
		if (!newCompanyNameZh.equals(oldCompanyNameZh)) {
			entity = createDetailEntity(1, treeNode,
					COMPANY_NAME_ZH, oldCompanyNameZh, newCompanyNameZh,
					CompanyLabel.COMPANYNAMEZH, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newCompanyNameEn.equals(oldCompanyNameEn)) {
			entity = createDetailEntity(1, treeNode,
					COMPANY_NAME_EN, oldCompanyNameEn, newCompanyNameEn,
					CompanyLabel.COMPANYNAMEEN, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newCompanyName3.equals(oldCompanyName3)) {
			entity = createDetailEntity(1, treeNode,
					COMPANY_NAME_3, oldCompanyName3, newCompanyName3,
					CompanyLabel.COMPANYNAME3, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newCompanyName4.equals(oldCompanyName4)) {
			entity = createDetailEntity(1, treeNode,
					COMPANY_NAME_4, oldCompanyName4, newCompanyName4,
					CompanyLabel.COMPANYNAME4, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newDisplayNameZh.equals(oldDisplayNameZh)) {
			entity = createDetailEntity(1, treeNode,
					DISPLAY_NAME_ZH, oldDisplayNameZh, newDisplayNameZh,
					CompanyLabel.DISPLAYNAMEZH, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newDisplayNameEn.equals(oldDisplayNameEn)) {
			entity = createDetailEntity(1, treeNode,
					DISPLAY_NAME_EN, oldDisplayNameEn, newDisplayNameEn,
					CompanyLabel.DISPLAYNAMEEN, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newDisplayName3.equals(oldDisplayName3)) {
			entity = createDetailEntity(1, treeNode,
					DISPLAY_NAME_3, oldDisplayName3, newDisplayName3,
					CompanyLabel.DISPLAYNAME3, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newDisplayName4.equals(oldDisplayName4)) {
			entity = createDetailEntity(1, treeNode,
					DISPLAY_NAME_4, oldDisplayName4, newDisplayName4,
					CompanyLabel.DISPLAYNAME4, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		// The sentence needs the finished detail list, so it is built only after all details
		// exist.
		String content = getContentForChangeName(record, list);
		record.setAlterContent(content);
		// The same sentence also goes to the EIP_DEPT operation log, titled by the node's type.
		if (NodeType.COMPANY == treeNode.getNodeType()) {
			EIPService.getLogService("EIP_DEPT").info(
					userProfile, "单位-变更", content, null,
					null);
		} else if (NodeType.DEPARTMENT == treeNode.getNodeType()) {
			EIPService.getLogService("EIP_DEPT").info(
					userProfile, "部门-变更", content, null,
					null);
		} else if (NodeType.POST == treeNode.getNodeType()) {
			EIPService.getLogService("EIP_DEPT").info(
					userProfile, "岗位-变更", content, null,
					null);
		}
		// The second write stores the alterContent set after the first save.
		deptAlterRecDao.update(record);
	}

	/**
	 * Builds the change sentence. The node type, name, numbers and tree name come from the caches
	 * and the tree DAO; the details supply three parallel lists of quoted labels, old values and
	 * new values.
	 */
	private String getContentForChangeName(DeptAlterRec record,
			List<DeptAlterRecDetail> detailList) {
		String content = "";
		String orgName = "";
		String model = "";
		String busiNo = "";
		String sysNo = "";
		String treeName = "";
		int type = 0;
		StringBuilder desc = new StringBuilder();
		StringBuilder oldValue = new StringBuilder();
		StringBuilder newValue = new StringBuilder();
		ConcurrentHashMap<String, TreeNode> allNodeMap = getContextListenerCacheService()
				.getCurrentAllTreeNodeMap();
		ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService()
				.getCurrentCompanyMap();
		ConcurrentHashMap<String, Department> deptMap = getContextListenerCacheService()
				.getCurrentDeptMap();
		ConcurrentHashMap<String, Post> postMap = getContextListenerCacheService()
				.getCurrentPostMap();
		// An uncached node leaves type 0, so no template is applied and the result is empty.
		TreeNode node = allNodeMap.get(record.getNodeId());
		if (node != null) {
			type = node.getNodeType();
			Tree tree = treeDao.get(CommonUtil.trim(node.getTreeId()));
			treeName = tree != null ? CommonUtil.trim(tree.getTreeName()) : "";
			if (NodeType.COMPANY == type) {
				Company company = companyMap.get(node.getRefEntityId());
				orgName = company != null ? CommonUtil
						.trim(company.getCompanyName()) : "";
				sysNo = company != null ? CommonUtil.trim(company
						.getCompanyNo()) : "";
				model = CompanyLog.ACTION_TYPE_CHANGENAME_INFO;
			} else if (NodeType.DEPARTMENT == type) {
				Department dept = deptMap.get(node.getRefEntityId());
				orgName = dept != null ? CommonUtil.trim(dept.getDeptName())
						: "";
				sysNo = dept != null ? CommonUtil.trim(dept.getDeptNo()) : "";
				busiNo = dept != null ? CommonUtil.trim(dept.getBusiNo()) : "";
				model = DeptLog.ACTION_TYPE_CHANGENAME_INFO;
			} else if (NodeType.POST == type) {
				Post post = postMap.get(node.getRefEntityId());
				orgName = post != null ? CommonUtil.trim(post.getPostName())
						: "";
				model = PostLog.ACTION_TYPE_CHANGENAME_INFO;
			}
		}
		// Each item is quoted and followed by the separator, e.g. two details give “A”、“B”、 before
		// trimming.
		for (DeptAlterRecDetail detail : detailList) {
			desc.append(
					"“"
							+ CommonUtil.trim(detail
									.getFieldDesc()) + "”")
					.append(CONTENT_SPLIT);
			oldValue.append(
					"“"
							+ CommonUtil.trim(detail
									.getOriginalValue()) + "”")
					.append(CONTENT_SPLIT);
			newValue.append(
					"“"
							+ CommonUtil.trim(detail.getNewValue())
							+ "”")
					.append(CONTENT_SPLIT);
		}
		// Drops the final separator from each list: “A”、“B”、 becomes “A”、“B”. Skipped when the
		// list is empty, so nothing is removed from an empty builder.
		if (detailList.size() > 0) {
			desc.deleteCharAt(desc.length() - 1);
			oldValue.deleteCharAt(oldValue.length() - 1);
			newValue.deleteCharAt(newValue.length() - 1);
		}
		// Argument counts differ by type: company six, department seven (adding the business
		// number), post five.
		if (NodeType.COMPANY == type) {
			content = String.format(model, orgName, desc.toString(),
					oldValue.toString(), newValue.toString(), sysNo, treeName);
		} else if (NodeType.DEPARTMENT == type) {
			content = String.format(model, orgName, desc.toString(),
					oldValue.toString(), newValue.toString(), busiNo, sysNo,
					treeName);
		} else if (NodeType.POST == type) {
			content = String.format(model, orgName, desc.toString(),
					oldValue.toString(), newValue.toString(), treeName);
		}
		return content;
	}

	/**
	 * Records a company activation when the cached company's isActive text differs from the new
	 * one, e.g. "false" to "true"; equal values write nothing.
	 */
	private void saveActiveLog(String nodeId, Company newCompany,
			String alterContent, UserProfile userProfile) {
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return;
		}
		String companyNo = treeNode.getRefEntityId();
		ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService()
				.getCurrentCompanyMap();
		Company oldCompany = companyMap.get(companyNo);
		if (oldCompany == null) {
			return;
		}
		String oldValue = String.valueOf(oldCompany.getIsActive());
		String newValue = String.valueOf(newCompany.getIsActive());
		if (!oldValue.equals(newValue)) {
			String content = "";
			DeptAlterRec record = createEntity(2,
					treeNode, IS_ACTIVE, oldValue, newValue, userProfile);

			// The content is set before the first save here, so a single save stores it.
			content = getContentForActive(record);
			record.setAlterContent(content);

			deptAlterRecDao.save(record);
			String recordId = record.getRecordId();
			DeptAlterRecDetail entity = createDetailEntity(
					2, treeNode, IS_ACTIVE, oldValue,
					newValue, CompanyLabel.ISACTIVE, recordId);
			deptAlterRecDetailDao.save(entity);
		}
	}

	/**
	 * Builds the activation sentence with today's date from toDateString. Company and department
	 * use their own number as system number; posts have none. An unknown node type or uncached
	 * node gives an empty sentence.
	 */
	private String getContentForActive(DeptAlterRec record) {
		String content = "";
		String orgName = "";
		String model = "";
		String date = "";
		String sysNo = "";
		String treeName = "";
		int type = 0;
		ConcurrentHashMap<String, TreeNode> allNodeMap = getContextListenerCacheService()
				.getCurrentAllTreeNodeMap();
		ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService()
				.getCurrentCompanyMap();
		ConcurrentHashMap<String, Department> deptMap = getContextListenerCacheService()
				.getCurrentDeptMap();
		ConcurrentHashMap<String, Post> postMap = getContextListenerCacheService()
				.getCurrentPostMap();

		date = ConvertUtils.toDateString(new Date());
		TreeNode node = allNodeMap.get(record.getNodeId());
		if (node != null) {
			type = node.getNodeType();
			Tree tree = treeDao.get(CommonUtil.trim(node.getTreeId()));
			treeName = tree != null ? CommonUtil.trim(tree.getTreeName()) : "";
			if (NodeType.COMPANY == type) {
				Company company = companyMap.get(node.getRefEntityId());
				orgName = company != null ? CommonUtil
						.trim(company.getCompanyName()) : "";
				sysNo = company != null ? CommonUtil.trim(company
						.getCompanyNo()) : "";
				model = CompanyLog.ACTION_TYPE_ACTIVE;
				content = String.format(model, orgName, date, sysNo, treeName);
			} else if (NodeType.DEPARTMENT == type) {
				Department dept = deptMap.get(node.getRefEntityId());
				orgName = dept != null ? CommonUtil.trim(dept.getDeptName())
						: "";
				sysNo = dept != null ? CommonUtil.trim(dept.getDeptNo()) : "";
				model = DeptLog.ACTION_TYPE_ACTIVE;
				content = String.format(model, orgName, date, sysNo, treeName);
			} else if (NodeType.POST == type) {
				Post post = postMap.get(node.getRefEntityId());
				orgName = post != null ? CommonUtil.trim(post.getPostName())
						: "";
				model = PostLog.ACTION_TYPE_ACTIVE;
				content = String.format(model, orgName, date, treeName);
			}
		}
		return content;
	}

	/**
	 * Builds the stop sentence. The date format depends on the stored node: toDateString when it
	 * has a disabled date, dateString otherwise, both applied to the current time.
	 */
	private String getContentForStop(DeptAlterRec record, TreeNode treeNode) {
		String content = "";
		String orgName = "";
		String model = "";
		String date = "";
		String sysNo = "";
		String treeName = "";
		int type = 0;
		ConcurrentHashMap<String, TreeNode> allNodeMap = getContextListenerCacheService()
				.getCurrentAllTreeNodeMap();
		ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService()
				.getCurrentCompanyMap();
		ConcurrentHashMap<String, Department> deptMap = getContextListenerCacheService()
				.getCurrentDeptMap();
		ConcurrentHashMap<String, Post> postMap = getContextListenerCacheService()
				.getCurrentPostMap();
		if (treeNode.getDisabledDate() != null) {
			date = ConvertUtils.toDateString(new Date());
		} else {
			date = ConvertUtils.dateString(new Date());
		}
		TreeNode node = allNodeMap.get(record.getNodeId());
		if (node != null) {
			Tree tree = treeDao.get(CommonUtil.trim(node.getTreeId()));
			treeName = tree != null ? CommonUtil.trim(tree.getTreeName()) : "";
			// Unlike the activation sentence, the system number here is the node's refEntityId for
			// every node type.
			sysNo = CommonUtil.trim(node.getRefEntityId());
			type = node.getNodeType();
			if (NodeType.COMPANY == type) {
				Company company = companyMap.get(node.getRefEntityId());
				orgName = company != null ? CommonUtil
						.trim(company.getCompanyName()) : "";
				model = CompanyLog.ACTION_TYPE_STOP;
				content = String.format(model, orgName, date, sysNo, treeName);
			} else if (NodeType.DEPARTMENT == type) {
				Department dept = deptMap.get(node.getRefEntityId());
				orgName = dept != null ? CommonUtil.trim(dept.getDeptName())
						: "";
				model = DeptLog.ACTION_TYPE_STOP;
				content = String.format(model, orgName, date, sysNo, treeName);
			} else if (NodeType.POST == type) {
				Post post = postMap.get(node.getRefEntityId());
				orgName = post != null ? CommonUtil.trim(post.getPostName())
						: "";
				model = PostLog.ACTION_TYPE_STOP;
				content = String.format(model, orgName, date, treeName);
			}
		}
		return content;
	}

	/**
	 * Builds the sentence for a post deleted and transferred to another node, whose display name
	 * is taken from newTreeNode.
	 */
	private String getContentForTransferPost(DeptAlterRec record,
			TreeNode treeNode, TreeNode newTreeNode) {
		String content = "";
		String orgName = "";
		String newName = "";
		String model = "";
		String date = "";
		String treeName = "";
		int type = 0;
		ConcurrentHashMap<String, TreeNode> allNodeMap = getContextListenerCacheService()
				.getCurrentAllTreeNodeMap();
		ConcurrentHashMap<String, Post> postMap = getContextListenerCacheService()
				.getCurrentPostMap();

		// Uses the record's own timestamp, so the date matches updatedDate.
		date = ConvertUtils.dateString(record
				.getUpdatedDate());
		newName = newTreeNode != null ? CommonUtil.trim(newTreeNode
				.getDisplayName()) : "";
		TreeNode node = allNodeMap.get(record.getNodeId());
		if (node != null) {
			type = node.getNodeType();
			Tree tree = treeDao.get(CommonUtil.trim(node.getTreeId()));
			treeName = tree != null ? CommonUtil.trim(tree.getTreeName()) : "";
			if (NodeType.POST == type) {
				Post post = postMap.get(node.getRefEntityId());
				orgName = post != null ? CommonUtil.trim(post.getPostName())
						: "";
				model = PostLog.ACTION_TYPE_DELETE_TRANSFER;
			}
		}
		// model stays empty unless the cached node is a post; String.format on an empty template
		// returns an empty string and ignores the arguments.
		content = String.format(model, orgName, date, newName, treeName);
		return content;
	}

	/**
	 * Builds the logical-delete sentence from the record's date and the node's cached entity name;
	 * an unmatched node type gives an empty sentence.
	 */
	private String getContentForDelete(DeptAlterRec record, TreeNode treeNode) {
		String content = "";
		String orgName = "";
		String model = "";
		String date = "";
		String treeName = "";
		int type = 0;
		ConcurrentHashMap<String, TreeNode> allNodeMap = getContextListenerCacheService()
				.getCurrentAllTreeNodeMap();
		ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService()
				.getCurrentCompanyMap();
		ConcurrentHashMap<String, Department> deptMap = getContextListenerCacheService()
				.getCurrentDeptMap();
		ConcurrentHashMap<String, Post> postMap = getContextListenerCacheService()
				.getCurrentPostMap();

		date = ConvertUtils.dateString(record
				.getUpdatedDate());
		TreeNode node = allNodeMap.get(record.getNodeId());
		if (node != null) {
			type = node.getNodeType();
			Tree tree = treeDao.get(CommonUtil.trim(node.getTreeId()));
			treeName = tree != null ? CommonUtil.trim(tree.getTreeName()) : "";
			if (NodeType.COMPANY == type) {
				Company company = companyMap.get(node.getRefEntityId());
				orgName = company != null ? CommonUtil
						.trim(company.getCompanyName()) : "";
				model = CompanyLog.ACTION_TYPE_DELETE;
			} else if (NodeType.DEPARTMENT == type) {
				Department dept = deptMap.get(node.getRefEntityId());
				orgName = dept != null ? CommonUtil.trim(dept.getDeptName())
						: "";
				model = DeptLog.ACTION_TYPE_DELETE;
			} else if (NodeType.POST == type) {
				Post post = postMap.get(node.getRefEntityId());
				orgName = post != null ? CommonUtil.trim(post.getPostName())
						: "";
				model = PostLog.ACTION_TYPE_DELETE;
			}
		}
		content = String.format(model, orgName, date, treeName);
		return content;
	}

	/**
	 * Builds the move sentence. oldNode is the stored node, holding the previous parent id;
	 * newNode carries the new parent id. Both parents are looked up in the node cache by id.
	 */
	private String getContentForMove(DeptAlterRec record, TreeNode oldNode,
			TreeNode newNode) {
		String content = "";
		String orgName = "";
		String oldName = "";
		String newName = "";
		String model = "";
		String treeName = "";
		int type = 0;
		int newType = 0;
		ConcurrentHashMap<String, TreeNode> allNodeMap = getContextListenerCacheService()
				.getCurrentAllTreeNodeMap();
		ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService()
				.getCurrentCompanyMap();
		ConcurrentHashMap<String, Department> deptMap = getContextListenerCacheService()
				.getCurrentDeptMap();
		ConcurrentHashMap<String, Post> postMap = getContextListenerCacheService()
				.getCurrentPostMap();
		TreeNode node = allNodeMap.get(record.getNodeId());
		TreeNode oldParentNode = allNodeMap.get(oldNode.getParentNodeId());
		TreeNode newParentNode = allNodeMap.get(newNode.getParentNodeId());

		// A parent missing from the cache leaves its name empty and, for the new parent, newType
		// 0, which selects no department or post template.
		if (newParentNode != null) {
			newType = newParentNode.getNodeType();
			newName = CommonUtil.trim(newParentNode.getDisplayName());
		}
		if (oldParentNode != null) {
			oldName = CommonUtil.trim(oldParentNode.getDisplayName());
		}
		if (node != null) {
			Tree tree = treeDao.get(CommonUtil.trim(node.getTreeId()));
			treeName = tree != null ? CommonUtil.trim(tree.getTreeName()) : "";
			type = node.getNodeType();
			// The template depends on both the moved node's type and the new parent's type.
			model = getModel(type, newType);
			if (NodeType.COMPANY == type) {
				Company company = companyMap.get(node.getRefEntityId());
				orgName = company != null ? CommonUtil
						.trim(company.getCompanyName()) : "";
			} else if (NodeType.DEPARTMENT == type) {
				Department dept = deptMap.get(node.getRefEntityId());
				orgName = dept != null ? CommonUtil.trim(dept.getDeptName())
						: "";
			} else if (NodeType.POST == type) {
				Post post = postMap.get(node.getRefEntityId());
				orgName = post != null ? CommonUtil.trim(post.getPostName())
						: "";
			}
		}
		content = String.format(model, orgName, oldName, newName, treeName);
		return content;
	}

	/**
	 * Company moves use one template; departments and posts choose by the new parent's type. Any
	 * other type yields an empty template.
	 */
	private String getModel(int type, int newType) {
		String model = "";
		if (NodeType.COMPANY == type) {
			model = CompanyLog.ACTION_TYPE_MOVE;
		} else if (NodeType.DEPARTMENT == type) {
			model = getDeptModel(newType);
		} else if (NodeType.POST == type) {
			model = getPostModel(newType);
		}
		return model;
	}

	/**
	 * Maps the new parent type to a department-move template; an unknown type gives an empty
	 * template.
	 */
	private String getDeptModel(int newType) {
		String model = "";
		if (NodeType.COMPANY == newType) {
			model = DeptLog.ACTION_TYPE_MOVE_COMPANY;
		} else if (NodeType.DEPARTMENT == newType) {
			model = DeptLog.ACTION_TYPE_MOVE_DEPT;
		} else if (NodeType.POST == newType) {
			model = DeptLog.ACTION_TYPE_MOVE_POST;
		}
		return model;
	}

	/**
	 * Maps the new parent type to a post-move template; an unknown type gives an empty template.
	 */
	private String getPostModel(int newType) {
		String model = "";
		if (NodeType.COMPANY == newType) {
			model = PostLog.ACTION_TYPE_MOVE_COMPANY;
		} else if (NodeType.DEPARTMENT == newType) {
			model = PostLog.ACTION_TYPE_MOVE_DEPT;
		} else if (NodeType.POST == newType) {
			model = PostLog.ACTION_TYPE_MOVE_POST;
		}
		return model;
	}

	/**
	 * Records a company stop. There is no comparison of old and new isActive here, so each call
	 * with a cached company writes a header, a detail row and an operation-log entry.
	 */
	private void saveStopLog(String nodeId, Company newCompany,
			String alterContent, UserProfile userProfile) {
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return;
		}
		String companyNo = treeNode.getRefEntityId();
		ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService()
				.getCurrentCompanyMap();
		Company oldCompany = companyMap.get(companyNo);
		if (oldCompany == null) {
			return;
		}
		String oldValue = String.valueOf(oldCompany.getIsActive());
		String newValue = String.valueOf(newCompany.getIsActive());

		String content = "";
		DeptAlterRec record = createEntity(3, treeNode,
				IS_ACTIVE, oldValue, newValue, userProfile);

		content = getContentForStop(record, treeNode);
		record.setAlterContent(content);

		deptAlterRecDao.save(record);
		String recordId = record.getRecordId();
		DeptAlterRecDetail entity = createDetailEntity(
				3, treeNode, IS_ACTIVE, oldValue,
				newValue, CompanyLabel.ISACTIVE, recordId);
		deptAlterRecDetailDao.save(entity);

		if (NodeType.COMPANY == treeNode.getNodeType()) {
			EIPService.getLogService("EIP_DEPT").info(
					userProfile, "停用-单位", content, null,
					null);
		} else if (NodeType.DEPARTMENT == treeNode.getNodeType()) {
			EIPService.getLogService("EIP_DEPT").info(
					userProfile, "停用-部门", content, null, null);
		} else if (NodeType.POST == treeNode.getNodeType()) {
			EIPService.getLogService("EIP_DEPT").info(
					userProfile, "停用-岗位", content, null, null);
		}
	}

	/**
	 * Records a department name change. Besides the eight names checked by isChange, a
	 * business-number change alone is enough to write a record.
	 */
	private void saveChangeNameLog(String nodeId, Department newDept,
			String alterContent, UserProfile userProfile) {
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return;
		}
		String deptNo = treeNode.getRefEntityId();
		ConcurrentHashMap<String, Department> deptMap = getContextListenerCacheService()
				.getCurrentDeptMap();
		Department oldDept = deptMap.get(deptNo);
		if (oldDept == null) {
			return;
		}
		String newNameZh = CommonUtil.trim(newDept.getDeptNameZh());
		String newNameEn = CommonUtil.trim(newDept.getDeptNameEn());
		String newName3 = CommonUtil.trim(newDept.getDeptName3());
		String newName4 = CommonUtil.trim(newDept.getDeptName4());
		String newDisplayNameZh = CommonUtil.trim(newDept.getDisplayNameZh());
		String newDisplayNameEn = CommonUtil.trim(newDept.getDisplayNameEn());
		String newDisplayName3 = CommonUtil.trim(newDept.getDisplayName3());
		String newDisplayName4 = CommonUtil.trim(newDept.getDisplayName4());
		String newBusiNo = CommonUtil.trim(newDept.getBusiNo());
		String oldBusiNo = CommonUtil.trim(oldDept.getBusiNo());
		String oldNameZh = CommonUtil.trim(oldDept.getDeptNameZh());
		String oldNameEn = CommonUtil.trim(oldDept.getDeptNameEn());
		String oldName3 = CommonUtil.trim(oldDept.getDeptName3());
		String oldName4 = CommonUtil.trim(oldDept.getDeptName4());
		// The old display names are read from the stored tree node, not from the cached
		// department, so they are compared with what the node currently shows.
		String oldDisplayNameZh = CommonUtil.trim(treeNode.getDisplayNameZh());
		String oldDisplayNameEn = CommonUtil.trim(treeNode.getDisplayNameEn());
		String oldDisplayName3 = CommonUtil.trim(treeNode.getDisplayName3());
		String oldDisplayName4 = CommonUtil.trim(treeNode.getDisplayName4());
		boolean flag = isChange(newNameZh, newNameEn, newName3, newName4,
				newDisplayNameZh, newDisplayNameEn, newDisplayName3,
				newDisplayName4, oldNameZh, oldNameEn, oldName3, oldName4,
				oldDisplayNameZh, oldDisplayNameEn, oldDisplayName3,
				oldDisplayName4);
		// isChange does not cover busiNo, so it is checked separately.
		if (!newBusiNo.equals(oldBusiNo)) {
			flag = true;
		}
		if (!flag) {
			return;
		}
		// Saved first for its recordId, then updated with its content at the end, as in the
		// company path.
		DeptAlterRec record = createEntity(1,
				treeNode, COMPANY_NAME_ZH, oldNameZh, newNameZh, userProfile);
		deptAlterRecDao.save(record);
		String recordId = record.getRecordId();
		DeptAlterRecDetail entity;
		List<DeptAlterRecDetail> list = new ArrayList<DeptAlterRecDetail>();
		if (!newNameZh.equals(oldNameZh)) {
			entity = createDetailEntity(1, treeNode,
					DEPT_NAME_ZH, oldNameZh, newNameZh, DeptLabel.DEPTNAMEZH,
					recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newNameEn.equals(oldNameEn)) {
			entity = createDetailEntity(1, treeNode,
					DEPT_NAME_EN, oldNameEn, newNameEn, DeptLabel.DEPTNAMEEN,
					recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newName3.equals(oldName3)) {
			entity = createDetailEntity(1, treeNode,
					DEPT_NAME_3, oldName3, newName3, DeptLabel.DEPTNAME3, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newName4.equals(oldName4)) {
			entity = createDetailEntity(1, treeNode,
					DEPT_NAME_4, oldName4, newName4, DeptLabel.DEPTNAME4, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		// The business-number detail sits between the names and the display names, which sets its
		// place in the sentence lists.
		if (!newBusiNo.equals(oldBusiNo)) {
			entity = createDetailEntity(1, treeNode,
					BUSINO, oldBusiNo, newBusiNo, DeptLabel.BUSINO, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newDisplayNameZh.equals(oldDisplayNameZh)) {
			entity = createDetailEntity(1, treeNode,
					DISPLAY_NAME_ZH, oldDisplayNameZh, newDisplayNameZh,
					DeptLabel.DISPLAYNAMEZH, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newDisplayNameEn.equals(oldDisplayNameEn)) {
			entity = createDetailEntity(1, treeNode,
					DISPLAY_NAME_EN, oldDisplayNameEn, newDisplayNameEn,
					DeptLabel.DISPLAYNAMEEN, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newDisplayName3.equals(oldDisplayName3)) {
			entity = createDetailEntity(1, treeNode,
					DISPLAY_NAME_3, oldDisplayName3, newDisplayName3,
					DeptLabel.DISPLAYNAME3, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newDisplayName4.equals(oldDisplayName4)) {
			entity = createDetailEntity(1, treeNode,
					DISPLAY_NAME_4, oldDisplayName4, newDisplayName4,
					DeptLabel.DISPLAYNAME4, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		String content = getContentForChangeName(record, list);
		record.setAlterContent(content);
		if (NodeType.COMPANY == treeNode.getNodeType()) {
			EIPService.getLogService("EIP_DEPT").info(
					userProfile, "单位-变更", content, null,
					null);
		} else if (NodeType.DEPARTMENT == treeNode.getNodeType()) {
			EIPService.getLogService("EIP_DEPT").info(
					userProfile, "部门-变更", content, null,
					null);
		} else if (NodeType.POST == treeNode.getNodeType()) {
			EIPService.getLogService("EIP_DEPT").info(
					userProfile, "岗位-变更", content, null,
					null);
		}
		deptAlterRecDao.update(record);
	}

	/**
	 * Records a department activation when the isActive text differs; this path also writes an
	 * operation-log entry titled by node type.
	 */
	private void saveActiveLog(String nodeId, Department newDept,
			String alterContent, UserProfile userProfile) {
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return;
		}
		String deptNo = treeNode.getRefEntityId();
		ConcurrentHashMap<String, Department> deptMap = getContextListenerCacheService()
				.getCurrentDeptMap();
		Department oldDept = deptMap.get(deptNo);
		if (oldDept == null) {
			return;
		}
		String oldValue = String.valueOf(oldDept.getIsActive());
		String newValue = String.valueOf(newDept.getIsActive());
		if (!oldValue.equals(newValue)) {
			String content = "";
			DeptAlterRec record = createEntity(2,
					treeNode, IS_ACTIVE, oldValue, newValue, userProfile);

			content = getContentForActive(record);
			record.setAlterContent(content);

			deptAlterRecDao.save(record);
			String recordId = record.getRecordId();
			DeptAlterRecDetail entity = createDetailEntity(
					2, treeNode, IS_ACTIVE, oldValue,
					newValue, DeptLabel.ISACTIVE, recordId);
			deptAlterRecDetailDao.save(entity);
			if (NodeType.COMPANY == treeNode.getNodeType()) {
				EIPService.getLogService("EIP_DEPT").info(
						userProfile, "启用-单位", content,
						null, null);
			} else if (NodeType.DEPARTMENT == treeNode.getNodeType()) {
				EIPService.getLogService("EIP_DEPT").info(
						userProfile, "启用-部门", content, null,
						null);
			} else if (NodeType.POST == treeNode.getNodeType()) {
				EIPService.getLogService("EIP_DEPT").info(
						userProfile, "启用-岗位", content, null,
						null);
			}
		}
	}

	/**
	 * Records a department stop without comparing old and new isActive; a header and one detail
	 * row are written whenever the cached department exists.
	 */
	private void saveStopLog(String nodeId, Department newDept,
			String alterContent, UserProfile userProfile) {
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return;
		}
		String deptNo = treeNode.getRefEntityId();
		ConcurrentHashMap<String, Department> deptMap = getContextListenerCacheService()
				.getCurrentDeptMap();
		Department oldDept = deptMap.get(deptNo);
		if (oldDept == null) {
			return;
		}
		String oldValue = String.valueOf(oldDept.getIsActive());
		String newValue = String.valueOf(newDept.getIsActive());
		String content = "";
		DeptAlterRec record = createEntity(3, treeNode,
				IS_ACTIVE, oldValue, newValue, userProfile);
		content = getContentForStop(record, treeNode);
		record.setAlterContent(content);
		deptAlterRecDao.save(record);

		String recordId = record.getRecordId();
		DeptAlterRecDetail entity = createDetailEntity(3,
				treeNode, IS_ACTIVE, oldValue, newValue, DeptLabel.ISACTIVE,
				recordId);
		deptAlterRecDetailDao.save(entity);
	}

	/**
	 * Records a post name change, comparing names and display names from the cached post against
	 * newPost; nothing is written when all eight match.
	 */
	private void saveChangeNameLog(String nodeId, Post newPost,
			String alterContent, UserProfile userProfile) {
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return;
		}
		String postNo = treeNode.getRefEntityId();
		ConcurrentHashMap<String, Post> postMap = getContextListenerCacheService()
				.getCurrentPostMap();
		Post oldPost = postMap.get(postNo);
		if (oldPost == null) {
			return;
		}
		String newNameZh = CommonUtil.trim(newPost.getPostNameZh());
		String newNameEn = CommonUtil.trim(newPost.getPostNameEn());
		String newName3 = CommonUtil.trim(newPost.getPostName3());
		String newName4 = CommonUtil.trim(newPost.getPostName4());
		String newDisplayNameZh = CommonUtil.trim(newPost.getDisplayNameZh());
		String newDisplayNameEn = CommonUtil.trim(newPost.getDisplayNameEn());
		String newDisplayName3 = CommonUtil.trim(newPost.getDisplayName3());
		String newDisplayName4 = CommonUtil.trim(newPost.getDisplayName4());
		String oldNameZh = CommonUtil.trim(oldPost.getPostNameZh());
		String oldNameEn = CommonUtil.trim(oldPost.getPostNameEn());
		String oldName3 = CommonUtil.trim(oldPost.getPostName3());
		String oldName4 = CommonUtil.trim(oldPost.getPostName4());
		String oldDisplayNameZh = CommonUtil.trim(oldPost.getDisplayNameZh());
		String oldDisplayNameEn = CommonUtil.trim(oldPost.getDisplayNameEn());
		String oldDisplayName3 = CommonUtil.trim(oldPost.getDisplayName3());
		String oldDisplayName4 = CommonUtil.trim(oldPost.getDisplayName4());
		boolean flag = isChange(newNameZh, newNameEn, newName3, newName4,
				newDisplayNameZh, newDisplayNameEn, newDisplayName3,
				newDisplayName4, oldNameZh, oldNameEn, oldName3, oldName4,
				oldDisplayNameZh, oldDisplayNameEn, oldDisplayName3,
				oldDisplayName4);
		if (!flag) {
			return;
		}
		// Saved before the details so recordId is available, and updated at the end once the
		// sentence is built.
		DeptAlterRec record = createEntity(1,
				treeNode, COMPANY_NAME_ZH, oldNameZh, newNameZh, userProfile);
		deptAlterRecDao.save(record);

		String recordId = record.getRecordId();
		DeptAlterRecDetail entity;
		List<DeptAlterRecDetail> list = new ArrayList<DeptAlterRecDetail>();
		if (!newNameZh.equals(oldNameZh)) {
			entity = createDetailEntity(1, treeNode,
					POST_NAME_ZH, oldNameZh, newNameZh, PostLabel.POSTNAMEZH,
					recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newNameEn.equals(oldNameEn)) {
			entity = createDetailEntity(1, treeNode,
					POST_NAME_EN, oldNameEn, newNameEn, PostLabel.POSTNAMEEN,
					recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newName3.equals(oldName3)) {
			entity = createDetailEntity(1, treeNode,
					POST_NAME_3, oldName3, newName3, PostLabel.POSTNAME3, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newName4.equals(oldName4)) {
			entity = createDetailEntity(1, treeNode,
					POST_NAME_4, oldName4, newName4, PostLabel.POSTNAME4, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newDisplayNameZh.equals(oldDisplayNameZh)) {
			entity = createDetailEntity(1, treeNode,
					DISPLAY_NAME_ZH, oldDisplayNameZh, newDisplayNameZh,
					PostLabel.DISPLAYNAMEZH, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newDisplayNameEn.equals(oldDisplayNameEn)) {
			entity = createDetailEntity(1, treeNode,
					DISPLAY_NAME_EN, oldDisplayNameEn, newDisplayNameEn,
					PostLabel.DISPLAYNAMEEN, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newDisplayName3.equals(oldDisplayName3)) {
			entity = createDetailEntity(1, treeNode,
					DISPLAY_NAME_3, oldDisplayName3, newDisplayName3,
					PostLabel.DISPLAYNAME3, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		if (!newDisplayName4.equals(oldDisplayName4)) {
			entity = createDetailEntity(1, treeNode,
					DISPLAY_NAME_4, oldDisplayName4, newDisplayName4,
					PostLabel.DISPLAYNAME4, recordId);
			deptAlterRecDetailDao.save(entity);
			list.add(entity);
		}
		String content = getContentForChangeName(record, list);
		record.setAlterContent(content);
		if (NodeType.COMPANY == treeNode.getNodeType()) {
			EIPService.getLogService("EIP_DEPT").info(
					userProfile, "单位-变更", content, null,
					null);
		} else if (NodeType.DEPARTMENT == treeNode.getNodeType()) {
			EIPService.getLogService("EIP_DEPT").info(
					userProfile, "部门-变更", content, null,
					null);
		} else if (NodeType.POST == treeNode.getNodeType()) {
			EIPService.getLogService("EIP_DEPT").info(
					userProfile, "岗位-变更", content, null,
					null);
		}
		deptAlterRecDao.update(record);
	}

	/**
	 * Records a post activation when the isActive text differs; the cached post is found through
	 * the node's refEntityId.
	 */
	private void saveActiveLog(String nodeId, Post newPost, String alterContent,
			UserProfile userProfile) {
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return;
		}
		String deptNo = treeNode.getRefEntityId();
		ConcurrentHashMap<String, Post> postMap = getContextListenerCacheService()
				.getCurrentPostMap();
		Post oldPost = postMap.get(deptNo);
		if (oldPost == null) {
			return;
		}
		String oldValue = String.valueOf(oldPost.getIsActive());
		String newValue = String.valueOf(newPost.getIsActive());
		if (!oldValue.equals(newValue)) {
			String content = "";
			DeptAlterRec record = createEntity(2,
					treeNode, IS_ACTIVE, oldValue, newValue, userProfile);

			content = getContentForActive(record);
			record.setAlterContent(content);

			deptAlterRecDao.save(record);
			String recordId = record.getRecordId();
			DeptAlterRecDetail entity = createDetailEntity(
					2, treeNode, IS_ACTIVE, oldValue,
					newValue, PostLabel.ISACTIVE, recordId);
			deptAlterRecDetailDao.save(entity);
		}
	}

	/**
	 * Records a post stop without comparing old and new isActive, whenever the cached post exists.
	 */
	private void saveStopLog(String nodeId, Post newPost, String alterContent,
			UserProfile userProfile) {
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return;
		}
		String deptNo = treeNode.getRefEntityId();
		ConcurrentHashMap<String, Post> postMap = getContextListenerCacheService()
				.getCurrentPostMap();
		Post oldPost = postMap.get(deptNo);
		if (oldPost == null) {
			return;
		}
		String oldValue = String.valueOf(oldPost.getIsActive());
		String newValue = String.valueOf(newPost.getIsActive());
		String content = "";
		DeptAlterRec record = createEntity(3, treeNode,
				IS_ACTIVE, oldValue, newValue, userProfile);
		content = getContentForStop(record, treeNode);
		record.setAlterContent(content);
		deptAlterRecDao.save(record);
		String recordId = record.getRecordId();
		// The literal description is the same text as PostLabel.ISACTIVE.
		DeptAlterRecDetail entity = createDetailEntity(3,
				treeNode, IS_ACTIVE, oldValue, newValue, "启用状态", recordId);
		deptAlterRecDetailDao.save(entity);
	}

	/**
	 * Records a move when the trimmed parent id of the stored node differs from that of newNode; a
	 * null parent on either side writes nothing. The old parent id is the old value and the new
	 * parent id the new value.
	 */
	private void saveMoveLog(String nodeId, TreeNode newNode,
			String alterContent, UserProfile userProfile) {
		if (newNode == null || newNode.getParentNodeId() == null) {
			return;
		}
		TreeNode oldTreeNode = treeNodeDao.findOne(nodeId);
		if (oldTreeNode == null || oldTreeNode.getParentNodeId() == null) {
			return;
		}
		String oldValue = CommonUtil.trim(oldTreeNode
				.getParentNodeId());
		String newValue = CommonUtil.trim(newNode.getParentNodeId());
		if (!oldValue.equals(newValue)) {
			String content = "";
			DeptAlterRec record = createEntity(4,
					oldTreeNode, PARENT_NODE_ID, oldValue, newValue, userProfile);

			// The stored node supplies the old parent and newNode the new one, so the argument
			// order matters.
			content = getContentForMove(record, oldTreeNode, newNode);
			record.setAlterContent(content);

			deptAlterRecDao.save(record);
			String recordId = record.getRecordId();
			DeptAlterRecDetail entity = createDetailEntity(
					4, oldTreeNode, PARENT_NODE_ID,
					oldValue, newValue, PARENTNODENAME, recordId);
			deptAlterRecDetailDao.save(entity);

			if (oldTreeNode.getNodeType() == NodeType.COMPANY) {
				EIPService
						.getLogService("EIP_DEPT")
						.info(userProfile, "单位-移动", content,
								null, null);
			} else if (oldTreeNode.getNodeType() == NodeType.DEPARTMENT) {
				EIPService
						.getLogService("EIP_DEPT")
						.info(userProfile, "部门-移动", content,
								null, null);
			} else if (oldTreeNode.getNodeType() == NodeType.POST) {
				EIPService
						.getLogService("EIP_DEPT")
						.info(userProfile, "岗位-移动", content,
								null, null);
			}
		}
	}

	/**
	 * Records a merge into an existing node. One header is attached to the target node, and one
	 * detail per merged node holds that node's old parent id and the target's node id.
	 */
	private void saveMergerLog(List<TreeNode> list, TreeNode toTreeNode,
			String alterContent, UserProfile userProfile) {
		if (list == null) {
			return;
		}
		String content = getContentForJoin(5, list,
				toTreeNode);
		DeptAlterRec record = createEntity(5,
				toTreeNode, PARENT_NODE_ID, "", "", userProfile);
		record.setAlterContent(content);
		deptAlterRecDao.save(record);
		String recordId = record.getRecordId();
		String newValue = CommonUtil.trim(toTreeNode.getNodeId());
		// Stays true only if every merged node is a company, choosing the company or department
		// log title. An empty list leaves it true.
		boolean isCompany = true;
		for (TreeNode treeNode : list) {
			if (treeNode.getNodeType() != NodeType.COMPANY) {
				isCompany = false;
			}
			String oldValue = CommonUtil.trim(treeNode.getParentNodeId());
			DeptAlterRecDetail entity = createDetailEntity(
					5, toTreeNode, PARENT_NODE_ID,
					oldValue, newValue, PARENTNODENAME, recordId);
			deptAlterRecDetailDao.save(entity);
		}
		if (isCompany) {
			EIPService.getLogService("EIP_DEPT").info(
					userProfile, "单位-合并", content, null,
					null);
		} else {
			EIPService.getLogService("EIP_DEPT").info(
					userProfile, "部门-合并", content, null,
					null);
		}
	}

	/**
	 * Same storage as saveMergerLog but for merges into a new node: header type 6, one detail per
	 * merged node, and no operation-log entry.
	 */
	private void saveNewJoinLog(List<TreeNode> list, TreeNode toTreeNode,
			String alterContent, UserProfile userProfile) {
		if (list == null) {
			return;
		}
		String content = getContentForJoin(6, list,
				toTreeNode);
		DeptAlterRec record = createEntity(6,
				toTreeNode, PARENT_NODE_ID, "", "", userProfile);
		record.setAlterContent(content);
		deptAlterRecDao.save(record);
		String recordId = record.getRecordId();

		String newValue = CommonUtil.trim(toTreeNode.getNodeId());
		for (TreeNode treeNode : list) {
			String oldValue = CommonUtil.trim(treeNode.getParentNodeId());
			DeptAlterRecDetail entity = createDetailEntity(
					5, toTreeNode, PARENT_NODE_ID,
					oldValue, newValue, PARENTNODENAME, recordId);
			deptAlterRecDetailDao.save(entity);
		}
	}

	/**
	 * Builds the merge sentence. The template depends on the merge type (5 or 6), on the first
	 * merged node's type and, for departments, on whether the target is a company.
	 */
	private String getContentForJoin(int type, List<TreeNode> list,
			TreeNode toTreeNode) {
		String content = "";
		if (list == null || toTreeNode == null) {
			return content;
		}
		String date = ConvertUtils.toDateString(new Date());
		String model = "";
		String orgName = "";
		String toJoinName = "";
		StringBuilder sb = new StringBuilder();
		// An empty list keeps the department default. A first node that is neither company nor
		// department leaves the template empty, and the result is an empty string.
		int nodeType = NodeType.DEPARTMENT;
		int toNodeType = toTreeNode.getNodeType();
		toJoinName = CommonUtil.trim(toTreeNode.getDisplayName());
		if (list.size() > 0) {
			TreeNode tmpNode = list.get(0);
			nodeType = tmpNode.getNodeType();
		}
		if (nodeType == NodeType.COMPANY) {
			switch (type) {
			case 5:
				model = CompanyLog.ACTION_TYPE_JOIN_IN;
				break;
			case 6:
				model = CompanyLog.ACTION_TYPE_JOIN_NEW;
				break;
			default:
				model = CompanyLog.ACTION_TYPE_JOIN_IN;
				break;
			}
		} else if (nodeType == NodeType.DEPARTMENT) {
			if (toNodeType == NodeType.COMPANY) {
				switch (type) {
				case 5:
					model = DeptLog.ACTION_TYPE_JOIN_IN_COMPANY;
					break;
				case 6:
					model = DeptLog.ACTION_TYPE_JOIN_IN_NEWCOMPANY;
					break;
				default:
					model = DeptLog.ACTION_TYPE_JOIN_IN_COMPANY;
					break;
				}
			} else {
				switch (type) {
				case 5:
					model = DeptLog.ACTION_TYPE_JOIN_IN_DEPT;
					break;
				case 6:
					model = DeptLog.ACTION_TYPE_JOIN_IN_NEWDEPT;
					break;
				default:
					model = DeptLog.ACTION_TYPE_JOIN_IN_DEPT;
					break;
				}
			}

		}
		// Names come from each node's display name, quoted and separated; the last separator is
		// dropped below.
		for (TreeNode node : list) {
			sb.append("“" + CommonUtil.trim(node.getDisplayName()) + "”")
					.append(CONTENT_SPLIT);
		}
		// 这里使用的是所选节点的显示名称。
		orgName = sb.toString();
		if (orgName.length() > 0) {
			orgName = orgName.substring(0, orgName.length() - 1);
		}
		// Cuts at 800 characters and appends "...": an 850-character list becomes its first 800
		// characters followed by "...", 803 in all.
		if (orgName.length() > MAX_LENGTH) {
			orgName = orgName.substring(0, MAX_LENGTH) + "...";
		}
		content = String.format(model, orgName, date, toJoinName);
		return content;
	}

	/**
	 * Single-node merge record: written only when the parent id changes, storing the raw parent
	 * ids and the caller's alterContent with no detail rows.
	 */
	private void saveMergerLog(String nodeId, TreeNode newNode,
			String alterContent, UserProfile userProfile) {
		if (newNode == null || newNode.getParentNodeId() == null) {
			return;
		}
		TreeNode oldTreeNode = treeNodeDao.findOne(nodeId);
		if (oldTreeNode == null || oldTreeNode.getParentNodeId() == null) {
			return;
		}
		String oldValue = CommonUtil.trim(oldTreeNode.getParentNodeId());
		String newValue = CommonUtil.trim(newNode.getParentNodeId());
		if (!oldValue.equals(newValue)) {
			DeptAlterRec entity = createEntity(5,
					oldTreeNode, PARENT_NODE_ID, oldTreeNode.getParentNodeId(),
					newNode.getParentNodeId(), userProfile);
			entity.setAlterContent(alterContent);
			deptAlterRecDao.save(entity);
		}
	}

	/**
	 * Single-node counterpart for merges into a new node, with update type 6; the same rules
	 * apply.
	 */
	private void saveNewJoinLog(String nodeId, TreeNode newNode,
			String alterContent, UserProfile userProfile) {
		if (newNode == null || newNode.getParentNodeId() == null) {
			return;
		}
		TreeNode oldTreeNode = treeNodeDao.findOne(nodeId);
		if (oldTreeNode == null || oldTreeNode.getParentNodeId() == null) {
			return;
		}
		String oldValue = CommonUtil.trim(oldTreeNode
				.getParentNodeId());
		String newValue = CommonUtil.trim(newNode.getParentNodeId());
		if (!oldValue.equals(newValue)) {
			DeptAlterRec entity = createEntity(6,
					oldTreeNode, PARENT_NODE_ID, oldTreeNode.getParentNodeId(),
					newNode.getParentNodeId(), userProfile);
			entity.setAlterContent(alterContent);
			deptAlterRecDao.save(entity);
		}
	}

	/**
	 * Node-level activation: compares the stored node's isActive with newTreeNode's but writes the
	 * record whether or not they differ.
	 */
	private void saveActiveLog(String nodeId, TreeNode newTreeNode,
			String alterContent, UserProfile userProfile) {
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return;
		}
		String oldValue = String.valueOf(treeNode.isActive());
		String newValue = String.valueOf(newTreeNode.isActive());
		String content = "";
		DeptAlterRec record = createEntity(2, treeNode,
				IS_ACTIVE, oldValue, newValue, userProfile);
		content = getContentForActive(record);
		record.setAlterContent(content);
		deptAlterRecDao.save(record);

		String recordId = record.getRecordId();
		DeptAlterRecDetail entity = createDetailEntity(
				2, treeNode, IS_ACTIVE, oldValue,
				newValue, DeptLabel.ISACTIVE, recordId);
		deptAlterRecDetailDao.save(entity);
	}

	/**
	 * Node-level stop, using the stored node's isActive as old value; a record is written on every
	 * call that finds the node.
	 */
	private void saveStopLog(String nodeId, TreeNode newTreeNode,
			String alterContent, UserProfile userProfile) {
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return;
		}
		String oldValue = String.valueOf(treeNode.isActive());
		String newValue = String.valueOf(newTreeNode.isActive());
		String content = "";
		DeptAlterRec record = createEntity(3, treeNode,
				IS_ACTIVE, oldValue, newValue, userProfile);
		content = getContentForStop(record, treeNode);
		record.setAlterContent(content);
		deptAlterRecDao.save(record);

		String recordId = record.getRecordId();
		DeptAlterRecDetail entity = createDetailEntity(3,
				treeNode, IS_ACTIVE, oldValue, newValue, DeptLabel.ISACTIVE,
				recordId);
		deptAlterRecDetailDao.save(entity);
	}

	/**
	 * Records a post deletion without a node: the header has an empty node id and type POST, so
	 * setTreeName finds no tree for it, and no detail row is written. The sentence gets the post
	 * name, the current date string and an empty tree name.
	 */
	private void saveDeleteLog(String nodeId, Post post, List<TreeNode> list,
			String alterContent, UserProfile userProfile) {
		String userId = getUserId(userProfile);
		String userName = getUserName(userProfile);

		DeptAlterRec record = new DeptAlterRec();
		record.setNodeId("");
		record.setNodeType(NodeType.POST);
		record.setUpdateType(8);
		record.setUpdatedDate(new Date());
		record.setUpdatedById(userId);
		record.setUpdatedBy(userName);
		record.setRelatedUpdateSuccessful("");

		String postName = post != null ? CommonUtil.trim(post.getPostName())
				: "";
		String date = ConvertUtils.dateString();
		String model = PostLog.ACTION_TYPE_DELETE;
		String content = String.format(model, postName, date, "");
		record.setAlterContent(content);
		deptAlterRecDao.save(record);
	}

	/**
	 * Records a post deletion with transfer. Old and new values are the isDeleted texts of the
	 * stored node and newTreeNode, and newTreeNode's display name names the transfer target.
	 */
	private void saveDeleteLogForTransferPost(String nodeId,
			TreeNode newTreeNode, String alterContent, UserProfile userProfile) {
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return;
		}
		// 只有 isDeleted的值改变，才保存记录。
		String oldValue = String.valueOf(treeNode.getIsDeleted());
		String newValue = String.valueOf(newTreeNode.getIsDeleted());
		String content = "";
		if (!oldValue.equals(newValue)) {
			DeptAlterRec record = createEntity(8, treeNode,
					IS_DELETED, oldValue, newValue, userProfile);

			content = getContentForTransferPost(record, treeNode, newTreeNode);
			record.setAlterContent(content);

			deptAlterRecDao.save(record);
			String recordId = record.getRecordId();
			DeptAlterRecDetail entity = createDetailEntity(
					8, treeNode, IS_DELETED, oldValue,
					newValue, IS_DELETED_NAME, recordId);
			deptAlterRecDetailDao.save(entity);
		}
	}

	/**
	 * Records a logical delete when isDeleted differs between the stored node and newTreeNode,
	 * then sends the sentence to the operation log titled by node type.
	 */
	private void saveDeleteLog(String nodeId, TreeNode newTreeNode,
			String alterContent, UserProfile userProfile) {
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return;
		}
		String oldValue = String.valueOf(treeNode.getIsDeleted());
		String newValue = String.valueOf(newTreeNode.getIsDeleted());
		String content = "";
		if (!oldValue.equals(newValue)) {
			DeptAlterRec record = createEntity(8, treeNode,
					IS_DELETED, oldValue, newValue, userProfile);

			content = getContentForDelete(record, treeNode);
			record.setAlterContent(content);

			deptAlterRecDao.save(record);
			String recordId = record.getRecordId();
			DeptAlterRecDetail entity = createDetailEntity(
					8, treeNode, IS_DELETED, oldValue,
					newValue, IS_DELETED_NAME, recordId);
			deptAlterRecDetailDao.save(entity);
			if (NodeType.COMPANY == treeNode.getNodeType()) {
				EIPService.getLogService("EIP_DEPT").info(
						userProfile, "删除-单位", content,
						null, null);

			} else if (NodeType.DEPARTMENT == treeNode.getNodeType()) {
				EIPService.getLogService("EIP_DEPT").info(
						userProfile, "删除-部门", content, null,
						null);

			} else if (NodeType.POST == treeNode.getNodeType()) {
				EIPService.getLogService("EIP_DEPT").info(
						userProfile, "删除-岗位", content, null,
						null);
			}
		}
	}

	/**
	 * Generic change record: saved only when the trimmed old and new values differ, but the
	 * untrimmed values and the caller's alterContent are stored, with no detail rows. treeNode
	 * must not be null because createEntity reads it.
	 */
	@Transactional(value = "transactionManager_sys")
	public void save(int updateType, TreeNode treeNode, String fieldName,
			String originalValue, String newValue, String alterContent,
			UserProfile userProfile) {
		if (!CommonUtil.trim(originalValue).equals(
				CommonUtil.trim(newValue))) {
			DeptAlterRec entity = createEntity(updateType, treeNode, fieldName,
					originalValue, newValue, userProfile);
			entity.setAlterContent(alterContent);
			deptAlterRecDao.save(entity);
		}
	}
}
