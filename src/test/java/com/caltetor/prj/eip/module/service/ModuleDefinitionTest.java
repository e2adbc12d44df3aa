package com.caltetor.prj.eip.module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.entity.ModuleAuthOper;
import com.caltetor.prj.eip.module.entity.ModuleComponent;
import com.caltetor.prj.eip.module.entity.ModuleDomainObject;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectAttr;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectTable;
import com.caltetor.prj.eip.module.entity.ModuleForm;
import com.caltetor.prj.eip.module.entity.ModuleHandler;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.module.entity.ModulePageElement;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.module.service.IModuleService;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;

/**
 * A module's definition through the services that 029's controllers call: domain objects with their
 * tables and attributes, pages and page elements, forms, handlers, components, authorised operations
 * and synonyms, read back through EIPService.getModuleService() where the program reads them so.
 */
public class ModuleDefinitionTest extends WebTestBase {

	@Autowired
	private ModuleService moduleService;
	@Autowired
	private ModuleDomainObjectService domainObjects;
	@Autowired
	private ModuleDomainObjectTableService tables;
	@Autowired
	private ModuleDomainObjectAttrService attrs;
	@Autowired
	private ModulePageService pages;
	@Autowired
	private ModulePageElementService elements;
	@Autowired
	private ModuleFormService forms;
	@Autowired
	private ModuleHandlerService handlers;
	@Autowired
	private ModuleComponentService components;
	@Autowired
	private ModuleAuthOperService opers;

	private final String name = "D" + Long.toString(System.nanoTime() % 2176782336L, 36);
	private IModuleService modules;

	@Before
	public void createModule() {
		EIPService.getContextService().setTenantNo("supp");
		modules = EIPService.getModuleService();
		TestModules.module(name, "Module " + name);
	}

	@After
	public void deleteModule() {
		moduleService.delete(null, name);
		EIPService.getContextService().setTenantNo(null);
	}

	private static JqGrid all() {
		JqGrid grid = new JqGrid();
		grid.setPageSize(0);
		return grid;
	}

	private ModuleDomainObjectAttr attr(String attrName) {
		ModuleDomainObjectAttr attr = new ModuleDomainObjectAttr();
		attr.setModuleId(name);
		attr.setDomainObjectId(name + "Order");
		attr.setTableId("app_" + name + "_ORDER");
		attr.setAttrName(attrName);
		attr.setFieldName(attrName.toUpperCase());
		attr.setDisplayNameZh(attrName);
		attr.setDataType(2);
		return attr;
	}

	@Test
	public void aDomainObjectKeepsItsTablesAndAttributesUntilItIsDeleted() {
		ModuleDomainObject object = new ModuleDomainObject();
		object.setModuleId(name);
		object.setDomainObjectName(name + "Order");
		object.setDisplayNameZh("Order");
		ModuleDomainObjectTable table = new ModuleDomainObjectTable();
		table.setTableName(name + "_ORDER");
		table.setDbSchema("app");
		table.setRelationType(1);
		table.setClassName(ModuleDomainObject.class.getName());
		object.setTableList(Collections.singletonList(table));
		domainObjects.saveOrUpdate(null, object, null);
		attrs.saveOrUpdate(null, attr("amount"), null);

		String tableId = "app_" + name + "_ORDER";
		assertEquals("Order", modules.getDomainObject(name + "Order").getDisplayName());
		assertEquals(name + "_ORDER", modules.getDomainObjectTable(tableId).getName());
		assertEquals(name + "Order", tables.get(tableId).getDomainObjectId());
		assertEquals(name, tables.get(tableId).getModuleId());
		assertEquals(tableId, modules.getDomainObjectAttr(name + "Order_amount").getTableId());

		ModuleDomainObject filter = new ModuleDomainObject();
		filter.setModuleId(name);
		assertEquals(1, domainObjects.getGrid(null, all(), filter).size());
		ModuleDomainObjectAttr attrFilter = new ModuleDomainObjectAttr();
		attrFilter.setModuleId(name);
		assertEquals("amount", attrs.getGrid(null, all(), attrFilter, "N", true).get(0).getAttrName());

		assertFalse(domainObjects.checkNameIsValid(null, name + "Order"));
		assertFalse(tables.checkNameIsValid(null, name + "_ORDER"));
		assertFalse(attrs.checkNameIsValid(name + "Order", null, "amount"));
		assertTrue(attrs.checkNameIsValid(name + "Order", null, "price"));

		domainObjects.delete(null, name + "Order", false);
		assertNull(domainObjects.get(name + "Order"));
		assertNull(tables.get(tableId));
		assertNull(attrs.get(name + "Order_amount"));
		assertNull(modules.getDomainObject(name + "Order"));
	}

	@Test
	public void theAttributeExportListsTheColumnsOfTheTablesThatExist() throws Exception {
		ModuleDomainObject object = new ModuleDomainObject();
		object.setModuleId(name);
		object.setDomainObjectName(name + "Handler");
		object.setDisplayNameZh("Handler");
		List<ModuleDomainObjectTable> list = new ArrayList<ModuleDomainObjectTable>();
		for (String tableName : new String[] { "EIP_MODULE_HANDLER", "NO_SUCH_" + name }) {
			ModuleDomainObjectTable table = new ModuleDomainObjectTable();
			table.setTableName(tableName);
			table.setDbSchema("app");
			table.setRelationType(1);
			table.setClassName(ModuleHandler.class.getName());
			list.add(table);
		}
		object.setTableList(list);
		domainObjects.saveOrUpdate(null, object, null);

		File template = File.createTempFile("attr", ".xls");
		File target = File.createTempFile("attrs", ".xls");
		try {
			HSSFWorkbook empty = new HSSFWorkbook();
			empty.createSheet("attrs");
			FileOutputStream out = new FileOutputStream(template);
			empty.write(out);
			out.close();
			ExcelExport export = new ExcelExport(template.getPath(), target.getPath(), "attrs.xls");
			domainObjects.exportAttr(export, domainObjects.get(name + "Handler"));
			export.write();

			Sheet sheet = new HSSFWorkbook(new FileInputStream(target)).getSheetAt(0);
			List<String> fields = new ArrayList<String>();
			for (Row row : sheet) {
				assertEquals(String.valueOf(row.getRowNum() + 1), row.getCell(0).getStringCellValue());
				assertEquals("EIP_MODULE_HANDLER", row.getCell(2).getStringCellValue());
				fields.add(row.getCell(4).getStringCellValue());
			}
			assertTrue(fields.contains("HANDLER_ID"));
			assertTrue(fields.contains("MODULE_ID"));
		} finally {
			template.delete();
			target.delete();
			domainObjects.delete(null, name + "Handler", true);
		}
	}

	@Test
	public void aSecondAttributeOfTheSameNameIsRefused() {
		attrs.saveOrUpdate(null, attr("amount"), null);
		try {
			attrs.saveOrUpdate(null, attr("amount"), null);
			fail("a second attribute named amount must be refused");
		} catch (BaseRuntimeException expected) {
			assertEquals("validator-attr-attrName-remote", expected.getMessage());
		}
		attrs.delete(null, name + "Order_amount", true);
	}

	@Test
	public void aPageCarriesItsElementsAndForms() {
		ModulePage page = new ModulePage();
		page.setModuleId(name);
		page.setPageName("list");
		page.setPageUrl("eip/" + name + "/list.html");
		page.setDisplayNameZh("List");
		pages.saveOrUpdate(null, page, null);
		String pageId = name + "_list";

		ModulePageElement element = new ModulePageElement();
		element.setModuleId(name);
		element.setPageId(pageId);
		element.setPageElementType(3);
		element.setPageElementNo("btnAdd");
		element.setPageElementName("Add");
		elements.saveOrUpdate(null, element, null);

		ModuleForm form = new ModuleForm();
		form.setModuleId(name);
		form.setFormNo("f1");
		form.setDisplayNameZh("Form");
		form.setPageIds(pageId);
		forms.saveOrUpdate(null, form, null);

		IPage read = modules.getPage(pageId);
		assertEquals("List", read.getDisplayName());
		assertEquals(pageId, modules.getPage("list", modules.getModule(name)).getPageId());
		assertEquals("btnAdd", modules.getPageElements(read).get(0).getPageElementNo());
		assertFalse(elements.pageElementNoIsValid(pageId, null, "btnAdd"));
		assertTrue(elements.pageElementNoIsValid(pageId, null, "btnDel"));
		assertFalse(pages.checkNameIsValid(name, null, "list"));

		ModuleForm formFilter = new ModuleForm();
		formFilter.setModuleId(name);
		assertEquals(name + "_f1", forms.getGrid(null, all(), formFilter).get(0).getFormId());
		assertFalse(forms.checkNameIsValid(name, null, "f1"));
		assertEquals(name + "_f1", forms.getSimpleForm(name, "list", "f1").getFormId());

		forms.delete(null, name + "_f1", false);
		assertNull(forms.get(name + "_f1"));
		pages.delete(null, pageId, false);
		assertNull(modules.getPage(pageId));
		ModulePageElement elementFilter = new ModulePageElement();
		elementFilter.setPageId(pageId);
		assertTrue(elements.getGrid(null, all(), elementFilter).isEmpty());
	}

	@Test
	public void handlersComponentsAndOperationsAreKeptPerModule() {
		ModuleHandler handler = TestModules.handler(name, "exp", "Export", "com.caltetor.prj.eip.job.DemoJob");
		assertFalse(handlers.checkNameIsValid(name, null, "exp"));
		assertTrue(handlers.checkNameIsValid(name, name + "_exp", "exp"));

		ModuleComponent component = new ModuleComponent();
		component.setModuleId(name);
		component.setComponentName(name + "-core");
		component.setJarName(name + "-core.jar");
		components.saveOrUpdate(null, component, null);
		assertEquals(name + "-core.jar", components.listByModuleId(name).get(0).getJarName());
		assertFalse(components.checkNameIsValid(null, name + "-core"));

		ModuleAuthOper oper = new ModuleAuthOper();
		oper.setModuleId(name);
		oper.setOperName("edit");
		oper.setDisplayNameZh("Edit");
		opers.saveOrUpdate(null, oper, null);
		assertEquals("Edit", opers.getAuthOperOptions(name).get("edit"));
		assertEquals(name + "_edit", modules.getOper("edit", modules.getModule(name)).getId());
		assertFalse(opers.checkNameIsValid(name, null, "edit"));

		Map<String, Object> values = new HashMap<String, Object>();
		values.put("displayNameZh", "Export all");
		handler.setDisplayNameZh("Export all");
		handlers.saveOrUpdate(null, handler, values);
		IModule module = modules.getModule(name);
		assertEquals("Export all", modules.getHandler("exp", module).getDisplayName());

		moduleService.delete(null, name);
		assertNull(handlers.get(name + "_exp"));
		assertTrue(components.listByModuleId(name).isEmpty());
		assertNull(opers.get(name + "_edit"));
	}

	@Test
	public void synonymsAreAddedOnceAndABlankOneIsRefused() {
		TestModules.handler(name, "exp", "Export", null);
		ModulePage page = new ModulePage();
		page.setModuleId(name);
		page.setPageName("list");
		page.setDisplayNameZh("List");
		pages.saveOrUpdate(null, page, null);

		assertTrue(modules.addSynonym(new ModuleHandler(name + "_exp"), "output").isSuccessful());
		assertTrue(modules.addSynonym(new ModuleHandler(name + "_exp"), "dump").isSuccessful());
		assertTrue(modules.addSynonym(new ModuleHandler(name + "_exp"), "output").isSuccessful());
		assertEquals("output,dump", handlers.get(name + "_exp").getSynonym());
		assertTrue(modules.addSynonym(new ModulePage(name + "_list"), "overview").isSuccessful());
		assertEquals("overview", pages.get(name + "_list").getSynonym());

		assertEquals("ERROR_CODE_PARAMS_INVALID", modules.addSynonym(new ModuleHandler(name + "_exp"), " ").getMsgCode());
		assertEquals("ERROR_CODE_PARAMS_INVALID", modules.addSynonym(new ModulePage(name + "_none"), "x").getMsgCode());
	}
}
