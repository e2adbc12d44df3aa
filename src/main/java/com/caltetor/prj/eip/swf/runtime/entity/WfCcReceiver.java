/*
 * JPA entity for the SWF_CC_RECEIVER table; it adds no fields, so its columns come from
 * BaseWfCcReceiver, and the record-id constructor fills the primary key.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseWfCcReceiver;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "SWF_CC_RECEIVER", schema = "")
public class WfCcReceiver extends BaseWfCcReceiver {

	private static final long serialVersionUID = 1L;

	public WfCcReceiver () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public WfCcReceiver (java.lang.String recordId) {
		super(recordId);
	}
}
