/*
 * Gives the online-user module its own paged-result type, and the constructor passes every
 * argument unchanged to the department module's Page.
 */
package com.caltetor.prj.eip.online_user.entity;

/**
 * 分页结果，同组织机构部分的 Page(jqGrid 格式：page、total、records、rows)
 */
public class Page<T> extends com.caltetor.prj.eip.dept.entity.Page<T> {

	private static final long serialVersionUID = 1L;

	public Page(int pageNumber, int pageSize, long records, String sidx, String sord) {
		super(pageNumber, pageSize, records, sidx, sord);
	}
}
