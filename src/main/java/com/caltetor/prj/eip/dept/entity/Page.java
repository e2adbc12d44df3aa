package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of rows in the grid's JSON
 * shape: page (current page), total (number of pages), records (number of rows), rows, and the
 * requested sort column and order (sidx, sord).
 */
public class Page<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int page;
	private long total;
	private long records;
	private String sidx;
	private String sord;
	private List<T> rows = new ArrayList<T>();

	public Page() {
	}

	/**
	 * total is records divided by the page size, rounded up; a page size of zero or less gives
	 * one page when there are rows.
	 */
	public Page(int page, int pageSize, long records, String sidx, String sord) {
		this.page = page;
		this.records = records;
		this.sidx = sidx;
		this.sord = sord;
		if (pageSize > 0) {
			this.total = (records + pageSize - 1L) / pageSize;
		} else {
			this.total = records > 0 ? 1 : 0;
		}
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getRecords() {
		return records;
	}

	public void setRecords(long records) {
		this.records = records;
	}

	public String getSidx() {
		return sidx;
	}

	public void setSidx(String sidx) {
		this.sidx = sidx;
	}

	public String getSord() {
		return sord;
	}

	public void setSord(String sord) {
		this.sord = sord;
	}

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}

}
