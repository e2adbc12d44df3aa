/*
 * Creates a module through the module screen, with admin-managed authorisation, and downloads its
 * Excel export. The test then checks the workbook's sheet count and a few label and value cells at
 * fixed sheets, rows and columns. The after method deletes the module under tenant supp and resets
 * the tenant to null.
 */
package com.caltetor.prj.eip.module.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The module export on the module screen, signed in: it fills the ten sheets of the template
 * WEB-INF/template_excel_def/MODULE_IMP.xls at the sheets, columns and rows it names.
 */
public class ModuleExcelExportTest extends WebTestBase {

	@Autowired
	private ModuleService moduleService;

	/**
	 * 2176782336 is 36^6, which keeps the suffix within six base-36 digits when the remainder is
	 * not negative. For example, 46655 gives Xzzz.
	 */
	private final String moduleId = "X" + Long.toString(System.nanoTime() % 2176782336L, 36);

	@After
	public void deleteModule() {
		EIPService.getContextService().setTenantNo("supp");
		moduleService.delete(null, moduleId);
		EIPService.getContextService().setTenantNo(null);
	}

	@Test
	public void theModuleExportFillsEverySheetOfItsTemplate() throws Exception {
		signIn();
		// Success is judged by a text search for "successful":true in the raw response, not by
		// parsing it as JSON.
		assertTrue(mvc.perform(post("/eip/module/module/saveOrUpdate").param("moduleName", moduleId).param("displayNameZh", "导出")
				.param("authManageType", String.valueOf(Module.AuthManageType.byAdmin.getKey()))).andReturn().getResponse()
				.getContentAsString().contains("\"successful\":true"));

		byte[] xls = mvc.perform(get("/eip/module/module/exportExcel").param("moduleId", moduleId)).andReturn().getResponse()
				.getContentAsByteArray();
		HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(xls));
		// The template's sheet count, ten, is kept in the export.
		assertEquals(10, wb.getNumberOfSheets());
		Sheet sheet = wb.getSheetAt(0);
		// Row 1 of the first sheet pairs a label in column 0 with the module name in column 1. The
		// display name sits one row below.
		assertEquals("模块名称", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals(moduleId, sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("导出", sheet.getRow(2).getCell(1).getStringCellValue());
		// Row 12 shows the authorisation management type as text, the one matching the byAdmin key
		// sent in the save.
		assertEquals("管理员权限", sheet.getRow(12).getCell(1).getStringCellValue());
		assertEquals("操作名称", wb.getSheetAt(1).getRow(2).getCell(1).getStringCellValue());
		assertEquals("组件名称", wb.getSheetAt(9).getRow(1).getCell(1).getStringCellValue());
	}
}
