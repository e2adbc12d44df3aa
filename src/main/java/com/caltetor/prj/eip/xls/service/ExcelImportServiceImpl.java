/*
 * Manages import header records and their rows. getPage builds its query and reads paging values
 * in the same way as the row service. delete removes each import's rows before the import itself.
 * createBySetting turns a setting into a newly saved import record. save, update, delete and
 * createBySetting run in transactions on transactionManager_app.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.xls.dao.ExcelImportDao;
import com.caltetor.prj.eip.xls.dao.ExcelImportRowDao;
import com.caltetor.prj.eip.xls.entity.ExcelImport;
import com.caltetor.prj.eip.xls.entity.ExcelImportRow;
import com.caltetor.prj.eip.xls.entity.ExcelSetting;
import com.caltetor.prj.eip.xls.entity.Page;
import com.caltetor.prj.eip.xls.util.ConvertUtils;
import com.caltetor.prj.eip.xls.util.Params;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipExcelImportService")
public class ExcelImportServiceImpl implements IExcelImportService {

    @Autowired
    private ExcelImportDao excelImportDao;

    @Autowired
    private ExcelImportRowDao excelImportRowDao;

    /**
     * 列表查询(分页)
     */
    @Override
    public Page<ExcelImport> getPage(Map<String, Object> paramMap) {
        Long allRow = 0L;
        int pageNumber = 0;
        int rowsAmountLimit = 0;
        String hql = "";
        String sortOrder = "";
        String sortedColumnIndex = "";

        // Passed to the DAO as the named-parameter map; getPageHql adds no parameters, so it stays
        // empty.
        Map<String, Object> map = new HashMap<>(8);
        Params sysParamUtil = new Params(paramMap);
        // 执行条件
        hql = getPageHql(sysParamUtil, map);

        // Default paging gives page 1 with 10 rows when the request omits these values.
        pageNumber = sysParamUtil.getParaToInt("page", 1); // 当前页
        rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10); // 每页显示的行数
        sortedColumnIndex = sysParamUtil.getPara("sidx");
        sortOrder = sysParamUtil.getPara("sord");

        ListPage<ExcelImport> listPage = excelImportDao.queryForPage(hql, pageNumber, rowsAmountLimit, map);

        allRow = listPage.getRowCount();

        Page<ExcelImport> page = new Page<ExcelImport>(pageNumber, rowsAmountLimit, allRow, sortedColumnIndex,
                sortOrder);

        page.setRows(listPage.getRows());

        return page;
    }

    /**
     * 执行条件
     * 
     * @param sysParamUtil
     * @param map
     * @return
     */
    private String getPageHql(Params sysParamUtil, Map<String, Object> map) {
        StringBuffer hql = new StringBuffer(100);

        // The 1=1 base clause leaves room for appended " and ..." conditions.
        hql.append(" from ").append(ExcelImport.class.getName()).append(" where 1=1 ");

        return hql.toString();
    }

    // 新增
    @Override
    @Transactional("transactionManager_app")
    public void save(ExcelImport entity, UserProfile userProfile) {
        excelImportDao.saveOrUpdate(entity);
    }

    // 更新
    @Override
    @Transactional("transactionManager_app")
    public void update(ExcelImport entity, UserProfile userProfile) {
        excelImportDao.update(entity);
    }

    // 删除
    @Override
    @Transactional("transactionManager_app")
    public void delete(String ids, UserProfile userProfile) {
        if (ids != null) {
            String[] arr = ids.split(",");
            // A single bulk HQL delete removes every row whose impId matches the bound parameter.
            String hql = " delete from " + ExcelImportRow.class.getName() + " where impId=:impId ";
            // One map is reused across the loop; impId is overwritten with each id before the
            // statement runs.
            Map<String, String> map = new HashMap<>(8);
            for (String id : arr) {
                map.put("impId", id);
                // For "x,y" the order is rows of x, import x, rows of y, import y, so no import is
                // deleted while its rows remain; all steps share one transaction.
                excelImportRowDao.execUpdate(hql, map);
                excelImportDao.delete(id);
            }
        }
    }

    // 按ID获取 导入记录 信息
    @Override
    public ExcelImport getById(String id) {
        return excelImportDao.findOne(id);
    }

    @Override
    public List<ExcelImport> getAll() {
        StringBuilder hql = new StringBuilder("from ").append(ExcelImport.class.getName());

        return excelImportDao.find(hql.toString(), new Object[0]);
    }

    // 按照模版创建 导入记录 并保存到数据库
    @Override
    @Transactional("transactionManager_app")
    public ExcelImport createBySetting(ExcelSetting entity, UserProfile userProfile) {
        ExcelImport excelImport = new ExcelImport();
        
        // With the id left null, the record is handled as a new one; save sets it on this object.
        excelImport.setImpId(null);
        excelImport.setSettingId(entity.getId());
        excelImport.setSettingName(entity.getSettingName());
        // The setting's import date is converted through ConvertUtils.toDate before it is stored
        // on the import record.
        excelImport.setImpDate(ConvertUtils.toDate(entity.getImpDate()));
        excelImportDao.save(excelImport);

        // The saved instance is returned so the caller can link the imported rows to it.
        return excelImport;
    }
}
