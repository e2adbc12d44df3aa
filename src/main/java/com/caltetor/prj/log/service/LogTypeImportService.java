/*
 * Imports log types from spreadsheet rows that arrive already read into maps keyed by column name.
 * semiAutomaticImport checks each row in turn, saves each row that passes through LogTypeService,
 * and then records one log entry covering every saved type. Errors are returned in a map keyed by
 * 1-based row number. Three private helpers turn the sheet's Chinese labels into a nature code, a
 * Boolean and a list of output positions. getPositions reports bad input by throwing LogException,
 * which the row loop turns into that row's error.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.excel.handler.IExcelImportHandler;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.entity.LogPosition;
import com.caltetor.prj.log.entity.LogType;
import com.caltetor.prj.log.entity.LogTypeCommon;
import com.caltetor.prj.log.exception.LogException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("transactionManager_log")
public class LogTypeImportService implements IExcelImportHandler {

	/** 日志类型Service */
	@Autowired
	private LogTypeService logTypeService;

	@Override
	public Map<Integer, String> customExcelImport(UserProfile paramUserProfile, File paramFile,
			ExcelImportParam paramExcelImportParam) {
		return null;
	}

	@Override
	public Map<Integer, String> semiAutomaticImport(UserProfile user, List<Map<String, Object>> dataList,
			ExcelImportParam excelImportParam) {

		// Keyed by 1-based row number. Every failed check puts under the same key, so only the
		// last failing check's message survives for a row.
		Map<Integer, String> errorMap = new HashMap<Integer, String>();
		boolean flag = true;// 验证
		int rowIndex = 0;
		List<LogType> logTypes = new ArrayList<LogType>();

		// 已导入的日志类型，用于校验重复
		Map<String, String> logTypeMap = new HashMap<String, String>();

		for (Map<String, Object> data : dataList) {

			LogType objLogType = new LogType();
			// Reset for each row so that an earlier row's failure does not cause this row to be
			// skipped.
			flag = true;
			rowIndex = rowIndex + 1;

			// 应用
			String moduleId = StringUtils.trim((String) data.get("moduleId"));

			// 类型编号
			String logType = StringUtils.trim((String) data.get("logType"));

			// 类型性质
			String strLogNature = StringUtils.trim((String) data.get("logNature"));
			// 是否分级查看
			String strRatingView = StringUtils.trim((String) data.get("ratingView"));

			// 备注
			String description = StringUtils.trim((String) data.get("description"));

			// 日志级别
			String strLogLevel = StringUtils.trim((String) data.get("logLevel"));

			// 控制台
			String strLogPosition = StringUtils.trim((String) data.get("logPosition"));

			// 自定义输出位置
			String strPositions = StringUtils.trim((String) data.get("positions"));

			String moduleName = "";
			// 验证
			// 验证应用是否存在
			if (StringUtils.isBlank(moduleId)) {
				flag = false;
				errorMap.put(rowIndex, "应用不能为空。");
			} else {
				// A null module means the id is unknown. The display name is kept so it can be
				// stored with the type.
				IModule module = EIPService.getModuleService().getModule(moduleId);
				if (module != null) {
					moduleName = module.getDisplayName();
				} else {
					flag = false;
					errorMap.put(rowIndex, "应用不正确。");
				}
			}
			// 日志类型不能为空、格式不正确、重复
			if (StringUtils.isBlank(logType)) {
				flag = false;
				errorMap.put(rowIndex, "日志类型格式不能为空。");
			} else if (logType.length() > 20) {
				flag = false;
				errorMap.put(rowIndex, "1~20位字符，仅含大写英文字母、下划线（_）。");
			} else if (!Pattern.compile("^[A-Z_]{1,20}$").matcher(logType).matches()) {
				flag = false;
				errorMap.put(rowIndex, "1~20位字符，仅含大写英文字母、下划线（_）。");
			} else if (logTypeMap.containsKey(logType)) {
				flag = false;
				errorMap.put(rowIndex, "日志类型重复。");
			} else if (!logTypeService.verifyIsAvailable(logType)) {
				flag = false;
				errorMap.put(rowIndex, "日志类型已经存在。");
			}

			// 日志性质
			int logNature = 0;
			if (StringUtils.isNotBlank(strLogNature)) {
				logNature = getLogNature(strLogNature);
				// getLogNature returns 0 for any label other than its three, so this test rejects
				// unknown labels as well as mapping the known ones.
				if (logNature == LogTypeCommon.Nature.GENERAL_BUSINESS || logNature == LogTypeCommon.Nature.SYSTEM_MANAGEMENT || logNature == LogTypeCommon.Nature.DEBUG_RUN) {
					// 日志性质正确
				} else {
					flag = false;
					errorMap.put(rowIndex, "日志性质格式不正确。");
				}
			} else {
				flag = false;
				errorMap.put(rowIndex, "日志性质不能为空。");
			}

			// 是否分级查看
			Boolean ratingView = getYesOrNo(strRatingView);
			if (ratingView == null) {
				flag = false;
				errorMap.put(rowIndex, "是否支持分级查看不能为空。");
			}

			// 备注
			description = StringUtils.trim(description);

			// 日志级别
			String logLevel = "";
			if (StringUtils.isNotBlank(strLogLevel)) {
				// Lowercased before lookup, so for example ' INFO ' is looked up as 'info'.
				strLogLevel = StringUtils.lowerCase(StringUtils.trim(strLogLevel));
				if (LogTypeCommon.Level.getMap().containsKey(strLogLevel)) {
					logLevel = strLogLevel;
				} else {
					flag = false;
					errorMap.put(rowIndex, "日志级别格式不正确。");
				}
			} else {
				flag = false;
				errorMap.put(rowIndex, "日志级别不能为空。");
			}

			// 控制台
			// 日志位置 默认控制台
			String logPosition = "";
			if (StringUtils.isBlank(strLogPosition)) {
				flag = false;
				errorMap.put(rowIndex, "控制台不能为空。");
			} else {
				// Only 是 is accepted here. 否 or any other text is a format error, so every
				// imported type gets the console position.
				Boolean console = getYesOrNo(strLogPosition);
				if (Boolean.TRUE.equals(console)) {
					logPosition = LogTypeCommon.Position.CONSOLE;
				} else {
					flag = false;
					errorMap.put(rowIndex, "控制台格式不正确。");
				}
			}

			// 自定义输出位置
			try {
				// A blank cell yields an empty list. A LogException message from getPositions
				// becomes this row's error.
				List<LogPosition> positions = getPositions(strPositions);
				objLogType.setPositions(positions);
			} catch (Exception e) {
				flag = false;
				errorMap.put(rowIndex, e.getMessage());
			}

			// 赋值
			if (!flag) {
				continue;
			}

			objLogType.setModuleId(moduleId);
			objLogType.setModuleName(moduleName);
			objLogType.setLogType(logType);
			objLogType.setLogNature(logNature);
			objLogType.setRatingView(ratingView);
			objLogType.setDescription(description);
			objLogType.setLogLevel(logLevel);
			objLogType.setLogPosition(logPosition);

			// 保存日志类型
			try {
				// A failed save is reported for the row but not rethrown; the row is then
				// skipped.
				logTypeService.save(objLogType, user);
			} catch (Exception e) {
				EIPService.getLogService().error("保存日志类型失败", e);
				errorMap.put(rowIndex, "保存日志类型失败。");
				continue;
			}

			// Added only after a successful save, which is what lets later rows with the same type
			// be reported as duplicates.
			logTypeMap.put(logType, logType);
			logTypes.add(objLogType);

			System.out.println(objLogType.toString());

		}

		// 记录日志
		logTypeService.recordLog(3, null, logTypes, user);

		System.out.println(errorMap);
		return errorMap;
	}

	/**
	 * getLogNature<br/>
	 * 功能: 根据日志性质名称获取值<br/>
	 * 
	 * @param strLogNature
	 * @return
	 */
	private int getLogNature(String strLogNature) {
		// Maps the three Chinese labels to nature codes. Any other text, or blank input, gives 0,
		// which the caller treats as invalid.
		int logNature = 0;
		if (StringUtils.isNotBlank(strLogNature)) {
			if (StringUtils.equals("一般业务", strLogNature)) {
				logNature = LogTypeCommon.Nature.GENERAL_BUSINESS;
			} else if (StringUtils.equals("系统管理", strLogNature)) {
				logNature = LogTypeCommon.Nature.SYSTEM_MANAGEMENT;
			} else if (StringUtils.equals("系统运行", strLogNature)) {
				logNature = LogTypeCommon.Nature.DEBUG_RUN;
			}
		}
		return logNature;
	}

	/**
	 * getYesOrNo<br/>
	 * 功能: 获取是或否<br/>
	 * 
	 * @param strYesOrNo
	 * @return
	 */
	private Boolean getYesOrNo(String strYesOrNo) {
		// Returns null for blank input or any text other than 是 and 否, so callers can tell a
		// missing value apart from 否.
		Boolean yesOrNo = null;
		if (StringUtils.isNotBlank(strYesOrNo)) {
			if (StringUtils.equals("是", strYesOrNo)) {
				yesOrNo = LogTypeCommon.YesNo.YES;
			} else if (StringUtils.equals("否", strYesOrNo)) {
				yesOrNo = LogTypeCommon.YesNo.NO;
			}
		}
		return yesOrNo;
	}

	/**
	 * getPositions<br/>
	 * 功能: 获取自定义输出位置<br/>
	 * 
	 * @param strPositions
	 * @return
	 */
	private List<LogPosition> getPositions(String strPositions) {
		List<LogPosition> positions = new ArrayList<LogPosition>();
		// Splits on \n and \r characters and drops empty pieces, so a cell with Windows line
		// endings still gives one entry per line.
		String[] arrayPositions = StringUtils.split(strPositions, "\n\r");
		if (arrayPositions != null && arrayPositions.length > 0) {
			Map<String, String> positionNameMap = new HashMap<String, String>();

			String positionName = "";
			Boolean importDb = false;
			String logFormat = "";
			String strImportDb = "";

			for (String strPosition : arrayPositions) {
				if (StringUtils.isNotBlank(strPosition)) {
					// Empty fields are kept, so "a,,fmt" gives three items with a blank
					// import-database flag.
					String[] arrayItems = StringUtils.splitPreserveAllTokens(strPosition, ",");
					if (arrayItems != null && arrayItems.length > 0) {
						// Reset for each line so that no value from the previous position carries
						// over.
						positionName = "";
						importDb = false;
						logFormat = "";
						strImportDb = "";
						positionName = arrayItems[0];
						if (StringUtils.isBlank(positionName)) {
							throw new LogException("自定义输出位置[名称]不正确。");
						}
						if (positionNameMap.containsKey(positionName)) {
							throw new LogException("自定义输出位置[名称]重复。");
						}
						// Each line has the form name,importDb,format, and a blank or missing
						// second field leaves importDb false. For example, 'a,是,%m' gives position
						// a with import true and format '%m', while 'b' gives b, false and an
						// empty format.
						if (arrayItems.length >= 2) {
							strImportDb = arrayItems[1];
							if (StringUtils.isNotBlank(strImportDb)) {
								importDb = getYesOrNo(strImportDb);
								if (importDb == null) {
									throw new LogException("自定义输出位置[是否导入数据库]格式不正确。");
								}
							}
						}
						// The format is read only when there are exactly three fields. With four
						// or more fields it stays empty.
						if (arrayItems.length == 3) {
							logFormat = StringUtils.trim(arrayItems[2]);
						}
						// Names are compared untrimmed and only within this one cell.
						positionNameMap.put(positionName, positionName);

						LogPosition logPosition = new LogPosition(positionName, importDb.booleanValue(), logFormat);
						positions.add(logPosition);
					}
				}
			}

		}
		return positions;
	}

}
