/*
 * Persists DeptAlterRec entities as the Spring repository bean eipDeptAlterRecDao. Every method
 * delegates to an inherited SysDaoSupport operation, with entities keyed by String id and update
 * routed through saveOrUpdate.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.DeptAlterRec;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("eipDeptAlterRecDao")
public class DeptAlterRecDao extends SysDaoSupport<DeptAlterRec, String> {
    public DeptAlterRec findOne(String id) {
        return this.get(id);
    }

    public List<DeptAlterRec> findAll() {
        return super.getAllObjects();
    }

    public void create(DeptAlterRec entity) {
        super.save(entity);
    }

    @Override
    public void update(DeptAlterRec entity) {
        super.saveOrUpdate(entity);
    };

    public void deleteById(String entityId) {
        super.delete(entityId);
    }

    /**
     * The caller's page number and size are stored on a fresh ListPage before findPage runs, so
     * the base class loads that slice of the hql results, bound with map's named parameters, into
     * it.
     */
    public ListPage<DeptAlterRec> queryForPage(String hql, int pageNo, int pageSize,
                                               Map<String, Object> map) {
        ListPage<DeptAlterRec> listPage = new ListPage<>();
        listPage.setPageNo(pageNo);
        listPage.setPageSize(pageSize);
        super.findPage(listPage, hql, map);
        return listPage;
    }

}
