/*
 * Tree-task node definition that adds a timeout setting, an assessment setting and a list of
 * extended outgoing flow IDs to its base class through plain getters and setters. It declares no
 * constructor, so no node type is set here, and getExtOutgoingFlows returns whatever was last set,
 * null included.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefNodeTreeTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形节点对象
 */
public class WfDefNodeTreeTask extends BaseWfDefNodeTreeTask {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 超时处理设置
	 */
	private NodeTimeoutSetting timeoutSetting;
	
	/**
	 * 考核设置
	 */
	private ExamSetting examSetting;
	
	/**
	 * 扩展的出口流列表
	 */
	private List<String> extOutgoingFlows = new ArrayList<String>();	
	
	public NodeTimeoutSetting getTimeoutSetting() {
		return timeoutSetting;
	}
	public void setTimeoutSetting(NodeTimeoutSetting timeoutSetting) {
		this.timeoutSetting = timeoutSetting;
	}
	public List<String> getExtOutgoingFlows() {
		return extOutgoingFlows;
	}
	public void setExtOutgoingFlows(List<String> extOutgoingFlows) {
		this.extOutgoingFlows = extOutgoingFlows;
	}
	public ExamSetting getExamSetting() {
		return examSetting;
	}
	public void setExamSetting(ExamSetting examSetting) {
		this.examSetting = examSetting;
	}	    
}
