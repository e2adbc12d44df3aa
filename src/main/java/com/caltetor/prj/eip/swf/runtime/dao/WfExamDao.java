/*
 * Reads the WfExam records of one process instance, ordered by examDate.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.runtime.entity.WfExam;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 表WF_EXAM的dao类
 */
@Repository
public class WfExamDao extends MainDaoSupport<WfExam, String> {

	public List<WfExam> getHisExamList(String procId, boolean orderByTimeAsc) {
		// The direction is one of two fixed strings, DESC by default, giving newest first; passing
		// true switches to oldest first.
		String ls_AscOrDesc = "DESC";
		if (orderByTimeAsc) {
			ls_AscOrDesc = "ASC";
		}

		String hql = new StringBuilder().append("from ")
				.append(WfExam.class.getName()).append(" ")
				/* wfProcId任务流程实例id */
				.append("where 1 = 1 ").append(" and  wfProcId = ?")
				/* examDate任务办理时间 */
				.append(" order by examDate ").append(ls_AscOrDesc)
				.toString();

		// procId is bound positionally as given, without trimming.
		return super.find(hql, new Object[] { procId });
	}

}
