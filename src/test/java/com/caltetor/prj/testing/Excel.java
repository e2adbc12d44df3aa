/*
 * Reads an export response's bytes as an .xls (HSSF) workbook and returns its text through POI's
 * ExcelExtractor, so tests can assert on cell contents as one string.
 */
package com.caltetor.prj.testing;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.test.web.servlet.ResultActions;

/** The text of the .xls workbook that an export answers. */
public final class Excel {

	private Excel() {
	}

	public static String text(ResultActions result) throws Exception {
		byte[] bytes = result.andReturn().getResponse().getContentAsByteArray();
		return new ExcelExtractor(new HSSFWorkbook(new ByteArrayInputStream(bytes))).getText();
	}
}
