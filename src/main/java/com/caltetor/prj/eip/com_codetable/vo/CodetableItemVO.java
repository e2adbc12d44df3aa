/*
 * Serializable holder for one list of CodetableItem entities, stored and returned as given, with
 * no copy.
 */
package com.caltetor.prj.eip.com_codetable.vo;

import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;

import java.io.Serializable;
import java.util.List;

public class CodetableItemVO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until setDataList is called.
	 */
	private	List<CodetableItem>  dataList;

	public List<CodetableItem> getDataList() {
		return dataList;
	}

	public void setDataList(List<CodetableItem> dataList) {
		this.dataList = dataList;
	}
	
	
	
}
