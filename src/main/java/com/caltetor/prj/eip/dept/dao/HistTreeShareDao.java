/*
 * Reads and writes HistTreeShare entities keyed by String through SysDaoSupport, adding no logic
 * of its own. Paging runs whatever HQL the caller gives, with parameters bound by name from map.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.HistTreeShare;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Registered as "eipHistTreeShareDao"; name-based injection looks up this exact string.
 */
@Repository("eipHistTreeShareDao")
public class HistTreeShareDao  extends SysDaoSupport<HistTreeShare, String> {
    /**
     * Loads every HistTreeShare row through getAllObjects, with no filter or paging, so the result
     * grows with the table.
     */
    public List<HistTreeShare> findAll() {
        return super.getAllObjects();
    }

    public void create(HistTreeShare entity) {
        super.save(entity);
    }

    @Override
    public void update(HistTreeShare entity) {
        super.saveOrUpdate(entity);
    };

    public void deleteById(String entityId) {
        super.delete(entityId);
    }

    /**
     * findPage fills the ListPage prepared with pageNo and pageSize. The hql's named parameters
     * come from map.
     */
    public ListPage<HistTreeShare> queryForPage(String hql, int pageNo, int pageSize,
                                                Map<String, Object> map) {
        ListPage<HistTreeShare> listPage = new ListPage<>();
        listPage.setPageNo(pageNo);
        listPage.setPageSize(pageSize);
        super.findPage(listPage, hql, map);
        return listPage;
    }

    /**
     * Looks up a single entity by primary key through the inherited get. It is declared after the
     * paging method but behaves like findOne in the other DAOs.
     */
    public HistTreeShare findOne(String id)
    {
        return this.get(id);
    }
}
