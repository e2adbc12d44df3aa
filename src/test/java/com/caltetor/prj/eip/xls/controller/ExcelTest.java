/*
 * Exercises Excel import settings and export in a signed-in session. createSetting saves a setting
 * and then stores its single sheet's columns (A to code, C to name, handled by
 * TestImportSingleSheetService) and its advanced options. These steps go in that order because the
 * later posts need the id the first one returns. The tests check the stored setting, the name
 * checks, imports of uploaded workbooks with their error codes, and the export service writing
 * .xls data. deleteSetting removes the setting, the uploaded files and their storage folder, then
 * clears the tenant.
 */
package com.caltetor.prj.eip.xls.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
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
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.xls.service.TestImportSingleSheetService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.excel.entity.IExportConfig;
import com.caltetor.prj.eip_service.excel.service.IExcelService;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Excel settings and the semi-automatic import of 044 on the /eip/xls screens, signed in; the export of
 * EIPService.getExcelService() that the parts call.
 */
public class ExcelTest extends WebTestBase {

	/**
	 * The base-36 nanoTime suffix makes the inner name, the setting name and the upload folder
	 * unique per run.
	 */
	private final String name = "x" + Long.toString(System.nanoTime(), 36);
	/**
	 * Ids of the files a test uploads, kept so deleteSetting can remove them.
	 */
	private final List<String> fileIds = new ArrayList<String>();
	private String settingId;

	@Before
	public void createSetting() throws Exception {
		signIn();
		// The save response's message field carries the new setting's id, which every later
		// request refers to.
		settingId = json(post("/eip/xls/save").param("innerName", name).param("settingNameZh", "Setting " + name)
				.param("sheetCount", "1").param("impMode", "0").param("enabledState", "true")).get("message").asText();
		// One JSON array per sheet, each holding a column list. Column B is left unmapped, so the
		// workbook's middle column is not imported.
		String cols = "[[{\"settingId\":\"" + settingId + "\",\"colChar\":\"A\",\"colName\":\"Code\",\"innerName\":\"code\"},"
				+ "{\"settingId\":\"" + settingId + "\",\"colChar\":\"C\",\"colName\":\"Name\",\"innerName\":\"name\"}]]";
		assertTrue(json(post("/eip/xls/updateImpSet").contentType(MediaType.APPLICATION_JSON).content("{\"id\":\"" + settingId
				+ "\",\"sheetCount\":1,\"implClass\":\"" + TestImportSingleSheetService.class.getName() + "\",\"excelSettingXlsColList\":" + cols + "}"))
				.get("successful").asBoolean());
		// With start row 0, the import below treats row 0 as titles and reads the rows under it as
		// data.
		assertTrue(json(post("/eip/xls/updateAdvanced").contentType(MediaType.APPLICATION_JSON).content("{\"id\":\"" + settingId
				+ "\",\"excelSettingAdvancedList\":[{\"settingId\":\"" + settingId + "\",\"startRow\":0}]}"))
				.get("successful").asBoolean());
		// The direct file-service calls in the tests run under this tenant.
		EIPService.getContextService().setTenantNo("supp");
	}

	@After
	public void deleteSetting() throws Exception {
		mvc.perform(post("/eip/xls/delete").param("ids", settingId));
		// The tenant is set after the controller call, for the direct file-service calls that
		// follow.
		EIPService.getContextService().setTenantNo("supp");
		for (String fileId : fileIds) {
			EIPService.getFileUploadService().deleteFile(fileId);
			// Removes the folder named after this run, under the tenant's upload storage path.
			FileUtils.deleteDirectory(new File(EIPService.getFileUploadService().getStoragePath() + "supp/file_upload/" + name));
		}
		// Clears the tenant so none is left set on the context.
		EIPService.getContextService().setTenantNo(null);
	}

	/**
	 * operType is "save" or "update", and id names the setting being updated. The answer tells
	 * whether the inner name and the setting name are free.
	 */
	private JsonNode check(String operType, String id, String innerName, String settingName) throws Exception {
		return json(get("/eip/xls/checkData").param("operType", operType).param("id", id).param("innerName", innerName)
				.param("settingNameZh", settingName));
	}

	@Test
	public void aSettingIsStoredWithItsColumnsAndNamesStayUnique() throws Exception {
		JsonNode stored = json(get("/eip/xls/getExcelSettingByInnerName").param("innerName", name));
		assertEquals(settingId, stored.get("id").asText());
		assertEquals(TestImportSingleSheetService.class.getName(), stored.get("implClass").asText());
		JsonNode cols = stored.get("excelSettingXlsColList").get(0);
		assertEquals("C", cols.get(1).get("colChar").asText());
		assertEquals("name", cols.get(1).get("innerName").asText());
		assertEquals(0, stored.get("excelSettingAdvancedList").get(0).get("startRow").asInt());
		assertEquals(1, json(get("/eip/xls/getSheetNo").param("settingId", settingId)).size());

		// A new setting whose inner name is already taken gives excel_000, even though its setting
		// name differs.
		JsonNode taken = check("save", "", name, "other");
		assertFalse(taken.get("successful").asBoolean());
		assertEquals("excel_000", taken.get("msgCode").asText());
		// Updating another id to a fresh inner name but this setting's name gives excel_001, so
		// the setting name is checked as well.
		assertEquals("excel_001", check("update", "other", name + "y", "Setting " + name).get("msgCode").asText());
		// Updating this setting with its own names passes, so a setting does not clash with
		// itself.
		assertTrue(check("update", settingId, name, "Setting " + name).get("successful").asBoolean());

		mvc.perform(post("/eip/xls/delete").param("ids", settingId));
		// After deletion the lookup still answers with a body, but its id is null.
		assertTrue(json(get("/eip/xls/getExcelSettingByInnerName").param("innerName", name)).get("id").isNull());
	}

	@Test
	public void importsTheRowsBelowTheTitleRowOfAnUploadedWorkbook() throws Exception {
		XSSFWorkbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet("data");
		// Column B holds a note the setting does not map. Row 1 leaves it empty.
		row(sheet, 0, "Code", "Note", "Name");
		row(sheet, 1, "c1", "", "one");
		row(sheet, 2, "c2", "x", "two");
		File file = File.createTempFile("imp", ".xlsx");
		FileOutputStream out = new FileOutputStream(file);
		workbook.write(out);
		out.close();
		// The upload is stored under this run's name and tied to the setting id. The temporary
		// file is deleted once it has been stored.
		String fileId = EIPService.getFileUploadService().saveFile(file, name, "imp", null, settingId);
		fileIds.add(fileId);
		file.delete();

		// The import names the setting, the uploaded file's id and name, and repeats start row 0.
		JsonNode result = json(post("/eip/xls/progressExcelData").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":\"" + settingId + "\",\"impFileId\":\"" + fileId + "\",\"impFileName\":\"imp.xlsx\","
						+ "\"excelSettingAdvancedList\":[{\"startRow\":0}]}"));
		assertTrue(result.get("successful").asBoolean());
		assertEquals("the two rows below the title row, none failed", "2_2_0_", result.get("message").asText());
	}

	@Test
	public void aSettingWithAnEmptySheetOrAMissingHandlerImportsNothing() throws Exception {
		XSSFWorkbook workbook = new XSSFWorkbook();
		// A title row only, so the sheet has no data rows.
		row(workbook.createSheet("data"), 0, "Code", "Note", "Name");
		File file = File.createTempFile("imp", ".xlsx");
		FileOutputStream out = new FileOutputStream(file);
		workbook.write(out);
		out.close();
		// This file is also recorded so that cleanup removes it.
		String fileId = EIPService.getFileUploadService().saveFile(file, name, "imp", null, settingId);
		fileIds.add(fileId);
		file.delete();
		String cols = "[[{\"settingId\":\"" + settingId + "\",\"colChar\":\"A\",\"colName\":\"Code\",\"innerName\":\"code\"}]]";
		String imp = "{\"id\":\"" + settingId + "\",\"impFileId\":\"" + fileId + "\",\"impFileName\":\"imp.xlsx\",\"excelSettingAdvancedList\":[{\"startRow\":0}]}";

		// First the sheet's column list is emptied while the handler class stays valid.
		assertTrue(json(post("/eip/xls/updateImpSet").contentType(MediaType.APPLICATION_JSON).content("{\"id\":\"" + settingId
				+ "\",\"sheetCount\":1,\"implClass\":\"" + TestImportSingleSheetService.class.getName() + "\",\"excelSettingXlsColList\":[[]]}"))
				.get("successful").asBoolean());
		// With no columns on the sheet the import stops with excel_006.
		assertEquals("a sheet without columns", "excel_006", json(post("/eip/xls/progressExcelData")
				.contentType(MediaType.APPLICATION_JSON).content(imp)).get("msgCode").asText());

		// Then the columns come back, but implClass becomes NoHandler under a name made from this
		// run, which the import cannot find.
		assertTrue(json(post("/eip/xls/updateImpSet").contentType(MediaType.APPLICATION_JSON).content("{\"id\":\"" + settingId
				+ "\",\"sheetCount\":1,\"implClass\":\"" + name + ".NoHandler\",\"excelSettingXlsColList\":" + cols + "}"))
				.get("successful").asBoolean());
		// The import of the same file now gives excel_008.
		JsonNode result = json(post("/eip/xls/progressExcelData").contentType(MediaType.APPLICATION_JSON).content(imp));
		// The whole result is used as the failure message, so an unexpected answer shows up in the
		// report.
		assertFalse(result.toString(), result.get("successful").asBoolean());
		assertEquals("excel_008", result.get("msgCode").asText());
	}

	/**
	 * Writes the values as string cells, from column 0 onward, in a new row at the given index.
	 */
	private static void row(Sheet sheet, int index, String... values) {
		Row row = sheet.createRow(index);
		for (int i = 0; i < values.length; i++) {
			row.createCell(i).setCellValue(values[i]);
		}
	}

	@Test
	public void anImportWithoutAFileIsRefused() throws Exception {
		// A setting id without a file id gives excel_002. An empty setting id gives excel_003.
		assertEquals("excel_002", json(post("/eip/xls/progressExcelData").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":\"" + settingId + "\"}")).get("msgCode").asText());
		assertEquals("excel_003", json(post("/eip/xls/progressExcelData").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":\"\"}")).get("msgCode").asText());
	}

	@Test
	public void exportsRowsUnderTheirColumnTitles() throws Exception {
		// Each row map is keyed by the column titles, and the export still places pen, 3, ink and
		// 7 under those titles.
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
		// export returns true once the workbook has been written to the stream.
		assertTrue(excel.export(rows, config, out));

		// The bytes are read back as an HSSF workbook, which is the binary .xls format, and the
		// sheet is found by its configured title.
		Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet("Stock");
		List<String> cells = new ArrayList<String>();
		// Absent and empty cells are skipped, so only filled text is compared: the sheet title
		// first, then the column titles, then each row in order.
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
	public void exportsTheRowsOfASet() throws Exception {
		IExcelService excel = EIPService.getExcelService();
		IExportConfig config = excel.newExportConfig();
		config.setColTitles(new String[] { "Item" });
		config.setColProperties(new String[] { "item" });
		// A LinkedHashSet keeps insertion order, so the pen row must come before the ink row.
		LinkedHashSet<Map<String, Object>> rows = new LinkedHashSet<Map<String, Object>>();
		for (String item : new String[] { "pen", "ink" }) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("Item", item);
			rows.add(row);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(excel.export(rows, config, out));

		// No sheet title is set here, so row 0 holds the column titles and the data starts at row
		// 1.
		Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
		assertEquals("pen", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("ink", sheet.getRow(2).getCell(0).getStringCellValue());
	}

	@Test
	public void anExportToAFileThatIsNotThereFails() throws Exception {
		// A path in the temporary directory that no test creates. Exporting to it returns false
		// and leaves no file there.
		File missing = new File(FileUtils.getTempDirectory(), name + ".xls");
		IExcelService excel = EIPService.getExcelService();
		// An empty row list and a fresh config are enough to reach the failure.
		assertFalse(excel.export(rowsOf(), excel.newExportConfig(), missing.getAbsolutePath()));
		assertFalse(missing.exists());
	}

	private static List<Map<String, Object>> rowsOf() {
		return new ArrayList<Map<String, Object>>();
	}
}
