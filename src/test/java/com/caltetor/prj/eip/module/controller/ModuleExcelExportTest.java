package com.caltetor.prj.eip.module.controller;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.service.ModuleAuthOperService;
import com.caltetor.prj.eip.module.service.ModuleComponentService;
import com.caltetor.prj.eip.module.service.ModuleDependencyService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectAttrService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectTableService;
import com.caltetor.prj.eip.module.service.ModuleHandlerService;
import com.caltetor.prj.eip.module.service.ModulePageElementService;
import com.caltetor.prj.eip.module.service.ModulePageService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The module export of ModuleController.exportExcel: its services fill the ten sheets of the
 * template WEB-INF/template_excel_def/MODULE_IMP.xls at the sheets, columns and rows it names.
 */
public class ModuleExcelExportTest extends WebTestBase {

	@Autowired
	private ModuleService moduleService;
	@Autowired
	private ModuleAuthOperService moduleAuthOperService;
	@Autowired
	private ModulePageService modulePageService;
	@Autowired
	private ModulePageElementService modulePageElementService;
	@Autowired
	private ModuleDomainObjectService moduleDomainObjectService;
	@Autowired
	private ModuleDomainObjectTableService moduleDomainObjectTableService;
	@Autowired
	private ModuleDomainObjectAttrService moduleDomainObjectAttrService;
	@Autowired
	private ModuleHandlerService moduleHandlerService;
	@Autowired
	private ModuleDependencyService moduleDependencyService;
	@Autowired
	private ModuleComponentService moduleComponentService;

	private File target;

	@After
	public void deleteTarget() {
		if (target != null) {
			target.delete();
		}
	}

	@Test
	public void theModuleExportFillsEverySheetOfItsTemplate() throws Exception {
		EIPService.getContextService().setTenantNo("supp");
		String moduleId = "X" + Long.toString(System.nanoTime() % 2176782336L, 36);
		Module module = new Module();
		module.setModuleId(moduleId);
		module.setModuleName(moduleId);
		module.setDisplayNameZh("导出");
		module.setAuthManageType(Module.AuthManageType.byAdmin.getKey());
		target = File.createTempFile("module", ".xls");

		ExcelExport excelExport = new ExcelExport(
				WebTestBase.WEBAPP + "/WEB-INF/template_excel_def/MODULE_IMP.xls", target.getPath(), moduleId + ".xls");
		moduleService.export(0, 1, 1, excelExport, module);
		moduleAuthOperService.export(1, 1, 3, excelExport, moduleId);
		modulePageService.export(2, 1, 3, excelExport, moduleId);
		modulePageElementService.export(3, 1, 3, excelExport, moduleId);
		moduleDomainObjectService.export(4, 1, 3, excelExport, moduleId);
		moduleDomainObjectTableService.export(5, 1, 3, excelExport, moduleId);
		moduleDomainObjectAttrService.export(6, 1, 3, excelExport, moduleId);
		moduleHandlerService.export(7, 1, 3, excelExport, moduleId);
		moduleDependencyService.export(8, 1, 2, excelExport, moduleId);
		moduleComponentService.export(9, 1, 2, excelExport, moduleId);
		excelExport.write();

		HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(target));
		assertEquals(10, wb.getNumberOfSheets());
		Sheet sheet = wb.getSheetAt(0);
		assertEquals("模块名称", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals(moduleId, sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("导出", sheet.getRow(2).getCell(1).getStringCellValue());
		assertEquals("管理员权限", sheet.getRow(12).getCell(1).getStringCellValue());
		assertEquals("操作名称", wb.getSheetAt(1).getRow(2).getCell(1).getStringCellValue());
		assertEquals("组件名称", wb.getSheetAt(9).getRow(1).getCell(1).getStringCellValue());
	}
}
