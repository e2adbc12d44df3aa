/*
 * Builds and stores import-status records, one for each attempt to import a log file for a log
 * type and position on a given day. Four entry points fix the status and the operator. Automatic
 * runs use the fixed automatic operator and a row count of zero, while manual runs take the
 * operator from the user profile and, on success, the imported row count. Each entry point goes
 * through init for the shared fields and then saveOrUpdate, which inserts or updates depending on
 * whether an import id is present. All methods run under the log transaction manager.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.dao.LogImportManageDao;
import com.caltetor.prj.log.entity.LogImportManage;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 日志持久化处理
 */
@Service
@Transactional("transactionManager_log")
public class LogPersistenceManageService {

	@Autowired
	private LogImportManageDao logImportManageDao;

	/**
	 * 保存自动导入成功记录
	 * @param logTypeName
	 * @param positionId
	 * @param positionName
	 * @param logDate
	 */
	public void saveAutoSuccess(String logTypeName, String positionId,
			String positionName, Date logDate) {
		int status = LogImportManage.STATUS_AUTO_SUCCESS;
		LogImportManage importManage = init(logTypeName, positionId,
				positionName, logDate, status, null);
		importManage.setOperBy(LogImportManage.AUTO_BY);
		importManage.setOperById(LogImportManage.AUTO_BY_ID);
		importManage.setRowNum(0);

		saveOrUpdate(importManage);
	}

	/**
	 * 保存自动导入失败记录
	 * @param logTypeName
	 * @param positionId
	 * @param positionName
	 * @param logDate
	 */
	public void saveAutoFail(String logTypeName, String positionId,
			String positionName, Date logDate) {
		int status = LogImportManage.STATUS_AUTO_FAIL;
		LogImportManage importManage = init(logTypeName, positionId,
				positionName, logDate, status, null);
		importManage.setOperBy(LogImportManage.AUTO_BY);
		importManage.setOperById(LogImportManage.AUTO_BY_ID);
		importManage.setRowNum(0);

		saveOrUpdate(importManage);
	}

	/**
	 * 保存手动导入成功记录
	 * @param logTypeName
	 * @param positionId
	 * @param positionName
	 * @param logDate
	 * @param rowNum
	 * @param user
	 */
	public void saveManualSuccess(String logTypeName, String positionId,
			String positionName, Date logDate, int rowNum, UserProfile user) {
		int status = LogImportManage.STATUS_MANUAL_SUCCESS;
		LogImportManage importManage = init(logTypeName, positionId,
				positionName, logDate, status, user);
		// Only the manual success path records a row count; the other three store zero.
		importManage.setRowNum(rowNum);

		saveOrUpdate(importManage);
	}

	/**
	 * 保存手动导入失败记录
	 * @param logTypeName
	 * @param positionId
	 * @param positionName
	 * @param logDate
	 * @param user
	 * 
	 */
	public void saveManualFail(String logTypeName, String positionId,
			String positionName, Date logDate, UserProfile user) {
		int status = 2;
		LogImportManage importManage = init(logTypeName, positionId,
				positionName, logDate, status, user);
		importManage.setRowNum(0);

		saveOrUpdate(importManage);
	}

	/**
	 * 保存或更新
	 * @param importManage
	 * 
	 */
	public void saveOrUpdate(LogImportManage importManage) {
		// A null record is ignored rather than reported.
		if (importManage == null) {
			return;
		}

		// A non-blank import id means the record already exists and is updated; a null, empty or
		// whitespace-only id leads to an insert.
		if (StringUtils.isNotBlank(importManage.getImportId())) {
			logImportManageDao.update(importManage);
		} else {
			logImportManageDao.save(importManage);
		}
	}

	/**
	 * 按ID获取
	 * @param manageId
	 * @return
	 * 
	 */
	public LogImportManage getById(String manageId) {
		// Returns whatever the DAO finds for this id, with no check of the argument here.
		return logImportManageDao.get(manageId);
	}

	/**
	 * 初始化
	 * @param logTypeName
	 * @param positionId
	 * @param positionName
	 * @param logDate
	 * @param status
	 * @param user
	 * @return
	 * 
	 */
	private LogImportManage init(String logTypeName, String positionId,
			String positionName, Date logDate, int status, UserProfile user) {
		LogImportManage importManage = new LogImportManage();
		importManage.setLogType(logTypeName);
		importManage.setPositionName(positionName);
		importManage.setPositionId(positionId);
		importManage.setLogDate(logDate);
		importManage.setImportStatus(status);
		// The operation time is the moment of the call, separate from logDate, which is the day
		// the log covers.
		importManage.setOperDate(new Date());
		// Without a user the operator fields stay unset here, and the automatic paths fill them in
		// afterwards.
		if (user != null) {
			importManage.setOperById(user.getPersonId());
			importManage.setOperBy(user.getPerson().getName());
		}

		return importManage;
	}
}
