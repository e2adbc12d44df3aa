package com.caltetor.prj.eip.swf.mod_setting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectAttr;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectAttrService;
import com.caltetor.prj.eip.module.service.ModulePageService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfBusiEntityPropMapping;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleTitle;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleVar;
import com.caltetor.prj.eip.swf.mod_setting.entity.vo.WfBusiEntityMappingVo;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;

/**
 * A module's workflow settings as the /eip/swf/mod_setting controllers keep them (setting, page,
 * handler, title, var, attr_mapping), for a module, page, handler and attributes defined through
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

	private final String module = "W" + Long.toString(System.nanoTime() % 2176782336L, 36);
	private final String order = module + "Order";

	@Before
	public void createModule() {
		EIPService.getContextService().setTenantNo("supp");
		TestModules.module(module, "Module " + module);
	}

	@After
	public void deleteAll() {
		settings.delSetting(module);
		modPages.delPageByModule(module);
		modHandlers.delHandlerByModule(module);
		titles.delTitleByModule(module);
		vars.delVarByModule(module);
		mappings.delPropMappingByModuleId(module);
		moduleService.delete(null, module);
		EIPService.getContextService().setTenantNo(null);
	}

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

	@Test
	public void theExamSheetPositionIsKeptPerModuleAndDefaultsToTheTop() {
		assertEquals(2, settings.getExamSheetPosition(module));
		// as /setting/getOrNew does
		assertNull(settings.getWfModuleSetting(module));
		settings.saveOrUpdate(settings.newWfModuleSetting(module));
		assertEquals(2, settings.getWfModuleSetting(module).getExamSheetPosition());

		settings.setExamSheetPosition(" " + module + " ", 1);
		assertEquals(1, settings.getExamSheetPosition(module));

		// a setting without a module is never stored
		settings.setExamSheetPosition(" ", 1);
		assertNull(settings.getWfModuleSetting(""));
	}

	@Test
	public void pagesAndHandlersAreLinkedOnceAndOnlyWhenTheModuleHasThem() {
		ModulePage page = new ModulePage();
		page.setModuleId(module);
		page.setPageName("audit");
		page.setDisplayNameZh("Audit page");
		pages.saveOrUpdate(null, page, null);
		TestModules.handler(module, "notify", "Notify", null);
		String pageId = module + "_audit";
		String handlerId = module + "_notify";

		modPages.addModPages(module, pageId + ", ," + module + "_none");
		modPages.addModPages(module, pageId);
		modHandlers.addModHandlers(module, handlerId + "," + module + "_none");
		modHandlers.addModHandlers(module, handlerId);

		assertEquals(1, modPages.getModPages(module).size());
		assertEquals("Audit page", modPages.getModPages(module).get(0).getPage().getDisplayName());
		assertEquals(1, modHandlers.getModHandlers(module).size());
		assertEquals("Notify", modHandlers.getModHandlers(module).get(0).getHandler().getDisplayName());

		modPages.delPage(modPages.getModPages(module).get(0).getRecId());
		modHandlers.delHandler(modHandlers.getModHandlers(module).get(0).getRecId());
		assertTrue(modPages.getModPages(module).isEmpty());
		assertTrue(modHandlers.getModHandlers(module).isEmpty());
	}

	@Test
	public void variablesAreTypedByTheirAttributeAndOfferedByType() {
		String person = attr("applicant", 11);
		String dept = attr("dept", 9);
		String amount = attr("amount", 2);
		vars.addModVars(module, person + "," + dept + "," + amount + "," + order + "_none");
		vars.addModVars(module, person);

		List<WfModuleVar> list = vars.getModVars(module);
		assertEquals(3, list.size());
		for (WfModuleVar var : list) {
			int expected = var.getAttrId().equals(person) ? 1 : var.getAttrId().equals(dept) ? 2 : 3;
			assertEquals(var.getAttrId(), expected, var.getAttrType());
		}

		// as /var/getGrid?varType=person for the module's own variables
		JqGrid grid = new JqGrid();
		grid.setPageSize(50);
		vars.getGrid(grid, module, true, false, 1, module);
		List<String> names = new ArrayList<String>();
		for (Object row : grid.getRows()) {
			names.add((String) ((Map<?, ?>) row).get("displayName"));
		}
		assertEquals("[applicant" + module + "]", names.toString());

		vars.delVar(list.get(0).getRecId());
		assertEquals(2, vars.getModVars(module).size());
	}

	@Test
	public void oneDefaultTitleATypeAndATitleIsAddedToOtherModulesWithItsType() {
		WfModuleTitle agree = titles.newWfModuleTitle(module);
		agree.setTitleZh("同意" + module);
		agree.setIsDefault(true);
		titles.saveOrUpdate(agree);
		WfModuleTitle reject = titles.newWfModuleTitle(module);
		reject.setTitleZh("退回" + module);
		reject.setTitleType(2);
		reject.setIsDefault(true);
		titles.saveOrUpdate(reject);
		WfModuleTitle approve = titles.newWfModuleTitle(module);
		approve.setTitleZh("批准" + module);
		titles.saveOrUpdate(approve);

		titles.setDefault(titles.get(approve.getRecId()));
		assertEquals(approve.getRecId(), titles.getDefaultTitleByType(module, 1).getRecId());
		assertFalse(titles.get(agree.getRecId()).getIsDefault());
		assertEquals(reject.getRecId(), titles.getDefaultTitleByType(module, 2).getRecId());

		// the title goes to the module once more with the type it already has
		titles.addTitleToMods(module, "退回" + module);
		titles.addTitleToMods(module, " ");
		assertEquals(4, titles.getModTitles(module).size());
		for (WfModuleTitle title : titles.getModTitles(module)) {
			if (title.getTitleZh().equals("退回" + module)) {
				assertEquals(2, title.getTitleType());
			}
		}
		Map<String, Object> flags = titles.getModulesByTitle(module + ",nosuch", "批准" + module).get(0);
		assertEquals(Boolean.TRUE, flags.get("hasTitle"));
		assertEquals(1, titles.getModulesByTitle(module + ",nosuch", "批准" + module).size());

		titles.delTitle(agree.getRecId());
		assertNull(titles.get(agree.getRecId()));
	}

	@Test
	public void busiEntityPropertiesAreMappedToAttributesAndABlankAttributeUnmapsThem() {
		String amount = attr("amount", 2);
		JqGrid grid = new JqGrid();
		grid.setPageSize(50);
		mappings.getGrid(grid, module, order);
		List<WfBusiEntityPropMapping> rows = new ArrayList<WfBusiEntityPropMapping>();
		for (Object row : grid.getRows()) {
			rows.add((WfBusiEntityPropMapping) row);
		}
		assertEquals(8, rows.size());
		// as /attr_mapping/saveOrUpdate posts the grid back with one property mapped
		for (WfBusiEntityPropMapping row : rows) {
			if (row.getEntityProp().equals("amount")) {
				row.setAttrId(amount);
			}
		}
		WfBusiEntityMappingVo vo = new WfBusiEntityMappingVo();
		vo.setModuleId(module);
		vo.setDomainObjectId(order);
		vo.setPropMappings(rows);
		mappings.saveOrUpdate(vo);

		Map<String, ?> mapped = mappings.getMappingAttrs(order);
		assertEquals("[amount]", mapped.keySet().toString());
		grid = new JqGrid();
		grid.setPageSize(50);
		List<WfBusiEntityPropMapping> again = new ArrayList<WfBusiEntityPropMapping>();
		for (Object row : mappings.getGrid(grid, module, order).getRows()) {
			WfBusiEntityPropMapping mapping = (WfBusiEntityPropMapping) row;
			if (mapping.getEntityProp().equals("amount")) {
				assertEquals("amount" + module, mapping.getAttrDisplay());
				mapping.setAttrId(" ");
			}
			again.add(mapping);
		}
		vo.setPropMappings(again);
		mappings.saveOrUpdate(vo);
		assertNull(mappings.getMappingAttrs(order));
	}
}
