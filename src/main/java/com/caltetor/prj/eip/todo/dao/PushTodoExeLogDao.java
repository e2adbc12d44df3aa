package com.caltetor.prj.eip.todo.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.todo.entity.PushTodoExeLog;

import org.springframework.stereotype.Repository;

/**
 * Runs of the todo push job.
 */
@Repository
public class PushTodoExeLogDao extends MainDaoSupport<PushTodoExeLog, String> {

    /**
     * The run with the latest end date, or null when no run is logged yet.
     */
    public PushTodoExeLog getExeLogMaxEndDate() {
        String hql = "from " + PushTodoExeLog.class.getName() + " order by endDate desc";
        return this.findUniqueResult(hql);
    }

}
