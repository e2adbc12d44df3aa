/*
 * Task node definition that sets its node type to TASK on construction and adds a timeout setting,
 * an assessment setting and a list of extended outgoing flow IDs. addExtOutgoingFlows adds
 * transitions to that list by ID, going through the getter, which recreates the list when it is
 * null. PerformerType and Concurrence hold the integer codes for who handles the task and how
 * several handlers share it, each with a CodeTable of labels.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefNodeTask;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CodeTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程环节节点定义.
 */
public class WfDefNodeTask extends BaseWfDefNodeTask {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 扩展多流向节点参数使用
	 */
	private List<String> extOutgoingFlows = new ArrayList<String>();
		
	/**
	 * 超时处理设置
	 */
	private NodeTimeoutSetting timeoutSetting;
	
	/**
	 * 考核设置
	 */
	private ExamSetting examSetting;

	public WfDefNodeTask() {
		super();
		this.setNodeType(NodeType.TASK);
	}

	public WfDefNodeTask(String id) {
		super(id);
		this.setNodeType(NodeType.TASK);
	}
	
	/**
	 * 设置扩展的出口流列表
	 * @param aexpOutgoingFlows 出口流列表
	 */
	public void setExtOutgoingFlows(List<String> aexpOutgoingFlows) {
		this.extOutgoingFlows = aexpOutgoingFlows;
	}
	
	/**
	 * 获得扩展的出口流列表
	 * @return a<code>java.util.List</code>
	 */
	public List<String> getExtOutgoingFlows() {
		// Recreates an empty list when the field was set to null, so callers can always add to the
		// result.
		if (null == this.extOutgoingFlows)
			this.extOutgoingFlows = new ArrayList<String>();
		
		return this.extOutgoingFlows;
	}	
	
	/**
	 * 添加一个扩展的出口流
	 * @param trans
	 */
	public void addExtOutgoingFlows(WfDefTransition trans) {
		
		if (null == trans) {
			// A null transition is logged to the SWF_DEF_PROC_DEBUG log and skipped instead of
			// failing.
			EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("trans is null.");
			return;
		}
		
		// Only the transition ID is stored; the same ID added twice appears twice.
		this.getExtOutgoingFlows().add(trans.getId());
	}
	
	public static class PerformerType {
		/**
		 * 变量.
		 */
		public static final int VARIABLE = 2;
		/**
		 * 角色.
		 */
		public static final int ROLE = 0;
		/**
		 * 组织角色.
		 */
		public static final int ORG_ROLE = 1;
		/**
		 * 程序指定.
		 */
		public static final int SPECIFY_PROGRAM = 3;

		private PerformerType() {
		}

		
		/**
		 * Builds a fresh table on each call. Items go in the order variable, role, organisation
		 * role, program-specified, which is not code order (2, 0, 1, 3).
		 */
		public static com.caltetor.util.CodeTable getCodeTable()
		{
			com.caltetor.util.CodeTable ctbl = new com.caltetor.util.CodeTable();

			ctbl.insertItem(VARIABLE, "变量");
			ctbl.insertItem(ROLE, "普通角色");
			ctbl.insertItem(ORG_ROLE, "组织角色");			
			ctbl.insertItem(SPECIFY_PROGRAM, "程序指定");			

			return ctbl;
		}
		
	}

	/**
	 * 并发设置
	 */
	final public static class Concurrence {
		/**
		 * 默认，取第一个.
		 */
		public static final int DEFAULT = 0;

		/**
		 * 多人抢先.
		 */
		public static final int PREEMPT = 1;

		/**
		 * 多人并发.
		 */
		public static final int CONCURRENT = 2;
		
		/**
		 * 多人顺序.
		 */
		public static final int SEQUENTIAL = 3;

		private Concurrence()
		{}

		/**
		 * Each call builds a new table holding all four concurrence codes, 0 to 3.
		 */
		public static com.caltetor.util.CodeTable getCodeTable()
		{
			com.caltetor.util.CodeTable ctbl = new com.caltetor.util.CodeTable();

			ctbl.insertItem(DEFAULT, "默认第一个");
			ctbl.insertItem(PREEMPT, "多人抢先");
			ctbl.insertItem(CONCURRENT, "多人并发");

			ctbl.insertItem(SEQUENTIAL, "多人顺序");
			
			return ctbl;
		}
	}

	public NodeTimeoutSetting getTimeoutSetting() {
		return timeoutSetting;
	}

	public void setTimeoutSetting(NodeTimeoutSetting paramVal) {
		this.timeoutSetting = paramVal;
	}

	public ExamSetting getExamSetting() {
		return examSetting;
	}

	public void setExamSetting(ExamSetting examSetting) {
		this.examSetting = examSetting;
	}
	
}
