package com.caltetor.prj.eip.xls.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.xls.entity.ExcelSettingNotice;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 通知设置表dao
 */
@Repository("eipExcelSettingNoticeDao")
public class ExcelSettingNoticeDao extends MainDaoSupport<ExcelSettingNotice, String> {
    /**
     * 通过id查询数据
     * @param id id
     * @return ExcelSettingNotice
     */
    public ExcelSettingNotice findOne(String id) {
        return get(id);
    }
    /**
     * 查询
     * @return 数据集
     */
    public List<ExcelSettingNotice> findAll() {
        return getAllObjects();
    }
    /**
     * 新增
     * @param entity ExcelSettingNotice
     */
    public void create(ExcelSettingNotice entity) {
        save(entity);
    }
    /**
     * 更新
     * @param entity ExcelSettingNotice
     */
    @Override
    public void update(ExcelSettingNotice entity) {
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
    public ListPage<ExcelSettingNotice> queryForPage(String hql, int pageNo,
        int pageSize, Map<String, Object> map) {
        // findPage fills this ListPage in place. The caller gets back the same object, carrying
        // the page number and size it passed in.
        ListPage<ExcelSettingNotice> listPage = new ListPage<ExcelSettingNotice>();
        listPage.setPageNo(pageNo);
        listPage.setPageSize(pageSize);
        this.findPage(listPage, hql, map);
        return listPage;
    }
}
