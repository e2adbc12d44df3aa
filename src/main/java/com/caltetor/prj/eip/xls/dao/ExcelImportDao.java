package com.caltetor.prj.eip.xls.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.xls.entity.ExcelImport;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 导入记录表dao
 */
@Repository("eipExcelImportDao")
public class ExcelImportDao extends MainDaoSupport<ExcelImport, String> {
    /**
     * 通过id查询数据
     * @param id id
     * @return ExcelImport
     */
    public ExcelImport findOne(String id) {
        return get(id);
    }
    /**
     * 查询
     * @return 数据集
     */
    public List<ExcelImport> findAll() {
        return getAllObjects();
    }
    /**
     * 新增
     * @param entity ExcelImport
     */
    public void create(ExcelImport entity) {
        save(entity);
    }
    /**
     * 更新
     * @param entity ExcelImport
     */
    @Override
    public void update(ExcelImport entity) {
        // Routed through saveOrUpdate rather than the inherited update that this method overrides.
        saveOrUpdate(entity);
    }
    /**
     * 删除
     * @param entityId id
     */
    public void deleteById(String entityId) {
        delete(entityId);
    }
    /**
     * 取得分页数据
     * @param hql hql
     * @param pageNo pageNo
     * @param pageSize pageSize
     * @param map Map
     * @return ListPage
     */
    public ListPage<ExcelImport> queryForPage(String hql, int pageNo,
        int pageSize, Map<String, Object> map) {
        // findPage fills this ListPage in place. The caller gets back the same object, carrying
        // the page number and size it passed in.
        ListPage<ExcelImport> listPage = new ListPage<ExcelImport>();
        listPage.setPageNo(pageNo);
        listPage.setPageSize(pageSize);
        this.findPage(listPage, hql, map);
        return listPage;
    }
}
