/*
 * Mutable settings carried through one Excel import: the import record and configuration, the rows
 * to read and skip, how duplicate rows are handled, the mode, sheet index, budget year and column
 * title mapping. String constants alongside name the duplicate-handling choices and a few keys.
 * Every accessor is a plain get or set with no checks, so an unset int reads as 0, an unset
 * boolean as false and an unset reference as null.
 */
package com.caltetor.prj.eip_service.excel.vo;

import java.util.LinkedHashMap;
import java.util.List;

public class ExcelImportParam {
    
    /**
     * SKIP, OVERRIDE and OVERRIDE_SPECIFIED are the duplicate-handling choices that
     * impRepeatSetting refers to; OVERRIDE_SPECIFIED pairs with the field list kept in
     * assignFields.
     */
    public static final String SKIP = "skip";
    
    public static final String OVERRIDE = "override";
    
    public static final String OVERRIDE_SPECIFIED = "override_specified";
    
    private String impId; //当前导入主表的ID
    
    private String settingId; //当前导入主表使用的配置ID
    
    private String busiType;  //业务类型(对应配置表imp_setting的辅助类型)，在客户化对应Sheet页sheet的索引
    
    /**
     * startRow and endRow are stored as given; nothing here checks that startRow is not above
     * endRow or that either one is positive.
     */
    private int startRow;   //导入Excel的数据起始行
    
    private int endRow;     //导入Excel的数据结束行
    
    /**
     * SHEET的一些行不需要导入（SHEET尾部的合计之类的行）,语法：i-j,k-m
     */
    private String excludeRow;
    
    private String impRepeatSetting;   //数据重复处理方式---对应本类中操作常量SKIP  OVERRIDE OVERRIDE_SPECIFIED,格式：0:OVERRIDE->SHEET1，1:SKIP->SHEET2
    
    private String assignFields;   //数据重复时，客户选择的具体覆盖字段，choose_field格式：0##字段1,字段2,字段3->SHEET1
    
    private boolean canCleanCurData;  //是否清除当前预算年度的数据 
    
    private String implClass;   //指定处理的类
    
    /**
     * An unset impMode stays 0, the first of the two modes listed.
     */
    private int impMode;     //导入方式，0 半自动导入 1 单位自定义导入
    
    private String impBatch;
    
    private String fileSaveSubPath;
    
    private String param;   //导入操作，传递的参数
    
    /**
     * sheetNo and budgetYear both default to 0 when never set.
     */
    private int sheetNo;    //导入的Excel的SHEET页的索引
    
    private int budgetYear; //预算年度
    
    /**
     * SHEET索引/(1,0)->Excel对应列列对象KEY-VALUE
     */
    private LinkedHashMap<Integer, List<LinkedHashMap<String, Object>>> titleMap;
    
    public static final String IMP_SELECT = "imp_select";
    
    private List<String> keyList;
    
    public static final String ROW_INDEX_KEY = "rowIndex";
    
    /**
     * As an int constant it can serve directly as a key in the Integer-keyed result maps that the
     * import handlers return.
     */
    public static final int IMPORT_RESULT_KEY_TOTAL_COUNT = 0;
    
    public String getImpId() {
        return impId;
    }
    
    public void setImpId(String impId) {
        this.impId = impId;
    }
    
    public String getSettingId() {
        return settingId;
    }
    
    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }
    
    public String getBusiType() {
        return busiType;
    }
    
    public void setBusiType(String busiType) {
        this.busiType = busiType;
    }
    
    public int getStartRow() {
        return startRow;
    }
    
    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }
    
    public int getEndRow() {
        return endRow;
    }
    
    public void setEndRow(int endRow) {
        this.endRow = endRow;
    }
    
    /**
     * Returns the raw range text; this class neither parses nor checks the i-j,k-m form, so any
     * parsing falls to whoever reads this value.
     */
    public String getExcludeRow() {
        return excludeRow;
    }

    public void setExcludeRow(String excludeRow) {
        this.excludeRow = excludeRow;
    }

    public String getImpRepeatSetting() {
        return impRepeatSetting;
    }
    
    public void setImpRepeatSetting(String impRepeatSetting) {
        this.impRepeatSetting = impRepeatSetting;
    }
    
    public String getAssignFields() {
        return assignFields;
    }
    
    public void setAssignFields(String assignFields) {
        this.assignFields = assignFields;
    }
    
    public boolean isCanCleanCurData() {
        return canCleanCurData;
    }
    
    public void setCanCleanCurData(boolean canCleanCurData) {
        this.canCleanCurData = canCleanCurData;
    }
    
    public String getImplClass() {
        return implClass;
    }
    
    public void setImplClass(String implClass) {
        this.implClass = implClass;
    }
    
    public int getImpMode() {
        return impMode;
    }
    
    public void setImpMode(int impMode) {
        this.impMode = impMode;
    }
    
    public String getImpBatch() {
        return impBatch;
    }
    
    public void setImpBatch(String impBatch) {
        this.impBatch = impBatch;
    }
    
    public String getFileSaveSubPath() {
        return fileSaveSubPath;
    }
    
    public void setFileSaveSubPath(String fileSaveSubPath) {
        this.fileSaveSubPath = fileSaveSubPath;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getSheetNo() {
        return sheetNo;
    }

    public void setSheetNo(int sheetNo) {
        this.sheetNo = sheetNo;
    }
    
    public int getBudgetYear() {
        return budgetYear;
    }

    public void setBudgetYear(int budgetYear) {
        this.budgetYear = budgetYear;
    }

    /**
     * Hands back the stored map itself, not a copy, so edits made through the result change this
     * object; LinkedHashMap keeps entries in insertion order.
     */
    public LinkedHashMap<Integer, List<LinkedHashMap<String, Object>>> getTitleMap() {
        return titleMap;
    }

    public void setTitleMap(LinkedHashMap<Integer, List<LinkedHashMap<String, Object>>> titleMap) {
        this.titleMap = titleMap;
    }

    /**
     * Returns the stored list itself, so callers share it with this object.
     */
    public List<String> getKeyList() {
        return keyList;
    }

    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }
    
}
