/*
 * Looks up task node instances in the VTaskNodeInst view by node instance id or by process id: the
 * newest one, the uncompleted ones, or all of them oldest first. Each method trims its id and
 * returns null for a blank one before any query is issued.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.runtime.entity.vo.VTaskNodeInst;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 流程数据的根据流程id的查找的访问类
 * 
 */
@Repository
public class VTaskNodeInstDao extends MainDaoSupport<VTaskNodeInst, String> {
	/**
	 * 根据节点实例编号 从视图中查找到任务节点实例 ，若找不到返回null
	 * 
	 * @param taskInstanceId
	 *            实例的id
	 * @return 返回对应的任务节点实例,若找不到返回null
	 */
	public VTaskNodeInst getTaskInstance(String taskInstanceId) {
		taskInstanceId = CommonUtil.trim(taskInstanceId);
		if (taskInstanceId.length() == 0)
			return null;
		// Fetches the single row whose nodeInstanceId property equals the trimmed id, through the
		// inherited findUniqueResult.
		return super.findUniqueResult("nodeInstanceId",
				taskInstanceId);
	}

	/**
	 * 根据流程实例id获取最新创建的任务节点实例
	 * 
	 * @param procId
	 *            流程实例id
	 * @return 若找到返回 VTaskNodeInst,若找不到返回null
	 */
	public VTaskNodeInst getLatestTaskInst(String procId) {
		procId = CommonUtil.trim(procId);
		if (procId.length() == 0) {
			return null;
		}

		String hql = new StringBuilder(256).append("from ")
				.append(VTaskNodeInst.class.getName())
				.append(" where procId=? order by createdTime desc").toString();
		// Sorting by createdTime descending and taking the first row yields the newest instance;
		// the cast narrows retrieveFirst's result to VTaskNodeInst.
		return (VTaskNodeInst) super.retrieveFirst(hql,
				new Object[] { procId });
	}

	/**
	 * 根据流程实例id获得流程当前未完成的任务节点实例
	 * 
	 * @param procId
	 *            流程实例id
	 * @return 返回流程当前任务节点实例列表
	 */
	public List<VTaskNodeInst> getActiveTaskInstList(String procId) {
		procId = CommonUtil.trim(procId);
		if (procId.length() == 0) {
			return null;
		}
		// No ordering is applied, so several active instances come back in whatever order the
		// database returns.
		String hql = new StringBuilder(256).append("from ")
				.append(VTaskNodeInst.class.getName())
				.append(" where procId=? and completed=false").toString();

		return super.retrieve(hql, new Object[] { procId });
	}

	/**
	 * 根据流程实例id获得流程的全部任务节点实例，按创建时间升序排列
	 * 
	 * @param procId
	 *            流程实例id
	 * @return 返回流程任务节点实例列表
	 */
	public List<VTaskNodeInst> getTaskInstList(String procId) {
		procId = CommonUtil.trim(procId);
		if (procId.length() == 0) {
			return null;
		}
		String hql = new StringBuilder(256).append("from ")
				.append(VTaskNodeInst.class.getName())
				.append(" where procId=? order by createdTime").toString();

		return super.retrieve(hql, new Object[] { procId });
	}
}
