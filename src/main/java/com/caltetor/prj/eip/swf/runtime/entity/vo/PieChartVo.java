package com.caltetor.prj.eip.swf.runtime.entity.vo;

/**
 * One slice of a report pie chart: its name and its process count.
 */
public class PieChartVo {

	private String name;
	private long value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

}
