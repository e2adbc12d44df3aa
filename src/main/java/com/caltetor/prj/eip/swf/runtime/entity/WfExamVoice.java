/*
 * JPA entity for the SWF_EXAM_VOICE table whose equality and hash code rest only on the record id,
 * so two instances loaded separately for the same row are equal and hash alike.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseWfExamVoice;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 批阅语音
 */
@Entity
@Table(name = "SWF_EXAM_VOICE", schema = "")
public class WfExamVoice extends BaseWfExamVoice {

	private static final long serialVersionUID = 1L;

	public WfExamVoice () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public WfExamVoice (java.lang.String recordId) {
		super(recordId);
	}

	@Override
	public boolean equals(Object other) {
		if ( !(other instanceof WfExamVoice) ) return false;
		WfExamVoice castOther = (WfExamVoice)other;
		// StringUtils.equals is null-safe: two voices whose record ids are both null compare
		// equal, and a null id never equals a set one.
		return StringUtils.equals(this.getRecordId(), castOther.getRecordId());
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getRecordId()).toHashCode();
	}
	
}
