package com.caltetor.prj.eip.xls.entity;

/**
 * One page of grid rows, the same as the dept package's Page (page, total, records, rows).
 */
public class Page<T> extends com.caltetor.prj.eip.dept.entity.Page<T> {

	private static final long serialVersionUID = 1L;

	public Page(int pageNumber, int pageSize, long records, String sidx, String sord) {
		super(pageNumber, pageSize, records, sidx, sord);
	}
}
