/*
 * Gateway node definition that sets its node type to GATEWAY on construction and turns its numeric
 * gateway type into a display label. GatewayType holds the three codes and builds a CodeTable
 * mapping each one to its label. GatewayDirection holds the string values for diverging and
 * converging flows.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefNodeGateway;
import com.caltetor.util.CodeTable;

/**
 * 流程网关节点定义.
 */
public class WfDefNodeGateway extends BaseWfDefNodeGateway implements Cloneable {

	private static final long serialVersionUID = 1L;

	public WfDefNodeGateway() {
		super();
		this.setNodeType(NodeType.GATEWAY);
	}

	public WfDefNodeGateway(String id) {
		super(id);
		this.setNodeType(NodeType.GATEWAY);
	}
	
	public String getGatewayTypeDisplay() {
		// A new code table is built on every call and then asked for the label registered under
		// this node's gateway type.
		return GatewayType.getCodeTable().getDisplay(this.getGatewayType());
	}
	
	/**
	 * 网关类型.
	 */
	public static class GatewayType {
		/**
		 * 排他网关.
		 */
		public static final int EXCLUSIVE = 1;
		/** 并行网关 */
		public static final int PARALLEL = 2;
		
		/** 多分支网关 */
		public static final int INCLUSIVE = 3;		

		private GatewayType()
		{}

		public static CodeTable getCodeTable()
		{
			CodeTable lcd_Return = new CodeTable();

			lcd_Return.insertItem(EXCLUSIVE, "单分支节点", 0);
			lcd_Return.insertItem(PARALLEL, "并行节点", 0);
			lcd_Return.insertItem(INCLUSIVE, "多分支节点", 0);
			

			return lcd_Return;
		}
	}
		
	/**
	 * 网关流向类型.
	 */
	public static class GatewayDirection {
		/**
		 * 分流.
		 */
		public static final String DIVERGING = "diverging";
		/**
		 * 汇聚.
		 */
		public static final String CONVERGING = "converging";

		private GatewayDirection()
		{}
	}	
}
