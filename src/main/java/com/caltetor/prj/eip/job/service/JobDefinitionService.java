/*
 * Business layer that keeps job-definition rows, the Quartz schedule (through TaskService) and job
 * logs in step. Create and update store the row, then register it with the scheduler. Status
 * changes pause or resume the job. Deletion unschedules the job, removes its logs, then removes
 * the row. Bulk operations take comma-separated id strings, the format getJobIdsByModuleId
 * produces. Write methods use the transactionManager_app transaction manager, and JobLogListener
 * calls saveJobInstance after each run.
 */
package com.caltetor.prj.eip.job.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.job.dao.JobDefinitionDao;
import com.caltetor.prj.eip.job.entity.JobDefinition;
import com.caltetor.prj.eip.job.entity.JobLog;
import com.caltetor.prj.eip.job.util.TaskUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.job_schedule.IJob;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class JobDefinitionService {

	@Autowired
	private JobDefinitionDao	jobDefinitionDao;

	@Autowired
	private TaskService			taskService;

	@Autowired
	private JobLogService		jobLogService;

	/**
	 * 定时任务列表
	 *
	 * @param jqGrid
	 * @return List<JobDefinition>
	 */
	public List<JobDefinition> getGrid(UserProfile user, JqGrid jqGrid, JobDefinition jobdef) {
		return jobDefinitionDao.findPage(jqGrid, jobdef);
	}

	/**
	 * 判断名字是否存在
	 *
	 * @param jobname
	 * @return boolean
	 */
	public boolean nameIsValid(String jobname) {
		return this.jobDefinitionDao.nameIsValid(jobname);
	}

	/**
	 * 判断处理器类是否为有效的任务类
	 *
	 * @param handlerId
	 * @return boolean
	 */
	public boolean jobClassIsValid(String handlerId) {
		// Loads the handler's class by name and builds it with the no-argument constructor. The
		// result is true only if that instance is an IJob; a missing class or failed construction
		// returns false.
		IModuleHandler handler = EIPService.getModuleService().getHandler(handlerId);
		try {
			Class cls = Class.forName(handler.getHandlerClass());
			Object obj = cls.newInstance();
			if (!(obj instanceof IJob)) {
				return false;
			} else {
				return true;
			}

		} catch (ClassNotFoundException e) {
			return false;

		} catch (InstantiationException e) {
			return false;
		} catch (IllegalAccessException e) {
			return false;
		}
	}

	/**
	 * 表达式是否有效
	 *
	 * @param jobCronExpression
	 * @return boolean
	 */
	public boolean jobCronExpressionIsValid(String jobCronExpression) {
		// True only when both TaskUtils checks pass for the expression.
		if (TaskUtils.isValidExpression(jobCronExpression) && TaskUtils.isExpireExpression(jobCronExpression)) {
			return true;
		} else {
			return false;
		}
	}

	@Transactional(transactionManager = "transactionManager_app")
	public JobDefinition saveOrUpdateJob(UserProfile user, JobDefinition jobdef, boolean log) throws SchedulerException {
		// A null, empty or whitespace id means a new job; any other id updates the stored row.
		if (StringUtils.isBlank(jobdef.getId())) {
			jobdef.setJobGroup(user.getTenantNo());
			jobdef.setJobStatus(JobDefinition.ACTIVE);
			jobdef.setExceptionCount(0);
			jobdef.setExecuteCount(0);
			jobdef.setUpdatetime(new Date());
			jobdef.setSourceType("1");
			jobdef.setTenantno(user.getTenantNo());

			// The row is stored before the job is handed to taskService.
			jobDefinitionDao.save(jobdef);

			taskService.addOrUpdateJob(jobdef);
			if (log) {
				EIPService.getLogService("EIP_QUARTZ").info(user, "定时任务-新增", "新增定时任务:" + jobdef.getJobName(), jobdef, null);
			}
		} else {
			// An update copies only the time, cron expression, its description and the note from
			// the input; name, status, module and handler keep their stored values. The method
			// returns the input object, not the reloaded one.
			JobDefinition job = this.get(jobdef.getId());
			job.setUpdatetime(new Date());
			job.setJobCronExpDesc(jobdef.getJobCronExpDesc());
			job.setJobCronExpression(jobdef.getJobCronExpression());
			job.setNote(jobdef.getNote());
			jobdef.setTenantno(user.getTenantNo());
			// 更新
			jobDefinitionDao.update(job);
			taskService.addOrUpdateJob(job);
			if (log) {
				EIPService.getLogService("EIP_QUARTZ").info(user, "定时任务-编辑", "编辑定时任务:" + job.getJobName(), job, null);
			}
		}
		return jobdef;
	}

	/**
	 * 根据id获取job
	 *
	 * @param id
	 * @return JobDefinition
	 */
	public JobDefinition get(String id) {
		JobDefinition jobdef = jobDefinitionDao.get(id);

		// Returns null when no row is found. Otherwise it fills the transient display fields from
		// the module service, giving both module fields the module's display name.
		if (jobdef != null) {
			IModule module = EIPService.getModuleService().getModule(jobdef.getModuleId());
			if (module != null) {
				String displayname = module.getDisplayName();
				jobdef.setModuleName(displayname);
				jobdef.setModuleDisplayName(displayname);
			}
			IModuleHandler mhand = EIPService.getModuleService().getHandler(jobdef.getHandlerId());
			if (mhand != null) {
				jobdef.setHandlerDisplayName(mhand.getDisplayName());
			}
			// 只读字段
			jobdef.setReadonlyFields("jobName,moduleDisplayName,handlerDisplayName");
		}
		return jobdef;
	}

	/**
	 * 删除job,任务停掉
	 *
	 * @param ids
	 * @return
	 */
	@Transactional("transactionManager_app")
	public String delete(UserProfile user, String ids) {

		if (StringUtils.isNotBlank(ids)) {
			// Handles each id of, say, "a,b" in turn and skips ids with no row. For each job:
			// remove it from the scheduler, delete its logs, then delete the row.
			for (String jobid : ids.split(",")) {
				JobDefinition jobdef = this.get(jobid);
				if (jobdef != null) {
					taskService.deleteJob(jobdef);
					jobLogService.delLogByJobid(user, jobid);
					jobDefinitionDao.delete(jobid);
				}
			}
		}
		// The operation log entry is written even when ids is blank.
		EIPService.getLogService("EIP_QUARTZ").info(user, "定时任务-删除", "删除定时任务:" + ids, null, null);
		return "";
	}

	/**
	 * 更改状态，启用或停用任务
	 *
	 * @param ids
	 * @param type
	 * @return
	 */
	@Transactional("transactionManager_app")
	public String updateJobStatus(UserProfile user, String ids, String type) {
		if (StringUtils.isNotBlank(ids)) {
			for (String jobid : ids.split(",")) {
				JobDefinition job = this.get(jobid);
				if (job == null) {
					continue;
				}
				job.setJobStatus(type);
				job.setUpdatetime(new Date());
				jobDefinitionDao.update(job);
				// Only ACTIVE resumes the job; any other code, including FINISHED, pauses it after
				// that code is stored.
				if (type.equals(JobDefinition.ACTIVE)) {
					taskService.resumeJob(job);
				} else {
					taskService.pauseJob(job);
				}
			}
		}
		if (type.equals(JobDefinition.ACTIVE)) {
			EIPService.getLogService("EIP_QUARTZ").info(user, "定时任务-启用", "启用定时任务:" + ids, null, null);
		} else {
			EIPService.getLogService("EIP_QUARTZ").info(user, "定时任务-停用", "停用定时任务:" + ids, null, null);
		}
		return "";
	}

	/**
	 * 保存任务实例，并更新任务运行次数等信息
	 * 
	 * @param jobid
	 * @param type
	 * @param log
	 * @param status
	 */
	@Transactional("transactionManager_app")
	public void saveJobInstance(String jobid, String type, JobLog log, String status) {
		// Updates counters and status through the DAO, then stores the log row. The status
		// argument is null while the job still has a later fire time.
		jobDefinitionDao.updateExeCs(jobid, type, status);
		jobLogService.saveJobLog(log);
	}

	/**
	 * 查询激活中的JOB
	 * 
	 * @return
	 */
	public List<JobDefinition> queryjobByActive() {
		return jobDefinitionDao.queryJobByActive();
	}

	/**
	 * 导出JSON
	 * 
	 * @param moduleId
	 * @return
	 */
	public String exportJson(String moduleId) {
		return JsonUtil.toJson(this.jobDefinitionDao.queryJobByModuleId(moduleId));
	}

	/**
	 * 获取模块下所有任务id，逗号分隔
	 * 
	 * @param moduleId
	 * @return
	 */
	public String getJobIdsByModuleId(String moduleId) {
		List<JobDefinition> list = this.jobDefinitionDao.queryJobByModuleId(moduleId);
		String ids = "";
		// Joins ids with commas: jobs a, b and c give "a,b,c", and no jobs give an empty string.
		if (list != null && list.size() > 0) {
			for (JobDefinition job : list) {
				if (ids.equals("")) {
					ids = job.getId();
				} else {
					ids = ids + "," + job.getId();
				}
			}
		}
		return ids;
	}
}
