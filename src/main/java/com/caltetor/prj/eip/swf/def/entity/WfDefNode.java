/*
 * Workflow definition node that keeps the IDs of its incoming and outgoing flows plus a list of
 * attached events, with lookup and edit helpers over that event list. The event helpers match on
 * event ID: addEvent appends, removeEvent drops every entry with a matching ID, editEventOrder and
 * editEventParams update matching entries in place, and getEventById returns the first match. Each
 * helper copes with a null event list, either by returning an empty or null result or by creating
 * an empty list first. NodeType holds the numeric codes that the start, task, gateway and end
 * subclasses set in their constructors.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefNode;
import com.caltetor.util.I18NUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Transient;

/**
 * 节点.
 */
public class WfDefNode extends BaseWfDefNode {

	private static final long serialVersionUID = 1L;
	
	// 入口流列表
	private List<String> incomingFlows = new ArrayList<String>();
	// 出口流列表
	private List<String> outgoingFlows = new ArrayList<String>();	

	// 事件列表
	private List<WfDefEvent> eventList = new ArrayList<WfDefEvent>();
	
	// 显示名称（国际化）
	@Transient
	private String displayName;
	
	public WfDefNode() {
		super();
	}

	public WfDefNode(String id) {
		super(id);
	}	
	
	/**
	 * 设置入口流列表
	 * @param incomingFlows 入口流列表
	 */
	public void setIncomingFlows(List<String> incomingFlows) {
		this.incomingFlows = incomingFlows;
	}
	
	/**
	 * 获得入口流列表
	 * @return a<code>java.util.List</code>
	 */
	public List<String> getIncomingFlows() {
		return this.incomingFlows;
	}
	
	/**
	 * 设置出口流列表
	 * @param outgoingFlows 出口流列表
	 */
	public void setOutgoingFlows(List<String> outgoingFlows) {
		this.outgoingFlows = outgoingFlows;
	}
	
	/**
	 * 获得出口流列表
	 * @return a<code>java.util.List</code>
	 */
	public List<String> getOutgoingFlows() {
		return this.outgoingFlows;
	}
	
	/**
	 * 节点类别。
	 */
	public class NodeType {
		/**
		 * 开始节点 
		 */
		public final static int START = 1;
		/**
		 * 任务节点
		 */
		public final static int TASK = 2;
		/**
		 * 网关节点
		 */
		public final static int GATEWAY  = 3;
		
		/**
		 * 申请节点
		 */
		public final static int APPLY_TASK = 4;
		
		/**
		 * 动态节点
		 */
		public final static int DYNAMIC_TASK = 5;
		
		/**
		 * 树形节点
		 */
		public final static int TREE_TASK = 6;
		
		/**
		 * 抄送节点
		 */
		public final static int NOTICE = 7;
		/**
		 * 结束节点
		 */
		public final static int END = 100;
	}		
	
	/**
	 * 根据事件类型取得事件列表
	 * @param type
	 */
	public List<WfDefEvent> getEventsByType(int type) {
		// Always returns a new list, so callers can change it without touching the node; a null
		// event list gives an empty result.
		List<WfDefEvent> rltList = new ArrayList<WfDefEvent>();
		
		if (null == this.eventList) {
			return rltList;
		}
		
		for (WfDefEvent event : this.eventList) {
			if (type == event.getEventType()) {
				rltList.add(event);
			}
		}
		
		return rltList;
	}
	
	/**
	 * 添加一个事件
	 * @param defEvent
	 */
	public void addEvent(WfDefEvent defEvent) {
		
		if (null == this.eventList) {
			this.eventList = new ArrayList<WfDefEvent>();
		}
		
		this.eventList.add(defEvent);
	}
	
	/**
	 * 移除一个事件
	 * @param defEvent
	 */
	public void removeEvent(WfDefEvent defEvent) {

		if (null == this.eventList) {
			this.eventList = new ArrayList<WfDefEvent>();
		}
		
		// Matches are gathered first and removed afterwards, because removing from eventList
		// inside the for-each loop would throw ConcurrentModificationException. Every event
		// sharing the given ID goes, not just the first.
		List<WfDefEvent> delList = new ArrayList<WfDefEvent>();
		
		for (WfDefEvent e : this.eventList) {
			if (e.getId().equals(defEvent.getId()))
				delList.add(e);
		}
		
		this.eventList.removeAll(delList);
	}
	
	/**
	 * 修改事件顺序
	 * @param defEvent
	 */
	public void editEventOrder(WfDefEvent defEvent) {
		
		if (null == this.eventList) {
			this.eventList = new ArrayList<WfDefEvent>();
		}
		
		// Only the handler order is copied; every event with a matching ID is updated, and an
		// unknown ID changes nothing.
		for (WfDefEvent e : this.eventList) {
			if (e.getId().equals(defEvent.getId()))
				e.setHandlerOrder(defEvent.getHandlerOrder());
		}
	}	

	/**
	 * 修改事件参数
	 * @param parameter
	 */
	public void editEventParams(WfDefProcParameter parameter) {
		
		if (null == this.eventList) {
			this.eventList = new ArrayList<WfDefEvent>();
		}
		
		for (WfDefEvent e : this.eventList) {
			// A parameter is tied to an event through its eventorpageId, not its own record ID.
			if (e.getId().equals(parameter.getEventorpageId()))
				e.setParameter(parameter);
		}
	}
	
	/**
	 * Returns the first event whose ID equals id, or null when the list is null or nothing
	 * matches.
	 */
	public WfDefEvent getEventById(String id){
		if(this.eventList == null)
			return null;
		for (WfDefEvent e : this.eventList) {
			if (e.getId().equals(id))
				return e;	
		}
		return null;
	}	
	
	/**
	 * Recomputed from I18NUtil on every call, so any earlier value of the field is replaced.
	 */
	public String getDisplayName() {
		this.displayName = I18NUtil.getPropValue(this, "displayName");
		return this.displayName;
	}
	
	public List<WfDefEvent> getEventList() {
		return eventList;
	}

	public void setEventList(List<WfDefEvent> eventList) {
		this.eventList = eventList;
	}		
}
