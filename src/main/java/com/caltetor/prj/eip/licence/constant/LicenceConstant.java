/*
 * Shared string constants for licence handling. They cover the allowed version and system types,
 * the type and version this build reports, the two separators used in the serialized licence text,
 * and the field names that label each segment of that text.
 */
package com.caltetor.prj.eip.licence.constant;

public final class LicenceConstant {

    /**
     * 正式版本
     */
    public static final String VERSION_TYPE_OFFICIAL = "official";

    /**
     * 试用版本
     */
    public static final String VERSION_TYPE_TRIAL = "trial";

    /**
     * 开发版本
     */
    public static final String VERSION_TYPE_DEV = "dev";

    /**
     * 系统类型：单机系统
     */
    public static final String SYSTEM_TYPE_STAND_ALONE = "stand-alone";

    /**
     * 系统类型：多租户系统
     */
    public static final String SYSTEM_TYPE_MULTI_TENANT = "multi-tenant";

    /**
     * 当前系统类型
     */
    public static final String CURRENT_SYSTEM_TYPE = "multi-tenant";

    /**
     * 当前系统版本
     */
    public static final String CURRENT_VERSION = "V6.0";

    /**
     * 当前版本类型
     */
    public static final String CURRENT_VERSION_TYPE = "official";

    /**
     * 切割字段
     */
    public static final String LICENCE_SPLIT = "|";

    /**
     * Separates a field name from its value inside one segment, as in maxUserNum:32, while
     * LICENCE_SPLIT separates one segment from the next.
     */
    public static final String VALUE_SPLIT = ":";

    /**
     * 常量字段
     */
    public static final class LicenceFields {

        /**
         * These names become the labels written before each VALUE_SPLIT in the output of
         * LicenceVO.toString.
         */
        public static final String FIELD_MACLIST = "macList";

        public static final String FIELD_BEGINDATE = "beginDate";

        public static final String FIELD_ENDDATE = "endDate";

        public static final String FIELD_MAXUSERNUM = "maxUserNum";

        public static final String FIELD_VERSION = "version";
        public static final String FIELD_VERSIONTYPE = "versionType";

        public static final String FIELD_SYSTEMTYPE = "systemType";

        public static final String FIELD_REMARK = "remark";
    }

}
