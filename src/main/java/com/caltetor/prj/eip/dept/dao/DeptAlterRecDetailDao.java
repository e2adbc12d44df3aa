/*
 * Persists DeptAlterRecDetail entities as the Spring repository bean eipDeptAlterRecDetailDao,
 * delegating id-based CRUD and paging to SysDaoSupport. deleteByRecordId clears every detail row
 * belonging to one record.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.DeptAlterRecDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("eipDeptAlterRecDetailDao")
public class DeptAlterRecDetailDao extends SysDaoSupport<DeptAlterRecDetail, String> {
    public DeptAlterRecDetail findOne(String id) {
        return this.get(id);
    }

    public List<DeptAlterRecDetail> findAll() {
        return super.getAllObjects();
    }

    public void create(DeptAlterRecDetail entity) {
        super.save(entity);
    }

    @Override
    public void update(DeptAlterRecDetail entity) {
        super.saveOrUpdate(entity);
    };

    public void deleteById(String entityId) {
        super.delete(entityId);
    }

    /**
     * Deletes all detail rows whose recordId equals the argument in a single HQL delete statement,
     * binding it as the named parameter recordId rather than deleting each detail by its own id.
     */
    public void deleteByRecordId(String recordId) {
        String hql = "delete from " + DeptAlterRecDetail.class.getName() + " where recordId=:recordId ";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("recordId", recordId);
        this.execUpdate(hql, map);
    }

    /**
     * Page number and size are set before findPage fills the ListPage with that slice of the hql
     * results.
     */
    public ListPage<DeptAlterRecDetail> queryForPage(String hql, int pageNo, int pageSize,
                                                     Map<String, Object> map) {
        ListPage<DeptAlterRecDetail> listPage = new ListPage<>();
        listPage.setPageNo(pageNo);
        listPage.setPageSize(pageSize);
        super.findPage(listPage, hql, map);
        return listPage;
    }

}
