/*
 * Reads the VNodeInstanceTimeout view: a keyword search on node name, and a scan for node
 * instances whose deadline has passed, which are copied field by field into new WfTaskInstance
 * objects.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.entity.vo.VNodeInstanceTimeout;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 超时流程节点实例的数据访问类
 * 
 */
@Repository
public class VNodeInstanceTimeoutDao extends
		MainDaoSupport<VNodeInstanceTimeout, String> {
	/**
	 * 根据节点名称关键字模糊查找VNodeInstanceTimeout
	 * 
	 * @param keyword
	 *            查询关键字，允许为空
	 * @return 返回已选择的VNodeInstanceTimeoutList
	 */
	public List<VNodeInstanceTimeout> findByKeyword(String keyword) {
		String hql = new StringBuilder(256).append("from ")
				.append(VNodeInstanceTimeout.class.getName())
				.append(" where nodeName like :searchKeyword").toString();
		// An empty keyword becomes "%%", which matches every row with a non-null nodeName.
		return super.findByNamedParam(hql, "searchKeyword", new StringBuilder(
				"%").append(CommonUtil.trim(keyword)).append("%").toString());
	}

	/**
	 * 查找所有超时的流程节点实体
	 * @return 返回流程实例的节点实例,未找到时返回null
	 */
	public List<WfTaskInstance> getTimeoutTaskInstances() {
		// timeoutVal and periodTimeoutVal are compared with this epoch-millisecond value, so they
		// must hold absolute deadlines in the same unit; a value of zero or less disables that
		// check.
		long currentTime = System.currentTimeMillis();

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("currentTime", currentTime);

		// A row qualifies if either its one-off or its periodic deadline is positive and earlier
		// than now; for example timeoutVal=0 with periodTimeoutVal a minute in the past still
		// matches.
		String hql = new StringBuilder()
				.append("from ")
				.append(VNodeInstanceTimeout.class.getName())
				.append(" where ")
				.append("(timeoutVal>0 and timeoutVal < :currentTime) ")
				.append("or (periodTimeoutVal>0 and periodTimeoutVal < :currentTime)")
				.toString();

		List<VNodeInstanceTimeout> recs = super.retrieve(hql, paramMap);
		
		if(recs == null || recs.size() == 0){//未找到超时的节点实例
			return null;
		}
		
		List<WfTaskInstance> taskInstances = new ArrayList<WfTaskInstance>();
		for(VNodeInstanceTimeout rec : recs){
			taskInstances.add(this.getWfTaskInstance(rec));
		}
		return taskInstances;
	}
	
	/**
	 * 将记录转换为任务节点实例
	 * @param vnode
	 * @return
	 */
	private WfTaskInstance getWfTaskInstance(VNodeInstanceTimeout vnode){
		// The table-set number is the first two characters of the trimmed id and goes to the
		// WfTaskInstance constructor; an id such as "07XYZ" gives "07", and an id shorter than two
		// characters throws StringIndexOutOfBoundsException.
		final int TABLE_SET_NO_LEN = 2; //表集编号长度为2
		final String id = CommonUtil.trim(vnode.getId());
		final String tableSetNo = id.substring(0, TABLE_SET_NO_LEN);
		WfTaskInstance nodeInstance = new WfTaskInstance(tableSetNo,vnode.getNodeType());	
		nodeInstance.setActResult(vnode.getActResult());
		nodeInstance.setActResultIsPositive(vnode.isActResultIsPositive());
		nodeInstance.setAutoCompleted(vnode.isAutoCompleted());
		nodeInstance.setCompleted(vnode.isCompleted());
		nodeInstance.setCompletedTime(vnode.getCompletedTime());
		nodeInstance.setCreatedTime(vnode.getCreatedTime());
		nodeInstance.setId(vnode.getId());
		nodeInstance.setNodeId(vnode.getNodeId());
		nodeInstance.setNodeName(vnode.getNodeName());
		nodeInstance.setNodeType(vnode.getNodeType());
		nodeInstance.setProcDefId(vnode.getProcDefId());
		nodeInstance.setProcId(vnode.getProcId());
		nodeInstance.setSourceInstanceIds(vnode.getSourceInstanceIds());
		nodeInstance.setTimeoutVal(vnode.getTimeoutVal());	
		nodeInstance.setPeriodTimeoutVal(vnode.getPeriodTimeoutVal());
		return nodeInstance;
	}
}
