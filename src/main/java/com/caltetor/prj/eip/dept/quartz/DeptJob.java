/*
 * Scheduled job whose run calls updateByStop on the tree-node service, which it fetches lazily
 * from the Spring context.
 */
package com.caltetor.prj.eip.dept.quartz;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.dept.service.ITreeNodeService;
import com.caltetor.prj.eip.dept.service.TreeNodeService;
import com.caltetor.prj.eip_service.job_schedule.IJob;

import org.quartz.JobExecutionContext;

public class DeptJob implements IJob
{


    private ITreeNodeService treeNodeService;

    /**
     * Fetched once by class through SpringContextHolder, then reused from the field.
     */
    private ITreeNodeService getTreeNodeService()
	{
		if (treeNodeService == null)
		{
			treeNodeService = SpringContextHolder.getBean(TreeNodeService.class);
		}
		return treeNodeService;
	}
    
    public void execute(JobExecutionContext context)
    {
    	// Failures are printed and swallowed, so execute never throws to the scheduler.
    	try {
			getTreeNodeService().updateByStop();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

 
}
