package com.caltetor.prj.eip.xls.util;

import com.caltetor.prj.eip.xls.entity.ExcelSetting;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Module names of settings, dates, import batch numbers, file names and excluded rows of an
 * import, as ExcelSettingServiceImpl, ExcelImportServiceImpl and XlsController use them.
 */
public class ConvertUtils {

	/** 批次号中序号的位数 */
	private static final int BATCH_NO_LENGTH = 3;

	/** Fills each setting's module name from its module id. */
	public static void setModuleName(List<ExcelSetting> list) {
		if (list == null) {
			return;
		}
		for (ExcelSetting setting : list) {
			setModuleName(setting);
		}
	}

	/** Fills the setting's module name (the module's display name); left as is for an unknown module. */
	public static void setModuleName(ExcelSetting setting) {
		if (setting == null || CommonUtil.trim(setting.getModuleId()).length() == 0) {
			return;
		}
		IModule module = EIPService.getModuleService().getModule(setting.getModuleId());
		if (module != null) {
			setting.setModuleName(module.getDisplayName());
		}
	}

	/** yyyy-MM-dd, with or without a time (HH:mm or HH:mm:ss); null for a blank or unreadable text. */
	public static Date toDate(String str) {
		return dateStrToDate(str);
	}

	public static Date dateStrToDate(String str) {
		return com.caltetor.prj.eip.dept.util.ConvertUtils.dateStrToDate(str);
	}

	/** Today as yyyy-MM-dd. */
	public static String dateString() {
		return format(new Date(), "yyyy-MM-dd");
	}

	/** yyyyMMdd: the eight characters that start an import batch number. */
	public static String toDateStringYYYMMDD(Date date) {
		return format(date, "yyyyMMdd");
	}

	/** yyyyMMddHHmm. */
	public static String toDateStringYYYMMDDHHMM(Date date) {
		return format(date, "yyyyMMddHHmm");
	}

	/** Now as yyyyMMddHHmm. */
	public static String toDateStringYYYMMDDHHMM() {
		return toDateStringYYYMMDDHHMM(new Date());
	}

	/**
	 * The sequence part of a batch number, zero-padded to a fixed width so that batches sort by
	 * text: 1 gives "001", 12 gives "012".
	 */
	public static String getImpBatch(int count) {
		StringBuilder sb = new StringBuilder(String.valueOf(count));
		while (sb.length() < BATCH_NO_LENGTH) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/**
	 * The uploaded file's name without its folders and extension: "C:\\data\\plan.xlsx" gives
	 * "plan".
	 */
	public static String getFileName(String fileName) {
		String name = CommonUtil.trim(fileName);
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		name = name.substring(slash + 1);
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return name;
	}

	/** The name of the file a path names, without its extension: "/tmp/plan_error.xls" gives "plan_error". */
	public static String getFileNameBySplit(String filePath) {
		String name = new File(CommonUtil.trim(filePath)).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return name;
	}

	/**
	 * Whether row number rowNo is listed in excludeRow, a comma-separated list of row numbers and
	 * ranges: "3,5,8-10" excludes rows 3, 5, 8, 9 and 10. Entries that are not numbers are ignored.
	 */
	public static boolean isExcludeRow(String excludeRow, int rowNo) {
		String rows = CommonUtil.trim(excludeRow).replace('，', ',');
		if (rows.length() == 0) {
			return false;
		}
		for (String item : rows.split(",")) {
			String[] range = item.trim().split("-");
			try {
				int from = Integer.parseInt(range[0].trim());
				int to = range.length > 1 ? Integer.parseInt(range[1].trim()) : from;
				if (rowNo >= from && rowNo <= to) {
					return true;
				}
			} catch (NumberFormatException e) {
				continue;
			}
		}
		return false;
	}

	private static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}
}
