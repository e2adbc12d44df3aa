/*
 * Offers lookup, save, delete and Excel import/export for related-topic records, all through
 * HelpTopicReleativeDao. export turns each record of a module into a property map with
 * BeanUtils.describe and writes the COL_NAMES columns into the caller's HelpExport. importData
 * goes the other way: each row map is copied onto the stored or a new entity and saved through
 * saveOrUpdate, and failed rows are recorded rather than ending the import.
 * HelpTopicAssembler.install calls importData with the related-topic sheet of an uploaded zip.
 */
package com.caltetor.prj.eip.help.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.help.dao.HelpTopicReleativeDao;
import com.caltetor.prj.eip.help.entity.HelpTopicReleative;
import com.caltetor.prj.eip.help.util.HelpExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 相关功能说明服务类
 */
@Service
public class HelpTopicReleativeService {

    /*
     * 帮助相关功能说明数据接口
     */
    @Autowired
    private HelpTopicReleativeDao helpTopicReleativeDao;

    /**
     * 相关功能说明导入导出的列名
     */
    public static final String[] COL_NAMES = { "topicId", "releativeType", "releativeTopicId", "releativeTitle",
            "releativeModuleId", "releativeModuleLabel" };

    public HelpTopicReleative get(String recId) {
        return helpTopicReleativeDao.get(recId);
    }

    public List<HelpTopicReleative> getGrid(JqGrid jqGrid) {

        // The grid object must also be a ListPage, or the cast throws ClassCastException.
        return helpTopicReleativeDao.retrievePage((ListPage) jqGrid);
    }

    /**
     * The copy keeps recId, so passing it to saveOrUpdate updates the same record rather than
     * creating one.
     */
    public HelpTopicReleative getCopy(HelpTopicReleative helpTopicReleative) {
        HelpTopicReleative newObj = new HelpTopicReleative();
        newObj.setReleativeModuleDisplay(helpTopicReleative.getReleativeModuleDisplay());
        newObj.setReleativeModuleLabel(helpTopicReleative.getReleativeModuleLabel());
        newObj.setReleativeModuleId(helpTopicReleative.getReleativeModuleId());
        newObj.setReleativeTitle(helpTopicReleative.getReleativeTitle());
        newObj.setReleativeTopicId(helpTopicReleative.getReleativeTopicId());
        newObj.setReleativeType(helpTopicReleative.getReleativeType());
        newObj.setTopicId(helpTopicReleative.getTopicId());
        newObj.setRecId(helpTopicReleative.getRecId());
        return newObj;
    }

    /**
     * 新建/修改相关功能说明
     */
    @Transactional(transactionManager = "transactionManager_app")
    public HelpTopicReleative saveOrUpdate(HelpTopicReleative helpTopicReleative) {

        // 判断是新建还是修改
        if (StringUtils.isBlank(helpTopicReleative.getRecId())) {

            // A null, empty or whitespace-only recId means a new record; any other value is
            // treated as an existing one and updated.
            this.helpTopicReleativeDao.save(helpTopicReleative);
        } else {
            this.helpTopicReleativeDao.update(helpTopicReleative);
        }

        return helpTopicReleative;

    }

    /**
     * 根据功能说明ID，查询所属相关功能说明
     * 
     * @param topicId 功能说明ID
     */
    public List<HelpTopicReleative> getTopicReleatives(String topicId) {

        return this.helpTopicReleativeDao.getTopicReleatives(topicId);

    }

    /**
     * 根据相关功能说明ID删除相关功能说明
     * 
     * @param releativeTopicIds 相关功能说明ID
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void delReleativeTopics(String releativeTopicIds) {

        this.helpTopicReleativeDao.delReleativeTopics(releativeTopicIds);

    }

    /**
     * 删除相关功能说明
     * 
     * @param topicReleatives 相关功能说明
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void deleteTopicReleatives(List<HelpTopicReleative> topicReleatives) {

        // Null or empty input returns without calling the DAO.
        if (topicReleatives == null || topicReleatives.size() == 0) {

            return;
        }

        this.helpTopicReleativeDao.delete(topicReleatives);

    }

    /**
     * 导出相关功能说明Excel数据
     * 
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public void export(int sheetNo, int colNo, int beginRow, HelpExport excelExport, String moduleId)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        List<HelpTopicReleative> list = helpTopicReleativeDao.getByModule(moduleId);

        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

        for (HelpTopicReleative helpTopicReleative : list) {
            if (helpTopicReleative == null) {
                continue;
            }

            // describe returns every readable property as a string-keyed map, so the sheet gets
            // string values.
            Map<String, Object> map = BeanUtils.describe(helpTopicReleative);

            dataList.add(map);
        }

        excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, COL_NAMES, dataList);

    }

    /**
     * 导入相关功能说明Excel数据
     * 
     * @param dataList 行数据
     * @return 错误信息，键0为总行数
     */
    @Transactional(transactionManager = "transactionManager_app")
    public Map<Integer, String> importData(List<Map<String, Object>> dataList) {

        Map<Integer, String> errorMap = new HashMap<Integer, String>();
        // Key 0 holds the number of rows passed in, null rows included, as text, for example "5";
        // other keys are rowIndex values of failed rows.
        errorMap.put(0, dataList.size() + "");
        for (Map<String, Object> data : dataList) {
            if (data == null) {
                continue;
            }
            // Each row must carry rowIndex; this runs outside the try, so a missing or non-numeric
            // value ends the whole import.
            int rowIndex = Integer.parseInt(data.get("rowIndex").toString());

            HelpTopicReleative helpTopicReleative = null;

            // A blank recId becomes null, so the row creates a new record.
            String id = CommonUtil.trim((String) data.get("recId"));

            id = id.length() > 0 ? id : null;

            if (id != null) {
                // An existing record is loaded first, so properties absent from the row keep their
                // stored values after populate.
                helpTopicReleative = this.get(id);
            }

            if (helpTopicReleative == null) {
                helpTopicReleative = new HelpTopicReleative();
            }

            try {
                BeanUtils.populate(helpTopicReleative, data);

                // Called on this object directly, so it runs inside importData's transaction.
                this.saveOrUpdate(helpTopicReleative);

            } catch (Exception e) {
                // The error is logged and stored under the row's index, and the loop moves on to
                // the next row.
                EIPService.getLogService().error(rowIndex + "行发生错误:" + e.toString());
                errorMap.put(rowIndex, e.getMessage());
            }
        }

        return errorMap;

    }

}
