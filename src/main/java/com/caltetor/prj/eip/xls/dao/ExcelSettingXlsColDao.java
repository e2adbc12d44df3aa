package com.caltetor.prj.eip.xls.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.xls.entity.ExcelSettingXlsCol;
import com.caltetor.prj.log4j.XLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 列配置表dao
 */
@Repository("eipExcelSettingXlsColDao")
public class ExcelSettingXlsColDao extends MainDaoSupport<ExcelSettingXlsCol, String> {
    /**
     * 通过id查询数据
     * @param id id
     * @return ExcelSettingXlsCol
     */
    public ExcelSettingXlsCol findOne(String id) {
        return get(id);
    }
    /**
     * 查询
     * @return 数据集
     */
    public List<ExcelSettingXlsCol> findAll() {
        return getAllObjects();
    }
    /**
     * 新增
     * @param entity ExcelSettingXlsCol
     */
    public void create(ExcelSettingXlsCol entity) {
        save(entity);
    }
    /**
     * 更新实体
     * @param entity ExcelSettingXlsCol
     */
    @Override
    public void update(ExcelSettingXlsCol entity) {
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
    public ListPage<ExcelSettingXlsCol> queryForPage(String hql, int pageNo,
        int pageSize, Map<String, Object> map) {
        // findPage fills this ListPage in place. The caller gets back the same object, carrying
        // the page number and size it passed in.
        ListPage<ExcelSettingXlsCol> listPage = new ListPage<ExcelSettingXlsCol>();
        listPage.setPageNo(pageNo);
        listPage.setPageSize(pageSize);
        this.findPage(listPage, hql, map);
        return listPage;
    }

    /**
     * 通过导入设置id获取数据
     * @param settingId 导入设置id
     * @return List
     */
    public List<ExcelSettingXlsCol> getListBySettingId(String settingId) {
        // Columns come sorted by sheet, then displayOrder, then the column letters as plain
        // strings.
        String hql = "from " + ExcelSettingXlsCol.class.getName()
        + " where settingId=:settingId order by sheetNo,displayOrder,colChar";
        Map<String, String> map = new HashMap<String, String>(8);
        map.put("settingId", settingId);
        return this.find(hql, map);
    }

    /**
     * 通过导入设置id， 和sheetNo获取数据
     * @param settingId id
     * @param sheetNo sheetNo
     * @return List
     */
    public List<ExcelSettingXlsCol> getExcelSettingSheetColsBySettingIdAndSheetNo(String settingId, int sheetNo){
        // An empty settingId returns null, not an empty list. A null settingId does not match ""
        // and goes on to the query.
        if("".equals(settingId)){
            XLogger.getLogger().myDebug(
                    "getExcelSettingSheetColsBySettingIdAndSheetNo(String settingId, int sheetNo) 传入settingId为空");
            return null;
        }
        // Sorting by length first gives spreadsheet column order. For example, "B" (length 1)
        // comes before "AA" (length 2), whereas a plain string sort would put "AA" first.
        String hql = " from " + ExcelSettingXlsCol.class.getName()
        + " where settingId = ? and sheetNo = ? order by length(colChar), colChar";

        // Positional parameters are bound in order: settingId first, then sheetNo.
        return this.find(hql, new Object[] {settingId, sheetNo});
    }
}
