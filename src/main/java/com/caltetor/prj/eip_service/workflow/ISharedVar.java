/*
 * Fixes the keys of process variables shared across workflows, in two groups. The first uses short
 * camelCase names for context passed into the engine. The second uses PROC_SHARED_VAR_-prefixed
 * names that implementations supply values for. Each implementation also names itself in several
 * display languages, like ISharedHandler and ISharedPage.
 */
package com.caltetor.prj.eip_service.workflow;

public interface ISharedVar {
	
	/*
	 * 以下变量是在维护流程变量时传进流程引擎的，可以不做声明
	 */
	public static final String PROC_ID = "procId";
	public static final String TASK_INSTANCE_ID = "taskInstanceId";
	public static final String MODULE_ID = "moduleId";
	public static final String DOMAIN_OBJECT_ID = "domainObjectId";
	public static final String DB_YEAR = "dbYear";
	public static final String ENTITY_ID = "entityId";
	public static final String ENTITY_NAME = "entityName";
	public static final String MODULE_BUSI_TYPE = "moduleBusiType";
	/**
	 * Keys in this first group have no prefix, while every key from CREATOR_ID on starts with
	 * PROC_SHARED_VAR_, so a key from one group never equals a key from the other.
	 */
	public static final String COMPANY_NO = "companyNo";
	
	/*
	 * 以下变量为实现类提供数据，必须做声明
	 */
	public static final String CREATOR_ID = "PROC_SHARED_VAR_CREATOR_ID";		// 创建者Id
	public static final String CREATOR_NAME = "PROC_SHARED_VAR_CREATOR_NAME";		// 创建者Name
	public static final String APPLIER_ID = "PROC_SHARED_VAR_APPLIER_ID";
	public static final String APPLIER_NAME = "PROC_SHARED_VAR_APPLIER_NAME";
	public static final String APPLIER_LEVEL = "PROC_SHARED_VAR_APPLIER_LEVEL"; // 申请人职级
	public static final String COMPANY_ABBR = "PROC_SHARED_VAR_COMPANY_ABBR"; // 公司名称缩写
	public static final String COMPANY_LEVEL = "PROC_SHARED_VAR_COMPANY_LEVEL"; // 公司等级（集团，区域公司，子公司）
	public static final String MODULE_NAME = "PROC_SHARED_VAR_MODULE_NAME"; // 模块名称（如采购、付款、招标）
	public static final String ENTITY_NO = "PROC_SHARED_VAR_ENTITY_NO"; // 业务单据号
	public static final String PROJECT_NO = "PROC_SHARED_VAR_PROJECT_NO"; // 项目编号
	public static final String PROJECT_NAME = "PROC_SHARED_VAR_PROJECT_NAME"; // 项目名
	public static final String AMOUNT = "PROC_SHARED_VAR_AMOUNT"; // 金额
	public static final String CREATED_DATE = "PROC_SHARED_VAR_CREATED_DATE"; // 流程创建日期（无时间部分，如：xxxx-05-21）
	public static final String PROC_YEAR = "PROC_SHARED_VAR_PROC_YEAR"; // 年（流程产生的年份，如：xxxx）
	public static final String PROC_MONTH = "PROC_SHARED_VAR_PROC_MONTH"; // 月（流程产生的月份，如：05）
	/**
	 * Keys are matched as exact strings, and the stored text here is PROC_SHARED_VAR_ACT_NANME, so
	 * code should refer to ACT_NAME instead of building the text from the constant's name.
	 */
	public static final String ACT_NAME = "PROC_SHARED_VAR_ACT_NANME"; // 活动名称
	public static final String ACT_LEAVING_TRANS = "PROC_SHARED_VAR_ACT_LEAVING_TRANS";
	public static final String ACT_ROUND_NO = "PROC_SHARED_VAR_ACT_ROUND_NO";
	public static final String ACT_DURATION = "PROC_SHARED_VAR_ACT_DURATION";
	public static final String PROC_DURATION = "PROC_SHARED_VAR_PROC_DURATION";
	/**
	 * The ten reserved keys end in 1 to 10 with no zero padding in the key text, even though their
	 * labels pad to two digits.
	 */
	public static final String EXT_VAR_1 = "PROC_SHARED_VAR_EXT_1"; // 预留变量01
	public static final String EXT_VAR_2 = "PROC_SHARED_VAR_EXT_2"; // 预留变量02
	public static final String EXT_VAR_3 = "PROC_SHARED_VAR_EXT_3"; // 预留变量03
	public static final String EXT_VAR_4 = "PROC_SHARED_VAR_EXT_4"; // 预留变量04
	public static final String EXT_VAR_5 = "PROC_SHARED_VAR_EXT_5"; // 预留变量05
	public static final String EXT_VAR_6 = "PROC_SHARED_VAR_EXT_6"; // 预留变量06
	public static final String EXT_VAR_7 = "PROC_SHARED_VAR_EXT_7"; // 预留变量07
	public static final String EXT_VAR_8 = "PROC_SHARED_VAR_EXT_8"; // 预留变量08
	public static final String EXT_VAR_9 = "PROC_SHARED_VAR_EXT_9"; // 预留变量09
	public static final String EXT_VAR_10 = "PROC_SHARED_VAR_EXT_10"; // 预留变量10
	
	/**
	 * The code table id for these variables, alongside PROC_SHARED_HANDLER and PROC_SHARED_PAGE in
	 * the sibling interfaces.
	 */
	public static final String PROC_SHARED_VAR_CODETABLE_ID = "PROC_SHARED_VAR";
	
	String getDisplayName();
	String getDisplayNameZh();
	String getDisplayNameEn();
	String getDisplayName3();
	String getDisplayName4();

}
