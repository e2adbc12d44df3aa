/*
 * Scheduled job that, on each run, fetches EmployeeService from the Spring context and calls
 * changeEmployeeStatus to handle suspended and departed employees. Any exception is caught and
 * only its message is logged, so the failure is not passed back to the scheduler.
 */
package com.caltetor.prj.eip.emp.quartz;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.emp.service.EmployeeService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.job_schedule.IJob;

import org.quartz.JobExecutionContext;

/**
 * 人员状态变化的处理
 */
public class EmployeeStatusOperQuartzJob implements IJob
{

	@Override
	public void execute(JobExecutionContext arg0)
	{
		EIPService.getLogService().debug("人员状态处理: 检查停职、离职人员...");
		try
		{
			//通过spring容器取出Service
			EmployeeService employeeService = 
					SpringContextHolder.getBean(EmployeeService.class);
			employeeService.changeEmployeeStatus();
		} catch (Exception e)
		{
			EIPService.getLogService().error("人员状态处理, 错误信息:" + e.getMessage());
		}
		
	}

}
