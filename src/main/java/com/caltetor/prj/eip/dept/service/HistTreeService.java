/*
 * Manages saved versions of an organization tree together with snapshots of the data behind them.
 * save turns the end-date string into a month-end date, fills in a default "V."+yyyyMM name, and
 * copies names and order from the live tree. It then creates one version id and copies every
 * company, department, department category and post row, plus the tree's own nodes, into history
 * tables under that id, all within save's transaction. check and updateCheck reject a duplicate
 * name or an overlapping date range within the same tree, and getMax suggests the next start
 * month.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.dept.dao.CompanyDao;
import com.caltetor.prj.eip.dept.dao.DepartmentCategoryDao;
import com.caltetor.prj.eip.dept.dao.DepartmentDao;
import com.caltetor.prj.eip.dept.dao.HistCompanyDao;
import com.caltetor.prj.eip.dept.dao.HistDepartmentCategoryDao;
import com.caltetor.prj.eip.dept.dao.HistDepartmentDao;
import com.caltetor.prj.eip.dept.dao.HistPostDao;
import com.caltetor.prj.eip.dept.dao.HistTreeDao;
import com.caltetor.prj.eip.dept.dao.HistTreeNodeDao;
import com.caltetor.prj.eip.dept.dao.PostDao;
import com.caltetor.prj.eip.dept.dao.TreeDao;
import com.caltetor.prj.eip.dept.dao.TreeNodeDao;
import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.DepartmentCategory;
import com.caltetor.prj.eip.dept.entity.HistCompany;
import com.caltetor.prj.eip.dept.entity.HistDepartment;
import com.caltetor.prj.eip.dept.entity.HistDepartmentCategory;
import com.caltetor.prj.eip.dept.entity.HistPost;
import com.caltetor.prj.eip.dept.entity.HistTree;
import com.caltetor.prj.eip.dept.entity.HistTreeNode;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.entity.Tree;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.util.ConvertUtils;
import com.caltetor.prj.eip.dept.util.Params;
import com.caltetor.prj.eip.dept.util.UUIDUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipHistTreeService")
public class HistTreeService implements IHistTreeService {

	/**
	 * Prefix for default version names: a date string "yyyy-MM-dd" loses its hyphens and keeps its
	 * first six characters, giving "V.yyyyMM".
	 */
	private static String V_SHORT_NAME ="V.";
	
	
	@Autowired
	private HistTreeDao histTreeDao;
	
	@Autowired
	private TreeDao treeDao;
	
	@Autowired
	private HistCompanyDao histCompanyDao;
	
	@Autowired
	private HistDepartmentCategoryDao histDepartmentCategoryDao;
	
	@Autowired
	private HistDepartmentDao histDepartmentDao;
	
	@Autowired
	private HistPostDao histPostDao;
	
	@Autowired
	private HistTreeNodeDao histTreeNodeDao;
	
	@Autowired
	private CompanyDao companyDao;
	
	@Autowired
	private DepartmentDao departmentDao;
	
	@Autowired
	private PostDao postDao;
	
	@Autowired
	private TreeNodeDao treeNodeDao;
	
	@Autowired
	private DepartmentCategoryDao departmentCategoryDao;
	
	
	/*Grid查询*/
	@Override
	public Page<HistTree> getPage(Map<String, Object> paramMap) {
		
		Long allRow = 0L;
		int pageNumber = 0;
		int rowsAmountLimit = 0;
		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex = "";
		Map<String, Object> map = new HashMap<String, Object>();
		Params sysParamUtil = new Params(paramMap);
		// getPageHql adds no named parameters, so map stays empty and every version is paged.
		hql = getPageHql(sysParamUtil, map);
		// Page defaults to 1 and the page size to 10; sidx and sord are only handed to the Page
		// result and do not change the query's ordering.
		pageNumber = sysParamUtil.getParaToInt("page", 1);
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");
		
		ListPage<HistTree> listPage = histTreeDao.queryForPage(hql, pageNumber,
				rowsAmountLimit, map);
		allRow = listPage.getRowCount();

		Page<HistTree> page = new Page<HistTree>(pageNumber, rowsAmountLimit,
				allRow, sortedColumnIndex, sortOrder);
		page.setRows(listPage.getRows());
		return page;
	}

	private String getPageHql(Params sysParamUtil, Map<String, Object> map) {
		StringBuffer hql = new StringBuffer(100);
		// " where 1=1 " lets further conditions be appended with a leading " and ".
		hql.append(" from ").append(HistTree.class.getName()).append(" where 1=1 ");
        return hql.toString();
	}
	
	
	/*
	 * 保存
	 */
	@Override
	@Transactional("transactionManager_sys")
	public void save(HistTree entity,UserProfile userProfile) {
		
		String strValidDateTo=  entity.getStrValidDateTo();
		String strTmp = CommonUtil.trim(strValidDateTo);
		// Hyphens are removed and only the first six characters kept, so "yyyy-MM" and
		// "yyyy-MM-dd" both become "yyyyMM".
		strTmp = strTmp.replaceAll("-", "");
		if(strTmp.length()>6) {
			strTmp = strTmp.substring(0,6);
		}
		String lastDay = ConvertUtils.getLastDay(strTmp);
		Date dateTo = ConvertUtils.dateStrToDate(lastDay);
		entity.setValidDateTo(dateTo);
		
		// A blank name is replaced by the default built from the same end-date string, for example
		// "V.yyyyMM".
		if(CommonUtil.trim(entity.getVersionName()).length()==0) {
			String tmp = CommonUtil.trim(entity.getStrValidDateTo());
			tmp = tmp.replaceAll("-", "");
			if(tmp.length()>6) {
				tmp = tmp.substring(0,6);
			}
			entity.setVersionName(V_SHORT_NAME+tmp);
		}
		//复制tree到履历
		this.setTreeInfo(entity);
		
		// The id must be set before the snapshot calls below, because each of them reads
		// entity.getVersionId() to tag the rows it copies.
		String versionId =UUIDUtils.getUUID();
		entity.setVersionId(versionId);
		this.saveCompanyVersion(entity);
		this.saveDeptVersion(entity);
		this.saveDeptCategoryVersion(entity);
		this.savePostVersion(entity);
		this.saveTreeNodeVersion(entity);
		
		// The version header is saved only after all snapshot rows; a RuntimeException from any
		// copy step rolls the whole save back.
		histTreeDao.save(entity);
		
        String content = String.format("创建行政组织版本，版本名称：%s",entity.getVersionName());
        EIPService.getLogService("EIP_DEPT").info(userProfile, "创建行政组织版本，版本名称：%s",content,null,null);
        
	}
	
	@Override
	@Transactional("transactionManager_sys")
	public void update(HistTree entity,UserProfile userProfile) {
		
		// getById also fills the string date fields; a null result means no stored row is changed.
		HistTree histTree= this.getById(entity.getVersionId());
		String strValidDateTo=  entity.getStrValidDateTo();
		String strTmp = CommonUtil.trim(strValidDateTo);
		strTmp = strTmp.replaceAll("-", "");
		if(strTmp.length()>6) {
			strTmp = strTmp.substring(0,6);
		}
		
		// As in save, the end date is the last day of the yyyyMM month.
		String lastDay = ConvertUtils.getLastDay(strTmp);
		Date dateTo = ConvertUtils.dateStrToDate(lastDay);
		entity.setValidDateTo(dateTo);
		
		if(CommonUtil.trim(entity.getVersionName()).length()==0) {
			String tmp = CommonUtil.trim(entity.getStrValidDateTo());
			tmp = tmp.replaceAll("-", "");
			if(tmp.length()>6) {
				tmp = tmp.substring(0,6);
			}
			entity.setVersionName(V_SHORT_NAME+tmp);
		}
		// Stays "" when no record is found, so any non-empty new name then counts as a rename and
		// is logged.
		String oldVersionName = "";
		if(histTree!=null) {
			oldVersionName = CommonUtil.trim(histTree.getVersionName());
			// Only the name, end date and remarks are copied onto the stored version; the start
			// date, tree and snapshot rows stay as they were.
			histTree.setVersionName(entity.getVersionName());
			histTree.setValidDateTo(entity.getValidDateTo());
			histTree.setRemarks(entity.getRemarks());
			histTreeDao.update(histTree);
		}
		
		if(!oldVersionName.equals(CommonUtil.trim(entity.getVersionName()))) {
			String content = String.format("行政组织版本“%s”改名为“%s”",oldVersionName,CommonUtil.trim(entity.getVersionName()));
			 EIPService.getLogService("EIP_DEPT").info(userProfile, "组织版本-编辑",content,null,null);
		}
		
	}

	@Override
	@Transactional("transactionManager_sys")
	public void delete(String ids) {
		// ids is a comma-separated list and each id is deleted separately; an empty string still
		// yields one empty id.
		if(ids!=null) {
			String[] arr = ids.split(",");
			for(String id:arr) {
				histTreeDao.delete(id);
			}
		}
	}

	@Override
	public HistTree getById(String id) {
		HistTree entity = histTreeDao.findOne(id);
		if(entity==null) {
			return null;
		}
		
		// String forms of the dates for display: yyyyMM for the validity range, plus date and
		// date-time forms of the creation time.
		entity.setStrValidDateFrom(ConvertUtils.dateYYYYMMString(entity.getValidDateFrom()));
		entity.setStrValidDateTo(ConvertUtils.dateYYYYMMString(entity.getValidDateTo()));
		
		entity.setStrCreatedDate(ConvertUtils.toDateStringYYYMMDD(entity.getCreatedDate()));
		entity.setCreatedDateFormat(ConvertUtils.toDateStringYYYMMDDHHMM(entity.getCreatedDate()));
		
		return entity;
	}

	@Override
	public List<HistTree> getAll() {
		String hql = "from "+ HistTree.class.getName();
		return histTreeDao.find(hql);
	}
	
	@Override
	public List<HistTree> getAll(String versionId) {
		// Returns a list of zero or one element.
		List<HistTree> list = new ArrayList<HistTree>();
		HistTree entity = histTreeDao.findOne(versionId);
		if(entity!=null) {
			list.add(entity);
		}
		return list;
	}

	@Override
	public List<HistTree> getAllByTreeId(String treeId) {
		Map<String, Object> map = new HashMap<String, Object>();
		String hql = "from "+ HistTree.class.getName() + " where treeId=:treeId order by displayOrder asc ";
		map.put("treeId", treeId);
		return histTreeDao.find(hql,map);
	}
	
	@Override
	public List<HistTree> getAllByTreeIdOrVersionId(String treeId,String versionId) {
		treeId = CommonUtil.trim(treeId);
		versionId= CommonUtil.trim(versionId);
		
		Map<String, Object> map = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		
		hql.append("from "+ HistTree.class.getName() + " where 1=1 "); 
		
		// A blank filter is skipped; with both blank, every version is returned, ordered by
		// displayOrder.
		if(treeId.length()>0) {
			hql.append(" and treeId=:treeId ");
			map.put("treeId", treeId);
		}
		if(versionId.length()>0) {
			hql.append(" and versionId=:versionId ");
			map.put("versionId", versionId);
		}
		
		hql.append(" order by displayOrder asc ");
		
		return histTreeDao.find(hql.toString(),map);
	}
	
	@Override
	public OperResult check(String treeId,String versionName,String validDateFrom,String validDateTo) {
		OperResult result = new OperResult();
		boolean flag =true;//true 无数据，可以使用；false =>有数据，不能使用；
		
		String msg= "";
		StringBuffer hql = new StringBuffer(100);
		Map<String, Object> map = new HashMap<String, Object>();
		// This default name matches the one save builds only when validDateTo is already passed as
		// yyyyMM.
		if(versionName.length() ==0 ) {
			versionName = V_SHORT_NAME +validDateTo;
		}
		// The end is moved to the month's last day before parsing, so the overlap test covers the
		// whole final month; the converted value also appears in the error message.
		validDateTo = ConvertUtils.getLastDay(validDateTo);
		hql.append("from ").append(HistTree.class.getName()).append(" where treeId=:treeId and versionName=:versionName");
		
		map.put("treeId", treeId);
		map.put("versionName", versionName);
		List<HistTree> list = histTreeDao.find(hql.toString(),map);
		// A duplicate name is reported first and the overlap query is then skipped.
		if(list!=null && list.size()>0) {
			flag = false;
			msg="当前组织已经存在此版本名称。";
			result.setSuccessful(flag);
			result.setMessage(msg);
			return result;
		}
		
		
		// Bounds are inclusive, so a version ending on the last day of month M conflicts with a
		// new one starting on day 1 of that same month.
		Date dateBegin= ConvertUtils.dateStrToDate(validDateFrom);
		Date dateEnd= ConvertUtils.dateStrToDate(validDateTo);
		hql=new StringBuffer(100);
		map=new HashMap<String, Object>();
		// Matches any version of the tree whose range contains the new start or the new end, or
		// lies within the new range, with inclusive bounds.
		hql.append("from ").append(HistTree.class.getName())
		   .append(" where treeId=:treeId and  ((validDateFrom<=:validDateFrom and validDateTo>=:validDateFrom) ")
		   .append(" or (validDateFrom>=:validDateFrom and validDateTo<=:validDateTo) ")
		   .append(" or (validDateFrom<=:validDateTo and validDateTo>=:validDateTo) )");
		map.put("treeId", treeId);
		map.put("validDateFrom", dateBegin);
		map.put("validDateTo", dateEnd);
		
		list = histTreeDao.find(hql.toString(), map);
		
		if(list!=null && list.size()>0) {
			flag = false;
			msg="当前组织在"+validDateFrom+"~"+validDateTo+"间已存在版本。";
			result.setSuccessful(flag);
			result.setMessage(msg);
			return result;
		}
		
		result.setSuccessful(flag);
		
		return result;
	}
	
	@Override
	public OperResult updateCheck(String versionId,String treeId,String versionName,String validDateFrom,String validDateTo) {
		OperResult result = new OperResult();
		boolean flag =true;//true 无数据，可以使用；false =>有数据，不能使用；
		
		String msg= "";
		StringBuffer hql = new StringBuffer(100);
		Map<String, Object> map = new HashMap<String, Object>();
		// Same rules as check, but versionId <> :versionId keeps the version being edited from
		// clashing with itself.
		if(versionName.length() ==0 ) {
			versionName = V_SHORT_NAME +validDateTo;
		}
		hql.append("from ").append(HistTree.class.getName()).append(" where versionId <>:versionId and treeId=:treeId and versionName=:versionName");
		map.put("treeId", treeId);
		map.put("versionId", versionId);
		map.put("versionName", versionName);
		List<HistTree> list = histTreeDao.find(hql.toString(),map);
		if(list!=null && list.size()>0) {
			flag = false;
			msg="当前组织已经存在此版本名称。";
			result.setSuccessful(flag);
			result.setMessage(msg);
			return result;
		}	
		// Unlike check, validDateTo is parsed as passed, without being moved to the month's last
		// day.
		Date dateBegin= ConvertUtils.dateStrToDate(validDateFrom);
		Date dateEnd= ConvertUtils.dateStrToDate(validDateTo);
		hql=new StringBuffer(100);
		map=new HashMap<String, Object>();
		hql.append("from ").append(HistTree.class.getName())
		   .append(" where versionId <>:versionId and treeId=:treeId and  ((validDateFrom<=:validDateFrom and validDateTo>=:validDateFrom) ")
		   .append(" or (validDateFrom>=:validDateFrom and validDateTo<=:validDateTo) ")
		   .append(" or (validDateFrom<=:validDateTo and validDateTo>=:validDateTo) )");
		map.put("treeId", treeId);
		map.put("versionId", versionId);
		map.put("validDateFrom", dateBegin);
		map.put("validDateTo", dateEnd);
		list = histTreeDao.find(hql.toString(), map);
		if(list!=null && list.size()>0) {
			flag = false;
			msg="当前组织在"+validDateFrom+"~"+validDateTo+"间已存在版本。";
			result.setSuccessful(flag);
			result.setMessage(msg);
			return result;
		}
		result.setSuccessful(flag);
		return result;
	}

	@Override
	public void setTreeInfo(HistTree entity) {
		
		// Returns without change when the tree id is blank or the tree is not found; save still
		// goes on, leaving the names, order and created date unset.
		if(entity==null || CommonUtil.trim(entity.getTreeId()).length() == 0) {
			return;
		}
		String treeId = entity.getTreeId();
		Tree tree = treeDao.findOne(treeId);
		if(tree==null) {
			return;
		}
		entity.setTreeNameZh(tree.getTreeNameZh());
		entity.setTreeNameEn(tree.getTreeNameEn());
		entity.setTreeName3(tree.getTreeName3());
		entity.setTreeName4(tree.getTreeName4());
		entity.setDisplayNameZh(tree.getDisplayNameZh());
		entity.setDisplayNameEn(tree.getDisplayNameEn());
		entity.setDisplayName3(tree.getDisplayName3());
		entity.setDisplayName4(tree.getDisplayName4());

		entity.setDisplayOrder(tree.getDisplayOrder());
		entity.setSyncOrder(tree.getSyncOrder());
		entity.setCompanyNo(tree.getCompanyNo());
		entity.setCreatedDate(new Date());
		
		return;
	}

	@Override
	@Transactional("transactionManager_sys")
	public void saveCompanyVersion(HistTree entity ) {
		// Every company row is copied, not only those of this tree; BeanUtils.copyProperties
		// copies properties whose names and types match, and the version id is then stamped on
		// each copy.
		try {
			List<Company> list = companyDao.findAll();
			String versionId =  entity.getVersionId();
			if(list!=null) {
				HistCompany histEntity = null;
				for(Company company:list) {
					histEntity = new HistCompany();
					BeanUtils.copyProperties(company, histEntity);
					histEntity.setVersionId(versionId);;
					histCompanyDao.save(histEntity);
				}
			}
		}catch(Exception e) {
			// Checked failures are wrapped in a RuntimeException so that Spring's default rule
			// rolls back the transaction.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	@Transactional("transactionManager_sys")
	public void saveDeptVersion(HistTree entity) {
		try {
			// Copies every department row under the version id, in the same way as
			// saveCompanyVersion.
			List<Department> list = departmentDao.findAll();
			String versionId =  entity.getVersionId();
			if(list!=null) {
				HistDepartment histEntity = null;
				for(Department dept:list) {
					histEntity = new HistDepartment();
					BeanUtils.copyProperties(dept, histEntity);
					histEntity.setVersionId(versionId);;
					histDepartmentDao.save(histEntity);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	@Transactional("transactionManager_sys")
	public void saveDeptCategoryVersion(HistTree entity) {
		try {
			// Copies every department category row under the version id.
			List<DepartmentCategory> list = departmentCategoryDao.findAll();
			String versionId =  entity.getVersionId();
			if(list!=null) {
				HistDepartmentCategory histEntity = null;
				for(DepartmentCategory dept:list) {
					histEntity = new HistDepartmentCategory();
					BeanUtils.copyProperties(dept, histEntity);
					histEntity.setVersionId(versionId);;
					histDepartmentCategoryDao.save(histEntity);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	@Transactional("transactionManager_sys")
	public void savePostVersion(HistTree entity) {
		try {
			// Copies every post row under the version id.
			List<Post> list = postDao.findAll();
			String versionId =  entity.getVersionId();
			if(list!=null) {
				HistPost histEntity = null;
				for(Post dept:list) {
					histEntity = new HistPost();
					BeanUtils.copyProperties(dept, histEntity);
					histEntity.setVersionId(versionId);;
					histPostDao.save(histEntity);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	@Transactional("transactionManager_sys")
	public void saveTreeNodeVersion(HistTree entity) {
		try {
			String versionId = entity.getVersionId();
			String treeId = entity.getTreeId();
			StringBuffer hql = new StringBuffer(100);
			Map<String, Object> map = new HashMap<String, Object>();
			hql.append(" from ").append(TreeNode.class.getName()).append(" c where 1=1 ");
			// Unlike the copy methods above, tree nodes are limited to the tree being versioned.
			hql.append(" and c.treeId=:treeId ");
			map.put("treeId", treeId);
			List<TreeNode> list = treeNodeDao.find(hql.toString(),map);
			if(list!=null) {
				HistTreeNode histEntity =null;
				for(TreeNode node:list) {
					histEntity =new HistTreeNode();
					BeanUtils.copyProperties(node, histEntity);
					histEntity.setVersionId(versionId);
					histTreeNodeDao.save(histEntity);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
	}

	@Override
	public String getMax(String treeId) {
		String max="";
		Date maxDate = null;
		StringBuffer hql = new StringBuffer(100);
		Map<String, Object> map = new HashMap<String, Object>();
	    // Selects the latest end date among this tree's versions.
	    hql.append(" select max(validDateTo) as validDateTo from ").append(HistTree.class.getName()).append(" c where 1=1 ");
		hql.append(" and c.treeId=:treeId ");
		map.put("treeId", treeId);
		List<Date> list = histTreeDao.find(hql.toString(),map);
		if(list!=null && list.size()>0) {
			maxDate = list.get(0);
		}
		// With no versions for the tree the aggregate yields null, so today's date string is
		// returned instead.
		if(maxDate==null) {
			max = ConvertUtils.dateString();
			return max;
		}
		
		// The suggestion is one month after the latest end date; when the latest end is the 31st
		// and the next month has 30 days, Calendar clamps the result to the 30th.
		maxDate =this.addDate(maxDate, 1);
		
		max = ConvertUtils.toDateString(maxDate);
		return max;
	}

	
	@Override
	public Date addDate(Date today,int count) {
		// Uses the default time zone and locale; a negative count moves the date back by that many
		// months.
		Calendar c = Calendar.getInstance();  
		c.setTime(today);
		c.add(Calendar.MONTH, count);
	    return c.getTime();
	}

}
