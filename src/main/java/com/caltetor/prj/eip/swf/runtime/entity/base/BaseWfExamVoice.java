package com.caltetor.prj.eip.swf.runtime.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Columns of the voice kept with an exam record (批阅语音), keyed by that record's id.
 */
@MappedSuperclass
public class BaseWfExamVoice implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "RECORD_ID", nullable = false, length = 34)
	private String recordId;

	public BaseWfExamVoice() {
	}

	/**
	 * Constructor for primary key
	 */
	public BaseWfExamVoice(String recordId) {
		this.recordId = recordId;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
}
