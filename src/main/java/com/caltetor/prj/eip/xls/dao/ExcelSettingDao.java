package com.caltetor.prj.eip.xls.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.xls.entity.ExcelSetting;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 导入设置表dao
 */
@Repository("eipExcelSettingDao")
public class ExcelSettingDao extends MainDaoSupport<ExcelSetting, String> {
    /**
     * 通过id查询数据
     * @param id id
     * @return ExcelSetting
     */
    public ExcelSetting findOne(String id) {
        return get(id);
    }
    /**
     * 查询
     * @return 数据集
     */
    public List<ExcelSetting> findAll() {
        return getAllObjects();
    }
    /**
     * 新增
     * @param entity ExcelSetting
     */
    public void create(ExcelSetting entity) {
        save(entity);
    }
    /**
     * 更新实体
     * @param entity entity
     */
    @Override
    public void update(ExcelSetting entity) {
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
     * 分页查询
     * @param hql hql语句
     * @param pageNo pageNo
     * @param pageSize pageSize
     * @param map Map
     * @return ListPage
     */
    public ListPage<ExcelSetting> queryForPage(String hql, int pageNo,
        int pageSize, Map<String, Object> map) {
        // findPage fills this ListPage in place. The caller gets back the same object, carrying
        // the page number and size it passed in.
        ListPage<ExcelSetting> listPage = new ListPage<ExcelSetting>();
        listPage.setPageNo(pageNo);
        listPage.setPageSize(pageSize);
        this.findPage(listPage, hql, map);
        return listPage;
    }

    /**
     * 添加数据是需要设置displayOrder最大值+step 默认10
     * @return displayOrder排序最大值
     */
    public int getMaxIndex() {
        final int index = 10;
        final int step = 10;
        // The maximum is taken over every setting in the table, not within any group.
        String hql = "select max(displayOrder) as displayOrder  from "
        + ExcelSetting.class.getName();
        // An empty Object array runs the query with no positional parameters.
        List<Integer> list = this.find(hql, new Object[0]);
        if (list != null && list.size() > 0) {
            Integer i = list.get(0);
            // On an empty table, max() yields a single null row, so this check sends it to the
            // default. Example: a highest displayOrder of 30 gives 40, and no rows gives 10.
            if (i != null) {
                return i.intValue() + step;
            }
        }
        return index;
    }

}
