/*
 * Serves advanced Excel configs, one per sheet of a setting, on top of ExcelSettingAdvancedDao.
 * Paging, save, update, delete and lookup follow the same pattern as the other setting services,
 * with writes in transactionManager_app transactions. getListBySettingId first collects the stored
 * configs into a map keyed by sheet number. It then walks the sheet numbers in order and returns
 * exactly one entry per sheet, filling gaps with empty configs.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.xls.dao.ExcelSettingAdvancedDao;
import com.caltetor.prj.eip.xls.entity.ExcelSettingAdvanced;
import com.caltetor.prj.eip.xls.entity.Page;
import com.caltetor.prj.eip.xls.util.Params;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipExcelSettingAdvancedService")
public class ExcelSettingAdvancedServiceImpl implements IExcelSettingAdvancedService {

    @Autowired
    private ExcelSettingAdvancedDao excelSettingAdvancedDao;

    /**
     * 列表查询(分页)
     */
    @Override
    public Page<ExcelSettingAdvanced> getPage(Map<String, Object> paramMap) {
        Long allRow = 0L;
        int pageNumber = 0;
        int rowsAmountLimit = 0;
        String hql = "";
        String sortOrder = "";
        String sortedColumnIndex = "";

        // Parameter map for the DAO; getPageHql adds nothing, so the query runs without bound
        // parameters.
        Map<String, Object> map = new HashMap<>(8);
        Params sysParamUtil = new Params(paramMap);
        // 执行条件
        hql = getPageHql(sysParamUtil, map);

        // Missing "page" and "rows" fall back to page 1 with 10 rows.
        pageNumber = sysParamUtil.getParaToInt("page", 1); // 当前页
        rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10); // 每页显示的行数
        sortedColumnIndex = sysParamUtil.getPara("sidx");
        sortOrder = sysParamUtil.getPara("sord");

        ListPage<ExcelSettingAdvanced> listPage = excelSettingAdvancedDao.queryForPage(hql, pageNumber, rowsAmountLimit,
                map);

        allRow = listPage.getRowCount();

        Page<ExcelSettingAdvanced> page = new Page<ExcelSettingAdvanced>(pageNumber, rowsAmountLimit, allRow,
                sortedColumnIndex, sortOrder);

        page.setRows(listPage.getRows());

        return page;
    }

    /**
     * 执行条件
     */
    private String getPageHql(Params sysParamUtil, Map<String, Object> map) {
        StringBuffer hql = new StringBuffer(100);

        // The 1=1 base lets extra conditions be appended with " and ".
        hql.append(" from ").append(ExcelSettingAdvanced.class.getName())
                .append(" where 1=1 ");

        return hql.toString();
    }

    // 新增
    @Override
    @Transactional("transactionManager_app")
    public void save(ExcelSettingAdvanced entity, UserProfile userProfile) {
        excelSettingAdvancedDao.saveOrUpdate(entity);
    }

    // 更新
    @Override
    @Transactional("transactionManager_app")
    public void update(ExcelSettingAdvanced entity, UserProfile userProfile) {
        excelSettingAdvancedDao.update(entity);
    }

    // 删除
    @Override
    @Transactional("transactionManager_app")
    public void delete(String ids, UserProfile userProfile) {
        if (ids != null) {
            // Comma-separated ids are deleted one by one with no trimming.
            String[] arr = ids.split(",");
            for (String id : arr) {
                excelSettingAdvancedDao.delete(id);
            }
        }
    }

    // 按ID获取 excel高级配置 信息
    @Override
    public ExcelSettingAdvanced getById(String id) {
        return excelSettingAdvancedDao.findOne(id);
    }

    @Override
    public List<ExcelSettingAdvanced> getAll() {
        StringBuilder hql = new StringBuilder("from ").append(ExcelSettingAdvanced.class.getName());

        // No positional parameters are bound.
        return excelSettingAdvancedDao.find(hql.toString(), new Object[0]);
    }

    // 根据模版ID 获取对应的 excel高级配置 信息，每个sheet一条，缺失的以空配置补齐
    @Override
    public List<ExcelSettingAdvanced> getListBySettingId(int sheetCount, String settingId) {
        List<ExcelSettingAdvanced> tmpList = excelSettingAdvancedDao.getListBySettingId(settingId);
        // The result list always has sheetCount entries when sheetCount is positive.
        List<ExcelSettingAdvanced> list = new ArrayList<>();
        Map<Integer, ExcelSettingAdvanced> map = new HashMap<>(8);

        if (tmpList != null) {
            for (ExcelSettingAdvanced adv : tmpList) {
                if(adv == null) continue;
                // Null text fields are replaced with "" on the loaded objects themselves, so
                // callers never see null in these five fields.
                if (adv.getExcludeRow() == null) {
                    adv.setExcludeRow("");
                }

                if (adv.getImpRepeatSetting() == null) {
                    adv.setImpRepeatSetting("");
                }

                if (adv.getAssignFields() == null) {
                    adv.setAssignFields("");
                }

                if (adv.getImpNotes() == null) {
                    adv.setImpNotes("");
                }

                if (adv.getParam() == null) {
                    adv.setParam("");
                }

                // Keyed by sheet number, so if two stored configs share a sheet number, the later
                // one in tmpList wins.
                map.put(new Integer(adv.getSheetNo()), adv);
            }
        }

        // For sheetCount 3 with stored configs for sheets 0 and 2, the result is [config0, empty,
        // config2]; configs for sheet 3 or above are dropped, and a count of 0 or less gives an
        // empty list.
        for (int i = 0; i < sheetCount; i++) {
            if (map.containsKey(new Integer(i))) {
                list.add(map.get(new Integer(i)));
            } else {
                // The placeholder is a new, unsaved object whose string fields are not filled with
                // "" like the stored ones.
                list.add(new ExcelSettingAdvanced());
            }
        }

        return list;
    }

}
