package com.caltetor.prj.eip.function.entity;

/**
 * Missing from the first commit; written from its callers: one page of functions or parameters in
 * the grid's JSON shape, the same as the organisation part's Page (page, total, records, rows).
 */
public class Page<T> extends com.caltetor.prj.eip.dept.entity.Page<T> {

	private static final long serialVersionUID = 1L;

	public Page(int pageNumber, int pageSize, long records, String sidx, String sord) {
		super(pageNumber, pageSize, records, sidx, sord);
	}
}
