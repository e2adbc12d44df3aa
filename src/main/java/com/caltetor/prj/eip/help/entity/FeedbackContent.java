/*
 * Entity for the EIP_FEEDBACK_CONTENT table. The only member it adds is the transient existInDB
 * flag, which starts true, so a freshly constructed instance counts as stored until
 * setExistInDB(false) is called.
 */
package com.caltetor.prj.eip.help.entity;

import com.caltetor.prj.eip.help.entity.base.BaseFeedbackContent;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 意见反馈 意见 内容
 */
@Entity
@Table(name="EIP_FEEDBACK_CONTENT",schema="")
public class FeedbackContent extends BaseFeedbackContent {
	private static final long serialVersionUID = 1L;
	/**
	 * 标识是否已在数据库中存在，并据此选用INSERT或UPDATE操作
	 */
	@Transient private boolean existInDB=true;
	
	public FeedbackContent() {
	}

	public boolean getExistInDB() {
		return existInDB;
	}

	public void setExistInDB(boolean aexistInDB) {
		this.existInDB = aexistInDB;
	}

}
