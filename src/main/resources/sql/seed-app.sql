-- Registry settings (EIP_APP_SETTING) that the platform reads: the cache servers (empty: the local cache only) and
-- the file server (empty path: the web application's data/ folder; size in MB; the formats allowed)
INSERT INTO EIP_APP_SETTING (INNER_NAME, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, SETTING_VAL, INIT_VAL, IS_EDITABLE) VALUES
  ('CACHE_SERVERS', '缓存服务器', 'Cache servers', '', '', 'T'),
  ('FILE_SERVER_PATH', '文件服务器路径', 'File server path', '', '', 'T'),
  ('FILE_SERVER_SIZE', '文件大小上限(MB)', 'Largest file (MB)', '10', '10', 'T'),
  ('FILE_SERVER_FORMAT', '文件格式', 'File formats', 'jpg,png,gif,txt,doc,docx,xls,xlsx,pdf,zip', 'jpg,png,gif,txt,doc,docx,xls,xlsx,pdf,zip', 'T');

-- The module screen's operations (code tables APP_BASE_OPER, APP_MOBILE_OPER, APP_MORE_OPER): each item names in
-- EXT_FIELD_4 the installer bean that packs, installs and uninstalls one piece of a module, in install order
INSERT INTO EIP_CODETABLE (CODETABLE_ID, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, MAX_LEVEL, IS_COMMON) VALUES
  ('APP_BASE_OPER', '应用基础操作', 'Module base operations', 1, 'T'),
  ('APP_MOBILE_OPER', '应用移动端操作', 'Module mobile operations', 1, 'T'),
  ('APP_MORE_OPER', '应用扩展操作', 'Module more operations', 1, 'T');
INSERT INTO EIP_CODETABLE_ITEM (CODETABLE_ITEM_ID, CODETABLE_ID, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, DISPLAY_ORDER, EXT_FIELD_4, STATUS) VALUES
  ('APP_BASE_OPER_1', 'APP_BASE_OPER', '基本信息', 'Base information', 1, 'moduleBaseInfoAssembler', 0),
  ('APP_BASE_OPER_2', 'APP_BASE_OPER', '领域对象', 'Domain objects', 2, 'moduleDomainObjectAssembler', 0),
  ('APP_BASE_OPER_3', 'APP_BASE_OPER', '领域对象属性', 'Domain object attributes', 3, 'moduleDomainObjectAttrAssembler', 0),
  ('APP_BASE_OPER_4', 'APP_BASE_OPER', '页面', 'Pages', 4, 'modulePageAssembler', 0),
  ('APP_BASE_OPER_5', 'APP_BASE_OPER', '表单', 'Forms', 5, 'moduleFormAssembler', 0),
  ('APP_BASE_OPER_6', 'APP_BASE_OPER', '处理类', 'Handlers', 6, 'moduleHandlerAssembler', 0),
  ('APP_BASE_OPER_7', 'APP_BASE_OPER', '组件', 'Components', 7, 'moduleComponentAssembler', 0),
  ('APP_BASE_OPER_8', 'APP_BASE_OPER', '授权操作', 'Authorised operations', 8, 'moduleAuthOperAssembler', 0),
  ('APP_BASE_OPER_9', 'APP_BASE_OPER', '依赖', 'Dependencies', 9, 'moduleDependencyAssembler', 0),
  ('APP_BASE_OPER_10', 'APP_BASE_OPER', '安装检查项', 'Install check items', 10, 'moduleInstallCheckItemAssembler', 0);

-- The workflow module and the job handler that a scheduled publish of a process definition runs
-- (WfDefProcPublishService looks up handler publishProcDef of module EIPWORKFLOW)
INSERT INTO EIP_MODULE (MODULE_ID, MODULE_NAME, DISPLAY_NAME_ZH, DISPLAY_NAME_EN) VALUES
  ('EIPWORKFLOW', 'EIPWORKFLOW', '工作流', 'Workflow');
INSERT INTO EIP_MODULE_HANDLER (HANDLER_ID, MODULE_ID, HANDLER_NAME, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, HANDLER_FULL_NAME) VALUES
  ('EIPWORKFLOW_publishProcDef', 'EIPWORKFLOW', 'publishProcDef', '定时发布流程定义', 'Scheduled publish of a process definition',
   'com.caltetor.prj.eip.swf.job.PublishDefProcHandler');

-- The desktop that sign-in opens (d=DEFAULT), a system desktop shared with everyone
INSERT INTO EIP_DESKTOP (DESKTOP_ID, CN_NAME, EN_NAME, DESKTOP_TYPE, DISPLAY_ORDER, IS_ACTIVE, CREATE_DATE) VALUES
  ('DEFAULT', '默认桌面', 'Default desktop', 'S', 1, 1, NOW());
INSERT INTO EIP_DESKTOP_SHARED (DESKTOP_ID, OWNER_ID, SHARE_TYPE, OWNER_NAME) VALUES ('DEFAULT', 'ALL', 0, 'ALL');

-- The post levels of employees (EmpLevelCodeTableUtil, sign-in's user profile)
INSERT INTO EIP_CODETABLE (CODETABLE_ID, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, MAX_LEVEL, IS_COMMON) VALUES
  ('EMPLOYEE_POST_LEVEL', '员工职级', 'Employee post levels', 1, 'T');
INSERT INTO EIP_CODETABLE_ITEM (CODETABLE_ITEM_ID, CODETABLE_ID, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, DISPLAY_ORDER, STATUS) VALUES
  ('EMPLOYEE_POST_LEVEL_1', 'EMPLOYEE_POST_LEVEL', '员工', 'Staff', 1, 0),
  ('EMPLOYEE_POST_LEVEL_2', 'EMPLOYEE_POST_LEVEL', '经理', 'Manager', 2, 0);

-- What sign-in and the first screens read.
-- The system environment (SysRegistryService: 1 production, 2 development)
INSERT INTO EIP_APP_SETTING (INNER_NAME, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, SETTING_VAL, INIT_VAL, IS_EDITABLE) VALUES
  ('SYS_ENVIRONMENT', '系统环境', 'System environment', '1', '1', 'T');
-- Code tables read by name. Items of status 0 are the active ones. TENANT_LANGUAGES: EXT_FIELD_1 is the language
-- code, in table order (1 = the Chinese names, 2 = the English names); SUBSYSTEM: EXT_FIELD_1 is the web
-- application (AppConfig.xml's app name); CURRENCY_CATEGORY: EXT_FIELD_1 the symbol, EXT_FIELD_2 the rate;
-- PROC_SHARED_VAR: categories with the shared process variables under them (the item id is the variable's name);
-- PROC_SHARED_HANDLER: the shared handlers that ExecutorService runs, by item id.
INSERT INTO EIP_CODETABLE (CODETABLE_ID, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, MAX_LEVEL, IS_COMMON) VALUES
  ('TENANT_LANGUAGES', '租户语言', 'Tenant languages', 1, 'T'),
  ('SUBSYSTEM', '子系统', 'Subsystems', 1, 'T'),
  ('COMPANY_CATEGORY', '单位类别', 'Company categories', 1, 'T'),
  ('BUSI_FUNCTION_CATEGORY', '业务职能分类', 'Business functions', 1, 'T'),
  ('CURRENCY_CATEGORY', '币种', 'Currencies', 1, 'T'),
  ('PROC_SHARED_VAR', '流程共享变量', 'Shared process variables', 2, 'T'),
  ('PROC_SHARED_HANDLER', '流程共享动作', 'Shared process handlers', 1, 'T'),
  ('TENANT_INDUSTRY', '租户行业', 'Tenant industries', 1, 'T');
INSERT INTO EIP_CODETABLE_ITEM (CODETABLE_ITEM_ID, CODETABLE_ID, PARENT_ITEM_ID, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, DISPLAY_ORDER, EXT_FIELD_1, EXT_FIELD_2, STATUS) VALUES
  ('TENANT_LANGUAGES_1', 'TENANT_LANGUAGES', NULL, '简体中文', 'Simplified Chinese', 1, 'zh-CN', NULL, 0),
  ('TENANT_LANGUAGES_2', 'TENANT_LANGUAGES', NULL, '英文', 'English', 2, 'en', NULL, 0),
  ('PORTAL', 'SUBSYSTEM', NULL, '企业门户', 'Enterprise portal', 1, 'eip', NULL, 0),
  ('COMPANY_CATEGORY_1', 'COMPANY_CATEGORY', NULL, '集团', 'Group', 1, NULL, NULL, 0),
  ('COMPANY_CATEGORY_2', 'COMPANY_CATEGORY', NULL, '子公司', 'Subsidiary', 2, NULL, NULL, 0),
  ('BUSI_FUNCTION_CATEGORY_1', 'BUSI_FUNCTION_CATEGORY', NULL, '财务', 'Finance', 1, NULL, NULL, 0),
  ('BUSI_FUNCTION_CATEGORY_2', 'BUSI_FUNCTION_CATEGORY', NULL, '人事', 'Human resources', 2, NULL, NULL, 0),
  ('CURRENCY_CATEGORY_CNY', 'CURRENCY_CATEGORY', NULL, '人民币', 'Renminbi', 1, '¥', '1', 0),
  ('PROC_SHARED_VAR_PERSON', 'PROC_SHARED_VAR', NULL, '人员', 'People', 1, NULL, NULL, 0),
  ('PROC_SHARED_VAR_APPLIER_ID', 'PROC_SHARED_VAR', 'PROC_SHARED_VAR_PERSON', '申请人', 'Applier', 1, NULL, NULL, 0),
  ('PROC_SHARED_VAR_CREATOR_ID', 'PROC_SHARED_VAR', 'PROC_SHARED_VAR_PERSON', '创建者', 'Creator', 2, NULL, NULL, 0),
  ('PROC_SHARED_HANDLER_EMP_ATT', 'PROC_SHARED_HANDLER', NULL, '取人员属性', 'Employee attribute', 1, NULL, NULL, 0),
  ('PROC_SHARED_HANDLER_DEPT_ATT', 'PROC_SHARED_HANDLER', NULL, '取组织属性', 'Department attribute', 2, NULL, NULL, 0),
  ('PROC_SHARED_HANDLER_EXCEPTION', 'PROC_SHARED_HANDLER', NULL, '异常通知', 'Exception notice', 3, NULL, NULL, 0),
  ('TENANT_INDUSTRY_1', 'TENANT_INDUSTRY', NULL, '信息技术', 'Information technology', 1, NULL, NULL, 0),
  ('TENANT_INDUSTRY_2', 'TENANT_INDUSTRY', NULL, '制造业', 'Manufacturing', 2, NULL, NULL, 0);

-- The web applications (WEBAPP: item id the app name of AppConfig.xml and of the subsystems, EXT_FIELD_1 the server,
-- EXT_FIELD_2 the web context, EXT_FIELD_3 the port): this program at the root context of this machine's start;
-- the pages that processes of any module may name (PROC_SHARED_PAGE, by display name)
INSERT INTO EIP_CODETABLE (CODETABLE_ID, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, MAX_LEVEL, IS_COMMON) VALUES
  ('WEBAPP', 'Web应用', 'Web applications', 1, 'T'),
  ('PROC_SHARED_PAGE', '流程共享页面', 'Shared process pages', 1, 'T');
INSERT INTO EIP_CODETABLE_ITEM (CODETABLE_ITEM_ID, CODETABLE_ID, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, DISPLAY_ORDER, EXT_FIELD_1, EXT_FIELD_3, STATUS) VALUES
  ('eip', 'WEBAPP', '企业门户', 'Enterprise portal', 1, 'localhost', '8080', 0),
  ('PROC_SHARED_PAGE_APPROVE', 'PROC_SHARED_PAGE', '通用审批页', 'Approval page', 1, NULL, NULL, 0);

-- Code tables read by name: The company form's dictionaries (ENTERPRISE_PROPERTY, COMPANY_ENTERPRISE_TYPE,
-- ENTERPRISE_SCALE, INDUSTRY_CODES), the departments' business levels (BUSI_LEVEL_CATEGORY), the categories of the
-- platform functions (PLATFORM_FUNCTION_TYPE) and the project form's selects (PRJINFO_CATEGORY, PRJINFO_GRADE,
-- PRJINFO_NATURE)
INSERT INTO EIP_CODETABLE (CODETABLE_ID, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, MAX_LEVEL, IS_COMMON) VALUES
  ('ENTERPRISE_PROPERTY', '企业性质', 'Enterprise properties', 1, 'T'),
  ('COMPANY_ENTERPRISE_TYPE', '企业类型', 'Enterprise types', 1, 'T'),
  ('ENTERPRISE_SCALE', '企业规模', 'Enterprise scales', 1, 'T'),
  ('INDUSTRY_CODES', '行业代码', 'Industry codes', 1, 'T'),
  ('BUSI_LEVEL_CATEGORY', '等级分类', 'Business levels', 1, 'T'),
  ('PLATFORM_FUNCTION_TYPE', '平台函数分类', 'Platform function types', 1, 'T'),
  ('PRJINFO_CATEGORY', '项目类别', 'Project categories', 1, 'T'),
  ('PRJINFO_GRADE', '项目级别', 'Project grades', 1, 'T'),
  ('PRJINFO_NATURE', '项目性质', 'Project natures', 1, 'T');
INSERT INTO EIP_CODETABLE_ITEM (CODETABLE_ITEM_ID, CODETABLE_ID, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, DISPLAY_ORDER, STATUS) VALUES
  ('ENTERPRISE_PROPERTY_1', 'ENTERPRISE_PROPERTY', '国有企业', 'State-owned', 1, 0),
  ('ENTERPRISE_PROPERTY_2', 'ENTERPRISE_PROPERTY', '民营企业', 'Private', 2, 0),
  ('COMPANY_ENTERPRISE_TYPE_1', 'COMPANY_ENTERPRISE_TYPE', '有限责任公司', 'Limited liability company', 1, 0),
  ('COMPANY_ENTERPRISE_TYPE_2', 'COMPANY_ENTERPRISE_TYPE', '股份有限公司', 'Joint-stock company', 2, 0),
  ('ENTERPRISE_SCALE_1', 'ENTERPRISE_SCALE', '大型', 'Large', 1, 0),
  ('ENTERPRISE_SCALE_2', 'ENTERPRISE_SCALE', '中小型', 'Small and medium', 2, 0),
  ('INDUSTRY_CODES_1', 'INDUSTRY_CODES', '信息技术', 'Information technology', 1, 0),
  ('INDUSTRY_CODES_2', 'INDUSTRY_CODES', '制造业', 'Manufacturing', 2, 0),
  ('BUSI_LEVEL_CATEGORY_1', 'BUSI_LEVEL_CATEGORY', '一级', 'First level', 1, 0),
  ('BUSI_LEVEL_CATEGORY_2', 'BUSI_LEVEL_CATEGORY', '二级', 'Second level', 2, 0),
  ('PLATFORM_FUNCTION_TYPE_1', 'PLATFORM_FUNCTION_TYPE', '字符串函数', 'String functions', 1, 0),
  ('PLATFORM_FUNCTION_TYPE_2', 'PLATFORM_FUNCTION_TYPE', '日期函数', 'Date functions', 2, 0),
  ('PRJINFO_CATEGORY_1', 'PRJINFO_CATEGORY', '研发项目', 'Research and development', 1, 0),
  ('PRJINFO_CATEGORY_2', 'PRJINFO_CATEGORY', '工程项目', 'Engineering', 2, 0),
  ('PRJINFO_GRADE_1', 'PRJINFO_GRADE', '重点', 'Key', 1, 0),
  ('PRJINFO_GRADE_2', 'PRJINFO_GRADE', '一般', 'Ordinary', 2, 0),
  ('PRJINFO_NATURE_1', 'PRJINFO_NATURE', '新建', 'New', 1, 0),
  ('PRJINFO_NATURE_2', 'PRJINFO_NATURE', '改造', 'Renovation', 2, 0);

-- The platform itself as the module EIP, at its version (eip_service.version.Version), which the module store's
-- EIP version check and the pack log read
INSERT INTO EIP_MODULE (MODULE_ID, MODULE_NAME, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, MODULE_VERSION) VALUES
  ('EIP', 'EIP', '企业门户平台', 'Enterprise portal platform', '6.0.1');
