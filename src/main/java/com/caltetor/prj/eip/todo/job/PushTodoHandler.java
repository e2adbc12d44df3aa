/*
 * Quartz job entry point: each time it fires, it fetches the PushTodoExeLogService bean from the
 * Spring context and runs one push cycle through excPushTodo.
 */
package com.caltetor.prj.eip.todo.job;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.todo.service.PushTodoExeLogService;
import com.caltetor.prj.eip_service.job_schedule.IJob;

import org.quartz.JobExecutionContext;

public class PushTodoHandler implements IJob {

	private PushTodoExeLogService getPushTodoExeLogService() {
		return SpringContextHolder
				.getBean(PushTodoExeLogService.class);
	}

	@Override
	public void execute(JobExecutionContext context) {
		getPushTodoExeLogService().
		excPushTodo();
	}

}
