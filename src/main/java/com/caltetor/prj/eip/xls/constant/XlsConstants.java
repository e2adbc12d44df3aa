package com.caltetor.prj.eip.xls.constant;

/**
 * 常量类
 */
public final class XlsConstants {
    /**
     * 日志类型
     */
    public static final String LOGTYPE =  "EIP_XSLIMPORT";
    /**
     * 导入
     */
    public static final String LOGTYPE_IMPORT = "导入";

    /**
     * 导入类型
     */
    public static final class ImpMode {
        /**
         * 手动导入
         */
        public static final int SEMI_AUTO = 0;
        /**
         * 自动导入
         */
        public static final int AUTO = 1;
    }

    /**
     * 重复数据处理方式
     */
    public static final class ImpRepeatSetting {
        /**
         * 跳过
         */
        public static final String SKIP = "skip";
        /**
         * 覆盖所有
         */
        public static final String OVERRIDE = "override";
        /**
         * 覆盖导入字段
         */
        public static final String OVERRIDE_SPECIFIED = "override_specified";
        /**
         * 去选择
         */
        public static final String IMP_SELECT = "imp_select";
    }

    /**
     * 字段对应数据库字段类型
     */
    public static final class InputMode {
        /**
         * 单选
         */
        public static final String RADIO = "radio";
        /**
         * 多选
         */
        public static final String CHECKBOX = "checkbox";
        /**
         * 列表选择
         */
        public static final String SELECT = "select";
    }

    /**
     * 下拉选择数据源配置
     */
    public static final class SourceMode {
        /**
         * 序列号
         */
        public static final String SEQUENCE = "sequence";
        /**
         * 码表类型
         */
        public static final String CODETABLE = "codetable";
    }

    /**
     * 模板表类型
     */
    public static final class TemplateFileMode {
        /**
         * 上传模板
         */
        public static final int UPLOAD_TEMPLATE = 0;
        /**
         * 数据模板
         */
        public static final int MODULE_TEMPLATE = 1;
    }
}
