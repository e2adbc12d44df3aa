/*
 * Persists Department entities as the Spring repository bean eipDepartmentDao, delegating id-based
 * CRUD and paging to SysDaoSupport. Two lookups search by name: one by substring of displayNameZh,
 * one by exact name or department number.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("eipDepartmentDao")
public class DepartmentDao  extends SysDaoSupport<Department, String> {
    public Department findOne(String id) {
        return this.get(id);
    }

    public  List<Department> findAll() {
        return super.getAllObjects();
    }

    public void create(Department entity) {
        super.save(entity);
    }

    @Override
    public void update(Department entity) {
        super.saveOrUpdate(entity);
    };

    public void deleteById(String entityId) {
        super.delete(entityId);
    }

    /**
     * Page number and size are set on the new ListPage before findPage fills it with that slice of
     * the hql results.
     */
    public ListPage<Department> queryForPage(String hql, int pageNo, int pageSize,
                                             Map<String, Object> map) {
        ListPage<Department> listPage = new ListPage<>();
        listPage.setPageNo(pageNo);
        listPage.setPageSize(pageSize);
        super.findPage(listPage, hql, map);
        return listPage;
    }

    /**
     * The trimmed keyword is wrapped in % signs, so "fin" matches any displayNameZh containing
     * "fin".
     */
    @SuppressWarnings("unchecked")
    public List<Department> findByKeyword(String keyword) {
        String hql = "from " + Department.class.getName()
                + " where displayNameZh like ?";
        return find(hql, new Object[] { "%" + CommonUtil.trim(keyword) + "%" });
    }

    /**
     * One argument is bound to both positional parameters, so a row matches when either its
     * displayNameZh or its deptNo equals it; the query has no ordering, so when several rows
     * match, which one retrieveFirst returns is not fixed by the query.
     */
    @SuppressWarnings("unchecked")
    public Department getDepartmentByNoOrName(String deptNoOrName) {
        String hql = "from " + Department.class.getName()
                + " where displayNameZh = ? or deptNo = ?";
        return (Department) retrieveFirst(
                hql, new Object[] { deptNoOrName, deptNoOrName });
    }

}
