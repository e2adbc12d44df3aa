/*
 * Restores scheduled jobs when the Spring bean starts. For each active tenant with a non-blank
 * number, it switches the context tenant, queries that tenant's active job definitions and
 * registers each one with TaskService.
 */
package com.caltetor.prj.eip.job.service;

import com.caltetor.prj.eip.job.entity.JobDefinition;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;

import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LoadTask {

    @Autowired
    private TaskService taskService;

    @Autowired
    private JobDefinitionService jobDefinitionService;

    @PostConstruct
    public void initTask() throws SchedulerException {

        // This tenant number is left in the context once loading ends, whether or not loading
        // succeeded.
        String DEFALUT_TENANT_NO = "supp";
        // Any Throwable is printed and swallowed, so a loading failure does not stop bean
        // creation; the finally block still runs after the return.
        try {

            initJobs();

        } catch (Throwable t) {
            t.printStackTrace();
            return;
        } finally{
            EIPService.getContextService().setTenantNo(DEFALUT_TENANT_NO);
        }
    }
    private void initJobs() {
        List<ITenant> tenants = EIPService.getTenantService().getActiveTenants();
        if(tenants==null || tenants.size()<=0){
            return ;
        }
        for (ITenant tenant : tenants) {
            if (tenant == null || StringUtils.isBlank(tenant.getTenantNo())){
                continue;
            }
            // Set before the query so that queryjobByActive and addOrUpdateJob work under this
            // tenant.
            EIPService.getContextService().setTenantNo(tenant.getTenantNo());
            List<JobDefinition> jobs = null;
            try {
                jobs = jobDefinitionService.queryjobByActive();
                if (jobs != null && jobs.size() > 0) {
                    for (JobDefinition job : jobs) {
                        // A job that fails to schedule is printed and skipped so the rest still
                        // load. A failed query is logged and the loop moves on to the next tenant.
                        try {
                            taskService.addOrUpdateJob(job);
                        } catch (SchedulerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                EIPService.getLogService().error(e.toString());
            }
        }
    }
}
