/*
 * Holds the string keys shared by the petition module. These are the code-table domains that
 * PetitionUtil.getCodeTable switches on, parameter and log keys, the component name, a default
 * icon path, class-path locations of init-data JSON files and one error code.
 */
package com.caltetor.prj.be.petition.util;

public class PetitionConstant {

    /**
     * 代码表（CT）的domain，供PetitionUtil.getCodeTable查询使用
     */

    // 表示申报书状态的CT的domain
    public static final String CODE_TABLE_PETITIONSTATE = "petition_state";

    // 表示预算类型的CT的domain
    public static final String CODE_TABLE_BUDGETTYPE = "budgetType";
    
    // 表示申报类型状态的CT的domain
    public static final String CODE_TABLE_PETITION_TYPE_STATE = "petition_type_state";
    
    //表示关联相关的CT的domain
    public static final String CODE_TABLE_LOCK_TYPE = "lockType";
    
    /**
     * Each domain here is compared in PetitionUtil.getCodeTable. Lock scope, can-relate and end
     * state reach branches that add no items, so their tables come back empty, as does budget
     * type.
     */
    public static final String CODE_TABLE_LOCK_SCOPE = "lockScope";
    
    public static final String CODE_TABLE_RELATE_COUNT = "relateCount";
    
    public static final String CODE_TABLE_IS_LIMIT = "isLimit";
    
    public static final String CODE_TABLE_LIMIT_SCOPE = "limitScope";
    
    public static final String CODE_TABLE_CURRENCY_CATEGORY_ID = "currency_category_id";
    
    public static final String CODE_TABLE_RELATE_STATE = "relateState";
    
    public static final String CODE_TABLE_IS_CAN_RELATE = "isCanRelate";
    
    public static final String CODE_TABLE_END_STATE = "endState";
    
    /**
     * 申请组件的名称，供参数查询等使用。
     */
    public static final String PETITION_COMPONENT_NAME = "petition";

    /**
     * 申报类型的默认图标
     */
    public static final String PETITION_TYPE_DEFAULT_ICON = "img/petition_type_default.png";

    /**
     * 参数：工作流任务标题规则
     */
    public static final String REG_WF_TASK_TITLE_RULE = "PETITION_WF_TASK_TITLE_RULE";
    
    //审批日志KEY
    public static final String PETITION_EXAM_LOG = "PETITION_EXAM_LOG";
    
    //打印日志KEY
    public static final String PETITION_PRINT_LOG = "PETITION_PRINT_LOG";
    
    //查询变量
    public static final String SELECT_INPUTVALUE = "inputValue";

    /**
     * These paths start with a slash, so PetitionUtil.readFileFromJar uses them unchanged as names
     * resolved from the class-path root.
     */
    public static class InitData {
        public static final String PETITION_TYPE = "/initdata/petition_type.json";
        public static final String GLOBAL_RULE = "/initdata/global_rule.json";
    }

    public static class ErrorCode {
        public static final String ERROR_LOAD_INIT_DATA_FILE = "error_load_init_data_file";
    }

}
