/*
 * Hibernate data access for job definitions built on MainDaoSupport: a paged, filtered query for
 * the grid, name lookups, counter updates after a run, and lists of enabled jobs. Status and
 * source type are stored as string codes, with '1' used as the default filter and as the enabled
 * status in the active-job queries. Queries pass user values as positional parameters rather than
 * concatenating them.
 */
package com.caltetor.prj.eip.job.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.job.entity.JobDefinition;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.stereotype.Repository;

@Repository
public class JobDefinitionDao extends MainDaoSupport<JobDefinition, String> {

    /**
     * 分页查询定时任务定义信息
     *
     * @param jqGrid
     * @param jobdef
     * @return
     */
    public List<JobDefinition> findPage(JqGrid jqGrid, JobDefinition jobdef) {
        // Filters accumulate on jqGrid as HQL fragments; the name filter is a substring match, so
        // 'sync' matches 'daily sync job'.
        if (CommonUtils.isNotEmpty(jobdef.getJobName())) {
            jqGrid.addHqlFilter(" jobName like ?", "%" + jobdef.getJobName() + "%");
        }
        if (CommonUtils.isNotEmpty(jobdef.getModuleId())) {
            jqGrid.addHqlFilter(" moduleId = ?", jobdef.getModuleId());
        }

        // An empty status means only '1' rows; the literal 'all' removes the filter; any other
        // value must match exactly. Source type below follows the same three cases.
        if (CommonUtils.isNotEmpty(jobdef.getJobStatus())) {
            if (!jobdef.getJobStatus().equals("all")) {
                jqGrid.addHqlFilter(" jobStatus = ?", jobdef.getJobStatus());
            }
        } else {
            jqGrid.addHqlFilter(" jobStatus = '1'");
        }

        if (CommonUtils.isNotEmpty(jobdef.getSourceType())) {
            if (!jobdef.getSourceType().equals("all")) {
                jqGrid.addHqlFilter(" sourceType = ?", jobdef.getSourceType());
            }
        } else {
            jqGrid.addHqlFilter(" sourceType = '1'");
        }

        return retrievePage(jqGrid);
    }

    /**
     * 检查任务名称是否未被使用
     *
     * @return
     */
    public boolean nameIsValid(String jobname) {
        String hql = null;
        List retList = null;
        hql = "from " + JobDefinition.class.getName() + " where  jobName = ?";
        // The name is trimmed before comparison, so ' job1 ' is checked as 'job1'.
        retList = retrieve(hql, new Object[] { StringUtils.trim(jobname) });
        // 任务名称唯一，则验证有效
        if (CollectionUtils.isEmpty(retList)) {
            return true;
        }
        return false;
    }

    /**
     * 根据名称获取任务信息
     *
     * @param jobname
     * @return
     */
    public List<JobDefinition> getJobByName(String jobname) {
        String hql = null;
        hql = "from " + JobDefinition.class.getName() + " where  jobName = ?";
        // Same query as nameIsValid but returns the matching rows; several rows can come back if a
        // name occurs more than once in the table.
        return retrieve(hql, new Object[] { StringUtils.trim(jobname) });
    }

    /**
     * 根据jobid更新任务执行次数
     *
     * @param jobid
     * @param type
     * @param status
     */
    public void updateExeCs(String jobid, String type, String status) {
        String hsql = null;
        // type must not be null. executeCount always increases by one; a type other than '1' also
        // increases exceptionCount, and a non-null status, whatever its value, sets jobStatus to
        // '2'. For example type '0' with status 'x' adds one to both counters and sets '2'.
        if (type.equals("1")) {
            if (status != null) {
                hsql = "update " + JobDefinition.class.getName()
                        + " set executeCount=executeCount+1,jobStatus = '2' where id= ?";
            } else {
                hsql = "update " + JobDefinition.class.getName()
                        + " set executeCount=executeCount+1 where id= ?";
            }
        } else {
            if (status != null) {
                hsql = "update " + JobDefinition.class.getName()
                        + " set executeCount=executeCount+1,"
                        + "exceptionCount=exceptionCount+1, " + "jobStatus = '2'"
                        + "where id= ?";
            } else {
                hsql = "update " + JobDefinition.class.getName()
                        + " set executeCount=executeCount+1,"
                        + "exceptionCount=exceptionCount+1 " + "where id= ?";
            }
        }
        this.execUpdate(hsql, new Object[] { jobid });
    }

    /**
     * @description 查询状态为启用的任务定义列表
     *
     * @return
     */
    public List<JobDefinition> queryJobByActive() {
        String hsql = "from " + JobDefinition.class.getName() + " where jobStatus=?";
        return this.find(hsql, new Object[] { "1" });
    }

    /**
     * @description 按模块查询状态为启用的任务定义列表
     *
     * @return
     */
    public List<JobDefinition> queryJobByModuleId(String moduleId) {
        String hsql = "from " + JobDefinition.class.getName()
                + " where jobStatus=? and moduleId=?";
        return this.find(hsql, new Object[] { "1", moduleId });
    }
}
