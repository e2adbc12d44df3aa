/*
 * Data access wrapper for job run logs: paged listing, lookup by id, saving one log per run, and
 * removing all logs of a job.
 */
package com.caltetor.prj.eip.job.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.job.dao.JobLogDao;
import com.caltetor.prj.eip.job.entity.JobLog;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class JobLogService {
	@Autowired
	private JobLogDao jobLogDao;

	/**
	 * 定时任务日志列表
	 * 
	 * @param jqGrid
	 * @return List<JobLog>
	 */
	public List<JobLog> getGrid(UserProfile user, JqGrid jqGrid, JobLog joblog) {
		return jobLogDao.findPage(jqGrid, joblog);
	}

	/**
	 * 获取定时任务日志对象
	 * 
	 * @param logid
	 * @return JobLog
	 */
	public JobLog getJobLog(String logid) {

		return jobLogDao.get(logid);
	}

	/**
	 * 保存
	 * 
	 * @param log
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void saveJobLog(JobLog log) {

		// Called from JobDefinitionService.saveJobInstance after each run, under the same
		// transaction manager.
		jobLogDao.save(log);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void delLogByJobid(UserProfile user, String jobid) {
		// Removes every log of the job, then records the deletion with the acting user under the
		// EIP_QUARTZ_LOG log category.
		jobLogDao.delLogByJobid(jobid);
		EIPService.getLogService("EIP_QUARTZ_LOG").info(user, "任务日志-删除", "删除任务日志根据jobid：" + jobid, null, null);
	}

}
