/*
 * Hibernate data access for job execution logs: bulk removal of a job's logs and a paged grid
 * query.
 */
package com.caltetor.prj.eip.job.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.job.entity.JobLog;

import java.util.List;

import org.jasypt.commons.CommonUtils;
import org.springframework.stereotype.Repository;

@Repository
public class JobLogDao extends MainDaoSupport<JobLog, String> {

    /**
     * 根据jobid删除执行日志
     *
     * @param jobid
     */
    public void delLogByJobid(String jobid) {

        // One HQL delete removes every log row of the given job.
        String hsql = "delete from " + JobLog.class.getName() + " where jobId=?";
        this.execUpdate(hsql, new Object[] { jobid });
    }

    /**
     * 分页查询定时任务执行日志，指定jobId时只查有异常的记录
     *
     * @param jqGrid
     * @param joblog
     * @return
     */
    public List<JobLog> findPage(JqGrid jqGrid, JobLog joblog) {
        // Without a jobId no filter is added and all logs are paged; with one, only that job's
        // rows whose exception is set are returned.
        if (CommonUtils.isNotEmpty(joblog.getJobId())) {
            jqGrid.addHqlFilter(
                    " jobId = ? " + "and exception is not null", joblog.getJobId());
        }
        return retrievePage(jqGrid);
    }
}
