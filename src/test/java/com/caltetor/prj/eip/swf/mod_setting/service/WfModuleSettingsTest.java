/*
 * Drives a module's workflow settings through the mod_setting routes for a module that
 * createModule makes fresh for each test. The settings cover the exam sheet position, linked pages
 * and handlers, variables from domain attributes, approval titles, entity-property mappings, and
 * the packing and installing of settings into a second module. Helpers build attributes, post
 * title forms, collect default flags and rewrite a packed settings zip. deleteAll removes each
 * kind of setting of the module, the second module's settings and titles, both modules, and their
 * assemble folders and package and install logs.
 */
package com.caltetor.prj.eip.swf.mod_setting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.module.entity.ModuleDomainObjectAttr;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.module.service.ModuleAssembleLogService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectAttrService;
import com.caltetor.prj.eip.module.service.ModulePageService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A module's workflow settings through the /eip/swf/mod_setting routes (setting, page, handler,
 * title, var, attr_mapping), signed in, for a module, page, handler and attributes defined through
 * the module part's services.
 */
public class WfModuleSettingsTest extends WebTestBase {

	@Autowired
	private WfModuleSettingService settings;
	@Autowired
	private WfModulePageService modPages;
	@Autowired
	private WfModuleHandlerService modHandlers;
	@Autowired
	private WfModuleTitleService titles;
	@Autowired
	private WfModuleVarService vars;
	@Autowired
	private WfBusiEntityPropMappingService mappings;
	@Autowired
	private ModuleService moduleService;
	@Autowired
	private ModulePageService pages;
	@Autowired
	private ModuleDomainObjectAttrService attrs;
	@Autowired
	private ModuleAssembleLogService logs;

	/**
	 * "W" plus System.nanoTime() modulo 2176782336 (36^6) in base 36, so at most six characters
	 * follow the W; a remainder of 36 would give "W10".
	 */
	private final String module = "W" + Long.toString(System.nanoTime() % 2176782336L, 36);
	/**
	 * Domain object that the attributes hang on; attribute ids take the form order + "_" + name.
	 */
	private final String order = module + "Order";
	/**
	 * Second module, created only by the install test but cleaned up after every test.
	 */
	private final String other = module + "B";

	@Before
	public void createModule() throws Exception {
		signIn();
		EIPService.getContextService().setTenantNo("supp");
		TestModules.module(module, "Module " + module);
	}

	@After
	public void deleteAll() {
		EIPService.getContextService().setTenantNo("supp");
		settings.delSetting(module);
		modPages.delPageByModule(module);
		modHandlers.delHandlerByModule(module);
		titles.delTitleByModule(module);
		vars.delVarByModule(module);
		mappings.delPropMappingByModuleId(module);
		moduleService.delete(null, module);
		settings.delSetting(other);
		titles.delTitleByModule(other);
		moduleService.delete(null, other);
		for (String id : new String[] { module, other }) {
			FileUtils.deleteQuietly(EIPService.getModuleService().getAssembleDirectory(id));
			FileUtils.deleteQuietly(logs.getPackageLogFile(id));
			FileUtils.deleteQuietly(logs.getInstallLogFile(id));
		}
		EIPService.getContextService().setTenantNo(null);
	}

	/**
	 * Saves an attribute of the order object with an upper-case field name and display name name +
	 * module, and returns its id; the variable test shows data type 11 sorted into person
	 * variables, 9 into department variables and 2 into the other variables.
	 */
	private String attr(String name, int dataType) {
		ModuleDomainObjectAttr attr = new ModuleDomainObjectAttr();
		attr.setModuleId(module);
		attr.setDomainObjectId(order);
		attr.setTableId("app_" + module + "_ORDER");
		attr.setAttrName(name);
		attr.setFieldName(name.toUpperCase());
		attr.setDisplayNameZh(name + module);
		attr.setDataType(dataType);
		attrs.saveOrUpdate(null, attr, null);
		return order + "_" + name;
	}

	private String answer(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	@Test
	public void theExamSheetPositionIsKeptPerModuleAndDefaultsToTheTop() throws Exception {
		// A module with no stored setting gets exam sheet position 2.
		assertEquals(2, Routes.json(mvc.perform(get("/eip/swf/mod_setting/setting/getOrNew").param("moduleId", module)))
				.get("examSheetPosition").asInt());
		assertEquals("2", answer(get("/eip/swf/mod_setting/setting/getExamSheetPosition").param("moduleId", module)));
		// The module id is padded with spaces, yet the read with the bare id sees 1, so the id is
		// trimmed before it is stored.
		mvc.perform(post("/eip/swf/mod_setting/setting/setExamSheetPosition").param("moduleId", " " + module + " ")
				.param("examSheetPosition", "1"));
		assertEquals("1", answer(get("/eip/swf/mod_setting/setting/getExamSheetPosition").param("moduleId", module)));

		// a setting without a module is never stored
		mvc.perform(post("/eip/swf/mod_setting/setting/setExamSheetPosition").param("moduleId", " ")
				.param("examSheetPosition", "1"));
		EIPService.getContextService().setTenantNo("supp");
		// The post with a blank module id stored no setting.
		assertNull(settings.getWfModuleSetting(""));
	}

	@Test
	public void pagesAndHandlersAreLinkedOnceAndOnlyWhenTheModuleHasThem() throws Exception {
		ModulePage page = new ModulePage();
		page.setModuleId(module);
		page.setPageName("audit");
		page.setDisplayNameZh("Audit page");
		// A page named audit and a handler named notify get the ids module_audit and
		// module_notify.
		pages.saveOrUpdate(null, page, null);
		TestModules.handler(module, "notify", "Notify", null);
		String pageId = module + "_audit";
		String handlerId = module + "_notify";

		// The blank entry and the unknown id are skipped; the repeated calls link nothing more, so
		// each list ends with one entry.
		mvc.perform(post("/eip/swf/mod_setting/page/addModPages").param("moduleId", module)
				.param("pageIds", pageId + ", ," + module + "_none"));
		mvc.perform(post("/eip/swf/mod_setting/page/addModPages").param("moduleId", module).param("pageIds", pageId));
		mvc.perform(post("/eip/swf/mod_setting/handler/addModHandlers").param("moduleId", module)
				.param("handlerIds", handlerId + "," + module + "_none"));
		mvc.perform(post("/eip/swf/mod_setting/handler/addModHandlers").param("moduleId", module).param("handlerIds", handlerId));

		JsonNode modPages = Routes.json(mvc.perform(get("/eip/swf/mod_setting/page/getModPages").param("moduleId", module)));
		JsonNode modHandlers = Routes.json(mvc.perform(get("/eip/swf/mod_setting/handler/getModHandlers").param("moduleId", module)));
		assertEquals(1, modPages.size());
		// Each linked entry carries the page's or handler's own display name.
		assertEquals("Audit page", modPages.get(0).get("page").get("displayName").asText());
		assertEquals(1, modHandlers.size());
		assertEquals("Notify", modHandlers.get(0).get("handler").get("displayName").asText());

		// Deleting by record id empties both lists, which are then answered as "[]".
		mvc.perform(post("/eip/swf/mod_setting/page/delPage").param("recId", modPages.get(0).get("recId").asText()));
		mvc.perform(post("/eip/swf/mod_setting/handler/delHandler").param("recId", modHandlers.get(0).get("recId").asText()));
		assertEquals("[]", answer(get("/eip/swf/mod_setting/page/getModPages").param("moduleId", module)));
		assertEquals("[]", answer(get("/eip/swf/mod_setting/handler/getModHandlers").param("moduleId", module)));

		// a page listed twice in one call is linked once
		mvc.perform(post("/eip/swf/mod_setting/page/addModPages").param("moduleId", module).param("pageIds", pageId + "," + pageId));
		assertEquals(1, Routes.json(mvc.perform(get("/eip/swf/mod_setting/page/getModPages").param("moduleId", module))).size());
	}

	@Test
	public void variablesAreTypedByTheirAttributeAndOfferedByType() throws Exception {
		String person = attr("applicant", 11);
		String dept = attr("dept", 9);
		String amount = attr("amount", 2);
		// The unknown attribute is skipped and the second call adds nothing for person, which
		// leaves a count of 3.
		mvc.perform(post("/eip/swf/mod_setting/var/addModVars").param("moduleId", module)
				.param("attrIds", person + "," + dept + "," + amount + "," + order + "_none"));
		mvc.perform(post("/eip/swf/mod_setting/var/addModVars").param("moduleId", module).param("attrIds", person));

		JsonNode modVars = Routes.json(mvc.perform(get("/eip/swf/mod_setting/var/getModVars").param("moduleId", module)));
		assertEquals(3, modVars.get("count").asInt());
		assertEquals(person, modVars.get("empVars").get(0).get("attrId").asText());
		assertEquals(dept, modVars.get("deptVars").get(0).get("attrId").asText());
		assertEquals(amount, modVars.get("otherVars").get(0).get("attrId").asText());

		// the module's own person variables
		JsonNode grid = Routes.json(mvc.perform(get("/eip/swf/mod_setting/var/getGrid").param("moduleIds", module)
				.param("showModVar", "true").param("varType", "person").param("searchKeyword", module)));
		assertEquals("[\"applicant" + module + "\"]", grid.get("rows").findValues("displayName").toString());

		// Deleting the person variable drops the count to 2; adding person twice in one call
		// brings it back only to 3.
		mvc.perform(post("/eip/swf/mod_setting/var/delVar").param("recId", modVars.get("empVars").get(0).get("recId").asText()));
		assertEquals(2, Routes.json(mvc.perform(get("/eip/swf/mod_setting/var/getModVars").param("moduleId", module)))
				.get("count").asInt());

		// an attribute listed twice in one call is linked once; a list of no module offers every
		// module's variables
		mvc.perform(post("/eip/swf/mod_setting/var/addModVars").param("moduleId", module).param("attrIds", person + "," + person));
		assertEquals(3, Routes.json(mvc.perform(get("/eip/swf/mod_setting/var/getModVars").param("moduleId", module)))
				.get("count").asInt());
		// A module list of a lone comma names no module, so variables of every module are offered
		// and the keyword narrows them to this module's three.
		assertEquals(3, Routes.json(mvc.perform(get("/eip/swf/mod_setting/var/getGrid").param("moduleIds", ",")
				.param("showModVar", "true").param("searchKeyword", module))).get("rows").size());
	}

	/**
	 * Opens a new form for the module and posts it with a blank recId, so a new title is created;
	 * its type is the form's default unless type is given, and the save answer carries the new
	 * recId.
	 */
	private JsonNode titleSaved(String title, String type, boolean isDefault) throws Exception {
		JsonNode form = Routes.json(mvc.perform(get("/eip/swf/mod_setting/title/getOrNew").param("recId", "").param("moduleId", module)));
		return Routes.json(mvc.perform(post("/eip/swf/mod_setting/title/saveOrUpdate").param("recId", "")
				.param("moduleId", form.get("moduleId").asText()).param("titleZh", title)
				.param("titleType", type == null ? form.get("titleType").asText() : type).param("isDefault", "" + isDefault)));
	}

	/**
	 * Maps each title's text to its isDefault flag for one list of getModTitles, such as
	 * examTitles or rejectTitles.
	 */
	private Map<String, Boolean> defaults(String kind) throws Exception {
		Map<String, Boolean> flags = new HashMap<String, Boolean>();
		for (JsonNode title : Routes.json(mvc.perform(get("/eip/swf/mod_setting/title/getModTitles").param("moduleId", module))).get(kind)) {
			flags.put(title.get("titleZh").asText(), title.get("isDefault").asBoolean());
		}
		return flags;
	}

	@Test
	public void oneDefaultTitleATypeAndATitleIsAddedToOtherModulesWithItsType() throws Exception {
		String agree = titleSaved("同意" + module, null, true).get("recId").asText();
		titleSaved("退回" + module, "2", true);
		String approve = titleSaved("批准" + module, null, false).get("recId").asText();

		// Making approve the default clears agree's flag, so each type keeps one default; the
		// reject title of type "2" keeps its own.
		mvc.perform(post("/eip/swf/mod_setting/title/setDefault").param("recId", approve));
		// Copied into a TreeMap so the two entries print in a fixed order.
		assertEquals("{同意" + module + "=false, 批准" + module + "=true}", new TreeMap<String, Boolean>(defaults("examTitles")).toString());
		assertEquals("{退回" + module + "=true}", defaults("rejectTitles").toString());

		// the title goes to the module once more with the type it already has
		mvc.perform(post("/eip/swf/mod_setting/title/addTitleToMods").param("moduleIds", module).param("title", "退回" + module));
		// A blank title adds nothing, so rejectTitles holds only the original and the one just
		// added with its reject type.
		mvc.perform(post("/eip/swf/mod_setting/title/addTitleToMods").param("moduleIds", module).param("title", " "));
		assertEquals(2, Routes.json(mvc.perform(get("/eip/swf/mod_setting/title/getModTitles").param("moduleId", module)))
				.get("rejectTitles").size());
		// The unknown module is left out of the answer, and the one row says this module has the
		// title.
		JsonNode flags = Routes.json(mvc.perform(get("/eip/swf/mod_setting/title/getModulesByTitle")
				.param("moduleIds", module + ",nosuch").param("title", "批准" + module)));
		assertEquals(1, flags.size());
		assertTrue(flags.get(0).get("hasTitle").asBoolean());

		mvc.perform(post("/eip/swf/mod_setting/title/delTitle").param("recId", agree));
		// A deleted title no longer appears among the exam titles.
		assertFalse(defaults("examTitles").containsKey("同意" + module));
	}

	/** The module's packed workflow settings, its first sheets put into the other module's assemble folder. */
	private void settingsZipOfOther(int sheets) throws Exception {
		// Reads wf_module_setting.xls from the zip that was packed for the module, keeps its first
		// sheets sheets, and writes the result as the other module's zip under EIPWORKFLOW.
		EIPService.getContextService().setTenantNo("supp");
		File dir = new File(EIPService.getModuleService().getAssembleDirectory(module), "EIPWORKFLOW");
		File target = new File(EIPService.getModuleService().getAssembleDirectory(other), "EIPWORKFLOW/wf_module_setting.zip");
		target.getParentFile().mkdirs();
		ZipFile zip = new ZipFile(new File(dir, "wf_module_setting.zip"));
		HSSFWorkbook wb = new HSSFWorkbook(zip.getInputStream(zip.getEntry("wf_module_setting.xls")));
		zip.close();
		// Removing at index sheets until only sheets remain; with sheets = 1 only the first sheet
		// is left.
		while (wb.getNumberOfSheets() > sheets) {
			wb.removeSheetAt(sheets);
		}
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
		out.putNextEntry(new ZipEntry("wf_module_setting.xls"));
		wb.write(out);
		out.close();
	}

	/**
	 * Installs the other module through the moduleStore route with the wf assembler and returns
	 * the route's JSON answer.
	 */
	private JsonNode installInOther() throws Exception {
		return Routes.json(mvc.perform(post("/eip/module/moduleStore/install").param("moduleId", other)
				.param("assemblerBean", "wfModuleAssembler").param("assemblerName", "wf")));
	}

	@Test
	public void settingsPackedByOneModuleAreInstalledForAnotherAndAFailedInstallKeepsNone() throws Exception {
		TestModules.module(other, "Module " + other);
		mvc.perform(post("/eip/swf/mod_setting/setting/setExamSheetPosition").param("moduleId", module)
				.param("examSheetPosition", "1"));
		titleSaved("同意" + module, null, true);
		// Packing with the wf assembler writes the settings zip into the module's assemble folder,
		// which settingsZipOfOther then reads.
		assertTrue(Routes.json(mvc.perform(post("/eip/module/module/pack").param("moduleId", module)
				.param("assemblerBean", "wfModuleAssembler").param("assemblerName", "wf").param("index", "0")))
				.get("successful").asBoolean());

		// a workbook of the settings sheet alone: the install fails and keeps no setting
		settingsZipOfOther(1);
		// A workbook with the settings sheet alone fails to install, and the other module is left
		// with no setting.
		assertFalse(installInOther().get("successful").asBoolean());
		EIPService.getContextService().setTenantNo("supp");
		assertNull(settings.getWfModuleSetting(other));

		settingsZipOfOther(6);
		// With six sheets the install succeeds and the module's default title arrives in the other
		// module.
		assertTrue(installInOther().get("successful").asBoolean());
		JsonNode installed = Routes.json(mvc.perform(get("/eip/swf/mod_setting/title/getModTitles").param("moduleId", other)))
				.path("examTitles");
		assertEquals(1, installed.size());
		assertEquals("同意" + module, installed.get(0).get("titleZh").asText());
	}

	@Test
	public void busiEntityPropertiesAreMappedToAttributesAndABlankAttributeUnmapsThem() throws Exception {
		String amount = attr("amount", 2);
		// The mapping grid lists eight rows of entity properties for the order object; rows is 50
		// so all of them come on one page.
		ArrayNode rows = (ArrayNode) Routes.json(mvc.perform(get("/eip/swf/mod_setting/attr_mapping/getGrid").param("moduleId", module)
				.param("domainObjectId", order).param("rows", "50"))).get("rows");
		assertEquals(8, rows.size());
		// the page posts the grid back with one property mapped
		for (JsonNode row : rows) {
			if (row.get("entityProp").asText().equals("amount")) {
				((ObjectNode) row).put("attrId", amount);
			}
		}
		// The same shape as the page's post: module, domain object and the whole grid of mappings.
		Map<String, Object> vo = new HashMap<String, Object>();
		vo.put("moduleId", module);
		vo.put("domainObjectId", order);
		vo.put("propMappings", rows);
		mvc.perform(post("/eip/swf/mod_setting/attr_mapping/saveOrUpdate").contentType(MediaType.APPLICATION_JSON)
				.content(Routes.write(vo)));
		EIPService.getContextService().setTenantNo("supp");
		// Only the amount property is mapped after the save.
		assertEquals("[amount]", mappings.getMappingAttrs(order).keySet().toString());

		rows = (ArrayNode) Routes.json(mvc.perform(get("/eip/swf/mod_setting/attr_mapping/getGrid").param("moduleId", module)
				.param("domainObjectId", order).param("rows", "50"))).get("rows");
		for (JsonNode row : rows) {
			if (row.get("entityProp").asText().equals("amount")) {
				// The grid shows the mapped attribute's display name; a blank attrId posted back
				// unmaps the property, and no mappings remain.
				assertEquals("amount" + module, row.get("attrDisplay").asText());
				((ObjectNode) row).put("attrId", " ");
			}
		}
		vo.put("propMappings", rows);
		mvc.perform(post("/eip/swf/mod_setting/attr_mapping/saveOrUpdate").contentType(MediaType.APPLICATION_JSON)
				.content(Routes.write(vo)));
		EIPService.getContextService().setTenantNo("supp");
		assertNull(mappings.getMappingAttrs(order));
	}
}
