/*
 * Gathers the constants shared by the module management code: the module and operation names used
 * in authorization checks, log types, cache key prefix and expiry times in seconds, tenant file
 * path templates with {} placeholders, and the keys of localized result messages.
 */
package com.caltetor.prj.eip.module.constant;

/**
 * @ClassName: ModuleConstant
 * @Description: 应用管理模块常量类
 */
public interface ModuleConstant {

    /**
     * APP_NAME and OPER_NAME are the module and operation that the controllers' AuthCheck
     * annotations use to guard write endpoints.
     */
    String APP_NAME               = "EIPAPPMANAGE";
    String APP_NAME_CUSTOM_FORM   = "EIPUDFORM";
    String OPER_NAME              = "SETVALMODULE";
    String OPER_NAME_CUSTOM_FORM  = "FORMDESIGN";

    /**
     * YES and NO carry the same text as YES_ZH and NO_ZH.
     */
    String YES_ZH                 = "是";
    String NO_ZH                  = "否";
    String YES                    = "是";
    String NO                     = "否";

    /** 复合主键的分隔符 */
    String PK_SEPARATOR           = "_";

    /** 应用管理模块的属性导出excel模板路径 */
    String EXPORT_MODULE_ATTR_EXCEL_PATH = "module_attr_template.xls";

    /** 应用管理模块的日志类型 EIP_APPMANAGE */
    String LOG_TYPE_INFO          = "EIP_APPMANAGE";

    /** 应用管理模块的日志类型 调试 EIP_APPMANAGE_DEBUG */
    String LOG_TYPE_DEBUG         = LOG_TYPE_INFO + "_DEBUG";

    /** 环境缓存前缀 */
    String CACHE_KEY_PREFIX        = "EIPAPPMANAGE_";
    /** 环境缓存过期时间 48小时 */
    int     CACHE_TIME_48H         = 48 * 60 * 60;
    /** 环境缓存过期时间 2小时 */
    int     CACHE_TIME_2H          = 120 * 60;
    /** 环境缓存过期时间 10分钟 */
    int     CACHE_TIME_10M         = 10 * 60;
    /** 环境缓存过期时间 5秒 */
    int     CACHE_TIME_5S          = 5;

    /** 应用表单保存位置 */
    String TENANT_FILES_CUSTOM_FORM     = "/tenant_files/{}/customForm/{}/{}_{}.html";

    /** 工厂表单模板 */
    String FACTORY_FORM_FILE            = "/tenant_files/supp/customForm/{}/{}.json";
    /** 应用表单的语言文件 */
    String CUSTOM_FORM_LANG_FILES      = "/tenant_files/{}/langs/eip/customForm/{}/{}_{}.properties";

    /** 应用管理的码表文件名 */
    String MODULE_CODE_TABLE_PROPERTY  = "eip/module/moduleCodeTable";

    /** 应用部署包存储的位置 */
    String TENANT_FILES_SUPP_PACKAGE_DIR = "/tenant_files/supp/package/";
    /**
     * The {} takes a tenant id; the supplied package directory above uses the same layout with the
     * default tenant written in.
     */
    String TENANT_FILES_TENANT_ASSEMBLER_DIR = "/tenant_files/{}/assembler/";

    /**
     * Matches the literal segment in the supplied package and factory form paths.
     */
    String TENANT_DEFAULT = "supp";

    /**
     * 国际化语言键
     */
    class I18nKey {
        /**
         * These keys are passed to OperResult.succeed in place of message text, e.g. SAVE_SUCCESS
         * after a save.
         */
        public static final String OPERATE_SUCCESS                   = "operateSuccess";
        public static final String SAVE_SUCCESS                      = "saveSuccess";
        public static final String DELETE_SUCCESS                    = "deleteSuccess";

        public static final String CHANGE_DISPLAY_ORDER_SUCCESS      = "changeDisplayOrderSuccess";

        /** 表单发布成功 */
        public static final String FORM_PUBLISH_SUCCESS              = "formPublishSuccess";
        /** 表单初始化成功 */
        public static final String FORM_FACTORY_RESET_SUCCESS        = "formFactoryResetSuccess";

        public static final String PACK_SUCCESS                      = "packSuccess";

        /**
         * Unlike the keys above, its value repeats the constant name in capitals.
         */
        public static final String ERROR_CODE_PARAMS_INVALID                = "ERROR_CODE_PARAMS_INVALID";
    }
}
