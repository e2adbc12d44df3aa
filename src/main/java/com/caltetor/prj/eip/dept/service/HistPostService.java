/*
 * Serves HistPost records: getPage turns request parameters into an HQL query plus a map of named
 * values, asks the DAO for one page and wraps the rows and total in a Page. getPageHql fills that
 * map while it builds the query, so every :name it writes has a matching entry. The write methods
 * each run in a transaction on transactionManager_sys. The lookups pass plain or version-filtered
 * HQL to the DAO.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.dept.dao.HistPostDao;
import com.caltetor.prj.eip.dept.entity.HistPost;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.util.Params;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipHistPostService")
public class HistPostService implements IHistPostService {

    @Autowired
    private HistPostDao histPostDao;

    @Override
    public Page<HistPost> getPage(Map<String, Object> paramMap) {
        Long allRow = 0L;
        int pageNumber = 0;
        int rowsAmountLimit = 0;
        String hql = "";
        String sortOrder = "";
        String sortedColumnIndex = "";
        Map<String, Object> map = new HashMap<>();
        Params sysParamUtil = new Params(paramMap);
        // The query is built before paging is read because it also fills map, which queryForPage
        // binds to the query's named parameters.
        hql = this.getPageHql(sysParamUtil, map);

        // page and rows fall back to 1 and 10; sidx and sord are only copied into the returned
        // Page, since the query's order is fixed by getPageHql.
        pageNumber = sysParamUtil.getParaToInt("page", 1);
        rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
        sortedColumnIndex = sysParamUtil.getPara("sidx");
        sortOrder = sysParamUtil.getPara("sord");

        ListPage<HistPost> listPage = histPostDao
                .queryForPage(hql, pageNumber, rowsAmountLimit, map);

        allRow = listPage.getRowCount();
        Page<HistPost> page = new Page<HistPost>(pageNumber, rowsAmountLimit, allRow, sortedColumnIndex, sortOrder);

        page.setRows(listPage.getRows());
        return page;
    }

    private String getPageHql(Params sysParamUtil, Map<String, Object> map) {
        StringBuffer hql = new StringBuffer(100);

        //表单搜索框
        String postName = CommonUtil.trim(sysParamUtil.getPara("post_name"));
        String isActive = CommonUtil.trim(sysParamUtil.getPara("is_active"));
        // is_active is read twice: its trimmed text decides whether the filter is added, and its
        // boolean form (default true) is the value bound.
        boolean active = sysParamUtil.getParaToBoolean("is_active", true);

        // The constant 1=1 condition lets every optional filter below begin with "and" whether or
        // not an earlier one was added.
        hql.append(" from ").append(HistPost.class.getName()).append(" c where 1=1 ");

        // One search term is matched as a substring against eight name columns joined by OR; for
        // "ab" each of the eight parameters is bound to "%ab%".
        if (postName.length() > 0) {
            hql.append(" and  (");
            hql.append(" c.postNameZh like:postNameZh ");
            hql.append("or c.postNameEn like:postNameEn ");
            hql.append("or c.postName3 like:postName3 ");
            hql.append("or c.postName4 like:postName4 ");
            hql.append("or c.displayNameZh like:displayNameZh ");
            hql.append("or c.displayNameEn like:displayNameEn ");
            hql.append("or c.displayName3 like:displayName3 ");
            hql.append("or c.displayName4 like:displayName4 ");
            hql.append(")");
            map.put("postNameZh", "%" + postName + "%");
            map.put("postNameEn", "%" + postName + "%");
            map.put("postName3", "%" + postName + "%");
            map.put("postName4", "%" + postName + "%");
            map.put("displayNameZh", "%" + postName + "%");
            map.put("displayNameEn", "%" + postName + "%");
            map.put("displayName3", "%" + postName + "%");
            map.put("displayName4", "%" + postName + "%");
        }
        if(isActive.length()>0){
            hql.append(" and  c.isActive =:isActive");
            map.put("isActive", active);
        }

        // The order is fixed here regardless of sidx or sord.
        hql.append(" order by c.displayOrder asc,c.postNameZh");
        return hql.toString();
    }

    @Override
    @Transactional("transactionManager_sys")
    public void save(HistPost entity) {
        // saveOrUpdate lets one method serve both new and existing entities.
        histPostDao.saveOrUpdate(entity);
    }

    @Override
    @Transactional("transactionManager_sys")
    public void update(HistPost entity) {
        histPostDao.update(entity);
    }

    @Override
    @Transactional("transactionManager_sys")
    public void delete(String ids) {
        // ids is a comma-separated list and each piece is deleted separately inside this one
        // transaction; "a,b" gives two deletes, null gives none, and an empty string still yields
        // one empty id.
        if (ids != null) {
            String[] arr = ids.split(",");
            for (String id : arr) {
                histPostDao.delete(id);
            }
        }
    }

    @Override
    public HistPost getById(String id) {
        return histPostDao.findOne(id);
    }

    @Override
    public List<HistPost> getAll() {
        String hql = "from " + HistPost.class.getName();
        return histPostDao.find(hql);
    }

    @Override
    public List<HistPost> getAll(String versionId) {
        // versionId is bound as a named parameter rather than joined into the query text.
        String hql = "from " + HistPost.class.getName() + " where versionId=:versionId";
        Map<String, Object> map = new HashMap<>();
        map.put("versionId", versionId);
        return histPostDao.find(hql, map);
    }
}
