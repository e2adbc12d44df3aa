package com.caltetor.prj.eip.online_user.util;

import com.caltetor.prj.eip_service.EIPService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Excel 导出工具：读取 WEB-INF 下的 Excel 模板
 */
public class ExportUtils {

	/**
	 * @param path 相对 WEB-INF 的模板路径，如 /template_excel_def/ONLINE_USER_EXP.xls
	 * @return 模板文件
	 */
	public File getExcelDemoFile(String path) {
		return new File(EIPService.getContextService().getRootDirPath(), "WEB-INF" + path);
	}

	/**
	 * @return 由模板文件打开的工作簿
	 */
	public HSSFWorkbook getExcelWorkbook(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return new HSSFWorkbook(in);
		} finally {
			in.close();
		}
	}
}
