/*
 * Service for department change-record detail rows, with storage delegated to
 * DeptAlterRecDetailDao. It offers paged listing, save, update, comma-separated delete, lookup by
 * id, and listing either every row or the rows of one record. The write methods run in
 * transactions on transactionManager_sys.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.dept.dao.DeptAlterRecDetailDao;
import com.caltetor.prj.eip.dept.entity.DeptAlterRecDetail;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.util.Params;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 变更记录明细
 * <ul>
 * <li>实现IDeptAlterRecDetailService</li>
 *
 */
@Service("eipDeptAlterRecDetailService")
public class DeptAlterRecDetailService implements IDeptAlterRecDetailService {

	@Autowired
	private DeptAlterRecDetailDao deptAlterRecDetailDao;

	/**
	 * 获取分页对象
	 * 
	 * @param paramMap
	 * @return Page对象
	 */
	@Override
	public Page<DeptAlterRecDetail> getPage(Map<String, Object> paramMap) {

		Long allRow = 0L;
		int pageNumber = 0;
		int rowsAmountLimit = 0;
		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex = "";
		// 存放HQL占位符的值
		Map<String, Object> map = new HashMap<String, Object>();

		// Params supplies page and rows, falling back to 1 and 10. sidx and sord are only stored
		// in the returned Page, and the HQL from getPageHql has no order by.
		Params sysParamUtil = new Params(paramMap);
		// 生成查询语句
		hql = getPageHql(sysParamUtil, map);
		// 获取当前页码
		pageNumber = sysParamUtil.getParaToInt("page", 1);
		// 获取每页显示的记录数
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
		// 获取正被排序的列名称
		sortedColumnIndex = sysParamUtil.getPara("sidx");
		// 获取排序方式
		sortOrder = sysParamUtil.getPara("sord");

		// 查询数据库
		ListPage<DeptAlterRecDetail> listPage = deptAlterRecDetailDao.queryForPage(hql, pageNumber, rowsAmountLimit,
				map);

		// 获取总记录数
		allRow = listPage.getRowCount();

		Page<DeptAlterRecDetail> page = new Page<DeptAlterRecDetail>(pageNumber, rowsAmountLimit, allRow, sortedColumnIndex,
				sortOrder);

		page.setRows(listPage.getRows());
		return page;
	}

	/**
	 * 分页对象查询语句
	 * 
	 * @param sysParamUtil
	 * @param map
	 * @return
	 */
	private String getPageHql(Params sysParamUtil, final Map<String, Object> map) {
		// 生成查询语句
		StringBuffer hql = new StringBuffer(100);
		// Selects every detail row. The where 1=1 lets conditions be appended with "and", and the
		// map stays empty, so nothing is bound.
		hql.append(" from ").append(DeptAlterRecDetail.class.getName()).append(" where 1=1 ");

		return hql.toString();
	}

	/**
	 * 保存
	 * 
	 * @param entity未保存的实体
	 */
	@Override
	@Transactional("transactionManager_sys")
	public void save(DeptAlterRecDetail entity, UserProfile userProfile) {
		this.deptAlterRecDetailDao.saveOrUpdate(entity);

	}

	/**
	 * 更新
	 * 
	 * @param entity已修改的实体
	 */
	@Override
	@Transactional("transactionManager_sys")
	public void update(DeptAlterRecDetail entity, UserProfile userProfile) {

		deptAlterRecDetailDao.update(entity);

	}

	/**
	 * 删除
	 * 
	 * @param ids
	 */
	@Override
	@Transactional("transactionManager_sys")
	public void delete(String ids, UserProfile userProfile) {
		// ids is a comma-separated list: "a,b" deletes two rows, null deletes none, and an empty
		// string yields one empty id. All deletes run in one transaction, so a runtime failure
		// rolls back the earlier ones.
		if (ids != null) {
			String[] arr = ids.split(",");
			for (String id : arr) {
				deptAlterRecDetailDao.delete(id);
			}
		}
	}

	/**
	 * 根据Id获取对象
	 * 
	 * @param id
	 * @return 查询对象
	 */
	@Override
	public DeptAlterRecDetail getById(String id) {
		return this.deptAlterRecDetailDao.findOne(id);
	}

	@Override
	public List<DeptAlterRecDetail> getAll() {
		// 生成查询语句
		String hql = "from " + DeptAlterRecDetail.class.getName();
		// The empty array means the query binds no positional parameters.
		return this.deptAlterRecDetailDao.find(hql, new Object[] {});
	}

	@Override
	public List<DeptAlterRecDetail> getAll(String recordId) {
		// 生成查询语句
		String hql = "from " + DeptAlterRecDetail.class.getName()+" where recordId=:recordId";
		// Returns every detail row whose recordId equals the argument, bound as the named
		// parameter recordId.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("recordId", recordId);
		return this.deptAlterRecDetailDao.find(hql, map);
	}

	
}
