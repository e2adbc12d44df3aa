/*
 * CRUD and paging service for DepartmentCategory records, all delegated to DepartmentCategoryDao.
 * The write methods run in transactions on transactionManager_sys, and the reads carry no
 * transaction annotation of their own. Queries are HQL strings built from the entity class name,
 * with named parameters passed in a map.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.dept.dao.DepartmentCategoryDao;
import com.caltetor.prj.eip.dept.entity.DepartmentCategory;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.util.Params;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipDepartmentCategoryService")
public class DepartmentCategoryService implements IDepartmentCategoryService
{

    @Autowired
    private DepartmentCategoryDao departmentCategoryDao;

	/**
	 * Reads page (default 1), rows (default 10), sidx and sord through Params, then runs the HQL
	 * from getPageHql through the DAO's paging query. It wraps the returned rows and total count
	 * in a Page. sidx and sord are only copied into the Page; the query itself has no ordering.
	 */
	public Page<DepartmentCategory> getPage(Map<String, Object> paramMap)
    {
        Long allRow = 0L;
        int pageNumber = 0;
        int rowsAmountLimit = 0;
        String hql = "";
        String sortOrder = "";
        String sortedColumnIndex = "";
        Map<String, Object> map = new HashMap<String, Object>();

        Params sysParamUtil = new Params(paramMap);
        hql = this.getPageHql(sysParamUtil, map);

        pageNumber = sysParamUtil.getParaToInt("page", 1);
        rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
        sortedColumnIndex = sysParamUtil.getPara("sidx");
        sortOrder = sysParamUtil.getPara("sord");

        ListPage<DepartmentCategory> listPage = departmentCategoryDao.queryForPage(hql, pageNumber, rowsAmountLimit, map);

        allRow = listPage.getRowCount();

        Page<DepartmentCategory> page = new Page<DepartmentCategory>(pageNumber, rowsAmountLimit, allRow, sortedColumnIndex, sortOrder);

        page.setRows(listPage.getRows());
        return page;
    }

    /**
     * Selects every DepartmentCategory. The where 1=1 lets conditions be appended with "and", and
     * the map is left empty, so no parameters are bound.
     */
    private String getPageHql(Params sysParamUtil, final Map<String, Object> map)
    {
        StringBuffer hql = new StringBuffer(100);
        hql.append(" from ").append(DepartmentCategory.class.getName()).append(" where 1=1 ");

        return hql.toString();
    }

	@Override
	@Transactional("transactionManager_sys")
	public void save(DepartmentCategory entity) {
		this.departmentCategoryDao.saveOrUpdate(entity);
	}

	@Override
	@Transactional("transactionManager_sys")
	public void update(DepartmentCategory entity) {
		this.departmentCategoryDao.update(entity);
		
	}

	@Override
	@Transactional("transactionManager_sys")
	public void delete(String ids) {
		// ids is a comma-separated list: "a,b" deletes two rows, null deletes none, and an empty
		// string yields one empty id. All deletes share one transaction, so a runtime failure
		// rolls back the earlier ones.
		if(ids != null){
			String[] arr = ids.split(",");
			for(String id : arr){
				departmentCategoryDao.delete(id);
			}
		}
	}

	@Override
	public DepartmentCategory getById(String id) {
		return this.departmentCategoryDao.findOne(id);
	}

	@Override
	public DepartmentCategory getById(String deptId, String categoryId) {
		// deptId is matched against the deptNo property. When several rows match, only the first
		// in query order is returned, and null is returned when none match.
		String hql = "from " + DepartmentCategory.class.getName() + " where deptNo=:deptNo and categoryId=:categoryId";
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("deptNo", deptId);
		map.put("categoryId", categoryId);
		List<DepartmentCategory> list = this.departmentCategoryDao.find(hql, map);
		DepartmentCategory entity = null;
		if(list!=null && list.size() > 0){
			entity = list.get(0);
		}
		return entity;
	}

	@Override
	public List<DepartmentCategory> getAll() {
		String hql = "from " + DepartmentCategory.class.getName();
		// The empty array means the query binds no positional parameters.
		return this.departmentCategoryDao.find(hql, new Object[] {});
	}

	@Override
	public List<DepartmentCategory> getByDeptNo(String deptNo) {
		String hql = "from " + DepartmentCategory.class.getName()+" where deptNo=:deptNo";
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("deptNo", deptNo);
		return this.departmentCategoryDao.find(hql, map);
	}
}
