/*
 * Holds the data for a bar chart of process counts: a legend of process category names and one
 * list of counts for each process state, from the overall total through approved, abolished,
 * finished and in progress down to drafts never started. The class only stores the lists it is
 * given and checks nothing. Keeping each count list the same length and order as the legend is
 * left to whoever fills it.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

import java.util.List;

public class ReportBarChartVo {
	
	// 流程分类名称
	private List<String> echartLegend;
	// 流程总量
	private List<Long> allList;
	// 已审批
	private List<Long> passList;
	// 废除
	private List<Long> abortList;
	// 办结
	private List<Long> allEndList;
	// 流转中
	private List<Long> activeList;
	// 草稿(未发起)
	private List<Long> giveUpList;

	public List<String> getEchartLegend() {
		return echartLegend;
	}

	public void setEchartLegend(List<String> echartLegend) {
		this.echartLegend = echartLegend;
	}

	public List<Long> getAllList() {
		return allList;
	}

	public void setAllList(List<Long> allList) {
		this.allList = allList;
	}

	public List<Long> getPassList() {
		return passList;
	}

	public void setPassList(List<Long> passList) {
		this.passList = passList;
	}

	public List<Long> getAbortList() {
		return abortList;
	}

	public void setAbortList(List<Long> abortList) {
		this.abortList = abortList;
	}

	public List<Long> getAllEndList() {
		return allEndList;
	}

	public void setAllEndList(List<Long> allEndList) {
		this.allEndList = allEndList;
	}

	public List<Long> getActiveList() {
		return activeList;
	}

	public void setActiveList(List<Long> activeList) {
		this.activeList = activeList;
	}

	public List<Long> getGiveUpList() {
		return giveUpList;
	}

	public void setGiveUpList(List<Long> giveUpList) {
		this.giveUpList = giveUpList;
	}

}
