package com.caltetor.prj.eip.xls.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.xls.entity.ExcelImportRow;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 导入记录行表dao
 */
@Repository("eipExcelImportRowDao")
public class ExcelImportRowDao extends MainDaoSupport<ExcelImportRow, String> {
    /**
     * 通过id查询数据
     * @param id id
     * @return ExcelImportRow
     */
    public ExcelImportRow findOne(String id) {
        return get(id);
    }
    /**
     * 查询
     * @return 数据集
     */
    public List<ExcelImportRow> findAll() {
        return getAllObjects();
    }
    /**
     * 新增
     * @param entity entity
     */
    public void create(ExcelImportRow entity) {
        save(entity);
    }
    /**
     * 更新
     * @param entity ExcelImportRow
     */
    @Override
    public void update(ExcelImportRow entity) {
        // Routed through saveOrUpdate rather than the inherited update that this method overrides.
        saveOrUpdate(entity);
    }
    /**
     * 删除
     * @param entityId entityId
     */
    public void deleteById(String entityId) {
        delete(entityId);
    }
    /**
     * 取得列表
     * @param hql hql
     * @param pageNo pageNo
     * @param pageSize pageSize
     * @param map Map
     * @return 返回ListPage
     */
    public ListPage<ExcelImportRow> queryForPage(String hql,
        int pageNo, int pageSize, Map<String, Object> map) {
        // findPage fills this ListPage in place. The caller gets back the same object, carrying
        // the page number and size it passed in.
        ListPage<ExcelImportRow> listPage = new ListPage<ExcelImportRow>();
        listPage.setPageNo(pageNo);
        listPage.setPageSize(pageSize);
        this.findPage(listPage, hql, map);
        return listPage;
    }
}
