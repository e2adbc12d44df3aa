/*
 * Quartz job that, each time it fires, looks up the workflow engine from the Spring context and
 * asks it to handle activities whose time limit has passed.
 */
package com.caltetor.prj.eip.swf.job;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.swf.runtime.service.WfEngine;
import com.caltetor.prj.eip_service.job_schedule.IJob;

import org.quartz.JobExecutionContext;

/**
 * 处理活动环节超时的定时任务处理类
 */
public class TimeoutActHandler implements IJob {
	
	private static WfEngine getWfEngine(){
		return SpringContextHolder.getBean(WfEngine.class);
	}
	
	public void execute(JobExecutionContext context) {
		getWfEngine().executeTimeout();
	}
}
