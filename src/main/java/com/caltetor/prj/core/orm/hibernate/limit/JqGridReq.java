/*
 * Request bean whose page, rows, sidx and sord fields are filled from the grid's query parameters.
 * initJqGrid turns them into a JqGrid carrying the page settings, one sort property, and every
 * request parameter named with the filter_ prefix.
 */
package com.caltetor.prj.core.orm.hibernate.limit;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.util.WebUtils;

/**
 * jqGrid 请求参数 (page, rows, sidx, sord), 用于生成分页对象 JqGrid
 */
public class JqGridReq {

	private static final String FILTER_PREFIX = "filter";
	
	private static final int DEFAULT_PAGE_SIZE = 10;

	/**
	 * These defaults apply when the request omits the parameter: page 1 with 10 rows.
	 */
	private int page = 1;

	private int rows = DEFAULT_PAGE_SIZE;

	private String sidx;

	private String sord;

	/**
	 * WebUtils strips the filter_ prefix from each name, so a parameter filter_name=x reaches the
	 * page under the key name.
	 */
	public JqGrid initJqGrid(HttpServletRequest request) {
		// get request params from filter
		Map<String, Object> filterParamMap = WebUtils.getParametersStartingWith(request, FILTER_PREFIX + "_");
		// initialize pageRequest page size
		int pageSize = rows;
		// jqgrid pagination
		JqGrid pageLimit = new JqGrid( page , pageSize, filterParamMap);
		// StringUtils.equals is case-sensitive and null-safe, so only a lowercase asc sorts
		// ascending; ASC, desc, an empty sord or a null sord all sort descending.
		if (StringUtils.equals(getSord(), HqlProperty.SORTTYPE_ASC)) {
			pageLimit.addSortPropertyAsc(getSidx());
		} else {
			pageLimit.addSortPropertyDesc(getSidx());
		}
		return pageLimit;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int paramVal) {
		this.page = paramVal;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int paramVal) {
		this.rows = paramVal;
	}

	public String getSidx() {
		return sidx;
	}

	public void setSidx(String paramVal) {
		this.sidx = paramVal;
	}

	public String getSord() {
		return sord;
	}

	public void setSord(String paramVal) {
		this.sord = paramVal;
	}
}
