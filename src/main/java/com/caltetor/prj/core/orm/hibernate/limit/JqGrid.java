/*
 * Page object for jqGrid-style paging. All state lives in ListPage, and this class only renames
 * its accessors: page is the page number, records the row count and total the page count, while
 * the deprecated limit and offset map to page size and start index.
 */
package com.caltetor.prj.core.orm.hibernate.limit;

import com.caltetor.prj.core.orm.hibernate.ListPage;

import java.io.Serializable;
import java.util.Map;

public class JqGrid extends ListPage implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public JqGrid(int pageNo, int pageRowCount,Map<String,Object> paramMap) {
		super(pageNo, pageRowCount, paramMap);
	}
	public JqGrid(){
		super();
	}
	
	/**
	 * @see #getPageSize()
	 */
	@Deprecated
	public int getLimit() {
		return getPageSize();
	}
	@Deprecated
	public void setLimit(int paramVal) {
		setPageSize(paramVal);
	}
	/**
	 * @see #getPageCount()
	 */
	public long getTotal() {
		// Returns the number of pages, not the number of rows; getRecords gives the row count.
		return getPageCount();
	}
	/**
	 * @see #getStartIndex()
	 */
	@Deprecated
	public int getOffset() {
		return super.getStartIndex();
	}
	@Deprecated
	public void setOffset(int paramVal) {
		super.setStartIndex(paramVal);
	}
	/**
	 * @see #getPageNo()
	 */
	public int getPage() {
		return super.getPageNo();
	}
	public void setPage(int page) {
		super.setPageNo(page);
	}
	/**
	 * @see #getRowCount()
	 */
	public long getRecords() {
		return getRowCount();
	}
	public void setRecords(long paramVal) {
		setRowCount(paramVal);
	}
}
