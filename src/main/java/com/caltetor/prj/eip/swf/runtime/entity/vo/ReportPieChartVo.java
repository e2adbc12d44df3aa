/*
 * Holds pie chart data: the legend labels and a list of PieChartVo entries, both stored as given
 * with no checks.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

import java.util.List;

public class ReportPieChartVo {
	
	// 流程分类名称
	private List<String> echartLegend;
	// 流程总量
    private List<PieChartVo> data;
    
	public List<String> getEchartLegend() {
		return echartLegend;
	}
	public void setEchartLegend(List<String> echartLegend) {
		this.echartLegend = echartLegend;
	}
	public List<PieChartVo> getData() {
		return data;
	}
	public void setData(List<PieChartVo> data) {
		this.data = data;
	}

}
