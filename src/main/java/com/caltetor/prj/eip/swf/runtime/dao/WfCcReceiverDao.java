/*
 * Queries WfCcReceiver records, the carbon-copy receivers of workflow items, by receiver name
 * keyword, by task instance id or by process instance id, building HQL from the entity's class
 * name and passing trimmed values as parameters.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.runtime.entity.WfCcReceiver;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 与工作流抄送人相关的数据访问接口
 * 
 */
@Repository
public class WfCcReceiverDao extends MainDaoSupport<WfCcReceiver, String> {
	/**
	 * 根据抄送人姓名的关键字模糊查找WfCcReceiver
	 * 
	 * @param keyword
	 *            查询关键字，允许为空
	 * @return 返回已选择的WfCcReceiverList
	 */
	public List<WfCcReceiver> findByKeyword(String keyword) {
		String hql = new StringBuilder(256)
				.append("from ")
				.append(WfCcReceiver.class.getName())
				.append(" where empName like :searchKeyword")
				.toString();
		// An empty keyword becomes "%%" and matches every receiver with a non-null empName; a % or
		// _ in the keyword acts as a wildcard.
		return super.findByNamedParam(hql, "searchKeyword", new StringBuilder(
				"%").append(CommonUtil.trim(keyword)).append("%").toString());
	}
	
	/**
	 * 根据任务id查找抄送信息
	 * @param taskInstanceId  任务节点实例id
	 * @return  返回已选择的List<WfCcReceiver>
	 */
	public List<WfCcReceiver> getReceiversByActId(String taskInstanceId) {
		String hql = new StringBuilder(256).append("from ")
				.append(WfCcReceiver.class.getName())
				.append(" where taskInstanceId=?").toString();
		// Matches on the exact trimmed id, not a pattern; a blank id is still sent to the query.
		return super.retrieve(hql, new Object[] { CommonUtil.trim(taskInstanceId) });
	}
	
	/**
	 * 根据工作流实例id查找抄送信息
	 * @param procId  工作流实例id
	 * @return  返回已选择的List<WfCcReceiver>
	 */
	public List<WfCcReceiver> getReceiversByProcId(String procId) {
		String hql = new StringBuilder(256).append("from ")
				.append(WfCcReceiver.class.getName())
				.append(" where procId=?").toString();
		return super.retrieve(hql, new Object[] { CommonUtil.trim(procId) });
	}
}
