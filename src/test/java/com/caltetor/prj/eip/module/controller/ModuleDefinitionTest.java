/*
 * Drives the module-definition screens through mock HTTP requests as a signed-in user, then checks
 * each result twice: in the JSON answer and through the module service reads in modules. Every
 * test works on a module with a fresh name, which the before method creates and the after method
 * deletes under tenant supp. The json override sets tenant supp again after every request, so the
 * direct reads that follow run under that tenant. Files the tests write, such as form design pages
 * and published pages, are removed in finally blocks. Many tests also batch-delete what they
 * create, and check that the dependants are gone too.
 */
package com.caltetor.prj.eip.module.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.util.NestedServletException;

import com.caltetor.prj.eip.module.entity.ModuleDomainObject;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectTable;
import com.caltetor.prj.eip.module.entity.ModuleHandler;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip.module.util.FreemarkerUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.service.IModuleService;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * A module's definition on 029's screens, signed in: domain objects with their tables and attributes, pages and
 * page elements, forms and their design page, handlers, components, authorised operations and synonyms, read back
 * through EIPService.getModuleService() where the program reads them so.
 */
public class ModuleDefinitionTest extends WebTestBase {

	@Autowired
	private ModuleService moduleService;
	@Autowired
	private ModuleDomainObjectService domainObjects;

	/**
	 * 2176782336 is 36^6, so a non-negative remainder prints as at most six base-36 digits. For
	 * example, a remainder of 46655 prints as zzz, which gives the module name Dzzz.
	 */
	private final String name = "D" + Long.toString(System.nanoTime() % 2176782336L, 36);
	private IModuleService modules;

	/**
	 * Runs before each test, so every test starts signed in with its own saved module and with
	 * modules bound to the service that the assertions read through.
	 */
	@Before
	public void createModule() throws Exception {
		signIn();
		modules = EIPService.getModuleService();
		assertTrue(ok(post("/eip/module/module/saveOrUpdate").param("moduleName", name).param("displayNameZh", "Module " + name)));
	}

	/**
	 * The delete runs under tenant supp and the tenant is reset to null afterwards, so no tenant
	 * carries over into the next test.
	 */
	@After
	public void deleteModule() {
		EIPService.getContextService().setTenantNo("supp");
		moduleService.delete(null, name);
		EIPService.getContextService().setTenantNo(null);
	}

	/**
	 * Every request made through json, ok and the grid and validity checks passes through here.
	 */
	@Override
	protected JsonNode json(MockHttpServletRequestBuilder request) throws Exception {
		JsonNode answer = super.json(request);
		// Set after the request returns, so the service reads that follow a request run under
		// tenant supp.
		EIPService.getContextService().setTenantNo("supp");
		return answer;
	}

	/**
	 * Reads the successful flag of the JSON answer. An answer without that field gives null from
	 * get and ends in a NullPointerException, not in false.
	 */
	private boolean ok(MockHttpServletRequestBuilder request) throws Exception {
		return json(request).get("successful").asBoolean();
	}

	/**
	 * Builds the request that saves an attribute on the domain object name+Order, in the table
	 * whose id is app_<name>_ORDER. The field name is the upper-cased attribute name, so
	 * attr("amount") saves field AMOUNT. The saved attribute's id is read elsewhere as
	 * name+"Order_amount".
	 */
	private MockHttpServletRequestBuilder attr(String attrName) {
		return post("/eip/module/moduleDomainObjectAttr/saveOrUpdate").param("moduleId", name).param("domainObjectId", name + "Order")
				.param("tableId", "app_" + name + "_ORDER").param("attrName", attrName).param("fieldName", attrName.toUpperCase())
				.param("displayNameZh", attrName).param("dataType", "2");
	}

	@Test
	public void aDomainObjectKeepsItsTablesAndAttributesUntilItIsDeleted() throws Exception {
		// Saves the domain object with one table, in schema app, named <name>_ORDER. The table's
		// id is read back below as app_<name>_ORDER, which is the schema, an underscore and the
		// table name.
		assertTrue(ok(post("/eip/module/moduleDomainObject/saveOrUpdate").param("moduleId", name).param("domainObjectName", name + "Order")
				.param("displayNameZh", "Order").param("tableList[0].tableName", name + "_ORDER").param("tableList[0].dbSchema", "app")
				.param("tableList[0].relationType", "1").param("tableList[0].className", ModuleDomainObject.class.getName())));
		assertTrue(ok(attr("amount")));

		String tableId = "app_" + name + "_ORDER";
		assertEquals("Order", modules.getDomainObject(name + "Order").getDisplayName());
		assertEquals(name + "_ORDER", modules.getDomainObjectTable(tableId).getName());
		assertEquals(tableId, modules.getDomainObjectAttr(name + "Order_amount").getTableId());
		// The domain object grid of this fresh module holds exactly the one object saved above.
		assertEquals(1, json(get("/eip/module/moduleDomainObject/getGrid").param("moduleId", name)).get("rows").size());
		// Built once and performed twice, before and after the delete. The same query shows the
		// attribute first and then an empty grid.
		MockHttpServletRequestBuilder attrs = get("/eip/module/moduleDomainObjectAttr/getGrid").param("moduleId", name)
				.param("showChildrenModule", "N").param("shownInTree", "true");
		assertEquals("amount", json(attrs).get("rows").get(0).get("attrName").asText());

		// The name checks answer false for a name that is already taken, both for the object and
		// for its attribute amount, and true for the free name price.
		assertFalse(json(get("/eip/module/moduleDomainObject/checkNameIsValid").param("domainObjectName", name + "Order")).asBoolean());
		assertFalse(json(get("/eip/module/moduleDomainObjectAttr/checkNameIsValid").param("domainObjectId", name + "Order")
				.param("attrName", "amount")).asBoolean());
		assertTrue(json(get("/eip/module/moduleDomainObjectAttr/checkNameIsValid").param("domainObjectId", name + "Order")
				.param("attrName", "price")).asBoolean());

		// Deleting the domain object also removes its table and its attributes, as the three
		// checks below show.
		assertTrue(ok(post("/eip/module/moduleDomainObject/batchDel").param("domainObjectIds", name + "Order")));
		assertNull(modules.getDomainObject(name + "Order"));
		assertNull(modules.getDomainObjectTable(tableId));
		assertEquals(0, json(attrs).get("rows").size());
	}

	/**
	 * Two tables are saved directly through the service: EIP_MODULE_HANDLER, which exists in the
	 * database, and NO_SUCH_<name>, which does not. The export must list only columns of the first
	 * one.
	 */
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
		// Saved through the service, not through a request, so the json override is not involved
		// here.
		domainObjects.saveOrUpdate(null, object, null);

		try {
			// The response bytes are read as an old-format Excel workbook, and only the first
			// sheet is checked.
			byte[] xls = mvc.perform(get("/eip/module/moduleAttrExport/exportExcel").param("domainObjectId", name + "Handler"))
					.andReturn().getResponse().getContentAsByteArray();
			Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
			List<String> fields = new ArrayList<String>();
			for (Row row : sheet) {
				// Every row is checked, starting with row 0, so the sheet has no header row.
				// Column 0 holds the 1-based row number as text, so row 0 must read "1".
				assertEquals(String.valueOf(row.getRowNum() + 1), row.getCell(0).getStringCellValue());
				// Every row names the existing table, which shows that the missing table adds no
				// rows.
				assertEquals("EIP_MODULE_HANDLER", row.getCell(2).getStringCellValue());
				fields.add(row.getCell(4).getStringCellValue());
			}
			assertTrue(fields.contains("HANDLER_ID"));
			assertTrue(fields.contains("MODULE_ID"));
		} finally {
			// Runs whether the assertions pass or fail, so the domain object and its two table
			// entries never outlive the test.
			domainObjects.delete(null, name + "Handler", true);
		}
	}

	/**
	 * The first save succeeds. The second save with the same name makes mvc.perform throw instead
	 * of answering, so json is bypassed here to catch the exception itself.
	 */
	@Test
	public void aSecondAttributeOfTheSameNameIsRefused() throws Exception {
		assertTrue(ok(attr("amount")));
		try {
			mvc.perform(attr("amount"));
			fail("a second attribute named amount must be refused");
		} catch (NestedServletException expected) {
			// The refusal is reported as the cause of the NestedServletException, and its message
			// is this validator key.
			assertEquals("validator-attr-attrName-remote", expected.getCause().getMessage());
		}
		// Removes the single attribute that was saved, by its id name+"Order_amount".
		assertTrue(ok(post("/eip/module/moduleDomainObjectAttr/batchDel").param("attrIds", name + "Order_amount")));
	}

	@Test
	public void aPageCarriesItsElementsAndFormsWhoseDesignPageIsWritten() throws Exception {
		assertTrue(ok(post("/eip/module/modulePage/saveOrUpdate").param("moduleId", name).param("pageName", "list")
				.param("pageUrl", "eip/" + name + "/list.html").param("displayNameZh", "List")));
		// A page's id is the module name, an underscore and the page name. For example, page list
		// in module Dzzz has the id Dzzz_list.
		String pageId = name + "_list";
		assertTrue(ok(post("/eip/module/modulePageElement/saveOrUpdate").param("moduleId", name).param("pageId", pageId)
				.param("pageElementType", "3").param("pageElementNo", "btnAdd").param("pageElementName", "Add")));
		assertTrue(ok(post("/eip/module/moduleForm/saveOrUpdate").param("moduleId", name).param("formNo", "f1")
				.param("displayNameZh", "Form").param("pageIds", pageId)));

		assertEquals("List", modules.getPage(pageId).getDisplayName());
		assertEquals("btnAdd", modules.getPageElements(modules.getPage(pageId)).get(0).getPageElementNo());
		// Element numbers are checked per page: btnAdd is taken on this page, so it answers false,
		// and btnDel is free, so it answers true.
		assertFalse(json(get("/eip/module/modulePageElement/pageElementNoIsValid").param("pageId", pageId)
				.param("pageElementNo", "btnAdd")).asBoolean());
		assertTrue(json(get("/eip/module/modulePageElement/pageElementNoIsValid").param("pageId", pageId)
				.param("pageElementNo", "btnDel")).asBoolean());
		assertFalse(json(get("/eip/module/modulePage/checkNameIsValid").param("moduleId", name).param("pageName", "list")).asBoolean());
		assertFalse(json(get("/eip/module/moduleForm/checkNameIsValid").param("moduleId", name).param("formNo", "f1")).asBoolean());
		// A form's id follows the same pattern as a page's: module name, underscore, form number.
		assertEquals(name + "_f1", json(get("/eip/module/moduleForm/getSimpleForm").param("moduleId", name).param("pageName", "list")
				.param("formNo", "f1")).get("formId").asText());

		JsonNode design = json(get("/eip/module/moduleForm/getFormInfo").param("moduleId", name).param("formNo", "f1")).get("body");
		// The form's page ids come back joined, with a comma after each id, so one page gives
		// "<pageId>,".
		assertEquals(pageId + ",", design.get("pageIds").asText());
		// The classpath root lies inside WEB-INF. Taking the part of its path before WEB-INF gives
		// the web root, and formUrl is resolved against that. For example, /w/WEB-INF/classes/
		// gives /w/.
		File page = new File(FreemarkerUtil.class.getResource("/").getPath().split("WEB-INF")[0], design.get("formUrl").asText());
		try {
			assertTrue(FileUtils.readFileToString(page, "UTF-8").contains("<form id=\"" + name + "_f1\">"));
		} finally {
			// Deletes the whole folder that holds the design page, not just the file.
			FileUtils.deleteQuietly(page.getParentFile());
		}

		// The form is deleted before the page it is on. After the page is gone, its elements are
		// gone from the element grid too.
		assertTrue(ok(post("/eip/module/moduleForm/batchDel").param("formIds", name + "_f1")));
		assertTrue(ok(post("/eip/module/modulePage/batchDel").param("pageIds", pageId)));
		assertNull(modules.getPage(pageId));
		assertEquals(0, json(get("/eip/module/modulePageElement/getGrid").param("pageId", pageId)).get("rows").size());
	}

	/**
	 * Saves a form with a select item and a textarea item in one JSON body, then publishes it. The
	 * test checks that each item is rendered on the form's design page and on the page written for
	 * page list.
	 */
	@Test
	public void aFormsItemsAreRenderedByTheirKindOnItsDesignAndPagePages() throws Exception {
		assertTrue(ok(post("/eip/module/modulePage/saveOrUpdate").param("moduleId", name).param("pageName", "list").param("displayNameZh", "List")));
		assertTrue(ok(post("/eip/module/moduleForm/saveOrUpdate").param("moduleId", name).param("formNo", "f1").param("displayNameZh", "Form")
				.param("pageIds", name + "_list")));
		// The common start of both item objects, which ends with a comma, so each item's own
		// fields follow it directly.
		String item = "{\"formId\":\"" + name + "_f1\",\"groupType\":1,";
		// The select has the options a,b with the default b. Only the textarea carries a
		// pageFormItemList entry, which gives it shape 2 on page <name>_list.
		String form = "{\"formId\":\"" + name + "_f1\",\"moduleId\":\"" + name + "\",\"formNo\":\"f1\",\"itemList\":[" + item
				+ "\"itemType\":\"select\",\"options\":\"a,b\",\"defaultValue\":\"b\",\"displayOrder\":1}," + item
				+ "\"itemType\":\"textarea\",\"displayOrder\":2,\"pageFormItemList\":[{\"pageId\":\"" + name + "_list\",\"shape\":2}]}]}";
		// saveAndPublish reads a JSON request body, while the other saves read form parameters.
		assertTrue(ok(post("/eip/module/moduleForm/saveAndPublish").contentType(MediaType.APPLICATION_JSON).content(form)));

		File root = new File(FreemarkerUtil.class.getResource("/").getPath().split("WEB-INF")[0]);
		File design = new File(root, json(get("/eip/module/moduleForm/getFormInfo").param("moduleId", name).param("formNo", "f1")).get("body").get("formUrl").asText());
		try {
			String html = FileUtils.readFileToString(design, "UTF-8");
			// On the design page the default option b is marked selected, and the textarea is
			// rendered as a textarea.
			assertTrue(html, html.contains("<option>a</option><option selected>b</option></select>") && html.contains("<textarea name=\"\">"));
			// The page's own file sits beside the design page and is named after the form number
			// and the page name, so form f1 on page list is f1_list.html.
			html = FileUtils.readFileToString(new File(design.getParentFile(), "f1_list.html"), "UTF-8");
			// On this page the textarea item with shape 2 is rendered as a span and no textarea is
			// written, while the select is still rendered.
			assertTrue(html, html.contains("<select") && html.contains("<span name=\"\"></span>") && !html.contains("<textarea"));
		} finally {
			FileUtils.deleteQuietly(design.getParentFile());
			// Publishing also writes under tenant_files/supp/langs/eip/customForm/<name>, so that
			// folder is deleted too.
			FileUtils.deleteQuietly(new File(root, "tenant_files/supp/langs/eip/customForm/" + name));
		}
		assertTrue(ok(post("/eip/module/moduleForm/batchDel").param("formIds", name + "_f1")));
	}

	/**
	 * Handlers, components and authorised operations are saved, checked and edited within one
	 * module. Deleting the module then removes all three kinds.
	 */
	@Test
	public void handlersComponentsAndOperationsAreKeptPerModule() throws Exception {
		assertTrue(ok(post("/eip/module/moduleHandler/saveOrUpdate").param("moduleId", name).param("handlerName", "exp")
				.param("displayNameZh", "Export").param("handlerFullName", "com.caltetor.prj.eip.job.DemoJob")));
		assertFalse(json(get("/eip/module/moduleHandler/checkNameIsValid").param("moduleId", name).param("handlerName", "exp")).asBoolean());
		// Given the handler's own id, its current name counts as valid, so an edit that keeps the
		// name is accepted. Without an id the name exp counts as taken.
		assertTrue(json(get("/eip/module/moduleHandler/checkNameIsValid").param("moduleId", name).param("handlerId", name + "_exp")
				.param("handlerName", "exp")).asBoolean());

		assertTrue(ok(post("/eip/module/moduleComponent/saveOrUpdate").param("moduleId", name).param("componentName", name + "-core")
				.param("jarName", name + "-core.jar")));
		assertEquals(name + "-core.jar", json(get("/eip/module/moduleComponent/getGrid").param("moduleId", name)).get("rows").get(0)
				.get("jarName").asText());
		// Component ids here are the component names. A component with the id <name>-api may not
		// take the name <name>-core, while <name>-core may keep it.
		assertFalse("an edited component takes no other one's name", json(get("/eip/module/moduleComponent/checkNameIsValid")
				.param("componentId", name + "-api").param("componentName", name + "-core")).asBoolean());
		assertTrue(json(get("/eip/module/moduleComponent/checkNameIsValid").param("componentId", name + "-core")
				.param("componentName", name + "-core")).asBoolean());

		assertTrue(ok(post("/eip/module/moduleAuthOper/saveOrUpdate").param("moduleId", name).param("operName", "edit")
				.param("displayNameZh", "Edit")));
		// The options answer maps each operation name to its display name, so edit maps to Edit.
		assertEquals("Edit", json(get("/eip/module/moduleAuthOper/getAuthOperOptions").param("moduleId", name)).get("edit").asText());
		assertEquals(name + "_edit", modules.getOper("edit", modules.getModule(name)).getId());

		// Passing the existing handlerId makes this save an update of name_exp rather than a new
		// handler.
		assertTrue(ok(post("/eip/module/moduleHandler/saveOrUpdate").param("handlerId", name + "_exp").param("moduleId", name)
				.param("handlerName", "exp").param("displayNameZh", "Export all")));
		IModule module = modules.getModule(name);
		assertEquals("Export all", modules.getHandler("exp", module).getDisplayName());
		// The two-string lookup, with the module name and the old display name Export, finds
		// nothing.
		assertNull("a renamed handler is no longer found by its old name", modules.getHandler(name, "Export"));

		// The module object read above is kept, so the operation lookup can still be asked about
		// it after the delete.
		assertTrue(ok(post("/eip/module/module/batchDel").param("moduleIds", name)));
		assertNull(modules.getHandler(name + "_exp"));
		assertEquals(0, json(get("/eip/module/moduleComponent/getGrid").param("moduleId", name)).get("rows").size());
		assertNull(modules.getOper("edit", module));
	}

	/**
	 * Synonyms are added to an existing handler and page one request at a time. A repeated synonym
	 * is kept once, while a blank synonym or an unknown id is answered with an error code.
	 */
	@Test
	public void synonymsAreAddedOnceAndABlankOneIsRefused() throws Exception {
		assertTrue(ok(post("/eip/module/moduleHandler/saveOrUpdate").param("moduleId", name).param("handlerName", "exp")
				.param("displayNameZh", "Export")));
		assertTrue(ok(post("/eip/module/modulePage/saveOrUpdate").param("moduleId", name).param("pageName", "list")
				.param("displayNameZh", "List")));

		// output is sent twice, and each request still reports success.
		for (String synonym : new String[] { "output", "dump", "output" }) {
			assertTrue(ok(synonym(name + "_exp", synonym, "handler")));
		}
		// Synonyms are kept in the order they were first added, joined by commas, and the second
		// output is not added again.
		assertEquals("output,dump", modules.getHandler(name + "_exp").getSynonym());
		assertTrue(ok(synonym(name + "_list", "overview", "page")));
		assertEquals("overview", modules.getPage(name + "_list").getSynonym());

		// A synonym that is only a space is refused with the same code as an id that matches no
		// page.
		assertEquals("ERROR_CODE_PARAMS_INVALID", json(synonym(name + "_exp", " ", "handler")).get("msgCode").asText());
		assertEquals("ERROR_CODE_PARAMS_INVALID", json(synonym(name + "_none", "x", "page")).get("msgCode").asText());
	}

	/**
	 * Builds the add-synonym request, where type names the kind of object the id belongs to, here
	 * handler or page.
	 */
	private MockHttpServletRequestBuilder synonym(String id, String synonym, String type) {
		return post("/eip/module/moduleSynonym/addSynonym").param("id", id).param("synonym", synonym).param("synonymType", type);
	}
}
