package com.caltetor.prj.eip.xls.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.xls.entity.ExcelUserParameters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 用户自定义列dao
 */
@Repository("eipExcelUserParametersDao")
public class ExcelUserParametersDao extends MainDaoSupport<ExcelUserParameters, String>{
    /**
     * 通过id查询数据
     * @param id id
     * @return ExcelUserParameters
     */
    public ExcelUserParameters findOne(String id) {
        return this.get(id);
    }
    /**
     * 查询
     * @return 数据集
     */
    public List<ExcelUserParameters> findAll() {
        return this.getAllObjects();
    }
    /**
     * 新增
     * @param entity ExcelUserParameters
     */
    public void create(ExcelUserParameters entity) {
        this.save(entity);
    }
    /**
     * 更新
     * @param entity ExcelUserParameters
     */
    @Override
    public void update(ExcelUserParameters entity) {
        // Routed through saveOrUpdate rather than the inherited update that this method overrides.
        this.saveOrUpdate(entity);
    }
    /**
     * 删除
     * @param entityId id
     */
    public void deleteById(String entityId) {
        this.delete(entityId);
    }
    /**
     * 取得分页数据
     * @param hql hql
     * @param pageNo pageNo
     * @param pageSize pageSize
     * @param map Map
     * @return ListPage
     */
    public ListPage<ExcelUserParameters> queryForPage(String hql, int pageNo,int pageSize, Map<String, Object> map) {
        // findPage fills this ListPage in place. The caller gets back the same object, carrying
        // the page number and size it passed in.
        ListPage<ExcelUserParameters> listPage = new ListPage<ExcelUserParameters>();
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
    public List<ExcelUserParameters> getListBySettingId(String settingId) {
        // Sorted by sheetNo, then displayOrder only. Rows with the same displayOrder on a sheet
        // have no defined order between them.
        String hql = "from " + ExcelUserParameters.class.getName()
        + " where settingId=:settingId order by sheetNo,displayOrder";
        // The capacity of 8 only sizes the map, which holds the single settingId parameter.
        Map<String, String> map = new HashMap<String, String>(8);
        map.put("settingId", settingId);
        return this.find(hql, map);
    }
}
