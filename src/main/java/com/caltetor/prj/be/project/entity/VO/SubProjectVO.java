/*
 * Holds three groups of project attributes with no logic of its own. One is a selected* group
 * describing a chosen project, one is the project's own id, number, name, category, type,
 * department, stages and periods, and one is a main* group repeating those attributes for a second
 * project. Every field has a plain getter and setter, so binders that work by JavaBeans property
 * names can fill and read it. Values are stored as given, with no null, empty or format checks.
 * Ids and display names sit in separate fields, and nothing here keeps them consistent.
 */
package com.caltetor.prj.be.project.entity.VO;

public class SubProjectVO {
    /**
     * These selection fields are only stored here. They are never filled from or copied into the
     * prj* or main* fields by this class.
     */
    private String selectedPrjId;
    private String selectedDeptId;
    private String selectedDeptNo;
    private String selectedDeptName;
    /**
     * Period and stage ids of the selection each have a matching names field, and the two are set
     * independently of each other.
     */
    private String selectedPrjPeriodIds;
    private String selectedPrjPeriodNames;
    private String selectedPrjStageIds;
    private String selectedPrjStageNames;
    /**
     * This is a primitive int, so a level that was never set reads as 0 rather than null, unlike
     * every String field in this class.
     */
    private int selectedPrjLevel;
    /**
     * This is kept as a String rather than a boolean, so what counts as a yes is decided by
     * whoever reads it.
     */
    private String isCreateMainPrjInfo;

    /**
     * This is another String-coded option whose accepted values are not checked here.
     */
    private String perfectType;

    /**
     * These fields hold the project's own identity. parentPrjId is separate and is not derived
     * from mainPrjId or selectedPrjId here.
     */
    private String prjId;
    private String prjNo;
    private String prjName;
    private String parentPrjId;

    private String prjCategoryId;
    private String prjCategory;
    private String prjTypeId;
    private String prjType;
    private String deptId;
    private String deptNo;
    private String deptName;
    /**
     * Plural-named values such as stageIds and periodIds are single Strings. How several ids are
     * joined and split is left to callers, and the matching names field is not checked against
     * them.
     */
    private String stageIds;
    private String stageNames;
    private String periodIds;
    private String periodNames;

    /**
     * The main* fields mirror the prj* fields for a second project. Setting one group never
     * updates the other, so any copying between them is up to the caller.
     */
    private String mainPrjId;
    private String mainPrjNo;
    private String mainPrjName;
    private String mainPrjCategoryId;
    private String mainPrjCategory;
    private String mainPrjTypeId;
    private String mainPrjType;
    private String mainDeptId;
    private String mainDeptNo;
    private String mainDeptName;
    private String mainStageIds;
    private String mainStageNames;
    private String mainPeriodIds;
    private String mainPeriodNames;

    public String getPrjId() {
        return prjId;
    }

    public void setPrjId(String prjId) {
        this.prjId = prjId;
    }

    public String getPrjNo() {
        return prjNo;
    }

    public void setPrjNo(String prjNo) {
        this.prjNo = prjNo;
    }

    public String getPrjName() {
        return prjName;
    }

    public void setPrjName(String prjName) {
        this.prjName = prjName;
    }

    public String getPrjCategoryId() {
        return prjCategoryId;
    }

    public void setPrjCategoryId(String prjCategoryId) {
        this.prjCategoryId = prjCategoryId;
    }

    public String getPrjCategory() {
        return prjCategory;
    }

    public void setPrjCategory(String prjCategory) {
        this.prjCategory = prjCategory;
    }

    public String getPrjTypeId() {
        return prjTypeId;
    }

    public void setPrjTypeId(String prjTypeId) {
        this.prjTypeId = prjTypeId;
    }

    public String getPrjType() {
        return prjType;
    }

    public void setPrjType(String prjType) {
        this.prjType = prjType;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getStageIds() {
        return stageIds;
    }

    public void setStageIds(String stageIds) {
        this.stageIds = stageIds;
    }

    public String getStageNames() {
        return stageNames;
    }

    public void setStageNames(String stageNames) {
        this.stageNames = stageNames;
    }

    public String getPeriodIds() {
        return periodIds;
    }

    public void setPeriodIds(String periodIds) {
        this.periodIds = periodIds;
    }

    public String getPeriodNames() {
        return periodNames;
    }

    public void setPeriodNames(String periodNames) {
        this.periodNames = periodNames;
    }

    public String getMainStageIds() {
        return mainStageIds;
    }

    public void setMainStageIds(String mainStageIds) {
        this.mainStageIds = mainStageIds;
    }

    public String getMainStageNames() {
        return mainStageNames;
    }

    public void setMainStageNames(String mainStageNames) {
        this.mainStageNames = mainStageNames;
    }

    public String getMainPeriodIds() {
        return mainPeriodIds;
    }

    public void setMainPeriodIds(String mainPeriodIds) {
        this.mainPeriodIds = mainPeriodIds;
    }

    public String getMainPeriodNames() {
        return mainPeriodNames;
    }

    public void setMainPeriodNames(String mainPeriodNames) {
        this.mainPeriodNames = mainPeriodNames;
    }

    public String getMainPrjId() {
        return mainPrjId;
    }

    public void setMainPrjId(String mainPrjId) {
        this.mainPrjId = mainPrjId;
    }

    public String getMainPrjNo() {
        return mainPrjNo;
    }

    public void setMainPrjNo(String mainPrjNo) {
        this.mainPrjNo = mainPrjNo;
    }

    public String getMainPrjName() {
        return mainPrjName;
    }

    public void setMainPrjName(String mainPrjName) {
        this.mainPrjName = mainPrjName;
    }

    public String getMainPrjCategoryId() {
        return mainPrjCategoryId;
    }

    public void setMainPrjCategoryId(String mainPrjCategoryId) {
        this.mainPrjCategoryId = mainPrjCategoryId;
    }

    public String getMainPrjCategory() {
        return mainPrjCategory;
    }

    public void setMainPrjCategory(String mainPrjCategory) {
        this.mainPrjCategory = mainPrjCategory;
    }

    public String getMainPrjTypeId() {
        return mainPrjTypeId;
    }

    public void setMainPrjTypeId(String mainPrjTypeId) {
        this.mainPrjTypeId = mainPrjTypeId;
    }

    public String getMainPrjType() {
        return mainPrjType;
    }

    public void setMainPrjType(String mainPrjType) {
        this.mainPrjType = mainPrjType;
    }

    public String getMainDeptId() {
        return mainDeptId;
    }

    public void setMainDeptId(String mainDeptId) {
        this.mainDeptId = mainDeptId;
    }

    public String getMainDeptName() {
        return mainDeptName;
    }

    public void setMainDeptName(String mainDeptName) {
        this.mainDeptName = mainDeptName;
    }

    public String getPerfectType() {
        return perfectType;
    }

    public void setPerfectType(String perfectType) {
        this.perfectType = perfectType;
    }

    public String getSelectedPrjId() {
        return selectedPrjId;
    }

    public void setSelectedPrjId(String selectedPrjId) {
        this.selectedPrjId = selectedPrjId;
    }

    public String getSelectedDeptId() {
        return selectedDeptId;
    }

    public void setSelectedDeptId(String selectedDeptId) {
        this.selectedDeptId = selectedDeptId;
    }

    public String getSelectedDeptName() {
        return selectedDeptName;
    }

    public void setSelectedDeptName(String selectedDeptName) {
        this.selectedDeptName = selectedDeptName;
    }

    public String getSelectedPrjStageIds() {
        return selectedPrjStageIds;
    }

    public void setSelectedPrjStageIds(String selectedPrjStageIds) {
        this.selectedPrjStageIds = selectedPrjStageIds;
    }

    public String getSelectedPrjPeriodIds() {
        return selectedPrjPeriodIds;
    }

    public void setSelectedPrjPeriodIds(String selectedPrjPeriodIds) {
        this.selectedPrjPeriodIds = selectedPrjPeriodIds;
    }

    /**
     * Under JavaBeans naming this getter exposes a property called isCreateMainPrjInfo, not
     * createMainPrjInfo, so request parameters or copied properties must use that name.
     */
    public String getIsCreateMainPrjInfo() {
        return isCreateMainPrjInfo;
    }

    public void setIsCreateMainPrjInfo(String isCreateMainPrjInfo) {
        this.isCreateMainPrjInfo = isCreateMainPrjInfo;
    }

    public String getParentPrjId() {
        return parentPrjId;
    }

    public void setParentPrjId(String parentPrjId) {
        this.parentPrjId = parentPrjId;
    }

    /**
     * Returns the stored int, which is 0 when it was never set.
     */
    public int getSelectedPrjLevel() {
        return selectedPrjLevel;
    }

    public void setSelectedPrjLevel(int selectedPrjLevel) {
        this.selectedPrjLevel = selectedPrjLevel;
    }

    public String getSelectedPrjPeriodNames() {
        return selectedPrjPeriodNames;
    }

    public void setSelectedPrjPeriodNames(String selectedPrjPeriodNames) {
        this.selectedPrjPeriodNames = selectedPrjPeriodNames;
    }

    public String getSelectedPrjStageNames() {
        return selectedPrjStageNames;
    }

    public void setSelectedPrjStageNames(String selectedPrjStageNames) {
        this.selectedPrjStageNames = selectedPrjStageNames;
    }

    public String getSelectedDeptNo() {
        return selectedDeptNo;
    }

    public void setSelectedDeptNo(String selectedDeptNo) {
        this.selectedDeptNo = selectedDeptNo;
    }

    public String getDeptNo() {
        return deptNo;
    }

    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }

    public String getMainDeptNo() {
        return mainDeptNo;
    }

    public void setMainDeptNo(String mainDeptNo) {
        this.mainDeptNo = mainDeptNo;
    }
}
