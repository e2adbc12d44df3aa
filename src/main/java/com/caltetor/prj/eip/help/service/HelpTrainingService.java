/*
 * Manages help training records. It reads them through the DAO and adds display names for their
 * module and languages, and it builds new unsaved records. It also saves and deletes records,
 * exports a module's records to a sheet, imports rows into records and removes all records of a
 * module. A ranked list of all labels is kept in the shared cache under one key, and each save,
 * update, delete or uninstall drops that key so the next getLabels call rebuilds it. The existInDB
 * flag on a record decides whether saveOrUpdate inserts or updates, so newTrain sets it false and
 * getLocalTrains sets it true.
 */
package com.caltetor.prj.eip.help.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.help.dao.HelpTrainingDao;
import com.caltetor.prj.eip.help.entity.HelpTraining;
import com.caltetor.prj.eip.help.util.HelpExport;
import com.caltetor.prj.eip.help.util.LanguageUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.UUIDHex;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class HelpTrainingService {

    @Autowired
    private HelpTrainingDao helpTrainingDao;

    public static final String HELP_TYPE = "HELP_TRAIN";
    /**
     * Property names written as export columns, in column order, so displayOrder lands in the
     * first written column and moduleId in the seventh.
     */
    public static final String[] COL_NAMES = new String[] { "displayOrder", "trainingId", "topicTitle", "topicLang", "topicLabels", "topicType", "moduleId" };

    private static final String KEY_FOR_HELP_TRAIN = "KEY_FOR_HELP_TRAIN";
    private static String getKeyForLabel() {
        return KEY_FOR_HELP_TRAIN;
    }

    /**
     * Called after every write so that getLabels cannot serve label counts that no longer match
     * the stored records.
     */
    private void removeLabelKey() {

        String key = getKeyForLabel();
        if (EIPService.getCacheService().keyExists(key)) {
            EIPService.getCacheService().remove(key);
        }

    }

    /**
     * Builds the distinct labels ranked by how many records use them, most used first. Each DAO
     * row is a comma-separated label string, and null, blank or whitespace-only pieces are
     * dropped. Example: rows "a, b" and "b" give counts a=1 and b=2, and the result [b, a]. The
     * result is cached even when it is empty, until the next write clears it.
     */
    public List<String> getLabels() {

        //+++++基于缓存处理
        String key = getKeyForLabel();
        if (EIPService.getCacheService().keyExists(key)) {
            // The value put under this key further down is the List<String> built here.
            return (List<String>) EIPService.getCacheService().get(key);
        }
        //+++++

        List<String> labels = new ArrayList<>();
        //按出现次数降序排列
        LinkedList<String> labelList = new LinkedList<>();
        LinkedList<Integer> countList = new LinkedList<>();

        List<String> recs = helpTrainingDao.getAllLabels();
        if (null != recs && recs.size() > 0) {
            Map<String, Integer> map = new HashMap<>();

            for (String rec : recs) {
                if (rec == null) {
                    continue;
                }
                String[] arrayRec = rec.split(",");

                for (String item : arrayRec) {
                    if (item == null) {
                        continue;
                    }
                    String label = CommonUtil.trim(item);
                    if (label.length() == 0) {
                        continue;
                    }

                    if (map.containsKey(label)) {
                        map.put(label, map.get(label) + 1);
                    } else {
                        map.put(label, 1);
                    }
                }
            }

            // Insertion sort into the two parallel lists: each label goes in front of the first
            // entry whose count is not larger than its own. Equal counts therefore follow HashMap
            // iteration order, which is not fixed.
            for (Map.Entry<String, Integer> entry : map.entrySet()) {

                int value = entry.getValue();
                int arrayLen = labelList.size();

                boolean hasInserted = false;
                for (int i = 0; i < arrayLen; i++) {

                    int oldValue = countList.get(i);
                    if (value >= oldValue) {
                        labelList.add(i, entry.getKey());
                        countList.add(i, value);
                        hasInserted = true;
                        break;
                    }
                }

                // The count is smaller than every count so far, or the list is empty, so the label
                // is appended at the end.
                if (!hasInserted) {
                    labelList.add(entry.getKey());
                    countList.add(value);
                }
            }

            map = null;
            labels = new ArrayList<>(labelList);

        }
        countList = null;
        recs = null;

        //+++++将结果存入缓存
        EIPService.getCacheService().put(key, (java.io.Serializable) labels);
        //+++++

        return labels;
    }
    
    public List<String> getLabelsByModules(String moduleIds){
        return helpTrainingDao.getLabelsByModules(moduleIds);
    }

    /**
     * Returns null when no record has this id. Otherwise the module display name is filled only
     * when a module id is set and still resolves to a module, and the language display text is
     * always filled.
     */
    public HelpTraining get(String trainingId) {
        HelpTraining train = helpTrainingDao.get(trainingId);
        if (null == train) {
            return train;
        }
        String moduleId = CommonUtil.trim(train.getModuleId());
        if (moduleId.length() > 0) {
            IModule module = EIPService.getModuleService().getModule(moduleId);
            if (null != module) {
                train.setModuleDisplay(module.getDisplayName());
            }
        }

        train.setTopicLangDisplay(getTopicLangDisplay(train.getTopicLang()));

        return train;
    }

    /**
     * Maps a comma-separated language list to display names joined by commas, skipping blank
     * parts. For example, "zh-CN, ,en" gives the code table display of zh-CN, a comma, then the
     * display of en. Null or blank input gives "".
     */
    private String getTopicLangDisplay(String topicLang) {

        topicLang = CommonUtil.trim(topicLang);
        if (topicLang.length() == 0) {
            return "";
        }
        ICodeTable ctblLang = EIPService.getSysRegistryService().getLanguageCodetable();
        String[] array = topicLang.split(",");
        String display = "";
        for (int i = 0; i < array.length; i++) {
            String lang = CommonUtil.trim(array[i]);
            if (lang.length() == 0) {
                continue;
            }
            if (display.length() > 0) {
                display += ",";
            }
            display += ctblLang.getDisplay(lang);
        }
        return display;
    }

    /**
     * Builds an unsaved record with a fresh id, marked as not in the DB so that saveOrUpdate will
     * insert it. The module is set only when the id resolves to a module, so an unknown id leaves
     * moduleId unset.
     */
    public HelpTraining newTrain(String moduleId) {
        HelpTraining train = new HelpTraining();
        train.setTrainingId(UUIDHex.getUUIDHex());
        train.setExistInDB(false);
        train.setTopicType(HelpTraining.TopicType.USER_MENUAL);

        // 默认显示登录语言的培训
        String lang = LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
        train.setTopicLang(lang);

        moduleId = CommonUtil.trim(moduleId);
        if (moduleId.length() > 0) {
            IModule module = EIPService.getModuleService().getModule(moduleId);
            if (null != module) {
                train.setModuleId(moduleId);
                train.setModuleDisplay(module.getDisplayName());
            }
        }

        return train;
    }

    /**
     * Adds an equality filter on the current login language to the caller's jqGrid before paging,
     * so the grid object keeps that filter afterwards. Every returned row then has that single
     * language, so its code is looked up directly instead of being split as getTopicLangDisplay
     * does. Rows are marked as in the DB so that later saves update them.
     */
    public List<HelpTraining> getLocalTrains(JqGrid jqGrid) {

        String lang = LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
        jqGrid.addEq("topicLang", lang);
        List<HelpTraining> list = helpTrainingDao.retrievePage(jqGrid);
        if (null == list || list.size() == 0) {
            return list;
        }

        ICodeTable ctblLang = EIPService.getSysRegistryService().getLanguageCodetable();

        for (HelpTraining train : list) {
            if (train == null) {
                continue;
            }
            train.setExistInDB(true);
            train.setTopicLangDisplay(ctblLang.getDisplay(train.getTopicLang()));
        }

        return list;
    }

    /**
     * Fills in a missing or blank id, then inserts when existInDB is false and updates otherwise.
     * Both paths clear the label cache, and null input returns null without doing anything.
     */
    @Transactional(transactionManager = "transactionManager_app")
    public HelpTraining saveOrUpdate(HelpTraining helpTraining) {

        if (helpTraining == null) {
            return null;
        }

        if (StringUtils.isBlank(helpTraining.getTrainingId())) {
            helpTraining.setTrainingId(UUIDHex.getUUIDHex());
        }

        if (!helpTraining.getExistInDB()) {
            helpTrainingDao.save(helpTraining);
            removeLabelKey();
            helpTraining.setExistInDB(true);
            return helpTraining;
        }
        helpTrainingDao.update(helpTraining);
        removeLabelKey();

        return helpTraining;
    }

    @Transactional(transactionManager = "transactionManager_app")
    public void deleteTrain(HelpTraining helpTraining) {
        if (helpTraining == null) {
            return;
        }
        if (helpTraining.getExistInDB()) {
            helpTrainingDao.delete(helpTraining);
            removeLabelKey();
        }
    }

    @Transactional(transactionManager = "transactionManager_app")
    public void deleteTrainById(String trainingId) {
        // Deletes by id with no existence check on this side, then clears the label cache.
        helpTrainingDao.delete(trainingId);
        removeLabelKey();
    }

    /**
     * Writes each record of the module as one row of the given sheet, starting at beginRow and
     * column colNo. The columns are taken from BeanUtils.describe of the record in COL_NAMES
     * order. Returns the ids joined by commas in the same order, for example "a1,b2", and null
     * entries are skipped in both the sheet and the id list.
     */
    public String export(int sheetNo, int colNo, int beginRow, HelpExport excelExport, String moduleId) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        List<HelpTraining> list = helpTrainingDao.getByModule(moduleId);
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

        String trainingIds = "";
        for (HelpTraining helpTraining : list) {

            if (helpTraining == null) {
                continue;
            }
            if (trainingIds.length() > 0) {
                trainingIds += ",";
            }
            trainingIds += helpTraining.getTrainingId();

            Map<String, Object> map = BeanUtils.describe(helpTraining);
            dataList.add(map);
        }

        excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, COL_NAMES, dataList);

        return trainingIds;
    }

    /**
     * Each row map updates the record named by its trainingId, or, when that id is blank or
     * unknown, a new one from newTrain with the row's moduleId. BeanUtils.populate then copies the
     * row's values onto the record before it is saved. Key 0 of the result holds the row count as
     * text, and the other keys are the rowIndex values of failed rows, mapped to the exception
     * message. A failing row is logged and skipped, so later rows still run.
     */
    @Transactional(transactionManager = "transactionManager_app")
    public Map<Integer, String> importData(List<Map<String, Object>> dataList) {

        Map<Integer, String> errorMap = new HashMap<>();
        errorMap.put(0, "" + dataList.size());

        for (Map<String, Object> data : dataList) {

            if (data == null) {
                continue;
            }
            // Every row map must carry rowIndex. A missing one throws here, outside the per-row
            // catch, and stops the whole import.
            int rowIndex = Integer.parseInt(data.get("rowIndex").toString());

            HelpTraining helpTraining = null;
            String id = CommonUtil.trim((String) data.get("trainingId"));

            if (id.length() > 0) {
                helpTraining = get(id);
            }

            if (null == helpTraining) {

                String moduleId = CommonUtil.trim((String) data.get("moduleId"));
                helpTraining = newTrain(moduleId);
            }

            try {
                BeanUtils.populate(helpTraining, data);
                saveOrUpdate(helpTraining);
            } catch (Exception e) {
                EIPService.getLogService().error(rowIndex + "行发生错误:" + e.toString());
                errorMap.put(rowIndex, e.getMessage());
            }
        }

        return errorMap;
    }

    /**
     * Deletes all of the module's records in one DAO call, then has the file upload service
     * uninstall files tied to their comma-joined ids, and then clears the label cache. When the
     * module has no records, nothing is touched, the cache included.
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void unInstall(String moduleId) {

        List<HelpTraining> list = getByModule(moduleId);
        if (list == null || list.size() == 0) {
            return;
        }

        String trainingIds = "";
        for (HelpTraining helpTraining : list) {

            if (null == helpTraining) {
                continue;
            }
            if (trainingIds.length() > 0) {
                trainingIds += ",";
            }
            trainingIds += helpTraining.getTrainingId();
        }

        helpTrainingDao.delete(list);
        EIPService.getFileUploadService().uninstallFileByEntityIds(trainingIds);
        removeLabelKey();

    }

    public List<HelpTraining> getByModule(String moduleId) {
        return helpTrainingDao.getByModule(moduleId);
    }

}
