/*
 * Packs, installs and removes the log types and log positions that belong to a module, as this
 * component's IModuleAssembler. Packaging writes two JSON files, LOG/LOGTYPE and LOG/POSITION,
 * under the module's assemble directory. Install reads them back and links positions to log types
 * by the exported log type id. It then blanks both ids so the records are saved as new, and saves
 * each type with its positions. Uninstall deletes each type's positions before the types
 * themselves, and all four check hooks return success with no checks.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.entity.LogPosition;
import com.caltetor.prj.log.entity.LogType;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LogAssemblerService implements IModuleAssembler {

	@Autowired
	private LogTypeService logTypeService;

	@Autowired
	private LogPositionService logPositionService;

	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	@Transactional("transactionManager_app")
	public OperResult<List<File>> getDataFiles(UserProfile userProfile, String moduleId) {
		// Stays null until one of the two return paths sets it.
		OperResult<List<File>> op = null;

		List<File> list = new ArrayList<>();
		try {
			// The JSON from exportJson is written to the file unchanged, as UTF-8.
			String logJson = logTypeService.exportJson(moduleId);
			// 创建一个日志文件
			File logFile = getFile(moduleId, "LOG/LOGTYPE");
			FileUtils.writeStringToFile(logFile, logJson, "UTF-8");
			list.add(logFile);
			List<LogType> listLogType = logTypeService.queryLogTypeByModuleId(moduleId);
			List<LogPosition> listPostions = new ArrayList<>();
			// Positions of every log type in the module are gathered into one flat list, which
			// becomes the single POSITION file.
			for (LogType logtype : listLogType) {
				List<LogPosition> listPostion = logPositionService.getListByLogTypeId(logtype.getLogTypeId());
				CollectionUtils.addAll(listPostions, listPostion.toArray());
			}
			File logPositionFile = getFile(moduleId, "LOG/POSITION");
			String logPostionJson = JsonUtil.toJson(listPostions);// 将日志位置转换成json
			FileUtils.writeStringToFile(logPositionFile, logPostionJson, "UTF-8");
			list.add(logPositionFile);
		} catch (Exception e) {
			// Any failure returns a failed result with code "log_json_error" instead of throwing;
			// files already written stay on disk.
			op = OperResult.fail("log_json_error", "导出日志管理组件装配文件失败" + e.toString());
			return op;
		}
		op = OperResult.succeed(list);
		return op;
	}

	@Override
	@Transactional("transactionManager_app")
	public OperResult<?> install(UserProfile user, String moduleId) {
		File logFile = null;
		try {
			logFile = getFile(moduleId, "LOG/LOGTYPE");
			// Without a LOGTYPE file nothing is installed and success is still returned; a missing
			// POSITION file only means types are saved with no positions.
			if (logFile.exists()) {
				String fileContent = FileUtils.readFileToString(logFile, "UTF-8");// 读取内容
				List<LogType> logtypelist = JsonUtil.toList(fileContent, LogType.class); // 将Json数据转换成日志类型集合
				File logPositionFile = getFile(moduleId, "LOG/POSITION");
				List<LogPosition> logpositionlist = null;
				if (logPositionFile.exists()) {
					String fileContent1 = FileUtils.readFileToString(logPositionFile, "UTF-8");// 读取内容
					logpositionlist = JsonUtil.toList(fileContent1, LogPosition.class);// 将Json数据转换成日志位置集合
				}
				if (logtypelist != null) {
					for (LogType logtype : logtypelist) {
						String logtypeid = logtype.getLogTypeId();// 获取当前日志实体的id
						// The exported id is kept in logtypeid before being blanked, because
						// positions are matched against that old value.
						logtype.setLogTypeId("");
						// 取log实体所对应的位置
						List<LogPosition> sublogpositionlist = new ArrayList<LogPosition>();
						if (logpositionlist != null) {
							for (LogPosition position : logpositionlist) {
								// Matching positions get a blank id and are attached to this type;
								// a position whose type id matches no exported type is never
								// saved.
								if (position.getLogTypeId().equals(logtypeid)) {
									position.setPositionId("");
									sublogpositionlist.add(position);
								}
							}
						}
						logtype.setPositions(sublogpositionlist);
						logTypeService.save(logtype, user);
					}
				}
			}
		} catch (Exception e) {
			// Any failure is wrapped in a RuntimeException so the "transactionManager_app"
			// transaction rolls back the whole install.
			throw new RuntimeException(e);
		}
		return OperResult.succeed(null);
	}

	@Override
	@Transactional("transactionManager_app")
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		List<LogType> listlog = logTypeService.queryLogTypeByModuleId(moduleId);
		if (listlog != null) {
			List<String> logid = new ArrayList<>();
			for (LogType logtype : listlog) {
				logid.add(logtype.getLogTypeId());// 获取日志id
				List<LogPosition> listPostion = logPositionService.getListByLogTypeId(logtype.getLogTypeId());
				List<String> pid = new ArrayList<>();
				for (LogPosition position : listPostion) {
					pid.add(position.getPositionId());// 获取位置id
				}
				// 删除日志位置
				if (pid != null && pid.size() > 0) {
					// Runs once per log type, and only when that type has positions.
					logPositionService.deleteAll(pid);
				}
			}
			// 删除日志
			if (logid != null && logid.size() > 0) {
				// All of the module's log types are deleted in one call, after every position has
				// been removed.
				logTypeService.deleteAll(logid, user);
			}
		}
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile userProfile, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile userProfile, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkInService(UserProfile userProfile, String moduleId) {
		return OperResult.succeed(null);
	}

	/**
	 * position is a path relative to the module's assemble directory, such as "LOG/LOGTYPE".
	 */
	public File getFile(String moduleId, String position) {
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), position);
	}
}
