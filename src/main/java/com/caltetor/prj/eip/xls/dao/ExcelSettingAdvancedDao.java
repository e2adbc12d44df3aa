package com.caltetor.prj.eip.xls.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.xls.entity.ExcelSettingAdvanced;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 高级设置表dao
 */
@Repository("eipExcelSettingAdvancedDao")
public class ExcelSettingAdvancedDao extends MainDaoSupport<ExcelSettingAdvanced, String> {
    /**
     * 通过id查询数据
     * @param id id
     * @return ExcelSettingAdvanced
     */
    public ExcelSettingAdvanced findOne(String id) {
        return get(id);
    }
    /**
     * 查询
     * @return 数据集
     */
    public List<ExcelSettingAdvanced> findAll() {
        return getAllObjects();
    }
    /**
     * 新增
     * @param entity ExcelSettingAdvanced
     */
    public void create(ExcelSettingAdvanced entity) {
        save(entity);
    }
    /**
     * 更新
     * @param entity ExcelSettingAdvanced
     */
    @Override
    public void update(ExcelSettingAdvanced entity) {
        // Routed through saveOrUpdate rather than the inherited update that this method overrides.
        saveOrUpdate(entity);
    }
    /**
     * 删除高级设置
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
    public ListPage<ExcelSettingAdvanced> queryForPage(String hql, int pageNo,
        int pageSize, Map<String, Object> map) {
        // findPage fills this ListPage in place. The caller gets back the same object, carrying
        // the page number and size it passed in.
        ListPage<ExcelSettingAdvanced> listPage = new ListPage<ExcelSettingAdvanced>();
        listPage.setPageNo(pageNo);
        listPage.setPageSize(pageSize);
        this.findPage(listPage, hql, map);
        return listPage;
    }

    /**
     * 通过导入设置id获取列表实体
     * @param settingId 导入设置id
     * @return  List
     */
    public List<ExcelSettingAdvanced> getListBySettingId(String settingId) {
        // Rows come grouped by sheetNo, so callers walking the list see each sheet's advanced
        // settings together. The settingId goes in as a named parameter.
        String hql = "from " + ExcelSettingAdvanced.class.getName()
        + " where settingId=:settingId order by sheetNo";
        // The capacity of 8 only sizes the map, which holds the single settingId parameter.
        Map<String, String> map = new HashMap<String, String>(8);
        map.put("settingId", settingId);
        return this.find(hql, map);
    }
}
