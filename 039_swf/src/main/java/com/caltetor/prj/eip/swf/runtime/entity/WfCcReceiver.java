package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseWfCcReceiver;

public class WfCcReceiver extends BaseWfCcReceiver {

	private static final long serialVersionUID = 1L;

	public WfCcReceiver () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public WfCcReceiver (java.lang.String recordId) {
		// Passes the record id through to the base entity as its primary key.
		super(recordId);
	}
}
