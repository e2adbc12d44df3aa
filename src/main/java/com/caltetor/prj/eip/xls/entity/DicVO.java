package com.caltetor.prj.eip.xls.entity;

/**
 * Missing from the first commit; written from its callers: an id/name pair for a drop-down entry,
 * the same as the organisation part's DicVO.
 */
public class DicVO extends com.caltetor.prj.eip.dept.entity.DicVO {

	private static final long serialVersionUID = 1L;

	public DicVO() {
	}

	public DicVO(String id, String name) {
		super(id, name);
	}
}
