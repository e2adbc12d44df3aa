/*
 * Runs as a scheduled job that freezes expired tenants: it takes the start of today and passes it
 * to TenantEntityService.disableExpiredTenants, which it looks up in the Spring context on each
 * run.
 */
package com.caltetor.prj.eip.tenant.quartz;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.tenant.service.TenantEntityService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.job_schedule.IJob;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.quartz.JobExecutionContext;

public class TenantQuartzJob implements IJob {
	@Override
	public void execute(JobExecutionContext context){
		EIPService.getLogService().debug("租户定时任务: 检查过期租户...");
		
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting and then parsing drops the time of day, so 15:30 today becomes 00:00
			// today, and only terms that end before today count as expired.
			Date nowDate=dateFormat.parse(dateFormat.format(new Date()));
			TenantEntityService tenantEntityService =  SpringContextHolder.getBean(TenantEntityService.class);
			tenantEntityService.disableExpiredTenants(nowDate);	
		} catch (Exception e) {
			EIPService.getLogService().error("租户定时任务, 错误信息:" + e.getMessage());
		} 
		
		
	}
}
