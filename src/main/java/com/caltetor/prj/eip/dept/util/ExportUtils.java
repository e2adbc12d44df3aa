package com.caltetor.prj.eip.dept.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Loads an Excel template. Templates
 * live under WEB-INF (e.g. WEB-INF/template_excel_def/...), found as the other exports find
 * them: the classpath root, as a file path, cut before "classes".
 */
public class ExportUtils {

	/**
	 * The template file for a path relative to WEB-INF, such as "/template_excel_def/X.xls".
	 */
	public File getExcelDemoFile(String relativePath) throws URISyntaxException {
		String path = new File(ExportUtils.class.getResource("/").toURI()).getPath();
		return new File(path.substring(0, path.indexOf("classes")) + relativePath);
	}

	/** The workbook read from an .xls file; the file is closed afterwards. */
	public HSSFWorkbook getExcelWorkbook(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return new HSSFWorkbook(in);
		} finally {
			in.close();
		}
	}

}
