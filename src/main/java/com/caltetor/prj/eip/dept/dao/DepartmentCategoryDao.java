/*
 * Persists DepartmentCategory entities through inherited SysDaoSupport operations as the Spring
 * repository bean eipDepartmentCategoryDao. Single-entity methods work by String id, queryForPage
 * hands a prepared page holder to findPage, and deleteByDeptNo removes rows by department number
 * instead of id.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.DepartmentCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("eipDepartmentCategoryDao")
public class DepartmentCategoryDao extends SysDaoSupport<DepartmentCategory, String> {

    public DepartmentCategory findOne(String id) {
        return this.get(id);
    }

    public List<DepartmentCategory> findAll() {
        return super.getAllObjects();
    }

    public void create(DepartmentCategory entity) {
        super.save(entity);
    }

    @Override
    public void update(DepartmentCategory entity) {
        super.saveOrUpdate(entity);
    };

    public void deleteById(String entityId) {
        super.delete(entityId);
    }

    /**
     * Page number and size go on the new ListPage before findPage runs, so the base class loads
     * that slice of the hql results into it.
     */
    public ListPage<DepartmentCategory> queryForPage(String hql, int pageNo, int pageSize,
                                                     Map<String, Object> map) {
        ListPage<DepartmentCategory> listPage = new ListPage<>();
        listPage.setPageNo(pageNo);
        listPage.setPageSize(pageSize);
        super.findPage(listPage, hql, map);
        return listPage;
    }

    /**
     * Removes every category row whose deptNo equals the argument with one HQL delete statement,
     * binding the value as the named parameter deptNo.
     */
    public void deleteByDeptNo(String deptNo) {
        String hql = "delete from " + DepartmentCategory.class.getName() + " where deptNo=:deptNo ";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("deptNo", deptNo);
        this.execUpdate(hql, map);
    }

}
