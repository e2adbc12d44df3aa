/*
 * Manages custom form definitions for modules. It covers the create, read, update and delete
 * operations on form records and their page links, and it renders each form into static HTML
 * through FreeMarker templates along with per-language property files. getFormInfo assembles a
 * form with its supported pages, its items and each item's shape on each page. preview,
 * getFormDesignInfo and publish then pass that form through preFormFileData, which groups the
 * items and renders one HTML fragment per item, and generateFile, which wraps the fragments into a
 * single page file. Output locations depend on the production-environment flag, the form's
 * customized flag and the tenant, and each built path goes through checkFormPath. Export, import
 * and factory reset reuse these steps to move forms between Excel rows, JSON snapshot files and
 * the database.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.assembler.ModuleFormAssembler;
import com.caltetor.prj.eip.module.constant.ModuleConstant;
import com.caltetor.prj.eip.module.dao.ModuleFormDao;
import com.caltetor.prj.eip.module.dao.ModuleFormItemDao;
import com.caltetor.prj.eip.module.dao.ModulePageFormDao;
import com.caltetor.prj.eip.module.dao.ModulePageFormItemDao;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleForm;
import com.caltetor.prj.eip.module.entity.ModuleFormGroup;
import com.caltetor.prj.eip.module.entity.ModuleFormItem;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.module.entity.ModulePageForm;
import com.caltetor.prj.eip.module.entity.ModulePageFormItem;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.prj.eip.module.util.FreemarkerUtil;
import com.caltetor.prj.eip.module.util.MessageFormat;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level Spring transaction on "transactionManager_app", applied to the public methods
 * through the proxy; private helpers called from them run inside the caller's transaction.
 */
@Service
@Transactional("transactionManager_app")
public class ModuleFormService {
	@Autowired
	private ModuleFormDao moduleFormDao;
	@Autowired
	private ModuleService moduleService;

	@Autowired
	private ModuleFormItemService moduleFormItemService;
	@Autowired
	private ModuleFormItemDao moduleFormItemDao;
	@Autowired
	private ModulePageFormDao modulePageFormDao;
	@Autowired
	private ModulePageFormItemDao modulePageFormItemDao;
	@Autowired
	private ModuleFormAssembler moduleFormAssembler;

	/**
	 * Used both as a page id and as a page name: as an id it forces every item into edit shape in
	 * generateFormItemHtml, and as a name it fixes the design file name, so preview and
	 * getFormDesignInfo write the same file.
	 */
	private static final String FORM_DESIGN_PAGE = "formDesign";
	private static final String FORM_PREVIEW_PAGE = "formPreview";

	/**
	 * Template directory and template names handed to FreemarkerUtil for item fragments, the page
	 * wrapper and the JSON snapshot.
	 */
	private static final String FORM_FTL_DIR = "/customForm";
	private static final String FORM_FTL_PLAIN_VIEW = "plain_view.ftl";
	private static final String FORM_FTL_PLAIN_EDIT = "plain_edit.ftl";
	private static final String FORM_FTL_FILE = "customForm.ftl";
	private static final String FORM_JSON_FTL_FILE = "customFormJson.ftl";

	/**
	 * Read-only field list for a brand-new form, where only the derived module display name is
	 * locked.
	 */
	private static final String ADD_ENTITY_READONLY_FIELDS = "moduleDisplayName";
	/**
	 * formNo is locked when editing because save builds formId from moduleId + "_" + formNo, so
	 * changing it later would no longer match the stored id.
	 */
	private static final String ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS = "formNo,moduleDisplayName";
	/**
	 * Computed once at class load from ModuleForm's fields plus moduleDisplayName;
	 * initEditOrViewPage uses it for forms whose isEditable flag is false.
	 */
	private static final String ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS = ModuleUtils.getReadonlyFieldsWithLangFields(ModuleForm.class, null, new String[] { ADD_ENTITY_READONLY_FIELDS });

	//////////////////////////////////////////////////////////////////////////////////////////////
	// 表单增删改查
	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 获取表单信息
	 * 
	 * @param formId
	 * @return
	 */
	public ModuleForm get(String formId) {
		return moduleFormDao.get(formId);
	}

	/**
	 * 查询表单列表，JqGrid的查询，不默认加载子表单
	 * 
	 * @param user
	 * @param jqGrid
	 * @param moduleForm
	 * @return
	 */
	public List<ModuleForm> getGrid(UserProfile user, JqGrid jqGrid, ModuleForm moduleForm) {
		// moduleId here may be a comma-separated list of module ids, e.g. "m1,m2".
		String moduleIds = moduleForm.getModuleId();
		Set<String> childrenIds = new HashSet<String>();
		
		// With querySubObject set, the id set comes from moduleService.getChildrenModuleIds;
		// otherwise the list is split as given, so "m1,m2" gives {m1, m2}, and a blank value
		// leaves the set empty before it is handed to findPage.
		if (moduleForm.isQuerySubObject()) {
			childrenIds = moduleService.getChildrenModuleIds(moduleIds);
		} else {
			if (StringUtils.isNotBlank(moduleIds)) {
				childrenIds = new HashSet<String>(Arrays.asList(moduleIds.split(",")));
			}
		}

		List<ModuleForm> list = moduleFormDao.findPage(jqGrid, moduleForm, childrenIds);
		// After paging, the extMap entry "moduleId" is overwritten with the module's display name
		// for the grid; rows whose module lookup returns null get no entry.
		for (ModuleForm bean : list) {
			IModule m = EIPService.getModuleService().getModule(bean.getModuleId());
			if (m != null) {
				bean.getExtMap().put("moduleId", m.getDisplayName());
			}
		}
		return list;
	}

	/**
	 * 初始化编辑页面
	 * 
	 * @param formId
	 * @return
	 */
	public ModuleForm initEditOrViewPage(String formId, String moduleIds) {
		ModuleForm entity = null;
		if (StringUtils.isBlank(formId)) {// 从上层go过来
			entity = new ModuleForm();
			entity.setReadonlyFields(ADD_ENTITY_READONLY_FIELDS);
			// Default layout packs two column widths into one int: getFormInfo and preview read 48
			// as labelCol 48/10 = 4 and inputCol 48%10 = 8.
			entity.setFormLayout(48);

			// 从模块选择界面过来
			if (StringUtils.isNotBlank(moduleIds)) {
				// A module is preselected only when exactly one id is passed; "a,b" leaves
				// moduleId unset.
				if (moduleIds.split(",").length == 1) {
					Module module = moduleService.get(moduleIds.split(",")[0]);
					if (module != null) {
						entity.setModuleId(module.getModuleId());
					}
				}
			}
		} else {
			// For an existing form, linked pages are resolved through the platform module service,
			// and links whose page lookup returns null are skipped.
			entity = moduleFormDao.get(formId);

			List<ModulePage> pageList = new ArrayList<ModulePage>();

			// TODO 以后可以把ModulePage的所有操作换成Write/Read类型的Service操作
			List<ModulePageForm> modulePageForms = modulePageFormDao.findBy("formId", formId);
			for (ModulePageForm pageForm : modulePageForms) {
				IPage page = EIPService.getModuleService().getPage(pageForm.getPageId());
				if (page != null) {
					pageList.add((ModulePage) page);
				}
			}
			entity.setSupportPageList(pageList);
			// 如果编辑链接过来的，增加无权编辑的字段、生产环境编辑链接过来的，增加不可编辑的字段
			if (entity.getIsEditable()) {
				// Editable forms lock formNo and the module name; non-editable forms get the wider
				// list computed in ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS.
				entity.setReadonlyFields(ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS);
			} else {
				entity.setReadonlyFields(ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS);
			}
			// TODO 从查看链接过来的，对于表单而言应该是只读的，上面初始只读字段设置需要考虑是否需要跟着改变
		}

		entity.setProductionEnv(EIPService.getSysRegistryService().isProductionEnv());
		// 显示模块
		String moduleId = entity.getModuleId();
		// The display name is stored under "moduleDisplayName", the same key listed as read-only,
		// so the page shows it without letting it be edited.
		IModule module = EIPService.getModuleService().getModule(moduleId);
		if (module != null) {
			entity.getExtMap().put("moduleDisplayName", module.getDisplayName());
		}
		return entity;
	}

	/**
	 * 保存或者更新
	 * 
	 * @param user
	 * @param moduleForm
	 * @param valueMap
	 * @return
	 */
	public ModuleForm saveOrUpdate(UserProfile user, ModuleForm moduleForm, Map<String, Object> valueMap) {
		// A blank formId means a new record. update also falls back to save when the id is not
		// found in the database.
		if (StringUtils.isBlank(moduleForm.getFormId())) {
			return save(user, moduleForm);
		} else {
			return update(user, moduleForm, valueMap);
		}
	}

	/**
	 * 保存表单
	 * 
	 * @param user
	 * @param moduleForm
	 * @return
	 */
	private ModuleForm save(UserProfile user, ModuleForm moduleForm) {
		// 普通用户只能创建非默认表单
		moduleForm.setIsDefault(false);
		// 表单ID由前缀+编号构成
		moduleForm.setFormId(moduleForm.getModuleId() + "_" + moduleForm.getFormNo());

		// Before this insert, isDefault is forced to false and formId is built as moduleId + "_" +
		// formNo, e.g. module "crm" with formNo "1" gives "crm_1". The page links are then
		// rewritten for that id.
		moduleFormDao.save(moduleForm);
		saveOrUpdatePageForm(moduleForm.getFormId(), moduleForm.getPageIds());
		return moduleForm;
	}

	/**
	 * 修改表单信息（无法修改关联表单项的信息）
	 * 
	 * @param user
	 * @param moduleForm
	 * @param valueMap
	 * @return
	 */
	public ModuleForm update(UserProfile user, ModuleForm moduleForm, Map<String, Object> valueMap) {
		// If no stored row exists, save builds a fresh id from moduleId and formNo instead of
		// keeping the submitted formId.
		ModuleForm moduleFormDb = moduleFormDao.get(moduleForm.getFormId());
		if (moduleFormDb == null)
			return save(user, moduleForm);
		// Only the entries in valueMap are copied onto the stored bean; other fields of the
		// submitted moduleForm are not applied, apart from pageIds below.
		ModuleUtils.map2Bean(moduleFormDb, valueMap);

		moduleFormDao.update(moduleFormDb);

		// Page links follow the submitted pageIds, not the stored ones.
		saveOrUpdatePageForm(moduleForm.getFormId(), moduleForm.getPageIds());
		return moduleFormDb;
	}

	/**
	 * 保存或者更新模块页面关联信息
	 * 
	 * @param formId
	 * @param pageIds
	 */
	private void saveOrUpdatePageForm(String formId, String pageIds) {
		// Delete-then-insert: every existing link for the form is removed and one row is written
		// per comma-separated page id, so a blank pageIds leaves the form with no pages.
		if (StringUtils.isNotBlank(formId)) {
			modulePageFormDao.deleteByProperty("formId", formId);
		}

		if (StringUtils.isNotBlank(pageIds)) {
			for (String pageId : pageIds.split(",")) {
				ModulePageForm pageForm = new ModulePageForm();
				pageForm.setFormId(formId);
				pageForm.setPageId(pageId);
				modulePageFormDao.save(pageForm);
			}
		}
	}

	/**
	 * 删除模块相关表单信息
	 * 
	 * @param moduleId
	 */
	public void deleteByModuleId(UserProfile user, String moduleId, boolean isUninstall) {
		// Collected ids are joined with commas and the trailing comma is cut, e.g. forms a_1 and
		// a_2 give "a_1,a_2"; a module with no forms deletes nothing.
		List<ModuleForm> list = moduleFormDao.findBy("moduleId", moduleId);
		StringBuffer sb = new StringBuffer();
		for (ModuleForm m : list) {
			sb.append(m.getFormId()).append(",");
		}
		String ids = sb.toString();
		if (ids.length() > 0) {
			ids = ids.substring(0, ids.length() - 1);
			delete(user, ids, isUninstall);
		}
	}

	/**
	 * 删除表单
	 * 
	 * @param formIds
	 */
	public void delete(UserProfile user, String formIds, boolean isUninstall) {
		if (StringUtils.isNotBlank(formIds)) {
			for (String formId : formIds.split(",")) {
				// 表单可删除或模块卸载时才删除
				ModuleForm moduleFormDb = moduleFormDao.get(formId);
				// A form is removed when its row exists and is deletable, or whenever isUninstall
				// is true. The form row, its page links and its items through the item service are
				// removed in that order.
				if ((moduleFormDb != null && moduleFormDb.getIsDeletable()) || isUninstall) {
					// 删除表单信息
					moduleFormDao.delete(formId);
					// 删除表单与页面关联关系
					modulePageFormDao.deleteByProperty("formId", formId);
					// 删除表单项信息
					moduleFormItemService.deleteByFormId(user, formId);
				}
			}
		}
	}

	/**
	 * 检查表单名，是否合法（不能重复）
	 * 
	 * @param moduleId
	 * @param formId
	 * @param formName
	 * @return
	 */
	public boolean checkNameIsValid(String moduleId, String formId, String formName) {
		return moduleFormDao.checkNameIsValid(moduleId, formId, formName);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// 表单预览、生成表单代码
	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 保存等操作
	 * 
	 * @param user
	 * @param moduleForm
	 * @throws IOException
	 * @throws TemplateException
	 */
	public void saveAndPublish(UserProfile user, ModuleForm moduleForm) throws IOException, TemplateException {
		// In production the stored form is stamped with a new lastPublishTime and customized =
		// true before publishing. customized makes getFormFilePath target the current tenant's
		// directory, and the timestamp becomes the "?v=" suffix in getFormUrl.
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		if (isProductionEnv) {
			ModuleForm moduleFormDb = moduleFormDao.get(moduleForm.getFormId());
			moduleFormDb.setLastPublishTime(new Date());
			moduleFormDb.setCustomized(true);
			moduleFormDao.update(moduleFormDb);
		}

		// Items are saved first because publish reloads the form and its items from the database.
		// The language files are then written from the submitted item list, not the reloaded one.
		moduleFormItemService.saveOrUpdate(user, moduleForm.getDelItemIds(), moduleForm.getItemList());
		publish(user, moduleForm.getModuleId(), moduleForm.getFormNo());
		writeLangProperty(moduleForm);
	}

	/**
	 * 表单预览
	 * 
	 * @param moduleForm
	 * @return
	 * @throws TemplateException
	 * @throws IOException
	 */
	public String preview(UserProfile user, ModuleForm moduleForm) throws IOException, TemplateException {
		// 排序
		List<ModuleFormItem> itemList = moduleForm.getItemList();
		// Sorts the caller's item list in place by ascending displayOrder; equal orders compare as
		// 0, and Collections.sort keeps their existing order.
		Collections.sort(itemList, new Comparator<ModuleFormItem>() {
			public int compare(ModuleFormItem o1, ModuleFormItem o2) {
				if (o1.getDisplayOrder() > o2.getDisplayOrder()) {
					return 1;
				} else if (o1.getDisplayOrder() == o2.getDisplayOrder()) {
					return 0;
				} else {
					return -1;
				}
			}
		});

		// Layout is read from the stored form rather than the submitted one, split as tens and
		// units: 48 gives labelCol 4 and inputCol 8.
		ModuleForm formDb = get(moduleForm.getFormId());
		int layout = formDb.getFormLayout();
		moduleForm.getExtMap().put("labelCol", layout / 10);
		moduleForm.getExtMap().put("inputCol", layout % 10);

		// Supported pages are rebuilt the same way as in getFormInfo, skipping links whose page
		// lookup returns null.
		List<ModulePage> pageList = new ArrayList<ModulePage>();

		// TODO 以后可以把ModulePage的所有操作换成Write/Read类型的Service操作
		List<ModulePageForm> modulePageForms = modulePageFormDao.findBy("formId", moduleForm.getFormId());
		for (ModulePageForm pageForm : modulePageForms) {
			IPage page = EIPService.getModuleService().getPage(pageForm.getPageId());
			if (page != null) {
				pageList.add((ModulePage) page);
			}
		}
		moduleForm.setSupportPageList(pageList);

		// Rendered with the design page id, so every item uses its edit template. No JSON snapshot
		// is written here, and the returned value is the relative file path.
		List<String> list = preFormFileData(FORM_DESIGN_PAGE, moduleForm);
		// 预览页面，不生成表单json数据文件

		return generateFile(moduleForm, FORM_DESIGN_PAGE, list);
	}

	/**
	 * 发布表单，包括所有外部页面表单
	 */
	private void publish(UserProfile user, String moduleId, String formNo) throws IOException, TemplateException {
		// The form and its items are reloaded from the database, so this reflects what
		// saveAndPublish just stored.
		ModuleForm moduleForm = getFormInfo(moduleId, formNo);

		List<ModulePage> pageList = moduleForm.getSupportPageList();
		// Only a warning is logged when the page list is null.
		if (pageList == null) {
			EIPService.getLogService("EIP_APPMANAGE").warn("表单[{}]所支持的页面为空,不生成任何表单模板");
		}

		List<ModuleFormItem> itemList = moduleForm.getItemList();

		// 生成表单
		for (IPage page : pageList) {
			// Each supported page gets its own file: fragments are rendered with the page id so
			// per-page shapes apply, and the file is named with the page name.
			List<String> newItemList = preFormFileData(page.getPageId(), moduleForm);
			generateFile(moduleForm, page.getName(), newItemList);
		}

		// 开发环境生成默认数据
		boolean isDevelopmentEnv = EIPService.getSysRegistryService().isDevelopmentEnv();
		// Only in the development environment is the reloaded item list serialized to JSON and
		// written as the factory snapshot at getFactoryFormFile's path, the file factoryReset
		// later reads back.
		if (isDevelopmentEnv) {
			String formJson = JsonUtil.toJson(itemList);
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("formJson", formJson);

			String factoryFormFile = getFactoryFormFile(moduleId, formNo);

			FreemarkerUtil.generateFile(FORM_FTL_DIR, FORM_JSON_FTL_FILE, data, factoryFormFile);
		}
	}

	/**
	 * 获取表单项，在一个页面的展示形态信息
	 * 
	 * @param pageId
	 * @param formItem
	 * @return
	 */
	private ModulePageFormItem getModulePageFormItem(String pageId, ModuleFormItem formItem) {
		// Linear search of the item's per-page entries by pageId, returning null when none match.
		// getFormInfo fills one entry per supported page, so items loaded through it match each of
		// those pages.
		List<ModulePageFormItem> modulePageFormItems = formItem.getPageFormItemList();
		for (ModulePageFormItem modulePageFormItem : modulePageFormItems) {
			if (StringUtils.equals(pageId, modulePageFormItem.getPageId())) {
				return modulePageFormItem;
			}
		}
		return null;
	}

	/**
	 * 生成表单项对应的输入框Html
	 * 
	 * @param pageId
	 * @param form
	 * @param formItem
	 * @return
	 * @throws IOException
	 * @throws TemplateException
	 */
	private String generateFormItemHtml(String pageId, ModuleForm form, ModuleFormItem formItem) throws IOException, TemplateException {
		// Shape starts as edit; only non-design pages look up the item's stored shape for that
		// page.
		int shape = ModulePageFormItem.Shape.edit.getKey();
		if (!StringUtils.equals(pageId, FORM_DESIGN_PAGE)) {// 设计页面，默认是编辑
			ModulePageFormItem modulePageFormItem = getModulePageFormItem(pageId, formItem);
			shape = modulePageFormItem.getShape();
		}

		String attrId = formItem.getAttrId();
		// attrName is taken from the domain attribute and set to "" when the attribute id does not
		// resolve.
		IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(attrId);
		if (attr != null) {
			formItem.setAttrName(attr.getName());
		} else {
			formItem.setAttrName("");
		}

		// 自定义控件，表单项名称之前一直没有保存，无法根据名称生成
		if (StringUtils.equals(formItem.getItemType(), ModuleFormItem.ItemType.customControl.getKey())) {
			// For custom controls, divDataElement is read as comma-separated key:value pairs, and
			// the first pair with exactly two parts supplies attrName, e.g. "x,a:b,c:d" gives "b".
			String dataElement = formItem.getDivDataElement();
			if (StringUtils.isNotBlank(dataElement)) {
				String[] eles = dataElement.split(",");
				for (String ele : eles) {
					String[] arr = ele.split("\\:");
					if (arr.length == 2) {
						formItem.getExtMap().put("attrName", arr[1]);
						break;
					}
				}
			}
		}

		// The hasRemark flag depends only on the Chinese remark text being non-blank.
		if (StringUtils.isNotBlank(formItem.getRemarkDisplayNameZh())) {
			formItem.getExtMap().put("hasRemark", true);
		} else {
			formItem.getExtMap().put("hasRemark", false);
		}

		String defaultValue = formItem.getDefaultValue();
		// Options are a comma-separated string; each becomes a map with its text and a selected
		// flag that is true only on an exact match with defaultValue. For example, options "A,B,C"
		// with default "B" selects only B, and blank options give an empty list.
		List<Map<String, Object>> optionList = new ArrayList<Map<String, Object>>();
		String options = formItem.getOptions();
		if (StringUtils.isNotBlank(options)) {
			String[] arr = options.split(",");
			for (String option : arr) {
				Map<String, Object> optionMap = new HashMap<String, Object>();
				optionMap.put("optionText", option);
				optionMap.put("selected", false);
				optionList.add(optionMap);
				if (StringUtils.equals(defaultValue, option)) {
					optionMap.put("selected", true);
				}
			}
		}
		formItem.setOptionList(optionList);

		// Template model: the item under "item" and the whole form under "form".
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("item", formItem);
		data.put("form", form);
		String itemType = formItem.getItemType();

		String itemHtml = null;
		// 生成各种输入框的Html代码
		if (shape == ModulePageFormItem.Shape.edit.getKey()) {
			ModuleFormItem.ItemType type = ModuleFormItem.ItemType.getTypeByKey(itemType);
			if (type != null && !StringUtils.isBlank(type.getEditFtlFile())) {
				itemHtml = FreemarkerUtil.generateString(FORM_FTL_DIR, type.getEditFtlFile(), data);
			} else {
				itemHtml = FreemarkerUtil.generateString(FORM_FTL_DIR, FORM_FTL_PLAIN_EDIT, data);
			}
		} else if (shape == ModulePageFormItem.Shape.view.getKey()) {
			ModuleFormItem.ItemType type = ModuleFormItem.ItemType.getTypeByKey(itemType);
			if (type != null && !StringUtils.isBlank(type.getViewFtlFile())) {
				itemHtml = FreemarkerUtil.generateString(FORM_FTL_DIR, type.getViewFtlFile(), data);
			} else {
				itemHtml = FreemarkerUtil.generateString(FORM_FTL_DIR, FORM_FTL_PLAIN_VIEW, data);
			}
		}

		return itemHtml;
	}

	/**
	 * 为每个表单项生成对应的Html字符串，然后再将其生成为Html文件
	 * 
	 * @param pageId
	 * @param form
	 * @return
	 * @throws TemplateException
	 * @throws IOException
	 */
	private List<String> preFormFileData(String pageId, ModuleForm form) throws IOException, TemplateException {
		// Produces one fragment per rendered item, in group order. Language groups render every
		// member, one-column groups render their single item, and items of any other group type
		// never reach a group.
		List<ModuleFormItem> itemList = form.getItemList();
		List<ModuleFormGroup> groupList = itemList2GroupList(itemList);

		List<String> retList = new ArrayList<String>();
		for (ModuleFormGroup group : groupList) {
			List<ModuleFormItem> groupItemList = group.getItemList();
			if (group.getGroupType() == ModuleFormItem.GroupType.langGroup.getKey()) {
				// The position within the group picks the lang tag: 0 gives zh, 1 gives en, 2
				// gives "3" and 3 gives "4". The switch sets no tag for a fifth member or later,
				// though that member is still rendered.
				int i = 0;
				for (ModuleFormItem formItem : groupItemList) {
					switch (i) {
					case 0:
						formItem.getExtMap().put("lang", "zh");
						break;
					case 1:
						formItem.getExtMap().put("lang", "en");
						break;
					case 2:
						formItem.getExtMap().put("lang", "3");
						break;
					case 3:
						formItem.getExtMap().put("lang", "4");
						break;
					}

					i++;
					String itemHtml = generateFormItemHtml(pageId, form, formItem);

					retList.add(itemHtml);
				}
			} else if (group.getGroupType() == ModuleFormItem.GroupType.oneCols.getKey()) {
				// itemList2GroupList puts exactly one item in each one-column group.
				ModuleFormItem formItem = groupItemList.get(0);

				String itemHtml = generateFormItemHtml(pageId, form, formItem);

				retList.add(itemHtml);
			}
		}
		return retList;
	}

	/**
	 * 生成表单文件
	 * 
	 * @param moduleForm
	 * @param pageName
	 * @param itemList
	 * @throws IOException
	 * @throws TemplateException
	 */
	private String generateFile(ModuleForm moduleForm, String pageName, List<String> itemList) throws IOException, TemplateException {
		// The fragments and the form feed customForm.ftl, and the output goes to getFormFilePath's
		// path, which is also returned.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("itemList", itemList);
		data.put("form", moduleForm);

		String formUrl = getFormFilePath(moduleForm, pageName);
		FreemarkerUtil.generateFile(FORM_FTL_DIR, FORM_FTL_FILE, data, formUrl);
		return formUrl;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// 表单的查询
	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 获取表单设计页面所需表单的信息
	 * 
	 * @param moduleId
	 * @param formNo
	 * @return
	 * @throws TemplateException
	 * @throws IOException
	 */
	public ModuleForm getFormDesignInfo(String moduleId, String formNo) throws IOException, TemplateException {
		// formUrl is replaced with the plain design path, without the "?v=" suffix getFormInfo may
		// have set, after the design file is regenerated.
		ModuleForm moduleForm = getFormInfo(moduleId, formNo);

		List<String> list = preFormFileData(FORM_DESIGN_PAGE, moduleForm);
		// 表单设计页面，不生成表单json数据文件
		String formUrl = generateFile(moduleForm, FORM_DESIGN_PAGE, list);
		moduleForm.setFormUrl(formUrl);

		return moduleForm;
	}

	/**
	 * 获取表单与其表单项的信息 TODO 可以改成拼接returnFields去查询
	 * 
	 * @param moduleId
	 * @param formNo
	 * @return
	 */
	public ModuleForm getFormInfo(String moduleId, String formNo) {
		// Same id rule as save: moduleId + "_" + formNo.
		String formId = moduleId + "_" + formNo;

		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();

		// 表单基本信息
		ModuleForm form = moduleFormDao.get(formId);
		// A missing form is logged and raised as BaseRuntimeException "FORM_NOT_EXIST", unlike
		// getSimpleForm, which returns null.
		if (form == null) {
			EIPService.getLogService("EIP_APPMANAGE").error(MessageFormat.format("表单[{}]不存在", formId));
			throw new BaseRuntimeException("FORM_NOT_EXIST");
		}
		form.setProductionEnv(isProductionEnv);

		int layout = form.getFormLayout();
		form.getExtMap().put("labelCol", layout / 10);
		form.getExtMap().put("inputCol", layout % 10);

		// JQGrid中有些需要这里拼接起来
		List<ModulePage> pageList = new ArrayList<ModulePage>();
		// pageIds ends with a trailing comma, e.g. "p1,p2,"; String.split in saveOrUpdatePageForm
		// drops the trailing empty part.
		StringBuffer pageIds = new StringBuffer();

		// 页面和表单的关联关系
		// TODO 以后可以把ModulePage的所有操作换成Write/Read类型的Service操作
		List<ModulePageForm> modulePageForms = modulePageFormDao.findBy("formId", formId);
		for (ModulePageForm pageForm : modulePageForms) {
			IPage page = EIPService.getModuleService().getPage(pageForm.getPageId());
			if (page != null) {
				pageList.add((ModulePage) page);
				pageIds.append(page.getPageId()).append(",");
			}
		}
		form.setSupportPageList(pageList);
		form.setPageIds(pageIds.toString());

		// 表单项信息
		List<ModuleFormItem> itemList = moduleFormItemDao.findByFormId(formId);

		// 有表单项时，设置表单设计页面的地址
		if (itemList.size() > 0) {
			// The design URL, including any version suffix, is set only when the form has items.
			String formUrl = getFormUrl(form, FORM_DESIGN_PAGE);
			form.setFormUrl(formUrl);
		}

		for (ModuleFormItem formItem : itemList) {
			// 表单项与页面的关联关系
			List<ModulePageFormItem> pageFormItemList = new ArrayList<ModulePageFormItem>();
			for (IPage page : pageList) {
				// One entry per page and item pair. Missing links are built in memory with edit
				// shape and are not saved here.
				ModulePageFormItem modulePageFormItem = modulePageFormItemDao.getByPageIdFormId(page.getPageId(), formItem.getItemId());
				if (modulePageFormItem == null) {// 如果查询不到关联关系，默认为编辑
					modulePageFormItem = new ModulePageFormItem();
					modulePageFormItem.setItemId(formItem.getItemId());
					modulePageFormItem.setPageId(page.getPageId());

					// 默认为可编辑
					modulePageFormItem.setShape(ModulePageFormItem.Shape.edit.getKey());
				}
				pageFormItemList.add(modulePageFormItem);
			}
			formItem.setPageFormItemList(pageFormItemList);
			// JQGrid中有些需要这里拼接起来
			String attrId = formItem.getAttrId();
			// Display names are filled only for attributes that resolve; the grid reads them.
			IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(attrId);
			if (attr != null) {
				formItem.setAttrDisplayName(attr.getDisplayName());
			}
		}
		form.setItemList(itemList);

		return form;
	}

	/**
	 * 根据页面名称，获取表单的Html文件URL
	 * 
	 * @param form
	 * @param pageName
	 * @return
	 */
	private String getFormUrl(ModuleForm form, String pageName) {
		String formUrl = getFormFilePath(form, pageName);
		// Appends "?v=" plus lastPublishTime formatted as yyyyMMddHHmmss, so each publish changes
		// the URL. Forms never published get the bare path.
		Date lastPublishTime = form.getLastPublishTime();
		if (lastPublishTime != null) {
			formUrl = formUrl + "?v=" + DateFormatUtils.format(lastPublishTime, "yyyyMMddHHmmss");
		}
		return formUrl;
	}

	/**
	 * 根据页面名称，获取表单Html文件的路径
	 * 
	 * @param form
	 * @param pageName
	 * @return
	 */
	private String getFormFilePath(ModuleForm form, String pageName) {
		String formUrl = null;
		// The tenant segment is the default tenant unless the environment is production and the
		// form is customized, in which case the current tenant is used. It is lowercased and
		// yields /tenant_files/{tenant}/customForm/{moduleId}/{formNo}_{pageName}.html.
		String tenantNo = ModuleConstant.TENANT_DEFAULT;

		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		// 生产环境下才生成各租户自己的表单
		if (isProductionEnv) {
			boolean customized = form.getCustomized();
			if (customized) {// 有过自定义才生成自己的表单
				tenantNo = EIPService.getTenantService().getCurrentTenantNo();
			}
		}
		tenantNo = tenantNo.toLowerCase();
		formUrl = MessageFormat.format("/tenant_files/{}/customForm/{}/{}_{}.html", tenantNo, form.getModuleId(), form.getFormNo(), pageName);
		return checkFormPath("/tenant_files/" + tenantNo + "/customForm/", formUrl);
	}

	/**
	 * 校验表单相关文件路径位于指定目录之内
	 * 
	 * @param baseDir
	 * @param path
	 * @return
	 */
	private static String checkFormPath(String baseDir, String path) {
		// Normalizes with forward slashes, resolving "." and ".." segments; the result is null
		// when it would climb above the root. The normalized form must start with baseDir, so
		// "/tenant_files/t/customForm/../../x" becomes "/tenant_files/x" and throws. The
		// unnormalized input is returned.
		String normalized = FilenameUtils.normalize(path, true);
		if (normalized == null || !normalized.startsWith(baseDir)) {
			throw new IllegalArgumentException("Invalid form file path: " + path);
		}
		return path;
	}

	/**
	 * Resolves the tenant from the environment, as the two-argument call passes a null tenant.
	 */
	private File getFormLangFile(ModuleForm form, String lang) throws IOException {
		return getFormLangFile(form, lang, null);
	}

	private File getFormLangFile(ModuleForm form, String lang, String tenantNo) throws IOException {
		// A blank tenant becomes the default tenant, or the current tenant in production, and is
		// lowercased; unlike HTML paths, the customized flag plays no part. A tenant passed in is
		// used as given.
		if (StringUtils.isBlank(tenantNo)) {
			tenantNo = ModuleConstant.TENANT_DEFAULT;
			boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
			if (isProductionEnv) {
				tenantNo = EIPService.getTenantService().getCurrentTenantNo();
			}
			tenantNo = tenantNo.toLowerCase();
		}

		String filePath = MessageFormat.format("/tenant_files/{}/langs/eip/customForm/{}/{}_{}.properties", tenantNo, form.getModuleId(), form.getFormNo(), lang);
		checkFormPath("/tenant_files/" + tenantNo + "/langs/eip/customForm/", filePath);

		// 获得ClassPath
		String cp = getClass().getResource("/").getPath();
		File file = new File(cp.split("WEB-INF")[0] + filePath);
		FileUtils.forceMkdir(file.getParentFile());

		return file;
	}

	/**
	 * 与模块相关的表单Excel导出
	 * 
	 * @param moduleId
	 * @param excelExport
	 * @return
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 */
	public List<String> export(int sheetNo, int colNo, int beginRow, ExcelExport excelExport, String moduleId) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		List<ModuleForm> list = moduleFormDao.findBy("moduleId", moduleId);

		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

		// 需要导出的文件路径列表
		List<String> formFileList = new ArrayList<String>();
		for (ModuleForm bean : list) {
			// Each form becomes a property map via BeanUtils.describe; createHorizontalSheet
			// writes the listed columns from these maps.
			Map<String, Object> map = BeanUtils.describe(bean);

			dataList.add(map);

			String formNo = bean.getFormNo();
			// Reloaded through getFormInfo to get its supported pages; this throws if the form row
			// is gone.
			bean = getFormInfo(moduleId, formNo);
			List<ModulePage> pageList = bean.getSupportPageList();
			// Exported paths always use the default tenant's directory whatever the environment.
			// They consist of the factory JSON file plus one HTML file per page, each prefixed
			// with the context path.
			String tenantNo = ModuleConstant.TENANT_DEFAULT;

			formFileList.add(ModuleUtils.getContextPath() + getFactoryFormFile(moduleId, formNo));
			for (IPage page : pageList) {
				String pageName = page.getName();
				String pageFormPath = ModuleUtils.getContextPath() + checkFormPath("/tenant_files/" + tenantNo + "/customForm/", MessageFormat.format("/tenant_files/{}/customForm/{}/{}_{}.html", tenantNo, bean.getModuleId(), bean.getFormNo(), pageName));
				formFileList.add(pageFormPath);
			}
		}
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, new String[] { "formNo", "displayNameZh", "displayNameEn", "displayName3", "displayName4", "formLayout" }, dataList);

		return formFileList;
	}

	public List<ModuleForm> getFormList(String moduleId) {

		return moduleFormDao.findBy("moduleId", moduleId);
	}

	/**
	 * Same page-file paths as export, returned as File objects, without the factory JSON file.
	 */
	public List<File> getFormFile(String moduleId) {
		List<ModuleForm> list = moduleFormDao.findBy("moduleId", moduleId);

		// 需要导出的文件路径列表
		List<File> formFileList = new ArrayList<File>();
		for (ModuleForm bean : list) {
			String formNo = bean.getFormNo();
			bean = getFormInfo(moduleId, formNo);
			List<ModulePage> pageList = bean.getSupportPageList();

			String tenantNo = ModuleConstant.TENANT_DEFAULT;
			for (IPage page : pageList) {
				String pageName = page.getName();
				String pageFormPath = ModuleUtils.getContextPath() + checkFormPath("/tenant_files/" + tenantNo + "/customForm/", MessageFormat.format("/tenant_files/{}/customForm/{}/{}_{}.html", tenantNo, bean.getModuleId(), bean.getFormNo(), pageName));
				File file = new File(pageFormPath);
				formFileList.add(file);
			}
		}

		return formFileList;
	}

	public void factoryReset(UserProfile user, String formId) throws IOException, TemplateException {
		ModuleForm form = moduleFormDao.get(formId);

		// 是否已经自定义恢复到未自定义
		form.setCustomized(false);
		// customized is cleared first so the publish below writes to the default tenant's
		// directory.
		moduleFormDao.update(form);

		// Current items are deleted and rebuilt from the factory JSON snapshot, read as UTF-8.
		// itemId is nulled so each item is stored as a new record.
		moduleFormItemService.deleteByFormId(user, formId);
		String formDataFile = getFactoryFormFileFullPath(form.getModuleId(), form.getFormNo());
		String formDataJson = FileUtils.readFileToString(new File(formDataFile), "UTF-8");

		List<ModuleFormItem> list = JsonUtil.toList(formDataJson, ModuleFormItem.class);
		for (ModuleFormItem item : list) {
			item.setItemId(null);// 置为空，不然会是指定值，导入不进去

			moduleFormItemService.saveOrUpdate(user, item);
		}
		// Publishing reloads the rebuilt items from the database before regenerating the HTML.
		publish(user, form.getModuleId(), form.getFormNo());

		// The default tenant's zh-CN and en property files are copied over the current tenant's;
		// copy failures are only logged as warnings and do not stop the reset.
		File destFileZh = getFormLangFile(form, "zh-CN");
		File srcFileZh = getFormLangFile(form, "zh-CN", ModuleConstant.TENANT_DEFAULT);

		try {
			FileUtils.copyFile(srcFileZh, destFileZh);
		} catch (Exception e) {
			EIPService.getLogService().warn(e.getMessage());
		}

		File destFileEn = getFormLangFile(form, "en");
		File srcFileEn = getFormLangFile(form, "en", ModuleConstant.TENANT_DEFAULT);
		try {
			FileUtils.copyFile(srcFileEn, destFileEn);
		} catch (Exception e) {
			EIPService.getLogService().warn(e.getMessage());
		}
	}

	/**
	 * 出厂设置需要用到的文件
	 * 
	 * @param moduleId
	 * @param formNo
	 * @return
	 */
	private String getFactoryFormFile(String moduleId, String formNo) {
		// Factory snapshots live under the fixed "supp" tenant folder as {moduleId}/{formNo}.json.
		String factoryFormFile = MessageFormat.format("/tenant_files/supp/customForm/{}/{}.json", moduleId, formNo);
		return checkFormPath("/tenant_files/supp/customForm/", factoryFormFile);
	}

	/**
	 * Same web-root derivation as getFormLangFile, giving an absolute path for file reading.
	 */
	private String getFactoryFormFileFullPath(String moduleId, String formNo) {
		String cp = getClass().getResource("/").getPath();

		return cp.split("WEB-INF")[0] + getFactoryFormFile(moduleId, formNo);
	}

	public ModuleForm getSimpleForm(String moduleId, String pageName, String formNo) {
		/**
		 * eg:custom_a,commission,1
		 */
		String formId = moduleId + "_" + formNo;
		// 表单基本信息
		ModuleForm form = moduleFormDao.get(formId);
		if (form == null) {
			EIPService.getLogService("EIP_APPMANAGE").error(MessageFormat.format("表单[{}]不存在", formId));
			return null;
		}
		// Uses the versioned URL for the named page and, on a missing form, returns null after
		// logging instead of throwing.
		String formUrl = getFormUrl(form, pageName);
		form.setFormUrl(formUrl);

		// 获取需要删除的表单项
		String delColNames = moduleFormItemService.getDeletedFormItems(formId);
		// The deleted item list comes from the item service and is placed in delItemIds.
		form.setDelItemIds(delColNames);

		return form;
	}

	/**
	 * One-column items each become their own group. Language-group items are merged by groupNo,
	 * and each group takes the position of its first member, so [L g1, O, L g1] gives [g1 with two
	 * items, O]. Items of any other group type are dropped.
	 */
	private List<ModuleFormGroup> itemList2GroupList(List<ModuleFormItem> itemList) {
		List<ModuleFormGroup> list = new ArrayList<ModuleFormGroup>();
		Map<String, ModuleFormGroup> groupMap = new LinkedHashMap<String, ModuleFormGroup>();
		// A null or empty input yields an empty group list.
		if (itemList == null || itemList.size() == 0) {
			return list;
		}

		// 表单项根据组名进行分组
		for (ModuleFormItem item : itemList) {
			if (item.getGroupType() == ModuleFormItem.GroupType.oneCols.getKey()) {
				ModuleFormGroup group = new ModuleFormGroup();
				group.setGroupType(item.getGroupType());
				group.getItemList().add(item);
				list.add(group);
			} else if (item.getGroupType() == ModuleFormItem.GroupType.langGroup.getKey()) {
				String formNo = item.getGroupNo();
				if (groupMap.containsKey(formNo)) {
					groupMap.get(formNo).getItemList().add(item);
				} else {
					ModuleFormGroup group = new ModuleFormGroup();
					group.setGroupType(item.getGroupType());
					group.getItemList().add(item);

					groupMap.put(formNo, group);
					list.add(group);
				}
			}
		}

		return list;
	}

	/**
	 * 生成表单的多语言文件
	 * 
	 * @param form
	 * @throws IOException
	 */
	private void writeLangProperty(ModuleForm form) throws IOException {
		// Writes one "label-{attrName}=…" and one "remark-{attrName}=…" line per item into the
		// Chinese and English files. Items whose attribute id does not resolve are skipped.
		List<String> listZh = new ArrayList<String>();
		List<String> listEn = new ArrayList<String>();

		List<ModuleFormItem> itemList = form.getItemList();
		for (ModuleFormItem item : itemList) {
			String attrId = item.getAttrId();
			IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(attrId);

			if (attr == null)
				continue;
			listZh.add("label-" + attr.getName() + "=" + item.getLabelDisplayNameZh());
			listZh.add("remark-" + attr.getName() + "=" + item.getRemarkDisplayNameZh());

			listEn.add("label-" + attr.getName() + "=" + item.getLabelDisplayNameEn());
			listEn.add("remark-" + attr.getName() + "=" + item.getRemarkDisplayNameEn());
		}

		File fileZh = getFormLangFile(form, "zh-CN");
		File fileEn = getFormLangFile(form, "en");

		// Both files are emptied first and then written as UTF-8, one line per entry, so stale
		// keys from earlier publishes do not remain.
		FileUtils.writeStringToFile(fileZh, "");
		FileUtils.writeStringToFile(fileEn, "");

		FileUtils.writeLines(fileZh, "UTF-8", listZh);
		FileUtils.writeLines(fileEn, "UTF-8", listEn);
	}

	/**
	 * 根据表单的Excel文本配置，进行导入
	 * 
	 * @param user
	 * @param moduleId
	 * @return
	 */
	public Map<Integer, String> importForm(UserProfile user, String moduleId, List<Map<String, Object>> data) {
		// 行号与行提示
		Map<Integer, String> errorMap = new HashMap<Integer, String>();
		// Key 0 holds the total row count as text; the other keys are row numbers mapped to error
		// messages. Each row is saved on its own, so one failing row does not stop the rest.
		errorMap.put(0, data.size() + "");

		for (Map<String, Object> map : data) {
			int rowIndex = (Integer.parseInt(map.get("rowIndex").toString()));

			ModuleForm bean = new ModuleForm();
			bean.setModuleId(moduleId);
			try {
				// Map entries are copied onto the bean's matching properties after moduleId is
				// preset.
				BeanUtils.populate(bean, map);

				Object supportedPageNosValue = map.get("supportedPageNos");
				if (supportedPageNosValue != null) {
					String supportedPageNos = supportedPageNosValue.toString();
					StringBuffer sb = new StringBuffer();
					// 拼接excel中的页面编号
					int i = 0;
					// Page numbers are prefixed with the module id, e.g. module "m" with "1,2"
					// gives pageIds "m_1,m_2".
					String[] pageNos = supportedPageNos.split(",");
					for (String pageNo : pageNos) {
						sb.append(moduleId + "_" + pageNo);
						i++;
						if (i < pageNos.length) {
							sb.append(",");
						}
					}

					bean.setPageIds(sb.toString());
				}

				// Imported rows normally have no formId and go through save; the null valueMap is
				// only used if a formId is present.
				saveOrUpdate(user, bean, null);
			} catch (Exception e) {
				EIPService.getLogService().error(rowIndex + "行发生错误:" + e.toString());
				errorMap.put(rowIndex, e.getMessage());
			}
		}
		return errorMap;
	}
}
