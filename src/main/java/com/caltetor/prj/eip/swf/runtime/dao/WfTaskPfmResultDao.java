/*
 * Queries performer result records of a workflow through HQL on the WfTaskPfmResult entity, by
 * task instance id, process id and completion date. Most methods build a fixed HQL string with
 * positional parameters and pass it to the inherited find or retrieve. getGrid instead assembles a
 * named-parameter query from optional filter flags and the grid's sort clause, and returns one
 * page of rows.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfmResult;
import com.caltetor.util.CommonUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.stereotype.Repository;

@Repository
public class WfTaskPfmResultDao extends MainDaoSupport<WfTaskPfmResult, String> {

    /**
     * Accepts only a whole order-by clause: the words order by, then one or more comma-separated
     * dotted identifiers, each with optional asc or desc, ignoring case. Example: "ORDER BY
     * r.completeDate desc, r.empId" matches, while "r.completeDate" or anything with parentheses
     * or quotes does not.
     */
    private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
	    "^\\s*order\\s+by\\s+[A-Za-z_][\\w.]*(\\s+(asc|desc))?(\\s*,\\s*[A-Za-z_][\\w.]*(\\s+(asc|desc))?)*\\s*$",
	    Pattern.CASE_INSENSITIVE);

    public List<WfTaskPfmResult> getTaskResultList(String actId, int taskPfmType) {
	String hql = new StringBuilder("from ").append(WfTaskPfmResult.class.getName()).append(" where taskInstanceId = ? and taskPfmType = ?").toString();
	return find(hql, new Object[] { actId, taskPfmType });
    }

    public List<WfTaskPfmResult> getTaskResultList(String actId) {
	String hql = new StringBuilder("from ").append(WfTaskPfmResult.class.getName()).append(" where taskInstanceId = ?").toString();
	return find(hql, new Object[] { actId });
    }

    public List<WfTaskPfmResult> getTaskResultByActId(String taskInstanceId) {
	taskInstanceId = CommonUtil.trim(taskInstanceId);
	// A blank id returns null rather than an empty list, so callers must check for null.
	if (taskInstanceId.length() == 0)
	    return null;
	String hql = new StringBuilder("from ").append(WfTaskPfmResult.class.getName()).append(" where taskInstanceId=?").toString();
	return retrieve(hql, new Object[] { taskInstanceId });
    }

    public List<WfTaskPfmResult> getTaskResultByProcId(String procId) {
	procId = CommonUtil.trim(procId);
	if (procId.length() == 0)
	    return null;
	// Rows of the process come back sorted by createdDate.
	String hql = new StringBuilder("from ").append(WfTaskPfmResult.class.getName()).append(" where procId=? order by createdDate").toString();
	return retrieve(hql, new Object[] { procId });
    }

    public List<WfTaskPfmResult> getGrid(JqGrid jqGrid, String procId, Map<String, Object> params) {
	procId = CommonUtil.trim(procId);
	// A blank process id returns null, not an empty page.
	if (procId.length() == 0)
	    return null;
	StringBuffer hql = new StringBuffer(new StringBuilder("from ").append(WfTaskPfmResult.class.getName()).append(" r").toString());
	Map<String, Object> hqlParam = new HashMap<String, Object>();
	hqlParam.put("procId", procId);
	// Later conditions are appended with a leading "and", so the process condition must stay
	// first.
	StringBuffer where = new StringBuffer(" r.procId = :procId");
	if (params != null) {
	    if (params.containsKey("notIncludeNullPfm")) {
		// Each flag filter applies only when its key is present and its value, which must be a
		// String because of the cast, parses to 1; 1 is also the fallback handed to
		// CommonUtil.parseInt.
		int notIncludeNullPfm = CommonUtil.parseInt((String) params.get("notIncludeNullPfm"), 1);
		if (notIncludeNullPfm == 1)
		    where.append(" and (r.empId is not null and r.empId <> '')");
	    }
	    if (params.containsKey("notIncludeCC")) {
		int notIncludeCC = CommonUtil.parseInt((String) params.get("notIncludeCC"), 1);
		if (notIncludeCC == 1)
		    where.append(" and r.taskPfmType <> 2");
	    }
	    if (params.containsKey("onlyLatest")) {
		int onlyLatest = CommonUtil.parseInt((String) params.get("onlyLatest"), 1);
		// onlyLatest adds a lower bound on completeDate only when latestSubmitDate holds a Date;
		// without one the flag has no effect.
		if (onlyLatest == 1) {
		    Date latestSubmitDate = null;
		    if (params.containsKey("latestSubmitDate"))
			latestSubmitDate = (Date) params.get("latestSubmitDate");
		    if (latestSubmitDate != null) {
			hqlParam.put("latestSubmitDate", latestSubmitDate);
			where.append(" and completeDate>=:latestSubmitDate");
		    }
		}
	    }
	}
	hql.append(" where ").append(where);
	String orderBy = jqGrid.getOrder();
	// The grid's order clause is appended as given only when it matches ORDER_BY_PATTERN;
	// otherwise, or when it is empty, results are sorted by r.createdDate.
	if (orderBy != null && orderBy.length() > 0 && ORDER_BY_PATTERN.matcher(orderBy).matches()) {
	    hql.append(" ").append(orderBy);
	} else {
	    hql.append(" order by r.createdDate");
	}
	// jqGrid is cast to ListPage and passed to retrievePage, and only the rows of that page are
	// returned.
	return retrievePage((ListPage) jqGrid, hql.toString(), hqlParam).getRows();
    }

    public List<String> getApproverEmpIds(String procId, Date completeDate) {
	String hql = new StringBuilder("select empId from ").append(WfTaskPfmResult.class.getName()).append(" where procId=? and actResult=? and completeDate >=?").toString();
	// procId is trimmed before binding; only rows with actResult 0 and a completeDate at or after
	// the given date contribute their empId.
	return retrieve(hql, new Object[] { CommonUtil.trim(procId), 0, completeDate });
    }

    public List<WfTaskPfmResult> getWfTaskInstanceResults(String procId, Date completeDate) {
	String hql = new StringBuilder("from ").append(WfTaskPfmResult.class.getName()).append(" where procId=? and completeDate >=? order by completeDate asc").toString();
	// Results from the given completion date onward, oldest completion first.
	return find(hql, new Object[] { CommonUtil.trim(procId), completeDate });
    }
    
    public List<WfTaskPfmResult> getProcResults(String procId) {
	String hql = new StringBuilder("from ").append(WfTaskPfmResult.class.getName()).append(" where procId=? and taskPfmType <>?").toString();
	// taskPfmType 2 is left out, the same value getGrid drops under notIncludeCC.
	return find(hql, new Object[] { CommonUtil.trim(procId), 2 });
    }
}
