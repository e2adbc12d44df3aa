/*
 * Wraps ExcelImportRowDao with paging, single-record and bulk operations for import row records.
 * getPage asks getPageHql for the query, reads paging and sort values from the request map,
 * queries the DAO and copies the row count and rows into a Page. save, update and delete each run
 * in a transaction on transactionManager_app.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.xls.dao.ExcelImportRowDao;
import com.caltetor.prj.eip.xls.entity.ExcelImportRow;
import com.caltetor.prj.eip.xls.entity.Page;
import com.caltetor.prj.eip.xls.util.Params;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipExcelImportRowService")
public class ExcelImportRowServiceImpl implements IExcelImportRowService {

    @Autowired
    private ExcelImportRowDao excelImportRowDao;

    /**
     * 列表查询(分页)
     */
    @Override
    public Page<ExcelImportRow> getPage(Map<String, Object> paramMap) {
        Long allRow = 0L;
        int pageNumber = 0;
        int rowsAmountLimit = 0;
        String hql = "";
        String sortOrder = "";
        String sortedColumnIndex = "";

        // Named-parameter map handed to getPageHql and then to the DAO; getPageHql adds nothing to
        // it at present, so it reaches the query empty.
        Map<String, Object> map = new HashMap<>(8);
        Params sysParamUtil = new Params(paramMap);
        // 执行条件
        hql = getPageHql(sysParamUtil, map);

        // With no "page" or "rows" entry, the request yields page 1 holding 10 rows.
        pageNumber = sysParamUtil.getParaToInt("page", 1); // 当前页
        rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10); // 每页显示的行数
        // The sort column and direction are only copied into the Page; the HQL itself is not
        // ordered by them.
        sortedColumnIndex = sysParamUtil.getPara("sidx");
        sortOrder = sysParamUtil.getPara("sord");

        ListPage<ExcelImportRow> listPage = excelImportRowDao.queryForPage(hql, pageNumber, rowsAmountLimit, map);

        allRow = listPage.getRowCount();

        Page<ExcelImportRow> page = new Page<ExcelImportRow>(pageNumber, rowsAmountLimit, allRow, sortedColumnIndex,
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

        // "where 1=1" lets later conditions always be appended as " and ...", with no check for a
        // first clause.
        hql.append(" from ").append(ExcelImportRow.class.getName())
                .append(" where 1=1 ");

        return hql.toString();
    }

    // 新增
    @Override
    @Transactional("transactionManager_app")
    public void save(ExcelImportRow entity, UserProfile userProfile) {
        excelImportRowDao.saveOrUpdate(entity);
    }

    // 更新
    @Override
    @Transactional("transactionManager_app")
    public void update(ExcelImportRow entity, UserProfile userProfile) {
        excelImportRowDao.update(entity);
    }

    // 删除
    @Override
    @Transactional("transactionManager_app")
    public void delete(String ids, UserProfile userProfile) {
        if (ids != null) {
            // Ids are comma separated and not trimmed, so "a,b" deletes a and b, while "a, b"
            // passes " b" with its leading space.
            String[] arr = ids.split(",");
            for (String id : arr) {
                excelImportRowDao.delete(id);
            }
        }
    }

    // 按ID获取 导入请求行记录 信息
    @Override
    public ExcelImportRow getById(String id) {
        return excelImportRowDao.findOne(id);
    }

    @Override
    public List<ExcelImportRow> getAll() {
        StringBuilder hql = new StringBuilder("from ").append(ExcelImportRow.class.getName());

        // An empty argument array means the query takes no positional parameters.
        return excelImportRowDao.find(hql.toString(), new Object[0]);
    }

}
