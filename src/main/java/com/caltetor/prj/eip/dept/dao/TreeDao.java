/*
 * Persists Tree entities as the Spring repository bean eipTreeDao, delegating id-based CRUD and
 * paging to SysDaoSupport. Two helpers read the current maximum of displayOrder or syncOrder so
 * that a caller can place a new tree after the existing ones with a gap of 10.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.Tree;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("eipTreeDao")
public class TreeDao extends SysDaoSupport<Tree, String> {

    public Tree findOne(String id) {
        return this.get(id);
    }

    public List<Tree> findAll() {
        return super.getAllObjects();
    }

    public void create(Tree entity) {
        super.save(entity);
    }

    @Override
    public void update(Tree entity) {
        super.saveOrUpdate(entity);
    };

    public void deleteById(String entityId) {
        super.delete(entityId);
    }

    /**
     * Page number and size are set before findPage loads that slice of the hql results into the
     * new ListPage.
     */
    public ListPage<Tree> queryForPage(String hql, int pageNo, int pageSize,
                                       Map<String, Object> map) {
        ListPage<Tree> listPage = new ListPage<>();
        listPage.setPageNo(pageNo);
        listPage.setPageSize(pageSize);
        super.findPage(listPage, hql, map);
        return listPage;
    }

    /**
     * With no trees, max yields null and the result stays 0; otherwise it is the maximum plus 10,
     * so a highest displayOrder of 30 gives 40.
     */
    public int getMaxDisplayIndex() {
        int index = 0;
        int step = 10;
        String hql = "select max(displayOrder) as displayOrder  from " + Tree.class.getName();
        List<Integer> list = this.find(hql);
        if (list != null && list.size() > 0) {
            Integer i = list.get(0);

            if (i != null) {
                index = i.intValue() + step;
            }
        }
        return index;
    }

    /**
     * Same rule applied to syncOrder: 0 when no value exists, else the highest value plus 10.
     */
    public int getMaxSysncIndex() {
        int index = 0;
        int step = 10;
        String hql = "select max(syncOrder) as syncOrder  from " + Tree.class.getName();
        List<Integer> list = this.find(hql);
        if (list != null && list.size() > 0) {
            Integer i = list.get(0);

            if (i != null) {
                index = i.intValue() + step;
            }
        }
        return index;
    }
}
