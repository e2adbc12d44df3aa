/*
 * Persists, looks up and deletes log position records through LogPositionDao, inside transactions
 * bound to the transactionManager_log bean. Saving goes from save, which stamps each position with
 * its log type's id, through the user-aware saveOrUpdate, which records who changed it and when,
 * to the plain saveOrUpdate, which updates or inserts. Deletion goes from a separated id string to
 * a list to single deletes, and any exception from the DAO is rethrown as a LogException with code
 * SUPP-0001.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.dao.LogPositionDao;
import com.caltetor.prj.log.entity.LogPosition;
import com.caltetor.prj.log.entity.LogType;
import com.caltetor.prj.log.exception.LogException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service 
@Transactional(value="transactionManager_log")
public class LogPositionService {

	@Autowired
	private LogPositionDao logPositionDao;
	
	/**
	 * A null or empty list does nothing, so logType is only read when there is at least one
	 * position.
	 */
	public void save(LogType logType,List<LogPosition> positions, UserProfile user) throws Exception{
		if(positions!=null && positions.size()>0){
			for (LogPosition logPosition : positions) {
				logPosition.setLogTypeId(logType.getLogTypeId()); 
				saveOrUpdate(logPosition,user);
			}
		}
	}
	
	public void saveOrUpdate(LogPosition logPosition,UserProfile user) throws Exception{
		if(logPosition==null){
			return; 
		}
		// user must be non-null; the audit fields are set before the insert-or-update so that both
		// paths store them.
		logPosition.setModifiedBy(user.getName());
		logPosition.setModifiedById(user.getPersonId());
		logPosition.setModifiedDate(new Date());
		saveOrUpdate(logPosition);
	}
	
	public void saveOrUpdate(LogPosition logPosition) throws Exception{
		if(logPosition==null){
			return; 
		}
		// A blank id (null, empty or whitespace) marks a new record, which is inserted; any other
		// id is taken as existing and updated.
		if(StringUtils.isNotBlank(logPosition.getPositionId())){
			logPositionDao.update(logPosition);
		}else{
			logPositionDao.save(logPosition);
		}
	}
	
	public boolean verifyIsAvailable(String logTypeId,String positionId, String positionName) {
		return logPositionDao.verifyIsAvailable(logTypeId,positionId,positionName);
	}

	public LogPosition getById(String logPositionId) {
		return logPositionDao.get(logPositionId);
	}

	public List<LogPosition> getListByLogTypeId(String logTypeId) {
		return logPositionDao.findBy("logTypeId",logTypeId);
	}
	
	/**
	 * Builds an unsaved default position that is disabled, not imported to the database and has a
	 * log4j-style pattern layout; user is not read.
	 */
	public LogPosition init(UserProfile user) {
		LogPosition logPosition = new LogPosition();
		logPosition.setEnabled(false);
		logPosition.setImportDb(false);
		logPosition.setLogFormat("[%d{yyyy-MM-dd HH:mm:ss}]%5p: (%F:%L) - %m%n");
		return logPosition;
	}
	
	public void deleteAll(String logPositionIds){
		deleteAll(logPositionIds, ",");
	}

	/**
	 * 根据IDs 字符串批量删除
	 * @param ids
	 * @param separator 分隔符
	 */
	public void deleteAll(String ids,String separator) {
		// Adjacent separators yield no empty tokens, so "a,,b" gives two ids; a blank ids string
		// leaves the list empty and nothing is deleted.
		String[] arrIds = {};
		List<String> lstIds = new ArrayList<String>();
		// A null or empty separator falls back to a comma.
		if(StringUtils.isEmpty(separator)){
			separator = ",";
		}
		if(StringUtils.isNotBlank(ids)){
			arrIds = StringUtils.split(ids,separator);
			Collections.addAll(lstIds, arrIds);
		}
		deleteAll(lstIds);
	}

	/**
	 *  批量删除
	 * @param logPositionIds
	 */
	public void deleteAll(List<String> logPositionIds) {
		if(logPositionIds!=null && logPositionIds.size()>0){
			// The first id whose delete fails throws, and the ids after it are not attempted.
			for (String logPositionId : logPositionIds) {
				delete(logPositionId);
			}
		}
	}
	
	public void delete(String logPositionId) {
		try {
			logPositionDao.delete(logPositionId);
		} catch (Exception ex) {
			throw new LogException("SUPP-0001",ex);
		}
	}

	/**
	 * Removes the positions stored under the given log type id, with the same error wrapping as
	 * delete.
	 */
	public void deleteByLogId(String logTypeId) {
		try {
			logPositionDao.deleteByLogTypeId(logTypeId); 
		} catch (Exception ex) {
			throw new LogException("SUPP-0001",ex);
		}
	}

}
