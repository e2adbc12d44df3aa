package com.caltetor.prj.eip_service.job_schedule.service;

import java.util.Date;
import java.util.Map;

import org.quartz.JobExecutionContext;

/**
 * Jobs are identified only by name in deactivateJob and existsJob. Parameters passed to
 * addOneTimeJob are read back later through getJobParams, from the context the job runs in.
 */
public interface IJobScheduleService {
	/**新增一次性任务:指定名称、执行时间、执行实现
	 * @param jobName 任务名称
	 * @param execDate 任务执行时间
	 * @param moduleId 业务模块Id
	 * @param implementationName 任务执行实现 */
	public void addOneTimeJob(String jobName , Date execDate , String moduleId , String implementationName);
	/**新增一次性任务:指定名称、执行时间、执行实现
	 * @param jobName 任务名称
	 * @param execDate 任务执行时间
	 * @param moduleId 业务模块Id
	 * @param implementationName 任务执行实现
	 * @param jobParams 任务参数 */
	public void addOneTimeJob(String jobName , Date execDate , String moduleId , String implementationName ,Map<String , Object> jobParams);
	/**禁用指定任务
	 * @param jobName 任务名称 */
	public void deactivateJob(String jobName);
	/**获取任务参数
	 * @param context */
	public Map<String , Object> getJobParams(JobExecutionContext context);
	/**判断指定的任务是否存在
	 * @param jobName 任务名称 */
	public boolean existsJob(String jobName);
}
