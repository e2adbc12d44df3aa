/*
 * JPA entity for the SWF_CUSTOM_OPINION table that adds no fields of its own, so its mapping comes
 * from BaseCustomOpinion, and the record-id constructor fills the primary key.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseCustomOpinion;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "SWF_CUSTOM_OPINION", schema = "")
public class CustomOpinion extends BaseCustomOpinion {
	
	private static final long serialVersionUID = 1L;

	public CustomOpinion () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public CustomOpinion (java.lang.String recordId) {
		super(recordId);
	}

}
