/*
 * Notice (copy-to) node definition that adds two sets of integer codes to its base class: where
 * the node's performers come from (role, historical performer or variable), and whether the
 * historical-performer scope is all or specified.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefNodeNotice;

/**
 * 抄送节点.
 *
 */
public class WfDefNodeNotice extends BaseWfDefNodeNotice {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 参与者类型.
	 */
	public static class PerformerType {
		/**
		 * 任务参与者角色.
		 */
		public static final int ROLE = 0;
		/**
		 * 任务参与者为历史上处理过节点的参与者.
		 */
		public static final int HISTORY_PERFORMER = 1;
		/**
		 * 任务参与者为变量.
		 */
		public static final int VARIABLE = 2;
	}

	/**
	 * 抄送节点历史参与者来源范围.
	 */
	public static class HisPerformerScope {
		/**
		 * 全部
		 */
		public static final int ALL = 0;
		
		/**
		 * 指定
		 */
		public static final int SPECIFIED = 1;
		

	}

}
