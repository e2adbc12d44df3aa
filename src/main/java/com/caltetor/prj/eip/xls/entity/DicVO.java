package com.caltetor.prj.eip.xls.entity;

/**
 * An id/name pair for a drop-down entry, the same as the dept package's DicVO.
 */
public class DicVO extends com.caltetor.prj.eip.dept.entity.DicVO {

	private static final long serialVersionUID = 1L;

	public DicVO() {
	}

	public DicVO(String id, String name) {
		super(id, name);
	}
}
