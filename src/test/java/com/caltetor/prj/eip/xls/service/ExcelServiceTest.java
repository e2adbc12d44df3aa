package com.caltetor.prj.eip.xls.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.xls.entity.ExcelImport;
import com.caltetor.prj.eip.xls.entity.ExcelSetting;
import com.caltetor.prj.eip.xls.entity.ExcelSettingAdvanced;
import com.caltetor.prj.eip.xls.entity.ExcelSettingXlsCol;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.excel.entity.IExportConfig;
import com.caltetor.prj.eip_service.excel.service.IExcelService;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.testing.WebTestBase;

/**
 * Excel settings and the semi-automatic import of 044 (as far as they run without a signed-in
 * user), and the export of EIPService.getExcelService().
 */
public class ExcelServiceTest extends WebTestBase {

	@Autowired
	private ExcelSettingServiceImpl settings;

	private final String name = "x" + Long.toString(System.nanoTime(), 36);
	private final List<String> fileIds = new ArrayList<String>();
	private String settingId;

	@Before
	public void createSetting() {
		EIPService.getContextService().setTenantNo("supp");
		ExcelSetting setting = new ExcelSetting();
		setting.setInnerName(name);
		setting.setSettingNameZh("Setting " + name);
		setting.setSheetCount(1);
		setting.setImpMode(0);
		setting.setEnabledState(true);
		settings.save(setting, null);
		settingId = setting.getId();

		setting.setImplClass(TestImportSingleSheetService.class.getName());
		setting.setExcelSettingXlsColList(Arrays.asList(Arrays.asList(col("A", "Code", "code"), col("C", "Name", "name"))));
		settings.updateImpSet(setting, null);

		ExcelSettingAdvanced advanced = new ExcelSettingAdvanced();
		advanced.setSettingId(settingId);
		advanced.setStartRow(0);
		setting.setExcelSettingAdvancedList(Arrays.asList(advanced));
		settings.updateAdvanced(setting, null);
	}

	private ExcelSettingXlsCol col(String letter, String title, String innerName) {
		ExcelSettingXlsCol col = new ExcelSettingXlsCol();
		col.setSettingId(settingId);
		col.setColChar(letter);
		col.setColName(title);
		col.setInnerName(innerName);
		return col;
	}

	@After
	public void deleteSetting() throws Exception {
		if (settings.getById(settingId) != null) {
			settings.delete(settingId, null);
		}
		for (String fileId : fileIds) {
			EIPService.getFileUploadService().deleteFile(fileId);
			FileUtils.deleteDirectory(new File(EIPService.getFileUploadService().getStoragePath() + "supp/file_upload/" + name));
		}
		EIPService.getContextService().setTenantNo(null);
	}

	@Test
	public void aSettingIsStoredWithItsColumnsAndNamesStayUnique() {
		ExcelSetting stored = settings.getByInnerName(name);
		assertEquals(settingId, stored.getId());
		assertEquals(TestImportSingleSheetService.class.getName(), stored.getImplClass());
		List<ExcelSettingXlsCol> cols = stored.getExcelSettingXlsColList().get(0);
		assertEquals("C", cols.get(1).getColChar());
		assertEquals("name", cols.get(1).getInnerName());
		assertEquals(0, stored.getExcelSettingAdvancedList().get(0).getStartRow());
		assertEquals(1, settings.getSheetNo(settingId).size());

		OperResult taken = settings.checkData("save", null, name, "other");
		assertFalse(taken.isSuccessful());
		assertEquals("excel_000", taken.getMsgCode());
		assertEquals("excel_001", settings.checkData("update", "other", name + "y", "Setting " + name).getMsgCode());
		assertTrue(settings.checkData("update", settingId, name, "Setting " + name).isSuccessful());

		settings.delete(settingId, null);
		assertNull(settings.getByInnerName(name).getId());
	}

	@Test
	public void importsTheRowsBelowTheTitleRowOfAnUploadedWorkbook() throws Exception {
		XSSFWorkbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet("data");
		row(sheet, 0, "Code", "Note", "Name");
		row(sheet, 1, "c1", "", "one");
		row(sheet, 2, "c2", "x", "two");
		File file = File.createTempFile("imp", ".xlsx");
		FileOutputStream out = new FileOutputStream(file);
		workbook.write(out);
		out.close();
		String fileId = EIPService.getFileUploadService().saveFile(file, name, "imp", null, settingId);
		fileIds.add(fileId);
		file.delete();

		ExcelSetting stored = settings.getById(settingId);
		ExcelSetting page = settings.getById(settingId);
		page.setImpFileId(fileId);
		Map<Integer, ExcelImportParam> params = settings.getParamMap(page, stored, "imp1", null);
		Map<Integer, Map<Integer, String>> result = settings.semiAutomaticImport(new ExcelImport(), page, stored, params,
				null, new HashMap<String, String>());

		assertEquals("the data start below the title row", 2, params.get(0).getStartRow());
		assertEquals(3, params.get(0).getEndRow());
		assertEquals("2", result.get(0).get(0));
		assertEquals(1, result.get(0).size());
	}

	private static void row(Sheet sheet, int index, String... values) {
		Row row = sheet.createRow(index);
		for (int i = 0; i < values.length; i++) {
			row.createCell(i).setCellValue(values[i]);
		}
	}

	@Test
	public void anImportWithoutAFileIsRefused() {
		ExcelSetting page = settings.getById(settingId);
		OperResult result = settings.progressExcelData(page, null);
		assertFalse(result.isSuccessful());
		assertEquals("excel_002", result.getMsgCode());
		page.setId("");
		assertEquals("excel_003", settings.progressExcelData(page, null).getMsgCode());
	}

	@Test
	public void exportsRowsUnderTheirColumnTitles() throws Exception {
		IExcelService excel = EIPService.getExcelService();
		IExportConfig config = excel.newExportConfig();
		config.setSheetTitle("Stock");
		config.setColTitles(new String[] { "Item", "Count" });
		config.setColProperties(new String[] { "item", "count" });
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String[] r : new String[][] { { "pen", "3" }, { "ink", "7" } }) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("Item", r[0]);
			row.put("Count", r[1]);
			rows.add(row);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(excel.export(rows, config, out));

		Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet("Stock");
		List<String> cells = new ArrayList<String>();
		for (Row row : sheet) {
			for (int c = 0; c < row.getLastCellNum(); c++) {
				if (row.getCell(c) != null && row.getCell(c).getStringCellValue().length() > 0) {
					cells.add(row.getCell(c).getStringCellValue());
				}
			}
		}
		assertEquals(Arrays.asList("Stock", "Item", "Count", "pen", "3", "ink", "7"), cells);
	}

	@Test
	public void anExportToAFileThatIsNotThereFails() throws Exception {
		File missing = new File(FileUtils.getTempDirectory(), name + ".xls");
		IExcelService excel = EIPService.getExcelService();
		assertFalse(excel.export(rowsOf(), excel.newExportConfig(), missing.getAbsolutePath()));
		assertFalse(missing.exists());
	}

	private static List<Map<String, Object>> rowsOf() {
		return new ArrayList<Map<String, Object>>();
	}
}
